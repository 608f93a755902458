package co.evlazo.views.profile.whatsapp;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import contactsprovider.ContactsProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here; not a test, so the plain test command skips
 * it. Run with -Dtest=StartApp -Dcontacts=FILE: it registers the contacts stand-in, fills it from
 * the CSV file (name,number,account type; the first line is a header), starts TabHomeActivity,
 * lets its loads finish and prints what each tab shows, row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The contacts property must be set; without it the path is null and the run stops here.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("contacts")), StandardCharsets.UTF_8);
        setUpContacts();
        // Line one is the header. An empty file makes subList(1, 0) throw.
        for (String line : lines.subList(1, lines.size())) {
            // The -1 limit keeps trailing empty fields, so "Ann,555," still yields an empty
            // account type as field[2]. A line with fewer than three fields throws.
            String[] field = line.split(",", -1);
            addContact(field[0], field[1], field[2]);
        }
        TabHomeActivity home = startHome();
        // The tab index selects the list in LIST_IDS and the button from loadMoreButtons, so all
        // three must keep the same order.
        for (int tab = 0; tab < 3; tab++) {
            home.mViewPager.setCurrentItem(tab);
            // The page's load has to finish before its list is read, or the rows would be missing.
            settle();
            System.out.println();
            System.out.println("== " + home.mViewPager.getAdapter().getPageTitle(tab) + " ==");
            RecyclerView list = (RecyclerView) home.findViewById(LIST_IDS[tab]);
            // A list that has no adapter yet is reported as empty.
            int rows = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < rows; i++) {
                System.out.println((i + 1) + ". " + rowText(bindRow(list, i)));
            }
            if (rows == 0) {
                System.out.println("(no rows)");
            }
            System.out.println("load more button: " + (loadMoreButtons(home)[tab].getVisibility() == View.VISIBLE ? "showing" : "hidden"));
        }
    }

    static final int[] LIST_IDS = {R.id.dummyfrag_scrollableview, R.id.profilevisitor_list_scrollableview,
            R.id.profile_admire_scrollableview};

    static View[] loadMoreButtons(TabHomeActivity home) {
        return new View[]{home.mButtonLoadMoreVisited, home.mButtonLoadMoreVisitor, home.mButtonLoadMoreAdmire};
    }

    /** Registers the contacts stand-in; AsyncTasks run their background part at once. */
    public static void setUpContacts() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // With this executor the background part runs inline, during execute(), so settle() only
        // has to drain the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Adds a raw contact with one phone number; an empty name is left out. */
    public static void addContact(String name, String number, String accountType) {
        ContentValues values = new ContentValues();
        // A contact with an empty name gets no name column, so its display_name stays null.
        if (!name.isEmpty()) {
            values.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, name);
        }
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
    }

    /** Starts TabHomeActivity as the launcher does and lets its loads finish. */
    public static TabHomeActivity startHome() {
        // setup() drives the activity through create, start and resume to visible.
        TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** Runs the main thread's pending work, and what that work posts in turn. */
    public static void settle() {
        // Several idle passes are made, so work posted while idling also gets run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Binds row i of the list in a fresh holder, as the list does when the row comes into view. */
    public static ViewGroup bindRow(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is inflated for every row, so no views are recycled between rows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return (ViewGroup) holder.itemView;
    }

    /** The texts a row shows, joined with " | ". */
    public static String rowText(ViewGroup row) {
        StringBuilder text = new StringBuilder();
        for (int c = 0; c < row.getChildCount(); c++) {
            // Only direct TextView children with text count, so nested texts are skipped and empty
            // ones add no separator.
            if (row.getChildAt(c) instanceof TextView && ((TextView) row.getChildAt(c)).length() > 0) {
                text.append(text.length() > 0 ? " | " : "").append(((TextView) row.getChildAt(c)).getText());
            }
        }
        return text.toString();
    }
}
