package com.fenrarex.jalmezo.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import com.fenrarex.jalmezo.Theme;
import com.tormerio.commons.preferences.Preferences;
import com.tormerio.commons.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts (kept until release) and keeps the call theme given to each contact,
 * by its number.
 */
public class ContactManager {

    private static final String TAG = "ContactManager";
    private static final String PREF_KEY_THEME_PREFIX = "contact_theme_";
    public static final int NO_THEME = -1;

    private static final String[] PROJECTION = {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI};

    private static ContactManager instance;

    private List<ContactInfo> contacts;

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * @return every contact number of the phone, by name; empty without the contacts permission
     */
    public synchronized List<ContactInfo> getContacts(Context context) {
        if (contacts == null) {
            contacts = query(context);
        }
        return new ArrayList<>(contacts);
    }

    /**
     * @return the contacts that have a theme
     */
    public List<ContactInfo> getThemedContacts(Context context) {
        List<ContactInfo> themed = new ArrayList<>();
        for (ContactInfo contact : getContacts(context)) {
            if (getThemeId(contact.getNumber()) != NO_THEME) {
                themed.add(contact);
            }
        }
        return themed;
    }

    public void setTheme(ContactInfo contact, Theme theme) {
        Preferences.getDefault().putInt(themeKey(contact.getNumber()), theme.getId());
    }

    public void removeTheme(ContactInfo contact) {
        Preferences.getDefault().putInt(themeKey(contact.getNumber()), NO_THEME);
    }

    /**
     * @return the id of the theme given to that number, or NO_THEME
     */
    public int getThemeId(String number) {
        return Preferences.getDefault().getInt(themeKey(number), NO_THEME);
    }

    /**
     * Drops the contacts read, so the next screen reads them anew.
     */
    public synchronized void release() {
        contacts = null;
    }

    private static String themeKey(String number) {
        return PREF_KEY_THEME_PREFIX + PhoneNumberUtils.normalizeNumber(number);
    }

    private static List<ContactInfo> query(Context context) {
        List<ContactInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
                    Phone.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                String name = cursor.getString(0);
                result.add(new ContactInfo(name != null ? name : number, number, cursor.getString(2)));
            }
        } catch (SecurityException e) {
            Logger.e(TAG, "contacts not readable: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
