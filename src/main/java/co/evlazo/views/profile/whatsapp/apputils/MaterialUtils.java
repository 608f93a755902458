/*
 * Builds lists of User records from two sources: files in a fixed profile-pictures folder on
 * external storage, and phone rows in the contacts provider tied to the com.whatsapp account type.
 * A contact's number comes from a picture's file name, and its name comes from a PhoneLookup
 * query. Every "ago" time string is random, picked by getRandomTime from a band equal to the
 * record's position modulo 5. Three AsyncTask classes fill the static
 * MaterialConstants.mArrayListWhatsAppContact. GetWhatsappNames collects raw-contact names and
 * then starts GetContactWithWhatsApp, which adds matching phone rows and dedupes, sorts and
 * timestamps the list.
 */
package co.evlazo.views.profile.whatsapp.apputils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class MaterialUtils {
    /**
     * Static and shared by every caller. The pattern gives day, short month name, 12-hour time and
     * an AM/PM marker.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM hh:mm aa");

    /**
     * Makes one User per picture file in the folder, using the file's last-modified time as its
     * time and its name without extension as its number. The display name comes from the contacts
     * provider, or is the number when no contact matches.
     */
    public static ArrayList<User> getProfileDetailFromSD(Activity mContext) {
        File file1;
        ArrayList<User> users = new ArrayList<User>();
        String s = "/mnt/sdcard/WhatsApp/Profile Pictures";
        File f = new File(s);
        // listFiles gives null when the folder is missing or unreadable, and the method then
        // returns an empty list.
        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                file1 = files[i];
                User mUser = new User();
                // Only names of at most 16 characters are taken, and never the .nomedia marker.
                if (file1.getName().length() <= 16 && !file1.getName().contentEquals(".nomedia")) {
                    Date d = new Date(file1.lastModified());

                    String time1 = sdf.format(d);
                    // The number is the file name with its last four characters removed, e.g.
                    // "12345.jpg" gives "12345".
                    String no = getContactNumberFromPath(mContext, file1.getPath());
                    String name = MaterialUtils.getContactName(mContext, no);
                    mUser.setProfile(file1.getPath());
                    mUser.setTime(time1);
                    mUser.setNumber(no);
                    if (name != null)
                        mUser.setName(name);
                    else mUser.setName(no);

                    users.add(mUser);
                }
            }
        }

        return users;
    }

    /**
     * Looks up the number through PhoneLookup.CONTENT_FILTER_URI with the number URI-encoded. It
     * returns the display name of the first row, or null when the query gives no cursor or no
     * rows.
     */
    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        // Only the first matching row is read, so a number shared by several contacts gives just
        // one of their names.
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).toString();
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }

    /**
     * Checks for any package name passed in: getPackageInfo throws NameNotFoundException when the
     * package is absent, and that case yields false.
     */
    public static boolean whatsappInstalledOrNot(Context mContext, String uri) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Draws files.length random picks from the folder, with replacement. Some files may repeat and
     * some may never be drawn. Repeats are dropped by a number check, so the result holds at most
     * as many users as there are files. The name can be null when no contact matches.
     */
    public static ArrayList<User> getRandomUsers(Activity mContext) {
        ArrayList<User> mUserArrayList = new ArrayList<>();

        File file1;
        String s = "/mnt/sdcard/WhatsApp/Profile Pictures";

        File f = new File(s);
        File[] files = f.listFiles();
        Random random = new Random();
        if (files != null) {
            for (int j = 0; j < files.length; j++) {
                file1 = files[random.nextInt(files.length)];
                if (file1.getName().length() <= 16 && !file1.getName().contentEquals(".nomedia")) {
                    String path = file1.getPath();
                    // Strips the folder path and the last four characters (the extension), as in
                    // getContactNumberFromPath.
                    String mno = path.substring(path.lastIndexOf("/") + 1, path.length() - 4);
                    String uname = getContactName(mContext, mno);
                    boolean isAdded = false;

                    // A linear, case-insensitive scan over the users added so far keeps each
                    // number only once.
                    for (int i = 0; i < mUserArrayList.size(); i++) {
                        String num = mUserArrayList.get(i).getNumber();
                        if (num.equalsIgnoreCase(mno)) {
                            isAdded = true;
                            break;
                        }
                    }

                    // The loop index, not the list size, sets the band, so a skipped duplicate
                    // still moves the band forward. The time is drawn even when the user is not
                    // added.
                    int res = j % 5;
                    String time = getRandomTime(mContext, res);
                    if (!isAdded)
                        mUserArrayList.add(new User(uname, mno, file1.getPath(), time));
                }
            }
        }
        return mUserArrayList;
    }

    /**
     * Returns the last path segment minus its final four characters, e.g. "/a/b/12345.jpg" gives
     * "12345". The activity argument is not read.
     */
    public static String getContactNumberFromPath(Activity activity, String path) {

        return path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
    }

    /**
     * Pages through userArrayList by refilling mLoadedUsers in place with the first N entries,
     * each converted by getUserFromArray. N is load when the loaded list is empty and load is
     * nonzero. Otherwise N is LOADRECORDS_COUNT for an empty loaded list, or LOADRECORDS_COUNT
     * more than it currently holds. N is capped at the source size.
     */
    public static void getFixedRecords(ArrayList<User> userArrayList, ArrayList<User> mLoadedUsers, String from, int load) {
        System.out.println("-------------getFixedRecords called from " + from + "----------------------");
        int LoadTotalRecords = 0;
        // Order matters: a nonzero load is honoured only on the first fill. Once mLoadedUsers has
        // entries, load is ignored.
        if (load != 0 && mLoadedUsers.size() == 0) {
            LoadTotalRecords = load;
            Log.e("getFixedRecords()", "(in if) Size of LoadedArray: " + mLoadedUsers.size());
        } else if (mLoadedUsers.size() == 0) {
            Log.e("getFixedRecords()", "(in if) Size of LoadedArray: " + mLoadedUsers.size());
            LoadTotalRecords = MaterialConstants.LOADRECORDS_COUNT;
        } else {
            Log.e("getFixedRecords()", "(in else) Size of LoadedArray: " + mLoadedUsers.size());
            // E.g. with 5 already loaded and a count of 5, the target is 10. The list is cleared
            // and refilled from index 0, not appended to.
            LoadTotalRecords = (MaterialConstants.LOADRECORDS_COUNT + mLoadedUsers.size());
            mLoadedUsers.clear();
        }
        Log.e("getFixedRecords()", "Total Records to load: " + LoadTotalRecords);
        Log.e("getFixedRecords()", "MainArraySize: " + userArrayList.size());
        // Caps the target so get(i) stays in range. E.g. a target of 10 with 7 source users copies
        // 7.
        if (userArrayList.size() <= LoadTotalRecords)
            LoadTotalRecords = userArrayList.size();
        for (int i = 0; i < LoadTotalRecords; i++) {
            mLoadedUsers.add(userArrayList.get(i).getUserFromArray());
        }
    }

    /**
     * Turns a band number (a position modulo 5) into a random "ago" string. Bands 1 and 2 give
     * minutes or hours, 0 and 3 give days, and any other value picks either form at random.
     */
    static String getRandomTime(Activity mActivity, int res) {
        String time;

        if (res == 2 || res == 1) {
            Random r = new Random();
            // Gives 0 to 8, which getTime maps to a minutes bucket or an hours bucket.
            int n = r.nextInt(9);
            time = getTime(mActivity, n);
        } else if ((res == 3 || res == 0)) {
            Random r = new Random();
            // Gives 9 to 199 inclusive. E.g. 150 becomes "15 days ago", while 9 falls outside
            // getExtendtime's first range and becomes "more than a month".
            int n = r.nextInt(200 - 9) + 9;
            time = getExtendtime(mActivity, n);
        } else {
            Random r = new Random();
            // The draw is 100 to 110. Values 105 to 110 (6 of 11) take the hours path, and the
            // rest take the days path.
            if (r.nextInt(111 - 100) + 100 >= 105) {
                int n = r.nextInt(9);
                time = getTime(mActivity, n);
            } else {
                int n = r.nextInt(200 - 9) + 9;
                time = getExtendtime(mActivity, n);
            }
        }

        return time;
    }

    /**
     * Each index from 0 to 9 picks a random number in its own inclusive range. E.g. i = 3 with a
     * draw of 5 gives "5 Hours ago". Any other index leaves the string as "0".
     */
    public static String getTime(Activity mActivity, int i) {
        String time = "0";
        switch (i) {
            case 0:
                time = generaterandom(2, 60) + " Minutes ago";
                break;
            case 1:
                time = generaterandom(1, 1) + " Hour ago";
                break;
            case 2:
                time = generaterandom(2, 3) + " Hours ago";
                break;
            case 3:
                time = generaterandom(4, 6) + " Hours ago";
                break;
            case 4:
                time = generaterandom(7, 9) + " Hours ago";
                break;
            case 5:
                time = generaterandom(10, 12) + " Hours ago";
                break;
            case 6:
                time = generaterandom(13, 15) + " Hours ago";
                break;
            case 7:
                time = generaterandom(16, 18) + " Hours ago";
                break;
            case 8:
                time = generaterandom(19, 21) + " Hours ago";
                break;
            case 9:
                time = generaterandom(22, 24) + " Hours ago";
                break;
            default:
                break;

        }
        return time;
    }

    /**
     * Groups i into bands of ten: 10 to 19 gives one day and so on up to 190 to 199 for nineteen
     * days. E.g. 37 gives "3 days ago". Values of 9 or less, or 200 and above, give "more than a
     * month".
     */
    public static String getExtendtime(Activity mActivity, int i) {
        String time;
        if (i > 9 && i <= 19) {
            time = "1 day ago";
        } else if (i > 19 && i <= 29) {
            time = "2 days ago";
        } else if (i > 29 && i <= 39) {
            time = "3 days ago";
        } else if (i > 39 && i <= 49) {
            time = "4 days ago";
        } else if (i > 49 && i <= 59) {
            time = "5 days ago";
        } else if (i > 59 && i <= 69) {
            time = "6 days ago";
        } else if (i > 69 && i <= 79) {
            time = "7 days ago";
        } else if (i > 79 && i <= 89) {
            time = "8 days ago";
        } else if (i > 89 && i <= 99) {
            time = "9 days ago";
        } else if (i > 99 && i <= 109) {
            time = "10 days ago";
        } else if (i > 109 && i <= 119) {
            time = "11 days ago";
        } else if (i > 119 && i <= 129) {
            time = "12 days ago";
        } else if (i > 129 && i <= 139) {
            time = "13 days ago";
        } else if (i > 139 && i <= 149) {
            time = "14 days ago";
        } else if (i > 149 && i <= 159) {
            time = "15 days ago";
        } else if (i > 159 && i <= 169) {
            time = "16 days ago";
        } else if (i > 169 && i <= 179) {
            time = "17 days ago";
        } else if (i > 179 && i <= 189) {
            time = "18 days ago";
        } else if (i > 189 && i <= 199) {
            time = "19 days ago";
        } else {
            time = "more than a month";
        }

        return time;
    }

    /**
     * Inclusive on both ends: nextInt(max - min + 1) yields 0 to max - min. E.g. (2, 3) gives 2 or
     * 3, and (1, 1) always gives 1. A max below min makes the bound non-positive, and nextInt then
     * throws IllegalArgumentException.
     */
    public static int generaterandom(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }


    /**
     * Writes each user's number, name and profile path to the log, under the given label.
     */
    public static void printAllData(ArrayList<User> mUserArrayList, String from) {
        System.out.println("-------------PrintAllData----------------------");
        System.out.println("-------------" + from + "-------------");
        for (User mUser : mUserArrayList) {
            Log.e("printAllData", "Mobile Number: " + mUser.getNumber() + " Username: " + mUser.getName());
            Log.e("printAllData", "Profile Path: " + mUser.getProfile());
        }
    }


    /**
     * Replaces MaterialConstants.mArrayListWhatsAppContact with a new list built from every phone
     * row whose raw contact has the com.whatsapp account type. Each row becomes a User with name,
     * number, photo URI and a random time.
     */
    public static void getNumber(Activity mContext) {
        ArrayList<User> mListItemsContacts = new ArrayList<>();
        String WHERE_CLAUSE = ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?";
        String WHATSAPP_TYPE = "com.whatsapp";

        Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, WHERE_CLAUSE,
                new String[]{WHATSAPP_TYPE}, null);
        int j = 0;
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            User mListItem = new User();

            String thumnailurl = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            String image_uri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            // The profile ends up as the PHOTO_URI string when present, else null, because the
            // following assignment always sets it again.
            if (thumnailurl != null) {
                Uri myUri;
                File mFile;
                myUri = Uri.parse(thumnailurl);
                mFile = new File(myUri.getPath());
                Log.e("MaterialUtils.getNumber()", "getNumber() url " + mFile.getAbsolutePath());
                mListItem.setProfile(mFile.getAbsolutePath());

            }
            if (image_uri != null)
                mListItem.setProfile(image_uri);
            else mListItem.setProfile(null);
            mListItem.setName(name);
            mListItem.setNumber(phoneNumber);
            // j counts rows, so times cycle through bands 0 to 4 in row order.
            int res = j % 5;
            mListItem.setTime(getRandomTime(mContext, res));
            mListItemsContacts.add(mListItem);
            j++;
            System.out.println("Name: " + name + "........Phone No:" + phoneNumber);
        }
        phones.close();

        // Assigns a new list object rather than filling the old one, so code still holding the
        // previous reference keeps seeing the old contents.
        MaterialConstants.mArrayListWhatsAppContact = mListItemsContacts;
    }

    /**
     * Runs getNumber off the UI thread. The static list is replaced when doInBackground finishes,
     * and onPostExecute adds nothing.
     */
    public static class getUpdatedWhatsAppContacts extends AsyncTask<Void, Void, Void> {
        Activity mContext;

        public getUpdatedWhatsAppContacts(Activity context) {
            mContext = context;
        }


        @Override
        protected Void doInBackground(Void... params) {
            getNumber(mContext);
            Log.e("getAllContacts() ", "MaterialConstants.mArrayListWhatsAppContact size: " + MaterialConstants.mArrayListWhatsAppContact.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }


    /**
     * First step of a two-task chain. It reads display names of raw contacts with the com.whatsapp
     * account type, then hands them to GetContactWithWhatsApp.
     */
    public static class GetWhatsappNames extends AsyncTask<Void, Void, Void> {
        Cursor c;
        ContentResolver mContentResolver;
        ArrayList<String> myWhatsappContacts;
        Activity activity;


        public GetWhatsappNames(Activity mActivity) {
            activity = mActivity;
            mContentResolver = mActivity.getContentResolver();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The query runs in onPreExecute on the UI thread. The cursor is kept in a field
            // because doInBackground, which always runs after it, reads and closes it.
            c = mContentResolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, ContactsContract.RawContacts.PHONETIC_NAME,
                            ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts._ID,
                            ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET, ContactsContract.RawContacts.DATA_SET, ContactsContract.RawContacts.LAST_TIME_CONTACTED,
                            ContactsContract.RawContacts.SOURCE_ID, ContactsContract.RawContacts.SORT_KEY_PRIMARY, ContactsContract.RawContacts.SORT_KEY_ALTERNATIVE},
                    ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                    new String[]{"com.whatsapp"}, null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The list is created here, so it is null until doInBackground runs. onPostExecute
            // passes it on only after this step.
            myWhatsappContacts = new ArrayList<String>();
            int contactNameColumn = c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String contactName = "";
            Log.e("GetWhatsappNames() ", "Total Contact size: " + c.getCount());
            int i=0;
            while (c.moveToNext()) {
                contactName = c.getString(contactNameColumn);
                myWhatsappContacts.add(contactName);
                System.out.println("GetWhatsappNames Whatsapp Contact name: " + myWhatsappContacts.get(i));
                i++;
            }
            c.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Starts a logcat process that writes the log so far to LogWhatsapp.txt in the
                // app's files directory, then exits. An IOException is only printed, and the chain
                // still continues.
                File filename = new File(activity.getFilesDir(), "LogWhatsapp.txt");
                filename.createNewFile();
                String cmd = "logcat -d -i -f " + filename.getAbsolutePath();
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Starting the next task here ensures it gets the full name list. Its constructor
            // reads the list's size at once.
            new GetContactWithWhatsApp(activity, myWhatsappContacts).execute();
        }
    }

    /**
     * Second step of the chain. It scans every phone row in the contacts provider, keeps those
     * whose display name equals one of the collected names ignoring case, and skips names already
     * in the static list. It attaches a profile picture whose file-name digits appear in the
     * number. It then dedupes and sorts the static list, and assigns random times to it.
     */
    public static class GetContactWithWhatsApp extends AsyncTask<Void, Void, Void> {
        Cursor phones;
        Activity mActivity;
        ContentResolver cr;
        ArrayList<String> mList;

        GetContactWithWhatsApp(Activity activity, ArrayList<String> names) {
            mActivity = activity;
            cr = mActivity.getContentResolver();
            mList = names;
            Log.e("getAllContacts() ", "WhatsAppNames Size: " + mList.size());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No selection is given, so every phone row of every account is read. Matching is done
            // by name in doInBackground.
            phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            while (phones.moveToNext()) {

                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Strips "+", parentheses, spaces and hyphens, e.g. "+1 (234) 567-89" becomes
                // "123456789", so that file-name digits can be found inside it.
                phoneNumber = phoneNumber.replace("+", "");
                phoneNumber = phoneNumber.replace("(", "");
                phoneNumber = phoneNumber.replace(")", "");
                phoneNumber = phoneNumber.replace(" ", "");
                phoneNumber = phoneNumber.replace("-", "");
                User mUser = new User();
                boolean isRecordAdded = false;
                boolean isSearched = false;
                // Only the first matching collected name is used, and the inner break ends this
                // scan.
                for (int i = 0; i < mList.size(); i++) {
                    String name_whatsapp = mList.get(i);

                    if (name_whatsapp.equalsIgnoreCase(name)) {
                        // When the name is already in the static list, the row is dropped:
                        // isRecordAdded stays false, so no second entry is made.
                        for (int r = 0; r < MaterialConstants.mArrayListWhatsAppContact.size(); r++) {
                            if (name_whatsapp.equalsIgnoreCase(MaterialConstants.mArrayListWhatsAppContact.get(r).getName())) {
                                Log.e("getAllContacts() ", "Whats app name " + name_whatsapp + "repeted searched " + "isSearched: " + isSearched);
                                isSearched = true;
                                break;
                            }
                        }
                        if (isSearched)
                            break;
                        Log.i("getAllContacts() ", "Whats app Contact name: " + name_whatsapp + " phoneNumber: " + phoneNumber);

                        mUser.setNumber(phoneNumber);
                        mUser.setName(name_whatsapp);
                        String profile_path = null;
                        boolean isAdded = false;
                        File file1;
                        String s = "/mnt/sdcard/WhatsApp/Profile Pictures";
                        File f = new File(s);
                        File[] files = f.listFiles();
                        if (files != null) {
                            for (int j = 0; j < files.length; j++) {
                                file1 = files[j];
                                if (file1.getName().length() <= 16 && !file1.getName().contentEquals(".nomedia")) {
                                    String path = file1.getPath();
                                    String mno = path.substring(path.lastIndexOf("/") + 1, path.length() - 4);
                                    // Drops the first two characters of the file's digits before
                                    // matching, e.g. "12345.jpg" yields "345". A file name shorter
                                    // than six characters makes substring throw.
                                    mno = mno.substring(2);
                                    // Substring containment, not equality, so short digit strings
                                    // can match several numbers. The first match in listing order
                                    // wins.
                                    if (phoneNumber.contains(mno)) {
                                        Log.e("getAllContacts()", "mno: " + mno);
                                        Log.e("getAllContacts()", "phoneNumber: " + phoneNumber);
                                        Log.e("getAllContacts()", "Already Exist Number " + mno + "  File path: " + file1.getPath());
                                        isAdded = true;
                                        profile_path = file1.getPath();
                                        break;
                                    }

                                }
                            }
                        }
                        // With no matching picture, the profile is left as it was on a fresh User.
                        if (isAdded) {
                            mUser.setProfile(profile_path);
                        }
                        isRecordAdded = true;
                        break;
                    }
                }

                if (isRecordAdded) {
                    MaterialConstants.mArrayListWhatsAppContact.add(mUser);
                }
            }


            Log.e("getAllContacts() ", "MaterialConstants.mArrayListWhatsAppContact size (Before Sort): " + MaterialConstants.mArrayListWhatsAppContact.size());
            // Drops repeats according to whatever equality User defines, then refills the same
            // list object so other holders of the reference see the change. HashSet order is
            // arbitrary, so the sort that follows restores a stable order.
            Set<User> hs = new HashSet<User>();
            hs.addAll(MaterialConstants.mArrayListWhatsAppContact);
            MaterialConstants.mArrayListWhatsAppContact.clear();
            MaterialConstants.mArrayListWhatsAppContact.addAll(hs);
            Collections.sort(MaterialConstants.mArrayListWhatsAppContact, User.NameComparator);
            phones.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Same log dump as in GetWhatsappNames, but written to a second file and with
                // logcat's -e option added.
                File filename = new File(mActivity.getFilesDir(), "LogWhatsapp2.txt");
                filename.createNewFile();
                String cmd = "logcat -d -i -e -f " + filename.getAbsolutePath();
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Times are assigned by position after sorting, so each user's band depends on where
            // its name falls alphabetically.
            for (int i = 0; i < MaterialConstants.mArrayListWhatsAppContact.size(); i++) {
                int res = i % 5;

                String time = getRandomTime(mActivity, res);
                MaterialConstants.mArrayListWhatsAppContact.get(i).setTime(time);
            }
            Log.e("getAllContacts() ", "MaterialConstants.mArrayListWhatsAppContact size: " + MaterialConstants.mArrayListWhatsAppContact.size());
            Collections.sort(MaterialConstants.mArrayListWhatsAppContact, User.NameComparator);
            printAllData(MaterialConstants.mArrayListWhatsAppContact, "Onpost MaterialConstants.mArrayListWhatsAppContact in Sorted order");
        }

    }


}
