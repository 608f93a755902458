/*
 * Checks two helpers under Robolectric: Store_pref keeps its values in a private SharedPreferences
 * file, so a fresh instance reads them back, and User instances with the same name and number
 * count as one contact and sort by name.
 */
package co.evlazo.views.profile.whatsapp;

import android.content.Context;
import android.content.SharedPreferences;

import co.evlazo.views.profile.whatsapp.apputils.Store_pref;
import co.evlazo.views.profile.whatsapp.apputils.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ValuesTest extends AppTestBase {

    @Test
    public void storePrefReadsBackWhatItStoredInThePrivateFile() {
        Context context = RuntimeEnvironment.getApplication();
        Store_pref stored = new Store_pref(context);
        assertFalse(stored.getIsrated());
        assertEquals("", stored.get_user_name());

        stored.set_user_name("Ann");
        stored.set_user_profilr_image_url("/pics/ann.jpg");
        stored.setIsrated(true);
        stored.setAdmire(true);

        // A second instance on the same context shows the values went to the file, not only into
        // the first object.
        Store_pref read = new Store_pref(context);
        assertEquals("Ann", read.get_user_name());
        assertEquals("/pics/ann.jpg", read.get_profilr_image_url());
        assertTrue(read.getIsrated());
        assertTrue(read.isAdmire());
        assertFalse(read.isVisitor());
        // Opening the file by name confirms where the values land and that setAdmire writes the
        // key "admire".
        SharedPreferences file = context.getSharedPreferences("Live_Streming_App_pref", Context.MODE_PRIVATE);
        assertTrue(file.getBoolean("admire", false));
    }

    @Test
    public void usersAreTheSameContactByNameAndNumberAndSortByName() {
        User bob = new User("Bob", "15550101", "/pics/1.jpg", "1 day ago");
        User copy = bob.getUserFromArray();
        assertNotSame(bob, copy);
        assertEquals("/pics/1.jpg", copy.getProfile());
        assertEquals("1 day ago", copy.getTime());

        // Five users go in, but the second Bob matches the first by name and number despite a
        // different picture and time, so the set keeps four; the copy into a list is needed
        // because set order is undefined.
        List<User> users = new ArrayList<>(new HashSet<>(Arrays.asList(bob,
                new User("Bob", "15550101", null, "2 days ago"), new User("Bob", "15550102", null, null),
                new User("alice", "15550100", null, null), new User(null, "15550103", null, null))));
        Collections.sort(users, User.NameComparator);

        assertEquals(4, users.size());
        // A null name sorts first, then "alice" before "Bob", which plain String order would
        // reverse since 'B' precedes 'a'.
        assertNull(users.get(0).getName());
        assertEquals("alice", users.get(1).getName());
        assertEquals("Bob", users.get(2).getName());
    }
}
