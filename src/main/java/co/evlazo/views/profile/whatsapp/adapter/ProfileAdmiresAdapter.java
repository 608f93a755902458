/*
 * Shows a RecyclerView list of users with a name, a time and a picture, and turns some rows into a
 * share prompt or a locked purchase prompt depending on the row position, the stored share flag
 * and the activity's purchase flag. Binding runs from onBindViewHolder into one of three row
 * loaders, and each loader installs a click listener on the row. Tapping a data row opens an info
 * dialog that reuses the row's drawable and offers saving the picture as a JPEG, opening a
 * WhatsApp chat, closing, and rating the app. All UI work goes through the TabHomeActivity passed
 * to the constructor, which also owns the purchase helper, the interstitial and the share
 * fragment.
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
import java.util.Timer;
import java.util.TimerTask;

public class ProfileAdmiresAdapter extends RecyclerView.Adapter<ProfileAdmiresAdapter.VersionViewHolder> {

    /**
     * The caller's list is stored as passed, and every bind and dialog reads it by adapter
     * position.
     */
    List<User> mListUsers;
    /**
     * The hosting activity, used as context for resources, dialogs and snackbars and as the owner
     * of purchase state and ads.
     */
    TabHomeActivity mTabHome;
    /**
     * Read on each bind, so a changed share flag shows once the rows are bound again.
     */
    Store_pref mStore_pref;


    /**
     * The activity must be a TabHomeActivity, otherwise the cast throws ClassCastException before
     * any field is set.
     */
    public ProfileAdmiresAdapter(Activity mContext, List<User> users) {
        this.mTabHome = (TabHomeActivity) mContext;
        this.mListUsers = users;
        mStore_pref = new Store_pref(mContext);
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type gets this one layout, and attachToRoot is false because RecyclerView
        // adds the row itself while the parent still supplies layout params.
        View mview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_tab2_row, viewGroup, false);
        VersionViewHolder viewHolder = new VersionViewHolder(mview);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final VersionViewHolder versionViewHolder, final int i) {

        // Every fifth row cycle: slot 2 asks for a share, slots 3, 4 and 0 are locked until purchased
        final int j = i + 1;
        // Positions 0 to 4 give j of 1 to 5 and res of 1, 2, 3, 4 and 0, so position 0 is always
        // real data, 1 may ask for a share, and 2, 3 and 4 may be locked; position 5 starts the
        // cycle again at res 1.
        Double res = (double) (j % 5);

        // Once the share flag is set, res 2 matches neither test and falls through to the real
        // data branch.
        if (res == 2.0 && mStore_pref.getisFBShare() == false) {
            loadShareRecords(versionViewHolder);
        } else if ((res == 3.0 || res == 4.0 || res == 0.0) && !(mTabHome.iapAdmire)) {
            loadBuyNowRecords(versionViewHolder);
        } else {
            // The prompt branches never read mListUsers, so the user at a prompt position stays
            // hidden while getItemCount still counts it.
            loadRecordsUpdate(versionViewHolder, i);
        }

    }


    /**
     * The time text is cleared because a recycled holder may still show the time of an earlier
     * data row.
     */
    private void loadShareRecords(final VersionViewHolder versionViewHolder) {
        versionViewHolder.mImageViewProfile.setImageResource(R.drawable.facebook);
        versionViewHolder.mTextViewName.setText(mTabHome.getResources().getString(R.string.share_on_fb));
        versionViewHolder.mTextViewTime.setText("");
        versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is handed to the fragment kept on the activity, and this row changes
                // only when it is bound again after the flag changes.
                mTabHome.mProfileAdmireFragment.shareFB();
            }
        });

    }

    private void loadBuyNowRecords(final VersionViewHolder versionViewHolder) {
        versionViewHolder.mImageViewProfile.setImageResource(R.drawable.lock);
        versionViewHolder.mTextViewName.setText(mTabHome.getResources().getString(R.string.buy_to_watch));
        versionViewHolder.mTextViewTime.setText("");
        versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the product id, the "subs" item type, request code 10001 and the
                // activity's purchase-finished listener, so the purchase result comes back through
                // that listener.
                mTabHome.mHelper.launchPurchaseFlow(mTabHome, "co_evlazo_views_profile_admires", "subs", 10001, mTabHome.mPurchaseFinishedListener, "");
            }
        });

    }

    /**
     * Treats the profile value as a file path, decodes it into a bitmap and opens the path-based
     * dialog on click.
     */
    private void loadRecords(final VersionViewHolder versionViewHolder, final int i) {
        String path = mListUsers.get(i).getProfile();
        // For "/dir/5551234.jpg" the start is just after the last slash and the end drops the last
        // four characters, giving "5551234"; a path with no slash starts at 0.
        String num = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        if (mListUsers.get(i).getName() != null) {
            versionViewHolder.mTextViewName.setText(mListUsers.get(i).getName());
        } else {
            versionViewHolder.mTextViewName.setText(num);
        }
        versionViewHolder.mTextViewTime.setText(mListUsers.get(i).getTime());
        // decodeFile returns null for a file it cannot read or decode, which leaves the image view
        // empty.
        Bitmap bm = BitmapFactory.decodeFile(mListUsers.get(i).getProfile());
        versionViewHolder.mImageViewProfile.setImageBitmap(bm);
        versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the drawable showing when the row is clicked, not a fresh
                // decode.
                showUserInfoDialog(i, versionViewHolder.mImageViewProfile.getDrawable());

            }
        });

    }

    /**
     * Binds stored User fields directly: the name falls back to the number, and the profile string
     * is parsed as a URI, with a bundled placeholder when it is null.
     */
    private void loadRecordsUpdate(final VersionViewHolder versionViewHolder, final int i) {


        // An exception anywhere in the block is only printed, so the holder keeps whatever an
        // earlier bind left in the views that were not reached.
        try {
            if (mListUsers.get(i).getName() != null) {
                versionViewHolder.mTextViewName.setText(mListUsers.get(i).getName());
            } else {
                versionViewHolder.mTextViewName.setText(mListUsers.get(i).getNumber());
            }
            versionViewHolder.mTextViewTime.setText(mListUsers.get(i).getTime());
            if (mListUsers.get(i).getProfile() != null) {
                versionViewHolder.mImageViewProfile.setImageURI(Uri.parse(mListUsers.get(i).getProfile()));
            } else {
                versionViewHolder.mImageViewProfile.setImageResource(R.drawable.unknown);
            }
            versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position i is captured at bind time, so the dialog reads the list entry that
                    // was at that index when the row was bound.
                    showUserInfoDialogUpdated(i, versionViewHolder.mImageViewProfile.getDrawable());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (null != mListUsers ? mListUsers.size() : 0);
    }


    /**
     * Looks up the four row views once per inflated layout so that binding only sets their
     * contents.
     */
    class VersionViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRelativeLayout;
        ImageView mImageViewProfile;
        TextView mTextViewName, mTextViewTime;

        public VersionViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.material_tab2_parent_layout);
            mImageViewProfile = (ImageView) itemView.findViewById(R.id.material_tab2_img);
            mTextViewName = (TextView) itemView.findViewById(R.id.material_tab2_txtname);
            mTextViewTime = (TextView) itemView.findViewById(R.id.material_tab2_txttime);
        }
    }


    /**
     * Builds the info dialog from the profile path: the number comes from the file name and the
     * name from a contact lookup by that number.
     */
    private void showUserInfoDialog(final int position, Drawable mDrawable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mTabHome);

        View dialogView = mTabHome.getLayoutInflater().inflate(R.layout.dialog_info, null);

        builder.setView(dialogView);
        // show() creates and displays the dialog and returns it, so the close button lookup on
        // mAlertDialog below finds the installed content.
        final AlertDialog mAlertDialog = builder.show();

        // Set Fields
        final TextView mTextViewName = (TextView) dialogView.findViewById(R.id.material_dialog_txtdname);
        final TextView mTextViewNumber = (TextView) dialogView.findViewById(R.id.material_dialog_txtdnum);
        final TextView mTextViewTime = (TextView) dialogView.findViewById(R.id.material_dialog_texttime);
        final ButtonFlat mButtonFlatDownload = (ButtonFlat) dialogView.findViewById(R.id.material_dialog_btnDownload);
        ButtonFlat mButtonFlatChat = (ButtonFlat) dialogView.findViewById(R.id.material_dialog_btnChat);
        final ImageView mImageViewProfile = (ImageView) dialogView.findViewById(R.id.material_dialog_imgPreview);
        AutoHideButtonFloat mAutoHideButtonFloatRate = (AutoHideButtonFloat) dialogView.findViewById(R.id.material_dialog_auto_fab_rate_us);

        User mUser = mListUsers.get(position);

        // The number is the profile file name without its directory and extension
        String path = mUser.getProfile();
        // A profile of "/dir/5551234.jpg" gives num "5551234", which also names the saved file and
        // forms the chat URI.
        final String num = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);

        String con = MaterialUtils.getContactName(mTabHome, num);
        // The row's own drawable object is set here, so the preview matches the row without
        // loading the file again.
        mImageViewProfile.setImageDrawable(mDrawable);
        mTextViewName.setText(con);
        mTextViewNumber.setText(num);


        mTextViewTime.setText(mListUsers.get(position).getTime());


        mButtonFlatDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before saving, so success or failure is reported only
                // through a snackbar on the activity.
                mAlertDialog.dismiss();
                mTabHome.displayInterstitial();
                BitmapDrawable drawable = (BitmapDrawable) mImageViewProfile.getDrawable();
                File filepath = Environment.getExternalStorageDirectory();

                File dir = new File(filepath.getAbsolutePath()
                        + "/Who Visited My Profile/");
                // mkdir creates only this last folder and its result is ignored, so an existing
                // folder is reused.
                dir.mkdir();

                String imagename = num.trim() + ".jpg";
                // For num "5551234" the file is "5551234.jpg" in that folder, and a later save for
                // the same number replaces it.
                File file = new File(dir, imagename);


                Log.i("path", String.valueOf(file));

                FileOutputStream output;
                try {
                    // A picture that failed to load leaves no drawable, which fails here, before
                    // the file is opened.
                    Bitmap bitmap = drawable.getBitmap();
                    output = new FileOutputStream(file);

                    try {
                        // Save as JPEG at full quality
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        output.flush();
                    } finally {
                        // The finally block closes the stream even when compress or flush throws,
                        // and that exception then reaches the outer catch.
                        output.close();
                    }
                    // Reached only after the stream has closed without an exception.
                    SnackBar snackbar = new SnackBar(mTabHome, "Image Successfully Downloaded.....", "", null);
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

                // The interstitial is requested on every chat click, before the installed check,
                // so it runs on both branches.
                mTabHome.displayInterstitial();
                if (MaterialUtils.whatsappInstalledOrNot(mTabHome.getApplicationContext(), "com.whatsapp")) {
                    mAlertDialog.dismiss();
                    // The chat intent starts 500 ms later on the Timer's own thread, and cancel()
                    // afterwards ends that thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Uri uri = Uri.parse("smsto:" + num);
                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                            // Limiting the SENDTO intent to WhatsApp's package means the chooser
                            // lists only that app for the smsto number.
                            i.setPackage("com.whatsapp");
                            mTabHome.startActivity(Intent.createChooser(i, ""));
                            timer.cancel();
                        }
                    }, 500);


                } else {
                    // The dialog stays open on this branch, and the store page opens half a second
                    // after the snackbar appears.
                    SnackBar snackbar = new SnackBar(mTabHome, "Please install Whatsapp on your device.", "", null);
                    snackbar.show();
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Uri uri = Uri.parse("market://details?id=com.whatsapp");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                mTabHome.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                // Without an app that can open market links, the same listing is
                                // opened as a web page.
                                mTabHome.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                            }
                            timer.cancel();
                        }
                    }, 500);


                }

            }
        });

        // The close button is found through the dialog, not dialogView, and each close also
        // requests the interstitial.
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
                // The store listing uses this app's own package name, with the same web fallback
                // as the WhatsApp link.
                Uri uri = Uri.parse("market://details?id=" + mTabHome.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mTabHome.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    mTabHome.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + mTabHome.getPackageName())));
                }
            }
        });


    }


    /**
     * Same dialog and buttons as showUserInfoDialog, but the name and number come straight from
     * the User, and no contact lookup or path parsing is done.
     */
    private void showUserInfoDialogUpdated(int position, Drawable mDrawable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mTabHome);

        View dialogView = mTabHome.getLayoutInflater().inflate(R.layout.dialog_info, null);

        builder.setView(dialogView);
        final AlertDialog mAlertDialog = builder.show();

        // Set Fields
        final TextView mTextViewName = (TextView) dialogView.findViewById(R.id.material_dialog_txtdname);
        final TextView mTextViewNumber = (TextView) dialogView.findViewById(R.id.material_dialog_txtdnum);
        final TextView mTextViewTime = (TextView) dialogView.findViewById(R.id.material_dialog_texttime);
        final ButtonFlat mButtonFlatDownload = (ButtonFlat) dialogView.findViewById(R.id.material_dialog_btnDownload);
        ButtonFlat mButtonFlatChat = (ButtonFlat) dialogView.findViewById(R.id.material_dialog_btnChat);
        final ImageView mImageViewProfile = (ImageView) dialogView.findViewById(R.id.material_dialog_imgPreview);
        AutoHideButtonFloat mAutoHideButtonFloatRate = (AutoHideButtonFloat) dialogView.findViewById(R.id.material_dialog_auto_fab_rate_us);

        // Nothing replaces a missing name here, unlike the row, which shows the number when the
        // name is null.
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

                // The file name comes from the number as shown in the dialog, trimmed, so
                // "5551234" becomes "5551234.jpg".
                String imagename = mTextViewNumber.getText().toString().trim() + ".jpg";
                File file = new File(dir, imagename);


                Log.i("path", String.valueOf(file));

                FileOutputStream output;
                try {
                    // A picture that failed to load leaves no drawable, which fails here, before
                    // the file is opened.
                    Bitmap bitmap = drawable.getBitmap();
                    output = new FileOutputStream(file);

                    try {
                        // Save as JPEG at full quality
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        output.flush();
                    } finally {
                        output.close();
                    }
                    SnackBar snackbar = new SnackBar(mTabHome, "Image Successfully Downloaded.....", "", null);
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
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The number is read from the dialog's text view when the timer fires,
                            // which is the same value set from the User above.
                            Uri uri = Uri.parse("smsto:" + mTextViewNumber.getText().toString());
                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                            i.setPackage("com.whatsapp");
                            mTabHome.startActivity(Intent.createChooser(i, ""));
                            timer.cancel();
                        }
                    }, 500);

                } else {
                    SnackBar snackbar = new SnackBar(mTabHome, "Please install Whatsapp on your device.", "", null);
                    snackbar.show();
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Uri uri = Uri.parse("market://details?id=com.whatsapp");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                mTabHome.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                mTabHome.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                            }
                            timer.cancel();
                        }
                    }, 500);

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
                    mTabHome.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + mTabHome.getPackageName())));
                }
            }
        });


    }


}
