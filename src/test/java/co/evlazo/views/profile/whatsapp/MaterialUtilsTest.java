/*
 * Tests MaterialUtils against an activity built fresh before each test. Contacts are added to the
 * contact store through StartApp, and picture files are created in the profile pictures folder on
 * external storage. addPicture records every file and folder it makes, so the @After step can
 * delete them in reverse order. The tests pin down number lookup, package detection, paging with
 * getFixedRecords, the "ago" text buckets, and the chain that reads WhatsApp contacts, drops
 * repeats, sorts them and attaches pictures.
 */
package co.evlazo.views.profile.whatsapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.provider.ContactsContract;

import co.evlazo.views.profile.whatsapp.apputils.MaterialConstants;
import co.evlazo.views.profile.whatsapp.apputils.MaterialUtils;
import co.evlazo.views.profile.whatsapp.apputils.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterialUtilsTest extends AppTestBase {
    /**
     * The folder MaterialUtils reads profile pictures from. The tests name files in it by phone
     * number plus a .jpg extension.
     */
    static final File PICTURES = new File("/mnt/sdcard/WhatsApp/Profile Pictures");
    /**
     * Shapes every generated time must match: minutes or hours from getTime, days from
     * getExtendtime, or the text for over a month.
     */
    static final String AGO = "\\d+ (Minutes|Hours?) ago|\\d+ days? ago|more than a month";

    /**
     * Everything addPicture created, in creation order. removeWhatWasMade deletes it backwards, so
     * each folder is already empty when its turn comes.
     */
    private final List<File> made = new ArrayList<>();
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Adds an empty file to the WhatsApp pictures folder, making the folders that are missing. */
    private String addPicture(String name) throws IOException {
        List<File> missing = new ArrayList<>();
        // Walks up from the pictures folder to the first ancestor that exists. Each missing folder
        // is inserted at the front, so the list runs from the outermost missing folder to the
        // pictures folder itself.
        for (File dir = PICTURES; !dir.exists(); dir = dir.getParentFile()) {
            missing.add(0, dir);
        }
        // mkdirs returns false when the folder already exists, so a false result is only a failure
        // when something was missing.
        assertTrue(missing.isEmpty() || PICTURES.mkdirs());
        made.addAll(missing);
        File picture = new File(PICTURES, name);
        // createNewFile returns false if the name is already taken, for example by a file left
        // over from an earlier run.
        assertTrue(picture.createNewFile());
        made.add(picture);
        return picture.getPath();
    }

    @After
    public void removeWhatWasMade() {
        // Pictures are deleted before their folders, and inner folders before outer ones, because
        // File.delete removes only empty directories.
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    @Test
    public void getContactNameLooksTheNumberUp() {
        StartApp.addContact("Bob", "+1 555 0101", "com.google");

        // A number written the same way as stored resolves to its name. An unknown number yields
        // null.
        assertEquals("Bob", MaterialUtils.getContactName(activity, "+1 555 0101"));
        assertNull(MaterialUtils.getContactName(activity, "15550999"));
    }

    @Test
    public void whatsappInstalledOrNotAsksThePackageManager() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only a package with this name is registered, so the check must go by package name alone.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);

        assertTrue(MaterialUtils.whatsappInstalledOrNot(activity, "com.whatsapp"));
        assertFalse(MaterialUtils.whatsappInstalledOrNot(activity, "com.facebook.katana"));
    }

    @Test
    public void getFixedRecordsLoadsOnePageMoreEachCallUpToTheWholeList() {
        ArrayList<User> all = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            all.add(new User("User " + i, String.valueOf(i), null, "1 day ago"));
        }
        ArrayList<User> loaded = new ArrayList<>();

        // There are 12 users. The first call loads the given count, 3. The next call with 0 tops
        // the list up to 8, and the third stops at the end of the list with all 12 loaded.
        MaterialUtils.getFixedRecords(all, loaded, "test", 3);
        assertEquals(3, loaded.size());
        MaterialUtils.getFixedRecords(all, loaded, "test", 0);
        assertEquals(all.subList(0, 8), loaded);
        // The lists are equal through User.equals, yet the loaded entries are separate objects,
        // like the copies getUserFromArray makes.
        assertNotSame(all.get(0), loaded.get(0));
        MaterialUtils.getFixedRecords(all, loaded, "test", 0);
        assertEquals(all, loaded);

        ArrayList<User> firstPage = new ArrayList<>();
        MaterialUtils.getFixedRecords(all, firstPage, "test", 0);
        // Starting from an empty target, a count of 0 loads exactly one page of LOADRECORDS_COUNT.
        assertEquals(MaterialConstants.LOADRECORDS_COUNT, firstPage.size());
    }

    @Test
    public void agoStringsFollowTheirBuckets() {
        // The argument picks the bucket. 0 gives a random 2 to 60 minutes, 1 the singular hour,
        // and 9 a random 22 to 24 hours. 10 falls outside every bucket and returns "0".
        assertTrue(MaterialUtils.getTime(activity, 0).matches("([2-9]|[1-5]\\d|60) Minutes ago"));
        assertEquals("1 Hour ago", MaterialUtils.getTime(activity, 1));
        assertTrue(MaterialUtils.getTime(activity, 9).matches("2[2-4] Hours ago"));
        assertEquals("0", MaterialUtils.getTime(activity, 10));
        // These cases fit days equal to the argument divided by ten: 10 gives 1 day, 20 gives 2
        // and 199 gives 19. Below 10, and from 200 up, the text is "more than a month".
        assertEquals("more than a month", MaterialUtils.getExtendtime(activity, 9));
        assertEquals("1 day ago", MaterialUtils.getExtendtime(activity, 10));
        assertEquals("2 days ago", MaterialUtils.getExtendtime(activity, 20));
        assertEquals("19 days ago", MaterialUtils.getExtendtime(activity, 199));
        assertEquals("more than a month", MaterialUtils.getExtendtime(activity, 200));
        // Each of 50 draws must be 2 or 3, the two bounds passed in.
        for (int i = 0; i < 50; i++) {
            int value = MaterialUtils.generaterandom(2, 3);
            assertTrue(value == 2 || value == 3);
        }
    }

    @Test
    public void getNumberReadsOnlyWhatsAppPhonesAndPrintAllDataLogsThem() {
        // Ann is inserted directly so she carries photo URIs; Bob is added without any.
        ContentValues withPhoto = new ContentValues();
        withPhoto.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Ann");
        withPhoto.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "15550100");
        withPhoto.put(ContactsContract.CommonDataKinds.Phone.PHOTO_URI, "content://com.android.contacts/contacts/1/photo");
        withPhoto.put(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI, "content://com.android.contacts/contacts/1/thumb");
        withPhoto.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.whatsapp");
        activity.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, withPhoto);
        StartApp.addContact("Bob", "15550101", "com.whatsapp");
        // Eve's account type is not com.whatsapp, so getNumber must leave her out.
        StartApp.addContact("Eve", "15550102", "com.google");

        MaterialUtils.getNumber(activity);

        List<User> users = MaterialConstants.mArrayListWhatsAppContact;
        assertEquals(2, users.size());
        // Equality ignores profile and time, so the profile is checked separately. It must come
        // from PHOTO_URI, not from the thumbnail URI.
        assertEquals(new User("Ann", "15550100", null, null), users.get(0));
        assertEquals("content://com.android.contacts/contacts/1/photo", users.get(0).getProfile());
        assertEquals(new User("Bob", "15550101", null, null), users.get(1));
        assertNull(users.get(1).getProfile());
        // Bob has no photo and keeps a null profile, but like every user he gets a generated time
        // text.
        assertTrue(users.get(1).getTime().matches(AGO));

        MaterialUtils.printAllData(MaterialConstants.mArrayListWhatsAppContact, "test");
        // Entry 2 of this tag's log lines is expected to be Bob's, in this exact format.
        assertEquals("Mobile Number: 15550101 Username: Bob", ShadowLog.getLogsForTag("printAllData").get(2).msg);
    }

    @Test
    public void whatsappNameChainListsEveryWhatsAppContactOnceSortedWithItsPicture() throws IOException {
        // The picture is named by Bob's number with only the digits kept, which is the form "+44
        // (1555) 0101" takes once stripped.
        String bobPicture = addPicture("4415550101.jpg");
        StartApp.addContact("Dana", "+1 555 0103", "com.whatsapp");
        StartApp.addContact("alice", "+1 555 0100", "com.whatsapp");
        StartApp.addContact("Carl", "+1 555 0102", "com.whatsapp");
        StartApp.addContact("Bob", "+44 (1555) 0101", "com.whatsapp");
        // Bob appears twice, once under another account type, and must come out once. Eve has no
        // WhatsApp account and must not appear at all.
        StartApp.addContact("Bob", "+44 (1555) 0101", "com.google");
        StartApp.addContact("Eve", "+1 555 0104", "com.google");

        // The task runs in the background. settle lets it and its completion finish before the
        // shared list is read.
        new MaterialUtils.GetWhatsappNames(activity).execute();
        StartApp.settle();

        List<User> users = MaterialConstants.mArrayListWhatsAppContact;
        // Four contacts remain once the duplicate and the other account types are gone. They are
        // sorted by name ignoring case, so lowercase "alice" comes first.
        assertEquals(4, users.size());
        String[] names = {"alice", "Bob", "Carl", "Dana"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], users.get(i).getName());
            assertTrue(users.get(i).getTime().matches(AGO));
        }
        // The stored number comes back as digits only. Only Bob has a file in the pictures folder
        // to become his profile.
        assertEquals("4415550101", users.get(1).getNumber());
        assertEquals(bobPicture, users.get(1).getProfile());
        assertNull(users.get(0).getProfile());
    }

    @Test
    public void pictureFilesBecomeUsersNamedByTheirNumber() throws IOException {
        // The file name matches Bob's number once his punctuation is removed, so the user from
        // this file takes his name.
        String path = addPicture("15550101.jpg");
        StartApp.addContact("Bob", "+1 555-0101", "com.whatsapp");

        ArrayList<User> random = MaterialUtils.getRandomUsers(activity);

        assertEquals(1, random.size());
        assertEquals(new User("Bob", "15550101", null, null), random.get(0));
        assertEquals(path, random.get(0).getProfile());
        // The number is the file's base name, without folder or extension.
        assertEquals("15550101", MaterialUtils.getContactNumberFromPath(activity, path));

        addPicture("15550102.jpg");
        addPicture("15550103.jpg");
        // .nomedia carries no number and must not become a user, so four files give three users.
        addPicture(".nomedia");
        StartApp.addContact("Carl", "+1 (555) 0102", "com.whatsapp");
        StartApp.addContact("Dana", "1-555-0103", "com.whatsapp");
        ArrayList<User> fromSD = MaterialUtils.getProfileDetailFromSD(activity);
        assertEquals(3, fromSD.size());
        for (User user : fromSD) {
            // Each user is named by looking up its number. Its profile is its own file, and its
            // time is a date-and-clock string rather than an "ago" text.
            assertEquals(MaterialUtils.getContactName(activity, user.getNumber()), user.getName());
            assertEquals(new File(PICTURES, user.getNumber() + ".jpg").getPath(), user.getProfile());
            assertTrue(user.getTime().matches("\\d\\d-\\w+ \\d\\d:\\d\\d [AP]M"));
        }
    }
}
