/*
 * Shows the visited tab from the shared WhatsApp contact list. On first view, a background task
 * copies every other contact from the first half of that list into mUserArrayList, passes both
 * lists to MaterialUtils.getFixedRecords and binds mUsersLoadedForAdapter through a
 * SimpleRecyclerAdapter. checkMoreRecords shows the activity's visited load-more button while the
 * lists differ in size and hides the other tabs' buttons. callLoadMorePicture runs another
 * getFixedRecords pass and binds again. isFirstTimeLoaded, set true by the constructor, decides
 * whether onCreateView starts a load or binds the kept rows, and whether setUserVisibleHint
 * touches the buttons.
 */
package co.evlazo.views.profile.whatsapp.fragment;

import android.app.ProgressDialog;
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

import co.evlazo.views.profile.whatsapp.R;
import co.evlazo.views.profile.whatsapp.TabHomeActivity;
import co.evlazo.views.profile.whatsapp.adapter.SimpleRecyclerAdapter;
import co.evlazo.views.profile.whatsapp.apputils.MaterialConstants;
import co.evlazo.views.profile.whatsapp.apputils.MaterialUtils;
import co.evlazo.views.profile.whatsapp.apputils.Store_pref;
import co.evlazo.views.profile.whatsapp.apputils.User;

import java.util.ArrayList;

public class ProfilePicturesFragment extends Fragment {

    /**
     * Stays true until LoadDataFromWhatsApp picks at least one contact; an empty pick leaves it
     * true, so the next view loads again.
     */
    public boolean isFirstTimeLoaded = false;

    /**
     * All rows picked for this tab; only LoadDataFromWhatsApp appends to it, and it is never
     * cleared.
     */
    ArrayList<User> mUserArrayList = new ArrayList<User>();
    /**
     * Bound to every SimpleRecyclerAdapter made here and passed to getFixedRecords by both tasks;
     * once its size equals mUserArrayList, the load-more button hides.
     */
    ArrayList<User> mUsersLoadedForAdapter = new ArrayList<User>();

    ProgressDialog mProgressDialog, mProgressDialogLoadMore;

    RecyclerView recyclerView;
    RelativeLayout mRelativeLayoutShow, mRelativeLayoutHide;
    Store_pref mStore_pref;

    SimpleRecyclerAdapter mSimpleRecyclerAdapter;

    public ProfilePicturesFragment() {
        isFirstTimeLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_picture, container, false);
        mStore_pref = new Store_pref(getActivity());

        mRelativeLayoutShow = (RelativeLayout) view.findViewById(R.id.profile_picture_showlayout);
        mRelativeLayoutHide = (RelativeLayout) view.findViewById(R.id.profile_picture_hidelayout);

        recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        Log.e("onCreateView().VisitedProfile", "mUserArrayList size: " + mUserArrayList.size());
        Log.e("onCreateView().VisitedProfile", "mUsersLoadedForAdapter size: " + mUsersLoadedForAdapter.size());
        Log.e("onCreateView().VisitedProfile", "isFirstTimeLoaded: " + isFirstTimeLoaded);

        // Nothing loads while the shared list is null. If it is empty, rows picked earlier are
        // rebound; failing that, a contact refresh starts. After a load, a view made again gets
        // the loaded rows.
        if (isFirstTimeLoaded && MaterialConstants.mArrayListWhatsAppContact != null) {

            if (MaterialConstants.mArrayListWhatsAppContact.size() > 0) {
                System.out.println("Oncreate ProfilePicturesFragment: MaterialConstants.mArrayListWhatsAppContact Size: " + MaterialConstants.mArrayListWhatsAppContact.size());
                new LoadDataFromWhatsApp().execute();
            } else {

                if (mUserArrayList.size() > 0) {
                    mSimpleRecyclerAdapter = new SimpleRecyclerAdapter(getActivity(), mUsersLoadedForAdapter);
                    recyclerView.setAdapter(mSimpleRecyclerAdapter);
                    checkMoreRecords();

                } else {
                    System.out.println("Oncreate ProfilePicturesFragment: MaterialConstants.mArrayListWhatsAppContact Size is 0");
                    new MaterialUtils.getUpdatedWhatsAppContacts(getActivity()).execute();
                }
            }
        } else if (!isFirstTimeLoaded) {
            // After a successful load, the kept rows are bound again instead of loaded again,
            // since a new load would append every row to mUserArrayList a second time.
            mSimpleRecyclerAdapter = new SimpleRecyclerAdapter(getActivity(), mUsersLoadedForAdapter);
            recyclerView.setAdapter(mSimpleRecyclerAdapter);
            mRelativeLayoutShow.setVisibility(View.VISIBLE);
            mRelativeLayoutHide.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * The visited button shows only while the lists differ in size: 3 picked and 3 loaded hides
     * it, 3 and 2 shows it. The method also sets the layouts, so onCreateView must have run and
     * the fragment must be attached to a TabHomeActivity.
     */
    public void checkMoreRecords() {
        mRelativeLayoutShow.setVisibility(View.VISIBLE);
        mRelativeLayoutHide.setVisibility(View.GONE);
        TabHomeActivity mTabHomeActivity = (TabHomeActivity) getActivity();
        if (mUserArrayList.size() == mUsersLoadedForAdapter.size()) {
            mTabHomeActivity.mButtonLoadMoreVisited.setVisibility(View.GONE);
            Log.e("checkMoreRecords().PictureProfile", "mUserArrayList size: " + mUserArrayList.size());
            Log.e("checkMoreRecords().PictureProfile", "mUsersLoadedForAdapter size: " + mUsersLoadedForAdapter.size());
        } else {
            mTabHomeActivity.mButtonLoadMoreVisited.setVisibility(View.VISIBLE);
        }
        mTabHomeActivity.mButtonLoadMoreVisitor.setVisibility(View.GONE);
        mTabHomeActivity.mButtonLoadMoreAdmire.setVisibility(View.GONE);
    }


    /**
     * Builds a new task for each call, since one AsyncTask runs only once.
     */
    public void callLoadMorePicture() {
        new LoadMore().execute();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Before the first successful load, tab switches leave the activity's buttons unchanged.
        super.setUserVisibleHint(visible);
        if (!isFirstTimeLoaded) {
            checkMoreRecords();
        }
    }

    /*Load more records*/
    private class LoadMore extends AsyncTask<Void, Void, Void> {
        LoadMore() {
            // The dialog is built with the task, on the caller's thread; onPreExecute only shows
            // it.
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
            // Load-more passes 0 where the first load passes LOADRECORDS_COUNT.
            MaterialUtils.getFixedRecords(mUserArrayList, mUsersLoadedForAdapter, "Load More Profile Visited", 0);
            Log.e("doInBackground()", "MainArraySize: " + mUsersLoadedForAdapter.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                mProgressDialogLoadMore.dismiss();
                // The button is set before the new adapter is bound; both read the same lists, so
                // this order gives the same result.
                checkMoreRecords();
                MaterialUtils.printAllData(mUsersLoadedForAdapter, "From on post LoadMore");
                mSimpleRecyclerAdapter = new SimpleRecyclerAdapter(getActivity(), mUsersLoadedForAdapter);
                recyclerView.setAdapter(mSimpleRecyclerAdapter);
            } catch (Exception e) {
                Log.e("error2", e.toString());
                e.printStackTrace();
            }
        }
    }

    /*Load completely first time*/
    private class LoadDataFromWhatsApp extends AsyncTask<String, String, String> {

        LoadDataFromWhatsApp() {
            // The dialog is built here because the task is created in onCreateView, where
            // getActivity() is available.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Loading Profiles Visited...");
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Scans only the first half of the list and keeps the even indices: 10 contacts give i
            // from 0 to 4 and rows 0, 2 and 4. An odd size rounds the half down, so 11 contacts
            // give the same 3 rows; one contact gives none.
            for (int i = 0; i < MaterialConstants.mArrayListWhatsAppContact.size() / 2; i++) {
                if (i % 2 == 0) {
                    mUserArrayList.add(MaterialConstants.mArrayListWhatsAppContact.get(i));
                }
            }
            MaterialUtils.getFixedRecords(mUserArrayList, mUsersLoadedForAdapter, "LoadDataFromWhatsApp(ProfileVisited)", MaterialConstants.LOADRECORDS_COUNT);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                mProgressDialog.dismiss();

                // No row picked, which includes a one-contact list: show the empty layout and keep
                // isFirstTimeLoaded true.
                if (mUserArrayList.size() == 0) {
                    mRelativeLayoutShow.setVisibility(View.GONE);
                    mRelativeLayoutHide.setVisibility(View.VISIBLE);
                    isFirstTimeLoaded = true;
                } else {
                    mSimpleRecyclerAdapter = new SimpleRecyclerAdapter(getActivity(), mUsersLoadedForAdapter);
                    recyclerView.setAdapter(mSimpleRecyclerAdapter);

                    mRelativeLayoutShow.setVisibility(View.VISIBLE);
                    mRelativeLayoutHide.setVisibility(View.GONE);
                    // Only the visible tab sets the activity's buttons; a hidden tab sets them
                    // later through setUserVisibleHint, once isFirstTimeLoaded is false.
                    if (getUserVisibleHint()) checkMoreRecords();
                    isFirstTimeLoaded = false;
                }
            } catch (Exception e) {
                // Any exception is only logged, with no further handling.
                Log.e("error2", e.toString());
                e.printStackTrace();
            }
        }
    }
}
