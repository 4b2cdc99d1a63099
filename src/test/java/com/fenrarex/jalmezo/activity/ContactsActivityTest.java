/*
 * Tests ContactsActivity in its select mode, which lists every contact and gives a theme to the
 * tapped ones, and its edit mode, which lists only themed contacts and removes themes. Each test
 * first inserts rows through the app's content resolver into a provider registered under the
 * contacts authority. It then starts the screen with a static starter from a plain caller Activity
 * and lets the Host run until that screen is on top. Themes are checked through ContactManager's
 * shared instance, which is released before each test.
 */
package com.fenrarex.jalmezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.jalmezo.Host;
import com.fenrarex.jalmezo.R;
import com.fenrarex.jalmezo.Theme;
import com.fenrarex.jalmezo.contact.ContactInfo;
import com.fenrarex.jalmezo.contact.ContactManager;
import com.fenrarex.jalmezo.host.ContactsStandInProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /**
     * JUnit makes a new test object per test, so each test gets its own Host.
     */
    private final Host host = new Host();
    private final ContactManager manager = ContactManager.getInstance();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
        manager.release();
    }

    /**
     * One insert on Contacts.CONTENT_URI carries both the display name and the phone number.
     */
    private void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        host.app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /** The screen the starters are called from. */
    private static Activity caller() {
        return Robolectric.setupActivity(Activity.class);
    }

    private ContactsActivity shown() {
        // A second of looper time lets the caller's start request take effect. The cast throws if
        // any other screen is on top.
        host.run(Duration.ofSeconds(1));
        return (ContactsActivity) host.top();
    }

    /**
     * Reads only the children now attached to the list, so only rows laid out on screen count.
     * Children without a contact_name view are skipped.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.contact_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Throws NullPointerException if no holder is bound at that position.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void selectSortsBySectionAndGivesTheThemeToTheTappedContacts() {
        addContact("Bob Ray", "+15550102");
        addContact("911 Help", "911");
        addContact("Ann Lee", "+15550101");
        ContactsActivity.startSelect(caller(), new Theme(3, "Neon"));
        ContactsActivity activity = shown();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // "911 Help" was inserted second but is expected last, after the lettered names.
        assertEquals(List.of("Ann Lee", "Bob Ray", "911 Help"), rows(list));

        final List<String> headers = new ArrayList<>();
        // This Canvas records the String passed to each drawText(String, x, y, Paint) call instead
        // of drawing. The expected A, B, # are the section letters, one per section, in list
        // order.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                headers.add(text);
            }
        });
        assertEquals(List.of("A", "B", "#"), headers);

        View confirm = activity.findViewById(R.id.contact_confirm);
        assertFalse(confirm.isEnabled());
        // A second tap on the same row clears its selection, and confirm is enabled only while at
        // least one row is selected.
        row(list, 0).performClick();
        assertTrue(confirm.isEnabled());
        row(list, 0).performClick();
        assertFalse(confirm.isEnabled());
        // Position 2 is "911 Help", so confirm gives theme 3 only to that number. Ann Lee was
        // unselected again and keeps NO_THEME.
        row(list, 2).performClick();
        confirm.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(3, manager.getThemeId("911"));
        assertEquals(ContactManager.NO_THEME, manager.getThemeId("+15550101"));
    }

    @Test
    public void editShowsThemedContactsAndRemovesTheSelectedOnes() {
        addContact("Ann Lee", "+15550101");
        addContact("Bob Ray", "+15550102");
        addContact("Cy Day", "+15550103");
        // Ann Lee's theme is stored under "+1 555-0101", yet she is listed and later looked up as
        // "+15550101". The test relies on the spaces and dash not mattering to the match.
        manager.setTheme(new ContactInfo("Ann Lee", "+1 555-0101", null), new Theme(1, "Neon"));
        manager.setTheme(new ContactInfo("Cy Day", "+15550103", null), new Theme(2, "Wave"));
        ContactsActivity.startEdit(caller());
        ContactsActivity activity = shown();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(List.of("Ann Lee", "Cy Day"), rows(list));
        assertFalse(activity.isBottomBarShown());

        row(list, 0).performClick();
        // Outside edit mode a row tap selects nothing.
        assertFalse(activity.getContactAdapter().getSelectedCount() > 0);
        TextView action = (TextView) activity.findViewById(R.id.action_bar_op);
        // The action bar button enters edit mode. After a second the bottom bar shows and the row
        // check marks are visible.
        action.performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(activity.isBottomBarShown());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.contact_check).getVisibility());
        row(list, 0).performClick();
        activity.findViewById(R.id.contact_confirm).performClick();
        host.run(Duration.ofSeconds(1));

        // Confirm removes only the selected row. The bar hides, and Cy Day keeps theme 2.
        assertEquals(List.of("Cy Day"), rows(list));
        assertFalse(activity.isBottomBarShown());
        assertEquals(ContactManager.NO_THEME, manager.getThemeId("+15550101"));
        assertEquals(2, manager.getThemeId("+15550103"));
    }

    @Test
    public void noContactsShowsTheEmptyViewWithoutTheActionButton() {
        // With no contacts inserted, the empty view shows and the action button is gone.
        ContactsActivity.startSelect(caller(), new Theme(3, "Neon"));
        ContactsActivity activity = shown();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.action_bar_op).getVisibility());
    }
}
