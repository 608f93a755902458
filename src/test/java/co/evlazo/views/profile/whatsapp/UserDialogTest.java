package co.evlazo.views.profile.whatsapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.widgets.SnackBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserDialogTest extends AppTestBase {
    private TabHomeActivity home;
    private Drawable rowPicture;

    /** Starts with 30 contacts, all tabs bought, and opens the dialog of a data row of the tab. */
    private Dialog openDialog(int tab, int i) {
        addWhatsAppContacts(30);
        home = StartApp.startHome();
        home.iapVisited = home.iapVisitor = home.iapAdmire = true;
        ViewGroup row = row(home, tab, i);
        rowPicture = ((ImageView) row.getChildAt(0)).getDrawable();
        row.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar on top. */
    private static String snackBarText() {
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof SnackBar);
        return firstText((ViewGroup) latest.getWindow().getDecorView());
    }

    private static String firstText(ViewGroup group) {
        for (int c = 0; c < group.getChildCount(); c++) {
            View child = group.getChildAt(c);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
            String inside = child instanceof ViewGroup ? firstText((ViewGroup) child) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    @Test
    public void dialogShowsTheUserAndDownloadSavesThePicture() {
        Dialog dialog = openDialog(1, 1);

        assertEquals("Contact 03", text(dialog, R.id.material_dialog_txtdname));
        assertEquals("15550103", text(dialog, R.id.material_dialog_txtdnum));
        assertFalse(text(dialog, R.id.material_dialog_texttime).isEmpty());
        assertSame(rowPicture, ((ImageView) dialog.findViewById(R.id.material_dialog_imgPreview)).getDrawable());

        dialog.findViewById(R.id.material_dialog_btnDownload).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "Who Visited My Profile/15550103.jpg");
        assertTrue(saved.length() > 0);
        assertFalse(dialog.isShowing());
        assertEquals("Image Successfully Downloaded.....", snackBarText());
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatOpensWhatsAppWhenInstalled() {
        Dialog dialog = openDialog(0, 0);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsapp);

        dialog.findViewById(R.id.material_dialog_btnChat).performClick();

        Intent chat = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:15550100", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chatWithoutWhatsAppSaysSoAndOpensItsStorePage() throws InterruptedException {
        Dialog dialog = openDialog(2, 0);

        dialog.findViewById(R.id.material_dialog_btnChat).performClick();

        assertEquals("Please install Whatsapp on your device.", snackBarText());
        Intent store = null;
        for (int waited = 0; store == null && waited < 40; waited++) {
            Thread.sleep(50); // the admires tab opens the store page from a timer, after 500 ms
            store = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.whatsapp", store.getDataString());
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheWebStorePageWhenNoMarketAppAnswers() {
        Dialog dialog = openDialog(2, 0);
        String web = "http://play.google.com/store/apps/details?id=co.evlazo.views.profile.whatsapp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(home.getApplication()).checkActivities(true);

        dialog.findViewById(R.id.material_dialog_auto_fab_rate_us).performClick();

        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closeDismissesTheDialogAndShowsTheAd() {
        Dialog dialog = openDialog(0, 1);

        dialog.findViewById(R.id.material_dialog_btnclose).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
    }
}
