/*
 * Shows a chosen part of the shared WhatsApp contact list as the admire tab. On first view, a
 * background task copies every fifth contact into mUserAdmiresList, passes both lists to
 * MaterialUtils.getFixedRecords and binds mUsersLoadedForAdapter to the recycler. While the two
 * lists differ in size, checkMoreRecords shows the activity's admire load-more button, and
 * callLoadMoreAdmire runs another getFixedRecords pass and binds the list again. isFirstTimeLoaded
 * gates onCreateView and setUserVisibleHint, so the activity's buttons change only after a load
 * has found rows. shareFB sends a text share to one app, picked by package-name prefix.
 */
package co.evlazo.views.profile.whatsapp.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.evlazo.views.profile.whatsapp.R;
import co.evlazo.views.profile.whatsapp.TabHomeActivity;
import co.evlazo.views.profile.whatsapp.adapter.ProfileAdmiresAdapter;
import co.evlazo.views.profile.whatsapp.apputils.MaterialConstants;
import co.evlazo.views.profile.whatsapp.apputils.MaterialUtils;
import co.evlazo.views.profile.whatsapp.apputils.Store_pref;
import co.evlazo.views.profile.whatsapp.apputils.User;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdmireFragment extends Fragment {

    /**
     * Set true by the constructor and kept true until LoadAdmires picks at least one row; while
     * true, onCreateView may start a load and setUserVisibleHint leaves the activity's buttons
     * alone.
     */
    public boolean isFirstTimeLoaded = false;

    /**
     * Every row picked for this tab; checkMoreRecords compares its size with the adapter list.
     */
    ArrayList<User> mUserAdmiresList = new ArrayList<>();
    /**
     * Bound to every adapter made here and passed to getFixedRecords by both tasks; once its size
     * equals mUserAdmiresList, the load-more button hides.
     */
    ArrayList<User> mUsersLoadedForAdapter = new ArrayList<>();

    ProgressDialog mProgressDialog, mProgressDialogLoadMore;

    RecyclerView recyclerView;
    RelativeLayout mRelativeLayoutShow, mRelativeLayoutHide;
    Store_pref mStore_pref;

    ProfileAdmiresAdapter mProfileAdmiresAdapter;

    public ProfileAdmireFragment() {
        isFirstTimeLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_admire, container, false);
        mStore_pref = new Store_pref(getActivity());

        mRelativeLayoutShow = (RelativeLayout) view.findViewById(R.id.profile_admire_showlayout);
        mRelativeLayoutHide = (RelativeLayout) view.findViewById(R.id.profile_admire_hidelayout);

        recyclerView = (RecyclerView) view.findViewById(R.id.profile_admire_scrollableview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        Log.e("onCreateView().AdmireProfile", "mUserAdmiresList size: " + mUserAdmiresList.size());
        Log.e("onCreateView().AdmireProfile", "mUsersLoadedForAdapter size: " + mUsersLoadedForAdapter.size());

        // Nothing loads while the shared contact list is null. If the list is empty but rows were
        // already picked, those rows are rebound. Otherwise a contact refresh starts and this tab
        // stays as inflated. After a load, a view made again gets the loaded rows.
        if (isFirstTimeLoaded && MaterialConstants.mArrayListWhatsAppContact != null) {
            if (MaterialConstants.mArrayListWhatsAppContact.size() > 0) {
                System.out.println("Oncreate : MaterialConstants.mArrayListWhatsAppContact Size: " + MaterialConstants.mArrayListWhatsAppContact.size());
                new LoadAdmires().execute();

            } else {
                if (mUserAdmiresList.size() > 0) {
                    mProfileAdmiresAdapter = new ProfileAdmiresAdapter(getActivity(), mUsersLoadedForAdapter);
                    recyclerView.setAdapter(mProfileAdmiresAdapter);
                    checkMoreRecords();

                } else {
                    System.out.println("Oncreate : MaterialConstants.mArrayListWhatsAppContact Size is 0");
                    new MaterialUtils.getUpdatedWhatsAppContacts(getActivity()).execute();

                }
            }
        } else if (!isFirstTimeLoaded) {
            // A view made again after a successful load binds the kept rows instead of picking
            // again, since LoadAdmires appends to mUserAdmiresList and would add every row twice.
            mProfileAdmiresAdapter = new ProfileAdmiresAdapter(getActivity(), mUsersLoadedForAdapter);
            recyclerView.setAdapter(mProfileAdmiresAdapter);
            mRelativeLayoutShow.setVisibility(View.VISIBLE);
            mRelativeLayoutHide.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sets the activity's shared load-more buttons for this tab: the admire button shows only
     * while the two lists differ in size, and the other two tabs' buttons are hidden. Example: 3
     * picked and 3 loaded hides it; 3 picked and 2 loaded shows it. It also sets the layouts, so
     * onCreateView must have run and the fragment must be attached to a TabHomeActivity.
     */
    public void checkMoreRecords() {
        mRelativeLayoutShow.setVisibility(View.VISIBLE);
        mRelativeLayoutHide.setVisibility(View.GONE);
        TabHomeActivity mTabHomeActivity = (TabHomeActivity) getActivity();
        if (mUserAdmiresList.size() == mUsersLoadedForAdapter.size()) {
            mTabHomeActivity.mButtonLoadMoreAdmire.setVisibility(View.GONE);
            Log.e("checkMoreRecords().AdmireProfile", "mUserAdmiresList size: " + mUserAdmiresList.size());
            Log.e("checkMoreRecords().AdmireProfile", "mUsersLoadedForAdapter size: " + mUsersLoadedForAdapter.size());
        } else {
            mTabHomeActivity.mButtonLoadMoreAdmire.setVisibility(View.VISIBLE);
        }
        mTabHomeActivity.mButtonLoadMoreVisited.setVisibility(View.GONE);
        mTabHomeActivity.mButtonLoadMoreVisitor.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new task, since one AsyncTask instance can run only once.
     */
    public void callLoadMoreAdmire() {
        new LoadMore().execute();
    }

    /**
     * Shares a text that contains this app's package name. It is sent only when a matching app is
     * found; the share flag is then stored and the adapter redrawn. If no app matches, only a
     * toast appears.
     */
    public void shareFB() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Omg... Now, I can seen who is visiting my whatsapp profile by this android app\n\n https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        intent.setType("text/plain");

// See if official Facebook app is found
        boolean facebookAppFound = false;
        // Lists the activities that accept a plain-text send; the first whose package starts with
        // the checked prefix becomes the explicit target.
        List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.startsWith("com.facebook.katana")) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                facebookAppFound = true;
                break;
            }
        }

        if (facebookAppFound) {
            mStore_pref.setisFBShare(true);
            startActivity(intent);
            if (mProfileAdmiresAdapter != null) {
                mProfileAdmiresAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(getActivity(), "Facebook app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Runs on tab switches. Before the first successful load, the buttons are left alone;
        // after it, this tab's buttons are set again.
        super.setUserVisibleHint(visible);
        if (!isFirstTimeLoaded) {
            checkMoreRecords();
        }
    }

    private class LoadAdmires extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Loading Admires...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Takes every fifth contact, starting at index 0: 12 contacts give indices 0, 5 and
            // 10, so 3 rows. Rows are appended and the list is never cleared.
            for (int i = 0; i < MaterialConstants.mArrayListWhatsAppContact.size(); i++) {
                if (i % 5 == 0) {
                    mUserAdmiresList.add(MaterialConstants.mArrayListWhatsAppContact.get(i));
                }
            }

            // The first pass gives LOADRECORDS_COUNT; the load-more pass gives 0.
            MaterialUtils.getFixedRecords(mUserAdmiresList, mUsersLoadedForAdapter, "LoadAdmires", MaterialConstants.LOADRECORDS_COUNT);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                mProgressDialog.dismiss();

                // No contact picked: show the empty layout and keep isFirstTimeLoaded true, so the
                // next onCreateView tries again.
                if (mUserAdmiresList.size() == 0) {
                    mRelativeLayoutShow.setVisibility(View.GONE);
                    mRelativeLayoutHide.setVisibility(View.VISIBLE);
                    isFirstTimeLoaded = true;
                } else {
                    mProfileAdmiresAdapter = new ProfileAdmiresAdapter(getActivity(), mUsersLoadedForAdapter);
                    recyclerView.setAdapter(mProfileAdmiresAdapter);

                    mRelativeLayoutShow.setVisibility(View.VISIBLE);
                    mRelativeLayoutHide.setVisibility(View.GONE);
                    // Only the visible tab sets the activity's shared buttons, since
                    // checkMoreRecords hides the other tabs' buttons; a hidden tab sets them later
                    // through setUserVisibleHint.
                    if (getUserVisibleHint()) checkMoreRecords();
                    isFirstTimeLoaded = false;
                }
            } catch (Exception e) {
                // Any exception is only logged, and the layouts keep whatever state they had
                // reached.
                Log.e("error2", e.toString());
                e.printStackTrace();
            }

        }
    }

    private class LoadMore extends AsyncTask<Void, Void, Void> {
        LoadMore() {
            // The dialog is built with the task, on the thread that calls callLoadMoreAdmire;
            // onPreExecute only shows it.
            mProgressDialogLoadMore = new ProgressDialog(getActivity());
            mProgressDialogLoadMore.setMessage("Loading...");
            mProgressDialogLoadMore.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogLoadMore.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Passes 0 as the count, unlike the first load.
            MaterialUtils.getFixedRecords(mUserAdmiresList, mUsersLoadedForAdapter, "LoadAdmires Load More", 0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                mProgressDialogLoadMore.dismiss();
                // A new adapter is bound over the grown list; then the button is checked again, so
                // it hides once both lists match in size.
                mProfileAdmiresAdapter = new ProfileAdmiresAdapter(getActivity(), mUsersLoadedForAdapter);
                recyclerView.setAdapter(mProfileAdmiresAdapter);
                checkMoreRecords();

            } catch (Exception e) {
                Log.e("error2", e.toString());
                e.printStackTrace();
            }
        }
    }

}
