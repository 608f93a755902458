/*
 * Tests the home screen's start-up, its paging buttons, fragments that are made again, and
 * purchase handling, reading TabHomeActivity's package-visible and public fields. Each test fills
 * the contact list before starting the activity. That way setupViewPager has already run when the
 * assertions look at the fragments and their lists.
 */
package co.evlazo.views.profile.whatsapp;

import android.support.v4.app.Fragment;
import android.view.View;

import billing.IabResult;
import billing.Purchase;
import co.evlazo.views.profile.whatsapp.apputils.MaterialConstants;
import co.evlazo.views.profile.whatsapp.apputils.Store_pref;
import co.evlazo.views.profile.whatsapp.fragment.ProfileAdmireFragment;
import co.evlazo.views.profile.whatsapp.fragment.ProfilePicturesFragment;
import co.evlazo.views.profile.whatsapp.fragment.ProfileVisitorsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TabHomeActivityTest extends AppTestBase {

    @Test
    public void startLoadsWhatsAppContactsThenShowsThreeFilledTabs() {
        addWhatsAppContacts(30);
        // The non-WhatsApp contact is left out, so exactly the 30 WhatsApp contacts load.
        StartApp.addContact("Office Desk", "15550900", "com.google");
        TabHomeActivity home = StartApp.startHome();

        assertEquals(30, MaterialConstants.mArrayListWhatsAppContact.size());
        assertEquals(3, home.mViewPager.getAdapter().getCount());
        assertEquals("Visitors", home.mViewPager.getAdapter().getPageTitle(1));
        assertTrue(home.mProfilePicturesFragment instanceof ProfilePicturesFragment);
        assertTrue(home.mProfileVisitorsFragment instanceof ProfileVisitorsFragment);
        assertTrue(home.mProfileAdmireFragment instanceof ProfileAdmireFragment);
        for (int tab = 0; tab < 3; tab++) {
            // Each tab starts with one page of five rows. Only the first tab's button shows,
            // because the pager opens on tab 0.
            assertEquals(5, list(home, tab).getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, home.mButtonLoadMoreVisited.getVisibility());
        assertEquals(View.GONE, home.mButtonLoadMoreVisitor.getVisibility());
        assertEquals(View.GONE, home.mButtonLoadMoreAdmire.getVisibility());
    }

    @Test
    public void loadMoreButtonsAddRowsToTheirOwnTabAndHideWhenAllShow() {
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();
        View[] buttons = StartApp.loadMoreButtons(home);
        // Totals after one click with 30 contacts: visited reaches 8 (the even entries 0 to 14),
        // visitors 10 (every third entry) and admires 6 (every fifth).
        int[] totals = {8, 10, 6};
        for (int tab = 0; tab < 3; tab++) {
            // Making a tab current must show only its own button. After one click the button
            // hides, since the tab then holds all its rows.
            home.mViewPager.setCurrentItem(tab);
            StartApp.settle();
            for (int other = 0; other < 3; other++) {
                assertEquals(other == tab ? View.VISIBLE : View.GONE, buttons[other].getVisibility());
            }
            buttons[tab].performClick();
            StartApp.settle();
            assertEquals(totals[tab], list(home, tab).getAdapter().getItemCount());
            assertEquals(View.GONE, buttons[tab].getVisibility());
        }
    }

    @Test
    public void tabsThatThePagerMakesAgainStillShowTheirRows() {
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();
        Fragment[] tabs = {home.mProfilePicturesFragment, home.mProfileVisitorsFragment, home.mProfileAdmireFragment};
        int[] shown = {R.id.profile_picture_showlayout, R.id.profilevisitor_showlayout, R.id.profile_admire_showlayout};
        for (int tab = 0; tab < 3; tab++) {
            // What the pager does to a page that leaves its range and comes back.
            home.getSupportFragmentManager().beginTransaction().detach(tabs[tab]).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(tabs[tab]).commitNow();

            // After detach and attach the fragment makes its view again. It must fill the list
            // from the data it kept: still five rows, with the list layout shown.
            assertEquals(5, list(home, tab).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, home.findViewById(shown[tab]).getVisibility());
        }
    }

    @Test
    public void lockedRowPurchaseIsAnsweredUnpaid() {
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();

        // A locked row starts a purchase whose answer comes back unpaid. So neither the flag nor
        // the stored preference changes, and the row stays locked.
        row(home, 0, 3).performClick();

        assertFalse(home.iapVisited);
        assertFalse(new Store_pref(home).isVisited());
        assertEquals("Buy to see this profile", rowText(home, 0, 3));
    }

    @Test
    public void successfulPurchaseSetsStoresAndUnlocksOnlyItsOwnTab() {
        addWhatsAppContacts(30);
        TabHomeActivity home = StartApp.startHome();

        // Response code 0 counts as success here. Only the visitor flag and preference change, and
        // the visited tab stays locked.
        home.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"),
                new Purchase("co_evlazo_views_profile_visitor"));

        assertTrue(home.iapVisitor);
        assertFalse(home.iapVisited || home.iapAdmire);
        assertTrue(new Store_pref(home).isVisitor());
        // The listener rebinds the visitors list, so the redrawn row 0 shows entry 0's name and
        // number.
        assertTrue(shownText(home, 1, 0).startsWith("Contact 00 | 15550100 | "));
        assertEquals("Buy to see this profile", rowText(home, 0, 3));

        home.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"),
                new Purchase("co_evlazo_views_profile_visited"));
        home.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"),
                new Purchase("co_evlazo_views_profile_admires"));
        // A new activity reads all three stored flags in onCreate. With visited unlocked, row 3 is
        // entry 6 (Contact 06); with admires unlocked, row 2 is entry 10.
        TabHomeActivity again = StartApp.startHome();
        assertTrue(again.iapVisited && again.iapVisitor && again.iapAdmire);
        assertTrue(rowText(again, 0, 3).startsWith("Contact 06 | "));
        assertTrue(rowText(again, 2, 2).startsWith("Contact 10 | "));
    }

    @Test
    public void displayInterstitialShowsTheAd() {
        TabHomeActivity home = StartApp.startHome();

        // Showing the ad is observed as a toast with this text.
        home.displayInterstitial();

        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
    }
}
