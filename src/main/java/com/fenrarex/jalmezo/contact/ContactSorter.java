package com.fenrarex.jalmezo.contact;

import java.util.List;

/**
 * Contacts sort and group by a key: the name's first letter, upper-cased, or "#" for a name that
 * starts with anything else; "#" comes after the letters.
 */
public class ContactSorter {

    public static final String OTHERS = "#";

    public static String getSortKey(CharSequence name) {
        if (name == null || name.length() == 0 || !Character.isLetter(name.charAt(0))) {
            return OTHERS;
        }
        return String.valueOf(Character.toUpperCase(name.charAt(0)));
    }

    public static int compare(String key1, String key2) {
        boolean other1 = OTHERS.equals(key1);
        boolean other2 = OTHERS.equals(key2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return key1.compareTo(key2);
    }

    /**
     * @return whether the contact at that position is the first of its key in the sorted list
     */
    public static boolean isSectionStart(List<ContactInfo> contacts, int position) {
        return position == 0 || !getSortKey(contacts.get(position).getName())
                .equals(getSortKey(contacts.get(position - 1).getName()));
    }
}
