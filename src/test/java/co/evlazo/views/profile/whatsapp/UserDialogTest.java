/*
 * Tests the contact dialog a row opens: the fields it fills, and what its download, chat, rate and
 * close buttons do. It also covers the fallbacks when a picture cannot be saved or no app answers
 * an intent. openDialog starts with 30 contacts and all tabs bought, remembers the row's drawable
 * and clicks the row. Results are read from the latest dialog, the latest snackbar's first text,
 * started intents and toasts.
 */
package co.evlazo.views.profile.whatsapp;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.widgets.SnackBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserDialogTest extends AppTestBase {
    /**
     * The snackbar text expected whenever saving the picture fails, whatever the cause.
     */
    static final String FAILED = "Image could not be downloaded.";
    private TabHomeActivity home;
    /**
     * The clicked row's drawable, compared by identity with the dialog's preview.
     */
    private Drawable rowPicture;

    /** Starts with 30 contacts, all tabs bought, and opens the dialog of a data row of the tab. */
    private Dialog openDialog(int tab, int i) {
        addWhatsAppContacts(30);
        home = StartApp.startHome();
        // With all tabs bought, row i of any tab is a contact rather than a locked, rate or share
        // row.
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
        // The snackbar is itself a dialog, so once shown it is the latest one.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof SnackBar);
        return firstText((ViewGroup) latest.getWindow().getDecorView());
    }

    /**
     * Searches depth-first in child order and returns the first TextView's text, or null when the
     * subtree holds none.
     */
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

    /** Lets only a browser answer the web address: no app is there for market: links. */
    private void answerOnlyWithBrowser(String web) {
        // The browser answers only this exact web address. checkActivities makes starting an
        // intent that nothing answers throw, so a market: link fails and only the web link can
        // start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(home.getApplication()).checkActivities(true);
    }

    /** The next activity started, waiting for the tabs that start it from a timer after 500 ms. */
    private Intent nextStartedActivity() throws InterruptedException {
        // Polls every 50 ms for up to 40 tries, about two seconds, because the intent is started
        // from a timer, not at the click.
        Intent started = shadowOf(home).getNextStartedActivity();
        for (int waited = 0; started == null && waited < 40; waited++) {
            Thread.sleep(50);
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void dialogShowsTheUserAndDownloadSavesThePicture() {
        // Visitors row 1 is entry 3: Contact 03, number 15550103. The dialog must reuse the row's
        // own drawable object.
        Dialog dialog = openDialog(1, 1);

        assertEquals("Contact 03", text(dialog, R.id.material_dialog_txtdname));
        assertEquals("15550103", text(dialog, R.id.material_dialog_txtdnum));
        assertFalse(text(dialog, R.id.material_dialog_texttime).isEmpty());
        assertSame(rowPicture, ((ImageView) dialog.findViewById(R.id.material_dialog_imgPreview)).getDrawable());

        dialog.findViewById(R.id.material_dialog_btnDownload).performClick();

        // The picture is written to a folder on external storage under the contact's number.
        File saved = new File(Environment.getExternalStorageDirectory(), "Who Visited My Profile/15550103.jpg");
        assertTrue(saved.length() > 0);
        // A successful download closes the dialog, shows a snackbar and then the ad.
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

        // The started intent wraps a SENDTO smsto: intent for the contact's number, limited to the
        // com.whatsapp package.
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

        // Without that package, the chat button shows a snackbar and later opens its store page.
        assertEquals("Please install Whatsapp on your device.", snackBarText());
        assertEquals("market://details?id=com.whatsapp", nextStartedActivity().getDataString());
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatWithoutWhatsAppOrAStoreAppOpensTheWebStorePage() throws InterruptedException {
        // The first dialog only sets home up. It is dismissed before the browser rule is added.
        openDialog(0, 0).dismiss();
        String web = "http://play.google.com/store/apps/details?id=com.whatsapp";
        answerOnlyWithBrowser(web);

        // Every tab's dialog must take the same fallback to the web store page.
        for (int tab = 0; tab < 3; tab++) {
            row(home, tab, 0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btnChat).performClick();

            assertEquals(web, nextStartedActivity().getDataString());
        }
    }

    @Test
    public void downloadThatCannotBeSavedSaysSoInsteadOfSuccess() throws IOException {
        // A WhatsApp contact whose photo URI points to no file, so its row has no drawable to
        // save.
        ContentValues lost = new ContentValues();
        lost.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Lost Picture");
        lost.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "15550999");
        lost.put(ContactsContract.CommonDataKinds.Phone.PHOTO_URI, "file:///nowhere/15550999.jpg");
        lost.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.whatsapp");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, lost);
        Dialog dialog = openDialog(2, 0);
        assertNull(rowPicture);

        dialog.findViewById(R.id.material_dialog_btnDownload).performClick();

        assertEquals(FAILED, snackBarText());
        File folder = new File(Environment.getExternalStorageDirectory(), "Who Visited My Profile");
        assertFalse(new File(folder, "15550999.jpg").exists());

        // A plain file is put where the output folder goes, so nothing can be written there and
        // even a row with a picture fails to save.
        assertTrue(folder.delete() || !folder.exists());
        assertTrue(folder.createNewFile()); // a file where the folder goes: nothing can be written
        row(home, 1, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btnDownload).performClick();

        assertEquals(FAILED, snackBarText());
    }

    @Test
    public void rateOpensTheWebStorePageWhenNoMarketAppAnswers() {
        Dialog dialog = openDialog(2, 0);
        String web = "http://play.google.com/store/apps/details?id=co.evlazo.views.profile.whatsapp";
        answerOnlyWithBrowser(web);

        // With no market app, rating opens this app's web store page and leaves the dialog open.
        dialog.findViewById(R.id.material_dialog_auto_fab_rate_us).performClick();

        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closeDismissesTheDialogAndShowsTheAd() {
        Dialog dialog = openDialog(0, 1);

        // Close dismisses the dialog and then shows the ad.
        dialog.findViewById(R.id.material_dialog_btnclose).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
    }
}
