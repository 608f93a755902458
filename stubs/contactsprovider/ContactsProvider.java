package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: one in-memory table, a row per raw contact with its phone number, that answers the phone,
 * raw contact and phone lookup URIs with the given projection and selection. insert() fills it.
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
                return db.query("contacts", projection, "data1 = ?", new String[]{uri.getLastPathSegment()},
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
        return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
