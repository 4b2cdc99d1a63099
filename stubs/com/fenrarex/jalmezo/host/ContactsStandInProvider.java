/*
 * Keeps the inserted contacts in a list and matches only three URI kinds, throwing
 * IllegalArgumentException on any other; unlike the platform's contacts provider, its queries
 * ignore selection, selection arguments and sort order, and delete and update change nothing and
 * return 0.
 */
package com.fenrarex.jalmezo.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider, which belongs to the host: the launcher and the tests
 * register it under ContactsContract.AUTHORITY (the app's manifest never does). It keeps the
 * contacts inserted into Contacts.CONTENT_URI (DISPLAY_NAME and Phone.NUMBER) and answers
 * PhoneLookup by number and the list queries of Contacts and Phone, sorted by name, with the
 * columns asked for.
 */
public class ContactsStandInProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int PHONES = 2;
    private static final int PHONE_LOOKUP = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private final List<ContentValues> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("unsupported " + uri);
        }
        ContentValues row = new ContentValues(values);
        long id = contacts.size() + 1;
        row.put(ContactsContract.Contacts._ID, id);
        row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        contacts.add(row);
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("unsupported " + uri);
        }
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : contacts) {
            String number = row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (match != PHONE_LOOKUP || PhoneNumberUtils.compare(number, uri.getLastPathSegment())) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<ContentValues>() {
            @Override
            public int compare(ContentValues a, ContentValues b) {
                return a.getAsString(ContactsContract.Contacts.DISPLAY_NAME)
                        .compareToIgnoreCase(b.getAsString(ContactsContract.Contacts.DISPLAY_NAME));
            }
        });
        String[] columns = projection != null ? projection : new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * The platform provider returns a MIME type for these URIs; this one returns null.
     */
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
