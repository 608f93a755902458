package co.evlazo.views.profile.whatsapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.evlazo.views.profile.whatsapp.apputils.MaterialConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Registers the contacts stand-in before each test and helps reach the tabs' rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void setUpContacts() {
        // A new list before each test, so contacts from one test never carry into the next through
        // the static field.
        MaterialConstants.mArrayListWhatsAppContact = new ArrayList<>();
        StartApp.setUpContacts();
    }

    /** WhatsApp contacts "Contact 00", "Contact 01", ... with numbers 15550100, 15550101, ... */
    static void addWhatsAppContacts(int count) {
        for (int i = 0; i < count; i++) {
            // Two digits keep name order equal to index order, so "Contact 09" sorts before
            // "Contact 10". Contact 3 gets the number 15550103.
            StartApp.addContact(String.format("Contact %02d", i), String.valueOf(15550100 + i), "com.whatsapp");
        }
    }

    static RecyclerView list(TabHomeActivity home, int tab) {
        return (RecyclerView) home.findViewById(StartApp.LIST_IDS[tab]);
    }

    static ViewGroup row(TabHomeActivity home, int tab, int i) {
        return StartApp.bindRow(list(home, tab), i);
    }

    static String rowText(TabHomeActivity home, int tab, int i) {
        return StartApp.rowText(row(home, tab, i));
    }

    /** The texts of row i as the list itself shows it, once it has laid out again. */
    static String shownText(TabHomeActivity home, int tab, int i) {
        // Layout has to run first, because getChildAt only counts rows the list has laid out.
        StartApp.settle();
        return StartApp.rowText((ViewGroup) list(home, tab).getChildAt(i));
    }

    /** Whether the image view shows the pixels of the drawable resource. */
    static boolean shows(ImageView image, int drawableId) {
        Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId);
        // Compares pixels, since each decode makes a new bitmap. The image must hold a
        // BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(expected);
    }
}
