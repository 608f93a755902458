/*
 * Fills a RecyclerView list of User entries hosted by TabHomeActivity, and puts three kinds of
 * rows in it by position: a rate-the-app prompt, a locked row that starts a subscription purchase,
 * and a user row with name, time and picture. onBindViewHolder picks the row kind from the
 * position, the rated flag kept in Store_pref and the activity's iapVisited flag. Each loader then
 * fills the shared VersionViewHolder and replaces the row's click listener. Tapping a user row
 * opens an info dialog whose buttons save the shown picture as a JPEG, open a chat in the
 * com.whatsapp package, or open this app's store page, and each button also calls the activity's
 * displayInterstitial. The constructor must be given a TabHomeActivity, because it casts the
 * Activity and later uses it for resources, purchases and interstitials.
 */
package co.evlazo.views.profile.whatsapp.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.evlazo.views.profile.whatsapp.R;
import co.evlazo.views.profile.whatsapp.TabHomeActivity;
import co.evlazo.views.profile.whatsapp.apputils.MaterialUtils;
import co.evlazo.views.profile.whatsapp.apputils.Store_pref;
import co.evlazo.views.profile.whatsapp.apputils.User;

import com.gc.materialdesign.views.AutoHideButtonFloat;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.SnackBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.VersionViewHolder> {

    /**
     * Rows that show user data index this list directly by adapter position, so that position must
     * be below size(). Rate and lock rows never read the list, so the user at such a position
     * stays hidden until the row switches to user data.
     */
    List<User> mListUsers;
    /**
     * Set by a cast in the constructor, so passing any other Activity throws ClassCastException
     * there. It supplies iapVisited, mHelper, mPurchaseFinishedListener, displayInterstitial,
     * resources and startActivity.
     */
    TabHomeActivity mTabHome;
    /**
     * Keeps the rated flag across launches; onBindViewHolder reads it on every bind, and the rate
     * row's click writes it.
     */
    Store_pref mStore_pref;
    Boolean isHomeList=false;

    public SimpleRecyclerAdapter(Activity mContext, List<User> users) {
        mTabHome = (TabHomeActivity) mContext;
        isHomeList = false;
        // Keeps the caller's list reference rather than a copy, so later edits to that list appear
        // after a notify call.
        mListUsers = users;
        mStore_pref = new Store_pref(mContext);
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params resolve.
        View mview = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.material_tab1_row, viewGroup, false);

        VersionViewHolder viewHolder = new VersionViewHolder(mview);
        return viewHolder;
    }

    /**
     * Positions are zero-based: i=2 gives (i+1)%5==3, so it becomes a rate row until rated, while
     * i=3 and i=4 give 4 and 0, so they become lock rows until iapVisited. i=0, 1, 5 and 6 always
     * show user data. Once rated, i=2 fails the first test, gives 3 (neither 4 nor 0) in the
     * second, and shows user data.
     */
    @Override
    public void onBindViewHolder(VersionViewHolder versionViewHolder, int i) {

        // Every fifth block: third row asks for a rating, fourth and fifth rows are locked until purchase
        if((i+1)%5==3 && !mStore_pref.getIsrated())
            loadRateRecords(versionViewHolder);
        else if(!(((i+1)%5==4) || ((i+1)%5==0)) || mTabHome.iapVisited)
            loadRecordsUpdated(versionViewHolder,i);
        else
            loadBuyNowRecords(versionViewHolder);
    }

    /**
     * Only sets the icon and text and clears the time. It ignores the position because the click
     * action is the same for every rate row.
     */
    private void loadRateRecords(VersionViewHolder versionViewHolder) {

        versionViewHolder.mImageViewProfile.setImageResource(R.drawable.rate);
        versionViewHolder.mTextViewName.setText(mTabHome.getResources().getString(R.string.rateus));
        // Holders are recycled, so without clearing it a rate row would keep the time of whichever
        // user row last used this holder.
        versionViewHolder.mTextViewTime.setText("");

        // Each loader replaces the listener on the same layout, so a recycled holder never keeps
        // an older row kind's click action.
        versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The flag is stored before the store is launched. notifyDataSetChanged below then
                // rebinds every visible row, and each rate row comes back as a user row.
                mStore_pref.setIsrated(true);


                // The market: scheme needs a store app to handle it. When none is installed,
                // startActivity throws ActivityNotFoundException and the catch opens the store's
                // web page instead.
                Uri uri = Uri.parse("market://details?id=" + mTabHome.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    mTabHome.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    mTabHome.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mTabHome.getPackageName())));
                }
                notifyDataSetChanged();

            }
        });
    }

    /**
     * Lock rows, like rate rows, ignore the position. They show user data only on a later bind
     * where mTabHome.iapVisited is true; the adapter reads that flag but never sets it.
     */
    private void loadBuyNowRecords(VersionViewHolder versionViewHolder) {
        versionViewHolder.mImageViewProfile.setImageResource(R.drawable.lock);
        versionViewHolder.mTextViewName.setText(mTabHome.getResources().getString(R.string.buy_to_watch));
        versionViewHolder.mTextViewTime.setText("");

        versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a "subs" purchase for the fixed product id with request code 10001 and an
                // empty payload. The result goes to the activity's mPurchaseFinishedListener, not
                // to this adapter.
                mTabHome.mHelper.launchPurchaseFlow(mTabHome, "co_evlazo_views_profile_visited",
                        "subs", 10001, mTabHome.mPurchaseFinishedListener, "");
            }
        });
    }

    private void loadRecords(final VersionViewHolder versionViewHolder, int i) {


        String mprofileName = mListUsers.get(i).getProfile();
        String mName = mprofileName.substring(mprofileName.lastIndexOf('/') + 1, mprofileName.length() - 4);

        if (mListUsers.get(i).getName() != null)
            versionViewHolder.mTextViewName.setText(mListUsers.get(i).getName());
        else
            versionViewHolder.mTextViewName.setText(mName);

        versionViewHolder.mTextViewTime.setText(mListUsers.get(i).getTime());

        Bitmap bm = BitmapFactory.decodeFile(mListUsers.get(i).getProfile());

        versionViewHolder.mImageViewProfile.setImageBitmap(bm);


        versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v_parent) {

                showUserInfoDialog(i, versionViewHolder.mImageViewProfile.getDrawable());
            }
        });
    }

    /**
     * i is final because the click listener captures it, and the dialog later reads mListUsers at
     * that index when its buttons are pressed.
     */
    private void loadRecordsUpdated(VersionViewHolder versionViewHolder, final int i) {

        // A null name falls back to the number, so the row always shows something that identifies
        // the user.
        if (mListUsers.get(i).getName() != null)
            versionViewHolder.mTextViewName.setText(mListUsers.get(i).getName());
        else
            versionViewHolder.mTextViewName.setText(mListUsers.get(i).getNumber());

        versionViewHolder.mTextViewTime.setText(mListUsers.get(i).getTime());

        // The profile string is parsed as a URI and loaded by the ImageView itself. A null profile
        // shows the unknown placeholder, so the row never keeps a previous user's picture.
        if (mListUsers.get(i).getProfile() != null)
            versionViewHolder.mImageViewProfile.setImageURI(Uri.parse(mListUsers.get(i).getProfile()));
        else
            versionViewHolder.mImageViewProfile.setImageResource(R.drawable.unknown);

        versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Passes whatever drawable the row currently shows, so the dialog reuses the
                // loaded picture instead of loading it again. If the picture never loaded, the
                // dialog preview is empty as well.
                showUserInfoDialogUpdated(i, versionViewHolder.mImageViewProfile.getDrawable());

            }
        });

    }


    @Override
    public int getItemCount() {

        // A null list counts as zero rows, so no bind call ever runs against it.
        return (null != mListUsers ? mListUsers.size() : 0);
    }


    /**
     * Looks up the row's views once per inflated layout, so binding never calls findViewById
     * again. All three row kinds use the same four fields.
     */
    class VersionViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageViewProfile;
        TextView mTextViewName, mTextViewTime;
        RelativeLayout mRelativeLayout;

        public VersionViewHolder(View itemView) {
            super(itemView);

            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.material_tab1_parent_layout);
            mImageViewProfile = (ImageView) itemView.findViewById(R.id.material_tab1_row_img1);
            mTextViewName = (TextView) itemView.findViewById(R.id.material_tab1_row_txtname);
            mTextViewTime = (TextView) itemView.findViewById(R.id.material_tab1_txttime);
        }
    }

    private void showUserInfoDialog(final int position, Drawable mDrawable) {

        //  Create an AlertDialog.Builder object
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(mTabHome);

        //  Get the LayoutInflater
        LayoutInflater inflater = mTabHome.getLayoutInflater();

        //  Inflate the dialog layout
        final View dialogView = inflater.inflate(R.layout.dialog_info, null);

        //  Set the layout to the AlertDialog builder
        builder.setView(dialogView);

        final AlertDialog mAlertDialog = builder.show();

        TextView mTextViewName = (TextView) dialogView.findViewById(R.id.material_dialog_txtdname);
        TextView mTextViewNumber = (TextView) dialogView.findViewById(R.id.material_dialog_txtdnum);
        TextView mTextViewTime = (TextView) dialogView.findViewById(R.id.material_dialog_texttime);

        ButtonFlat mButtonFlatDownload = (ButtonFlat) dialogView.findViewById(R.id.material_dialog_btnDownload);
        ButtonFlat mButtonFlatChat = (ButtonFlat) dialogView.findViewById(R.id.material_dialog_btnChat);
        ImageView mImageViewProfile = (ImageView) dialogView.findViewById(R.id.material_dialog_imgPreview);

        final AutoHideButtonFloat mAutoHideButtonFloatRate = (AutoHideButtonFloat) dialogView.findViewById(R.id.material_dialog_auto_fab_rate_us);

        mTextViewName.setText(mListUsers.get(position).getName());
        mTextViewNumber.setText(mListUsers.get(position).getNumber());
        mTextViewTime.setText(mListUsers.get(position).getTime());
        mImageViewProfile.setImageDrawable(mDrawable);

        mButtonFlatDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mAlertDialog.dismiss();
                mTabHome.displayInterstitial();

                BitmapDrawable drawable = (BitmapDrawable) mImageViewProfile.getDrawable();

                File filepath = Environment.getExternalStorageDirectory();
                File dir = new File(filepath.getAbsolutePath()
                        + "/Who Visited My Profile/");
                dir.mkdir();
                String imagename = mListUsers.get(position).getNumber().trim() + ".jpg";
                File file = new File(dir, imagename);
                Log.i("path", String.valueOf(file));
                try {
                    // A picture that failed to load leaves no drawable, which fails here, before
                    // the file is opened.
                    Bitmap bitmap = drawable.getBitmap();
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        output.flush();
                    } finally {
                        output.close();
                    }
                    SnackBar snackbar = new SnackBar(mTabHome,
                            "Image Successfully Downloaded.....", "Hi", null);
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    new SnackBar(mTabHome, "Image could not be downloaded.", "", null).show();
                }
            }
        });

        mButtonFlatChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTabHome.displayInterstitial();

                if (MaterialUtils.whatsappInstalledOrNot(mTabHome.getApplicationContext(), "com.whatsapp")) {
                    mAlertDialog.dismiss();
                    Uri uri = Uri.parse("smsto:" + mListUsers.get(position).getNumber());
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    i.setPackage("com.whatsapp");
                    mTabHome.startActivity(Intent.createChooser(i, ""));
                } else {
                    SnackBar snackbar = new SnackBar(mTabHome,
                            "Please install Whatsapp on your device.", "", null);
                    snackbar.show();

                    // Like the rate actions, falls back to the web store page when no app handles
                    // market: links.
                    Uri uri = Uri.parse("market://details?id=com.whatsapp");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        mTabHome.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        mTabHome.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                    }
                }
            }
        });

        mAlertDialog.findViewById(R.id.material_dialog_btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                mTabHome.displayInterstitial();
            }
        });


        mAutoHideButtonFloatRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTabHome.displayInterstitial();

                Uri uri = Uri.parse("market://details?id=" + mTabHome.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    mTabHome.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    mTabHome.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mTabHome.getPackageName())));
                }
            }
        });


    }

    /**
     * Builds the dialog from dialog_info and shows it at once, then fills the views found in
     * dialogView. The Drawable object passed in is set on the preview directly. Every listener
     * reads mListUsers at position when clicked, so the list must still hold that index at that
     * point.
     */
    private void showUserInfoDialogUpdated(final int position, Drawable mDrawable) {

        //  Create an AlertDialog.Builder object
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(mTabHome);

        //  Get the LayoutInflater
        LayoutInflater inflater = mTabHome.getLayoutInflater();

        //  Inflate the dialog layout
        final View dialogView = inflater.inflate(R.layout.dialog_info, null);

        //  Set the layout to the AlertDialog builder
        builder.setView(dialogView);

        // dialogView is inflated before show(), so the findViewById calls below work on it
        // afterwards. The dialog returned by show() is kept in a final local so that every button
        // listener can dismiss it.
        final AlertDialog mAlertDialog = builder.show();

        TextView mTextViewName = (TextView) dialogView.findViewById(R.id.material_dialog_txtdname);
        TextView mTextViewNumber = (TextView) dialogView.findViewById(R.id.material_dialog_txtdnum);
        TextView mTextViewTime = (TextView) dialogView.findViewById(R.id.material_dialog_texttime);

        ButtonFlat mButtonFlatDownload = (ButtonFlat) dialogView.findViewById(R.id.material_dialog_btnDownload);
        ButtonFlat mButtonFlatChat = (ButtonFlat) dialogView.findViewById(R.id.material_dialog_btnChat);
        ImageView mImageViewProfile = (ImageView) dialogView.findViewById(R.id.material_dialog_imgPreview);

        final AutoHideButtonFloat mAutoHideButtonFloatRate = (AutoHideButtonFloat) dialogView.findViewById(R.id.material_dialog_auto_fab_rate_us);

        // A null name makes the TextView show nothing here; unlike the row, the dialog does not
        // fall back to the number.
        mTextViewName.setText(mListUsers.get(position).getName());
        mTextViewNumber.setText(mListUsers.get(position).getNumber());
        mTextViewTime.setText(mListUsers.get(position).getTime());
        mImageViewProfile.setImageDrawable(mDrawable);

        mButtonFlatDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the interstitial and the save, so the save result
                // appears in a SnackBar on the activity rather than inside the dialog.
                mAlertDialog.dismiss();
                mTabHome.displayInterstitial();


                // Reads the preview's drawable at click time, which is the same object the row
                // passed in, and casts it to get at its Bitmap.
                BitmapDrawable drawable = (BitmapDrawable) mImageViewProfile.getDrawable();
                File filepath = Environment.getExternalStorageDirectory();
                File dir = new File(filepath.getAbsolutePath()
                        + "/Who Visited My Profile/");
                // mkdir creates only the last folder and returns false when it already exists. Its
                // result is ignored, so the first save creates the folder and later saves reuse
                // it.
                dir.mkdir();
                // The name is the trimmed number plus .jpg, for example " 5551234 " gives
                // 5551234.jpg. Saving the same user again overwrites that file, because
                // FileOutputStream truncates it.
                String imagename = mListUsers.get(position).getNumber().trim() + ".jpg";
                File file = new File(dir, imagename);
                Log.i("path", String.valueOf(file));
                try {
                    // A picture that failed to load leaves no drawable, which fails here, before
                    // the file is opened.
                    Bitmap bitmap = drawable.getBitmap();
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                        // Quality 100 is the highest JPEG setting. The inner finally closes the
                        // stream even if compress or flush throws, and any exception then reaches
                        // the outer catch, which shows the failure SnackBar.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        output.flush();
                    } finally {
                        output.close();
                    }
                    SnackBar snackbar = new SnackBar(mTabHome,
                            "Image Successfully Downloaded.....", "Hi", null);
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    new SnackBar(mTabHome, "Image could not be downloaded.", "", null).show();
                }
            }
        });

        // The interstitial runs before the package check, so it shows whether or not the chat can
        // open.
        mButtonFlatChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabHome.displayInterstitial();
                // When the package is present, the dialog closes and an ACTION_SENDTO intent
                // limited to that package is sent through a chooser with an empty title. When it
                // is absent, the dialog stays open while the SnackBar and the store page for that
                // package appear.
                if (MaterialUtils.whatsappInstalledOrNot(mTabHome.getApplicationContext(), "com.whatsapp")) {
                    mAlertDialog.dismiss();
                    // The number goes into the smsto: URI untrimmed, unlike in the saved file name
                    // above.
                    Uri uri = Uri.parse("smsto:" + mListUsers.get(position).getNumber());
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    i.setPackage("com.whatsapp");
                    mTabHome.startActivity(Intent.createChooser(i, ""));
                } else {
                    SnackBar snackbar = new SnackBar(mTabHome,
                            "Please install Whatsapp on your device.", "", null);
                    snackbar.show();

                    Uri uri = Uri.parse("market://details?id=com.whatsapp");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        mTabHome.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        mTabHome.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                    }
                }
            }
        });

        // Uses mAlertDialog.findViewById, unlike the views above that come from dialogView.
        // AlertDialog installs its content only when shown, so this call has to stay after show().
        mAlertDialog.findViewById(R.id.material_dialog_btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                mTabHome.displayInterstitial();
            }
        });


        // Opens the same store page as the rate row, with the same web fallback, but does not set
        // the rated flag, so rate rows stay in the list after this button is used.
        mAutoHideButtonFloatRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTabHome.displayInterstitial();

                Uri uri = Uri.parse("market://details?id=" + mTabHome.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    mTabHome.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    mTabHome.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mTabHome.getPackageName())));
                }
            }
        });


    }

}
