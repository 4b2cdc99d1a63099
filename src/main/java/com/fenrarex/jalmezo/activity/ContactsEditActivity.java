/*
 * Shows the contacts that have a theme and lets the user take it off chosen ones.
 * showThemedContacts reloads the list from ContactManager and puts the screen back in its idle
 * state. The action button toggles select mode. Confirming hands the list to bindContacts, which
 * clears the theme of each selected contact and then reloads, so those contacts drop out of the
 * list.
 */
package com.fenrarex.jalmezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrarex.jalmezo.R;
import com.fenrarex.jalmezo.contact.ContactInfo;
import com.fenrarex.jalmezo.contact.ContactManager;

import java.util.List;

/**
 * The contacts that have a theme. The action button switches select mode (with the bottom bar) on
 * and off; confirm takes the theme off the selected contacts.
 */
public class ContactsEditActivity extends ContactsActivity {

    private TextView actionButton;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showThemedContacts();
    }

    /**
     * Needs actionButton and confirmButton already bound. It runs both at creation and after each
     * removal, so it also hides the bottom bar, disables confirm and resets the action label.
     */
    private void showThemedContacts() {
        onContactsLoaded(ContactManager.getInstance().getThemedContacts(this));
        setBottomBarShown(false);
        confirmButton.setEnabled(false);
        actionButton.setText(R.string.contact_edit);
    }

    @Override
    protected boolean shouldShowFooter() {
        return true;
    }

    @Override
    protected void bindContacts(List<ContactInfo> contacts) {
        for (ContactInfo contact : contacts) {
            if (contact.isSelected()) {
                ContactManager.getInstance().removeTheme(contact);
            }
        }
        showThemedContacts();
    }

    @Override
    protected void bindConfirmButton(Button button) {
        confirmButton = button;
        button.setText(R.string.contact_remove);
    }

    @Override
    protected void bindActionButton(TextView button) {
        actionButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBottomBar();
                actionButton.setText(isBottomBarShown() ? R.string.contact_cancel : R.string.contact_edit);
            }
        });
    }
}
