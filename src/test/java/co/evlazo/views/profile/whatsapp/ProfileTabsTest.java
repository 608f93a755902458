/*
 * Tests what each of the three tabs shows row by row, and what their special rows do when clicked.
 * Each test starts the home screen over a freshly filled contact list. A row is read as its text
 * and as the drawable of its first child. A contact row starts with the name or number followed by
 * " | ", while an unbought row reads LOCKED. Setting an iap flag and binding again is enough to
 * see a row unlock.
 */
package co.evlazo.views.profile.whatsapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;

import co.evlazo.views.profile.whatsapp.apputils.Store_pref;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTabsTest extends AppTestBase {
    /**
     * The text of every row whose tab has not been bought.
     */
    static final String LOCKED = "Buy to see this profile";

    @Test
    public void visitedTabShowsEveryOtherContactOfTheFirstHalfWithRateAndLockedRows() {
        // A contact with an empty name sorts first and is shown by its number with the default
        // picture.
        StartApp.addContact("", "15550999", "com.whatsapp");
        addWhatsAppContacts(29);
        // The sorted list runs "", Contact 00, … Contact 28, and row r of this tab shows list
        // entry 2r. So row 1 is entry 2 (Contact 01), and after one load-more, row 5 is entry 10
        // (Contact 09).
        TabHomeActivity home = StartApp.startHome();

        assertTrue(rowText(home, 0, 0).startsWith("15550999 | "));
        assertTrue(shows((ImageView) row(home, 0, 0).getChildAt(0), R.drawable.unknown));
        assertTrue(rowText(home, 0, 1).startsWith("Contact 01 | "));
        // Row 2 is the rate row, and rows 3 and 4 stay locked while iapVisited is false.
        assertEquals("Rate us to see this profile", rowText(home, 0, 2));
        assertTrue(shows((ImageView) row(home, 0, 2).getChildAt(0), R.drawable.rate));
        assertEquals(LOCKED, rowText(home, 0, 3));
        assertEquals(LOCKED, rowText(home, 0, 4));
        assertTrue(shows((ImageView) row(home, 0, 4).getChildAt(0), R.drawable.lock));

        home.mButtonLoadMoreVisited.performClick();
        StartApp.settle();
        assertTrue(rowText(home, 0, 5).startsWith("Contact 09 | "));
        assertEquals("Rate us to see this profile", rowText(home, 0, 7));

        // Buying unlocks the locked rows, so row 4 becomes entry 8 (Contact 07). The rate row does
        // not depend on the purchase flag.
        home.iapVisited = true;
        assertTrue(rowText(home, 0, 4).startsWith("Contact 07 | "));
        assertEquals("Rate us to see this profile", rowText(home, 0, 2));
    }

    @Test
    public void visitedTabWithoutContactsShowsTheHideLayout() {
        // Only a non-WhatsApp contact exists, so the tab's list is empty and the hide layout is
        // shown instead of the list layout.
        StartApp.addContact("Office Desk", "15550900", "com.google");
        TabHomeActivity home = StartApp.startHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_picture_hidelayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.profile_picture_showlayout).getVisibility());
    }

    @Test
    public void rateRowStoresTheRatingOpensTheStoreAndTurnsIntoAContact() {
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();

        // Clicking the rate row stores the rating and opens this app's store page. Then the row
        // shows the contact behind it: with 30 contacts, entry 4 (Contact 04).
        row(home, 0, 2).performClick();

        assertTrue(new Store_pref(home).getIsrated());
        assertEquals("market://details?id=co.evlazo.views.profile.whatsapp",
                shadowOf(home).getNextStartedActivity().getDataString());
        // shownText waits for the list to lay out again, so this reads the row as it is drawn
        // after the click.
        assertTrue(shownText(home, 0, 2).startsWith("Contact 04 | "));
    }

    @Test
    public void visitorsTabShowsEveryThirdContactAllLockedUntilBought() {
        // Row r here is entry 3r. Without the purchase all five rows are locked, with no rate or
        // share row among them.
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();

        for (int i = 0; i < 5; i++) {
            assertEquals(LOCKED, rowText(home, 1, i));
        }
        home.iapVisitor = true;
        // An unlocked row's text carries name and number, and a contact without a picture shows
        // the unknown drawable.
        assertTrue(rowText(home, 1, 1).startsWith("Contact 03 | 15550103 | "));
        assertTrue(shows((ImageView) row(home, 1, 1).getChildAt(0), R.drawable.unknown));
    }

    @Test
    public void admiresTabShowsEveryFifthContactWithShareAndLockedRows() {
        // Row r is entry 5r. Row 1 is the share row, and rows 2 to 4 stay locked until iapAdmire
        // is set, after which row 4 is entry 20.
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();

        assertTrue(rowText(home, 2, 0).startsWith("Contact 00 | "));
        assertEquals("Share on Facebook to see this profile", rowText(home, 2, 1));
        assertTrue(shows((ImageView) row(home, 2, 1).getChildAt(0), R.drawable.facebook));
        for (int i = 2; i < 5; i++) {
            assertEquals(LOCKED, rowText(home, 2, i));
        }
        home.iapAdmire = true;
        assertTrue(rowText(home, 2, 4).startsWith("Contact 20 | "));
        assertEquals("Share on Facebook to see this profile", rowText(home, 2, 1));
    }

    @Test
    public void shareRowSendsTextToFacebookAndTurnsIntoAContact() {
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();
        // Registers one app that answers a text/plain ACTION_SEND under the package the share row
        // looks for.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(send, facebook);

        // The click sends this app's store link to that package and records the share. The row
        // then shows entry 5 (Contact 05).
        row(home, 2, 1).performClick();

        Intent shared = shadowOf(home).getNextStartedActivity();
        assertEquals("com.facebook.katana", shared.getComponent().getPackageName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("id=co.evlazo.views.profile.whatsapp"));
        assertTrue(new Store_pref(home).getisFBShare());
        assertTrue(shownText(home, 2, 1).startsWith("Contact 05 | "));
    }

    @Test
    public void shareRowWithoutFacebookOnlySaysSo() {
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();

        // With no such app registered, the click only shows a toast: no activity starts and the
        // share flag stays false.
        row(home, 2, 1).performClick();

        assertEquals("Facebook app isn't found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(new Store_pref(home).getisFBShare());
    }
}
