/*
 * Fills a RecyclerView with visitor rows from a list of User objects. Depending on the host
 * activity's iapVisitor flag, each row shows the user's name, number, time and picture, or a
 * locked placeholder that starts a subscription purchase when tapped. Tapping an unlocked row
 * opens a dialog built by showUserInfoDialog. The dialog reuses the row's already-loaded picture
 * and offers buttons to save it as a JPEG on external storage, open a chat with the number in the
 * com.whatsapp package, close, or open the app's store page. The list is kept by reference, and
 * the host must be a TabHomeActivity, whose purchase helper and displayInterstitial are called.
 */
package co.evlazo.views.profile.whatsapp.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProfileVisitorAdapter extends RecyclerView.Adapter<ProfileVisitorAdapter.VersionViewHolder> {
    /**
     * Host activity: its iapVisitor flag picks the row mode, and its mHelper and
     * mPurchaseFinishedListener drive purchases.
     */
    TabHomeActivity mTabHomeActivity;
    ArrayList<User> mListUsers;
    Boolean isHomeList=false;
    Store_pref mStore_pref;

    public ProfileVisitorAdapter(Activity context, ArrayList<User> users) {
        // The cast throws ClassCastException if the given Activity is not a TabHomeActivity, so
        // the adapter can only be built from that screen.
        mTabHomeActivity =(TabHomeActivity)context;

        isHomeList=false;
        // The caller's list is held by reference, so later changes to it appear once the
        // RecyclerView is told to rebind.
        mListUsers = users;
        mStore_pref=new Store_pref(context);
    }



    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return (null != mListUsers ? mListUsers.size() : 0);
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View mview= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_tab2_row, viewGroup, false);
        VersionViewHolder viewHolder = new VersionViewHolder(mview);
        return viewHolder;

    }



    @Override
    public void onBindViewHolder(final VersionViewHolder versionViewHolder, final int i) {



        final String name=mListUsers.get(i).getName();
        final String mobile_no=mListUsers.get(i).getNumber();
        // The flag is read at bind time, so only rows bound after it changes switch mode; rows
        // already on screen keep their content until rebound.
        if(mTabHomeActivity.iapVisitor){
        versionViewHolder.mTextViewName.setText(name);
        versionViewHolder.mTextViewNumber.setText(mobile_no);
            versionViewHolder.mTextViewTime.setText(mListUsers.get(i).getTime());
            // A null profile string falls back to the unknown image; otherwise the string is
            // parsed as a URI and the ImageView decodes it on the UI thread.
            if(mListUsers.get(i).getProfile()!=null){

                    versionViewHolder.mImageViewProfile.setImageURI(Uri.parse(mListUsers.get(i).getProfile()));

            }else {
                versionViewHolder.mImageViewProfile.setImageResource(R.drawable.unknown);
            }


        versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Passing the row's current drawable lets the dialog show exactly the picture the
               // row shows, without decoding the URI again.
               showUserInfoDialog(i,versionViewHolder.mImageViewProfile.getDrawable());
            }
        });}else {

            // Number and time are cleared explicitly because a recycled holder may still carry
            // text from an earlier unlocked binding.
            versionViewHolder.mImageViewProfile.setImageResource(R.drawable.lock);
            versionViewHolder.mTextViewName.setText(mTabHomeActivity.getResources().getString(R.string.buy_to_watch));
            versionViewHolder.mTextViewNumber.setText("");
            versionViewHolder.mTextViewTime.setText("");
            versionViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts a subscription purchase; 10001 is the request code the result returns
                    // under, and the last argument is an empty extra payload.
                    mTabHomeActivity.mHelper.launchPurchaseFlow(mTabHomeActivity,"co_evlazo_views_profile_visitor", "subs",
                            10001, mTabHomeActivity.mPurchaseFinishedListener, "");
                }
            });
        }

    }
    private void showUserInfoDialog(int i,Drawable  mDrawable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mTabHomeActivity);
        LayoutInflater inflater = mTabHomeActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_info, null);
        builder.setView(dialogView);
         // show() creates, displays and returns the dialog, so the listeners below can dismiss it.
         final AlertDialog mAlertDialog = builder.show();



        TextView mTextViewName=(TextView)dialogView.findViewById(R.id.material_dialog_txtdname);
        TextView mTextViewNumber=(TextView)dialogView.findViewById(R.id.material_dialog_txtdnum);
        TextView mTextViewTime=(TextView)dialogView.findViewById(R.id.material_dialog_texttime);

        ButtonFlat mButtonFlatDownload=(ButtonFlat)dialogView.findViewById(R.id.material_dialog_btnDownload);
        ButtonFlat mButtonFlatChat=(ButtonFlat)dialogView.findViewById(R.id.material_dialog_btnChat);

        final ImageView mImageViewProfile=(ImageView)dialogView.findViewById(R.id.material_dialog_imgPreview);
        final AutoHideButtonFloat mAutoHideButtonFloatRate=(AutoHideButtonFloat)dialogView.findViewById(R.id.material_dialog_auto_fab_rate_us);

        // Uses the position captured when the row was bound, so it reads the same User the row
        // displayed.
        final String name=mListUsers.get(i).getName();
        final String mobile_no=mListUsers.get(i).getNumber();
        mImageViewProfile.setImageDrawable(mDrawable);
        mTextViewName.setText(name);
        mTextViewNumber.setText(mobile_no);
        mTextViewTime.setText(mListUsers.get(i).getTime());

        mButtonFlatDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                mTabHomeActivity.displayInterstitial();
                BitmapDrawable drawable = (BitmapDrawable) mImageViewProfile.getDrawable();

                // The folder sits under the external storage root; mkdir's result is ignored, so
                // an existing folder is reused as is.
                File filepath = Environment.getExternalStorageDirectory();
                // Create a new folder in SD Card
                File dir = new File(filepath.getAbsolutePath()
                        + "/Who Visited My Profile/");
                dir.mkdir();

                // Create a name for the saved image
                String imagename=mobile_no.trim()+ ".jpg";
                // The file is named after the trimmed number, so saving the same contact again
                // overwrites the earlier file, e.g. " 12345 " becomes 12345.jpg.
                File file = new File(dir, imagename);

                Log.i("path", String.valueOf(file));
                try {
                    // A picture that failed to load leaves no drawable, which fails here, before
                    // the file is opened.
                    Bitmap bitmap = drawable.getBitmap();
                    FileOutputStream output = new FileOutputStream(file);

                    // The inner finally closes the stream even if compress or flush throws, and
                    // the outer catch then reports the failure; quality 100 is the highest JPEG
                    // quality.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

                        output.flush();
                    } finally {
                        output.close();
                    }
                    SnackBar snackbar = new SnackBar(mTabHomeActivity, "Image Successfully Downloaded.....", "Hi", null);
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    new SnackBar(mTabHomeActivity, "Image could not be downloaded.", "", null).show();
                }
            }
        });

        mButtonFlatChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTabHomeActivity.displayInterstitial();
                // The dialog closes only when the package is installed; otherwise it stays open
                // beneath the snackbar.
                if(MaterialUtils.whatsappInstalledOrNot(mTabHomeActivity.getApplicationContext(), "com.whatsapp")) {
                    mAlertDialog.dismiss();
                    // The chooser opens 500 ms later on the Timer's own thread, not the UI thread;
                    // cancelling the timer inside the task ends that thread after this single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // An smsto: URI with the number, plus setPackage, limits ACTION_SENDTO
                            // to that one package, so the chooser lists only its chat targets.
                            Uri uri = Uri.parse("smsto:" + mobile_no);
                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                            i.setPackage("com.whatsapp");
                            mTabHomeActivity.startActivity(Intent.createChooser(i, ""));
                            timer.cancel();
                        }
                    }, 500);
                }else {
                        SnackBar snackbar = new SnackBar(mTabHomeActivity, "Please install Whatsapp on your device.", "", null);
                        snackbar.show();
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The market: scheme needs a store app to handle it; if none exists,
                            // ActivityNotFoundException drops to the web store URL.
                            Uri uri = Uri.parse("market://details?id=com.whatsapp");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                mTabHomeActivity.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                mTabHomeActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                            }
                            timer.cancel();

                        }
                    }, 500);

                }
            }
        });
        // Looked up on the dialog rather than on dialogView; after setView and show both reach the
        // same inflated layout.
        mAlertDialog.findViewById(R.id.material_dialog_btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                mTabHomeActivity.displayInterstitial();

            }
        });

        mAutoHideButtonFloatRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTabHomeActivity.displayInterstitial();
                // Uses this app's own package name, so the store opens its page, with the same web
                // fallback as the install prompt.
                Uri uri = Uri.parse("market://details?id=" + mTabHomeActivity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mTabHomeActivity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    mTabHomeActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + mTabHomeActivity.getPackageName())));
                }
            }

        });
    }


    /**
     * Caches each row's child views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class VersionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRelativeLayout;
        ImageView mImageViewProfile;
        TextView mTextViewName,mTextViewNumber,mTextViewTime;

        public VersionViewHolder(View view) {
            super(view);
            mRelativeLayout=(RelativeLayout)view.findViewById(R.id.material_tab2_parent_layout);
            mImageViewProfile=(ImageView)view.findViewById(R.id.material_tab2_img);
            mTextViewName=(TextView)view.findViewById(R.id.material_tab2_txtname);
            mTextViewNumber=(TextView)view.findViewById(R.id.material_tab2_txtnum);
            mTextViewTime=(TextView)view.findViewById(R.id.material_tab2_txttime);

        }
    }
}
