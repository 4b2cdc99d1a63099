/*
 * Lists all the phone's contacts with the bottom bar shown from the start. Confirm gives each
 * selected contact the theme passed in the EXTRA_THEME extra, which ContactManager stores under
 * the contact's number, and then closes the screen.
 */
package com.fenrarex.jalmezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrarex.jalmezo.R;
import com.fenrarex.jalmezo.Theme;
import com.fenrarex.jalmezo.contact.ContactInfo;
import com.fenrarex.jalmezo.contact.ContactManager;

import java.util.List;

/**
 * Picks contacts from the phone's list and gives them the theme of the "contact_theme" extra.
 */
public class ContactsSelectActivity extends ContactsActivity {

    public static final String EXTRA_THEME = "contact_theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onContactsLoaded(ContactManager.getInstance().getContacts(this));
        // The bottom bar shows at once, unlike the edit screen, which opens it only from the
        // action button.
        setBottomBarShown(true);
    }

    @Override
    protected boolean shouldShowFooter() {
        return true;
    }

    @Override
    protected void bindContacts(List<ContactInfo> contacts) {
        Theme theme = (Theme) getIntent().getSerializableExtra(EXTRA_THEME);
        for (ContactInfo contact : contacts) {
            // Opened without a theme (not through startSelect), there is none to give.
            if (contact.isSelected() && theme != null) {
                ContactManager.getInstance().setTheme(contact, theme);
            }
        }
        // The screen closes whether or not any contact was selected or a theme was given.
        finish();
    }

    @Override
    protected void bindConfirmButton(Button button) {
        button.setText(R.string.contact_apply);
        button.setEnabled(false);
    }

    @Override
    protected void bindActionButton(TextView button) {
        button.setText(R.string.contact_select_all);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting all also reports the new count to the adapter's count listener.
                getContactAdapter().setAllSelected(true);
            }
        });
    }
}
