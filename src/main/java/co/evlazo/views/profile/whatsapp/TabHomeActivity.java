/*
 * Runs the app's main screen. onCreate restores the three purchase flags from Store_pref, ties
 * each load-more button to its own tab's fragment, and starts the background contact load. Only
 * when that load completes does it build a three-page pager of picture, visitor and admire
 * fragments. The tabs read the public iap flags each time a row binds, so these fields are state
 * shared between the activity and its fragments. A purchase result arrives through
 * mPurchaseFinishedListener, which sets and stores the matching flag and rebinds that tab's list,
 * so locked rows open without the data being loaded again.
 */
package co.evlazo.views.profile.whatsapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import billing.IabHelper;
import billing.IabResult;
import billing.Purchase;
import co.evlazo.views.profile.whatsapp.apputils.MaterialUtils;
import co.evlazo.views.profile.whatsapp.apputils.Store_pref;
import co.evlazo.views.profile.whatsapp.fragment.ProfileAdmireFragment;
import co.evlazo.views.profile.whatsapp.fragment.ProfilePicturesFragment;
import co.evlazo.views.profile.whatsapp.fragment.ProfileVisitorsFragment;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The start: loads the WhatsApp contacts, then shows the three tabs, each with its load-more
 * button below the pager. Owns the billing helper and the purchase flags the adapters read.
 */
public class TabHomeActivity extends AppCompatActivity {
    /**
     * Product IDs compared with Purchase.getSku(). Each one maps to exactly one flag, one
     * Store_pref setter and one tab list.
     */
    static final String SKU_VISITED = "co_evlazo_views_profile_visited";
    static final String SKU_VISITOR = "co_evlazo_views_profile_visitor";
    static final String SKU_ADMIRES = "co_evlazo_views_profile_admires";

    /**
     * A true flag unlocks the locked rows of its tab. The tests flip these fields and bind a row
     * again to see the change, so nothing caches them at bind time.
     */
    public boolean iapVisited, iapVisitor, iapAdmire;
    public IabHelper mHelper;
    /**
     * Each click only forwards to its own tab's fragment. The tests expect only the current tab's
     * button to be visible, and that button to hide once its tab shows the whole list.
     */
    public Button mButtonLoadMoreVisited, mButtonLoadMoreVisitor, mButtonLoadMoreAdmire;
    /**
     * These fields stay null until setupViewPager runs after the contact load. The button
     * listeners and refreshRows use these same instances, so they must be the ones the pager
     * shows.
     */
    public ProfilePicturesFragment mProfilePicturesFragment;
    public ProfileVisitorsFragment mProfileVisitorsFragment;
    public ProfileAdmireFragment mProfileAdmireFragment;

    ViewPager mViewPager;
    Store_pref mStore_pref;
    InterstitialAd mInterstitialAd;

    /**
     * Only a successful purchase changes anything: it sets and stores the flag of the bought SKU
     * and rebinds that tab's rows, now unlocked.
     */
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed result leaves the flags, preferences and lists untouched, and purchase is
            // not read on this path.
            if (result.isFailure()) {
                Log.e("TabHomeActivity", "Purchase failed: " + result.getMessage());
                return;
            }
            // An SKU that matches none of the three constants is ignored. Inside each branch the
            // in-memory flag is set first, so the rebind already sees it, and then the preference,
            // so the unlock survives a restart.
            if (SKU_VISITED.equals(purchase.getSku())) {
                iapVisited = true;
                mStore_pref.setVisited(true);
                // Rebinding the existing rows is enough, because locked and unlocked rows differ
                // only by the flag read at bind time; the loaded list data stays as it is.
                refreshRows(mProfilePicturesFragment, R.id.dummyfrag_scrollableview);
            } else if (SKU_VISITOR.equals(purchase.getSku())) {
                iapVisitor = true;
                mStore_pref.setVisitor(true);
                refreshRows(mProfileVisitorsFragment, R.id.profilevisitor_list_scrollableview);
            } else if (SKU_ADMIRES.equals(purchase.getSku())) {
                iapAdmire = true;
                mStore_pref.setAdmire(true);
                refreshRows(mProfileAdmireFragment, R.id.profile_admire_scrollableview);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_home);
        mStore_pref = new Store_pref(this);
        // Reading the flags from preferences means a tab bought earlier opens unlocked on the next
        // start, as the restart in TabHomeActivityTest checks.
        iapVisited = mStore_pref.isVisited();
        iapVisitor = mStore_pref.isVisitor();
        iapAdmire = mStore_pref.isAdmire();
        mHelper = new IabHelper();
        mInterstitialAd = new InterstitialAd(this);

        mViewPager = (ViewPager) findViewById(R.id.tab_home_pager);
        mButtonLoadMoreVisited = (Button) findViewById(R.id.tab_home_load_more_visited);
        mButtonLoadMoreVisitor = (Button) findViewById(R.id.tab_home_load_more_visitor);
        mButtonLoadMoreAdmire = (Button) findViewById(R.id.tab_home_load_more_admire);
        // The fragment adds its next page of rows to its own list. The other two tabs are not
        // touched.
        mButtonLoadMoreVisited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfilePicturesFragment.callLoadMorePicture();
            }
        });
        mButtonLoadMoreVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileVisitorsFragment.callLoadMoreVisitor();
            }
        });
        mButtonLoadMoreAdmire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileAdmireFragment.callLoadMoreAdmire();
            }
        });

        // The tabs are made only once the contacts are in MaterialConstants: a tab built on an
        // empty list only asks for the contacts again and stays empty.
        new MaterialUtils.getUpdatedWhatsAppContacts(this) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // This runs on the main thread after the background load, so the fragments are
                // made only once the contact list is filled.
                setupViewPager();
            }
        }.execute();
    }

    /**
     * It is called once per finished contact load. It makes fresh fragment instances and stores
     * them in the public fields before the adapter hands them to the pager.
     */
    void setupViewPager() {
        mProfilePicturesFragment = new ProfilePicturesFragment();
        mProfileVisitorsFragment = new ProfileVisitorsFragment();
        mProfileAdmireFragment = new ProfileAdmireFragment();
        // Array index ties tab position, fragment and title together: 0 is pictures (visited), 1
        // visitors, 2 admires. The tests address tabs by these positions.
        final Fragment[] fragments = {mProfilePicturesFragment, mProfileVisitorsFragment, mProfileAdmireFragment};
        final int[] titles = {R.string.tab_visited, R.string.tab_visitors, R.string.tab_admires};
        // All three pages stay alive, so switching tabs never makes a page's view again.
        mViewPager.setOffscreenPageLimit(fragments.length - 1);
        // getItem returns the held instances rather than new ones, so the public fields keep
        // pointing at the fragments the pager shows.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }

    /**
     * It looks the list up by id in the fragment's current view and makes its adapter bind every
     * row again. It needs that view to exist, which the offscreen limit keeps true for all three
     * tabs once the pager is set.
     */
    private void refreshRows(Fragment fragment, int listId) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(listId);
        list.getAdapter().notifyDataSetChanged();
    }

    public void displayInterstitial() {
        mInterstitialAd.show();
    }
}
