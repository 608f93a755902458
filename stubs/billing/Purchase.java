package billing;

/**
 * Part of the billing stand-in: a bought item, known by its SKU.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
