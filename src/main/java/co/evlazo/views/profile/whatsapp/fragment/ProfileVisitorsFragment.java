/*
 * Shows a list of "visitors" picked from the shared contact list in
 * MaterialConstants.mArrayListWhatsAppContact. The first time a view is made, LoadVisitors takes
 * every third contact into mUsersVisitors off the main thread, behind a progress dialog. It then
 * asks MaterialUtils.getFixedRecords to fill mUsersLoadedForAdapter, which backs the RecyclerView
 * adapter. callLoadMoreVisitor runs LoadMore to fill and rebuild the adapter again.
 * checkMoreRecords sets the host TabHomeActivity's three load-more buttons, and isFirstTimeLoaded
 * decides whether a view build starts loading or reuses loaded data.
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
import co.evlazo.views.profile.whatsapp.adapter.ProfileVisitorAdapter;
import co.evlazo.views.profile.whatsapp.apputils.MaterialConstants;
import co.evlazo.views.profile.whatsapp.apputils.MaterialUtils;
import co.evlazo.views.profile.whatsapp.apputils.User;

import java.util.ArrayList;

public class ProfileVisitorsFragment extends Fragment {
    /**
     * mRelativeLayoutShow holds the list; mRelativeLayoutHide replaces it when a load finds no
     * visitors.
     */
    RelativeLayout mRelativeLayoutShow, mRelativeLayoutHide;
    /**
     * Stays true until LoadVisitors finds at least one visitor; while true, onCreateView starts a
     * load and setUserVisibleHint leaves the buttons alone.
     */
    public boolean isFirstTimeLoaded = false;

    ProgressDialog mProgressDialog;
    /**
     * Every picked visitor; only mUsersLoadedForAdapter reaches the adapter, and comparing the two
     * sizes tells whether more remain.
     */
    ArrayList<User> mUsersVisitors = new ArrayList<User>();
    ArrayList<User> mUsersLoadedForAdapter = new ArrayList<User>();

    RecyclerView recyclerView;
    ProfileVisitorAdapter mProfileVisitorAdapter;

    /**
     * Overrides the false field initializer, so each new instance starts in the loading state.
     */
    public ProfileVisitorsFragment() {
        isFirstTimeLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_profile_visitor, container, false);
        mRelativeLayoutShow = (RelativeLayout) mView.findViewById(R.id.profilevisitor_showlayout);
        mRelativeLayoutHide = (RelativeLayout) mView.findViewById(R.id.profilevisitor_hidelayout);

        recyclerView = (RecyclerView) mView.findViewById(R.id.profilevisitor_list_scrollableview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        if (isFirstTimeLoaded) {
            // With a null shared list nothing is loaded and both layouts keep the visibility set
            // in the layout file.
            if (MaterialConstants.mArrayListWhatsAppContact != null) {
                if (MaterialConstants.mArrayListWhatsAppContact.size() > 0) {
                    System.out.println("Oncreate : MaterialConstants.mArrayListWhatsAppContact Size: " + MaterialConstants.mArrayListWhatsAppContact.size());
                    new LoadVisitors().execute();
                } else {
                    // The shared list is empty but visitors were picked earlier, so they are shown
                    // again without reloading.
                    if (mUsersVisitors.size() > 0) {
                        mProfileVisitorAdapter = new ProfileVisitorAdapter(getActivity(), mUsersLoadedForAdapter);
                        recyclerView.setAdapter(mProfileVisitorAdapter);
                        checkMoreRecords();
                    } else {
                        System.out.println("Oncreate : MaterialConstants.mArrayListWhatsAppContact Size is 0");
                        // Starts MaterialUtils' contact refresh task; nothing is shown in this
                        // pass.
                        new MaterialUtils.getUpdatedWhatsAppContacts(getActivity()).execute();
                    }
                }
            }
        } else {
            // After a load, a view made again gets the loaded visitors.
            mProfileVisitorAdapter = new ProfileVisitorAdapter(getActivity(), mUsersLoadedForAdapter);
            recyclerView.setAdapter(mProfileVisitorAdapter);
            mRelativeLayoutShow.setVisibility(View.VISIBLE);
            mRelativeLayoutHide.setVisibility(View.GONE);
        }

        Log.e("onCreateView().VisitorProfile", "mUsersVisitors size: " + mUsersVisitors.size());
        Log.e("onCreateView().VisitorProfile", "mUsersLoadedForAdapter size: " + mUsersLoadedForAdapter.size());

        return mView;
    }


    /**
     * Casts the activity to TabHomeActivity, so the fragment must be hosted there. With 12
     * visitors and 10 loaded the visitor button shows; with 12 and 12 it hides. The other two
     * buttons are always hidden here.
     */
    public void checkMoreRecords() {
        mRelativeLayoutShow.setVisibility(View.VISIBLE);
        mRelativeLayoutHide.setVisibility(View.GONE);
        TabHomeActivity mTabHomeActivity = ((TabHomeActivity) getActivity());
        if (mUsersVisitors.size() == mUsersLoadedForAdapter.size()) {
            mTabHomeActivity.mButtonLoadMoreVisitor.setVisibility(View.GONE);
        } else {
            mTabHomeActivity.mButtonLoadMoreVisitor.setVisibility(View.VISIBLE);
        }
        mTabHomeActivity.mButtonLoadMoreVisited.setVisibility(View.GONE);
        mTabHomeActivity.mButtonLoadMoreAdmire.setVisibility(View.GONE);
    }


    public void callLoadMoreVisitor() {
        new LoadMore().execute();
    }


    private class LoadMore extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Passes a count of 0, where the first load passes
            // MaterialConstants.LOADRECORDS_COUNT.
            MaterialUtils.getFixedRecords(mUsersVisitors, mUsersLoadedForAdapter, "LoadVisitors Load More",0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Runs on the main thread after the background fill, so the button reflects the
                // new list sizes.
                checkMoreRecords();
                MaterialUtils.printAllData(mUsersLoadedForAdapter,"From on post LoadMore");
                mProfileVisitorAdapter = new ProfileVisitorAdapter(getActivity(), mUsersLoadedForAdapter);
                recyclerView.setAdapter(mProfileVisitorAdapter);
            } catch (Exception ex) {
                Log.e("error2", ex.toString());
                ex.printStackTrace();
            }
        }
    }

    private class LoadVisitors extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Loading Visitors...");
            mProgressDialog.setCancelable(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Every third contact is treated as a visitor
            for (int i = 0; i < MaterialConstants.mArrayListWhatsAppContact.size(); i++) {
                // With 7 contacts, indices 0, 3 and 6 match, giving 3 visitors.
                if (i % 3 == 0) {
                    mUsersVisitors.add(MaterialConstants.mArrayListWhatsAppContact.get(i));
                    Log.e("LoadVisitors.Visitor Free", "I=" + i + " Name: " + MaterialConstants.mArrayListWhatsAppContact.get(i).getName());
                }
            }
            // Runs only after picking ends, so the fill sees the whole visitor list.
            MaterialUtils.getFixedRecords(mUsersVisitors, mUsersLoadedForAdapter, "LoadVisitors", MaterialConstants.LOADRECORDS_COUNT);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Dismissed before the size check, so the dialog closes on both the empty and the
                // filled result.
                mProgressDialog.dismiss();

                if (mUsersVisitors.size() == 0) {
                    mRelativeLayoutShow.setVisibility(View.GONE);
                    mRelativeLayoutHide.setVisibility(View.VISIBLE);
                    // Keeping the flag true makes the next onCreateView try loading again.
                    isFirstTimeLoaded = true;
                } else {
                    mProfileVisitorAdapter = new ProfileVisitorAdapter(getActivity(), mUsersLoadedForAdapter);
                    recyclerView.setAdapter(mProfileVisitorAdapter);
                    mRelativeLayoutShow.setVisibility(View.VISIBLE);
                    mRelativeLayoutHide.setVisibility(View.GONE);
                    // Buttons are set only if this tab is visible; otherwise setUserVisibleHint
                    // sets them later, since the flag is now false.
                    if (getUserVisibleHint()) checkMoreRecords();
                    isFirstTimeLoaded = false;
                }
            } catch (Exception ex) {
                Log.e("error2", ex.toString());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After a load, each visibility change resets the host's buttons to this tab's state.
        if (!isFirstTimeLoaded) {
            checkMoreRecords();
        }
    }
}
