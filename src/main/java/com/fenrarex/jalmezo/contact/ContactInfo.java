package com.fenrarex.jalmezo.contact;

/**
 * One of the phone's contacts with one number; selected while picked on a contacts screen.
 */
public class ContactInfo {

    private final String name;
    private final String number;
    private final String photoUri;
    private boolean selected;

    public ContactInfo(String name, String number, String photoUri) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * @return the contact's photo as a content URI string, or null
     */
    public String getPhotoUri() {
        return photoUri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
