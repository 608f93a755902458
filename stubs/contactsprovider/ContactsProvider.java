package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: one in-memory table, a row per raw contact with its phone number, that answers the phone,
 * raw contact and phone lookup URIs with the given projection and selection (a phone lookup matches
 * numbers as PhoneNumberUtils.compare does). insert() fills it.
 */
public class ContactsProvider extends ContentProvider {
    private static final int PHONES = 1, RAW_CONTACTS = 2, PHONE_LOOKUP = 3;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        matcher.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        matcher.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " display_name TEXT, data1 TEXT, photo_uri TEXT, photo_thumb_uri TEXT, account_type TEXT,"
                + " account_name TEXT, account_type_and_data_set TEXT, data_set TEXT, phonetic_name TEXT,"
                + " last_time_contacted INTEGER, sourceid TEXT, sort_key TEXT, sort_key_alt TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case PHONE_LOOKUP:
                // As on a phone, numbers match whatever their formatting: the rows whose number
                // PhoneNumberUtils.compare finds equal to the looked-up one, by their ids.
                String number = uri.getLastPathSegment();
                ArrayList<String> ids = new ArrayList<>();
                Cursor phones = db.query("contacts", new String[]{"_id", "data1"}, null, null, null, null, null);
                while (phones.moveToNext()) {
                    if (PhoneNumberUtils.compare(phones.getString(1), number)) {
                        ids.add(phones.getString(0));
                    }
                }
                phones.close();
                String marks = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));
                return db.query("contacts", projection, "_id IN (" + marks + ")", ids.toArray(new String[0]),
                        null, null, sortOrder);
            case PHONES:
            case RAW_CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any columns go into one row for any URI. The device provider keeps raw contacts and
        // their data in separate tables.
        return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes and updates change nothing and report zero rows, unlike the device provider,
        // which applies them.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
