/*
 * Base screen for picking contacts: it sets up a back button and title, a vertical contact list
 * and a bottom bar with a confirm button. Subclasses decide how the confirm and action buttons
 * look and what happens with the contacts. A subclass passes loaded contacts to onContactsLoaded,
 * which sorts them by name sort key and hands the same sorted list to both a section decoration
 * and an adapter before attaching them to the list. Switching select mode slides the bottom bar
 * and the header views in opposite directions. Filtering asks the decoration first and refreshes
 * the adapter only if something changed.
 */
package com.fenrarex.jalmezo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmezo.lock.util.FontUtils;
import com.fenrarex.jalmezo.R;
import com.fenrarex.jalmezo.Theme;
import com.fenrarex.jalmezo.contact.ContactAdapter;
import com.fenrarex.jalmezo.contact.ContactInfo;
import com.fenrarex.jalmezo.contact.ContactManager;
import com.fenrarex.jalmezo.contact.ContactSectionDecoration;
import com.fenrarex.jalmezo.contact.ContactSorter;
import com.tormerio.app.framework.activity.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ContactsActivity extends HSAppCompatActivity {

    private RecyclerView recyclerView;
    private ContactAdapter contactAdapter;
    private ContactSectionDecoration itemDecoration;
    private View bottomActionLayout;
    private TextView actionButton;
    private Button confirmButton;
    /**
     * Tension 1.5 gives a slight overshoot, used whenever a view slides back into its resting
     * place.
     */
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.5F);
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * One list object reused for the activity's life; onContactsLoaded clears and refills it, and
     * the same reference goes to the decoration, the adapter and bindContacts.
     */
    private List<ContactInfo> sortedContacts = new ArrayList<>();
    /**
     * Starts true, so a first setBottomBarShown(true) moves no view and only sets the adapter's
     * select mode.
     */
    private boolean bottomBarShown = true;
    /**
     * Negative 56dp, so the back button and title slide left by that amount while the bottom bar
     * is shown.
     */
    private int hiddenTranslationX;
    /**
     * Serves both as the distance the bottom bar drops when hidden and as the footer offset given
     * to the decoration and adapter.
     */
    private int footerOffset;
    private int headerOffset;
    /**
     * Holds the back button and title once onCreate has run; animateBottomBar slides each of them.
     */
    private List<View> animatedViews = new ArrayList<>(2);

    /**
     * Called with the whole sorted list when the confirm button is tapped.
     */
    protected abstract void bindContacts(List<ContactInfo> contacts);

    protected abstract void bindConfirmButton(Button button);

    protected abstract void bindActionButton(TextView button);

    /**
     * Opens the select screen and passes the theme as an extra; startEdit below opens the edit
     * screen with no extras.
     */
    public static void startSelect(Context context, Theme theme) {
        Intent intent = new Intent(context, ContactsSelectActivity.class);
        intent.putExtra(ContactsSelectActivity.EXTRA_THEME, theme);
        context.startActivity(intent);
    }

    public static void startEdit(Context context) {
        context.startActivity(new Intent(context, ContactsEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here because animateBottomBar reuses it on every toggle.
        hiddenTranslationX = -com.superapps.util.Dimensions.pxFromDp(56F);
        footerOffset = getResources().getDimensionPixelOffset(R.dimen.contact_item_footer_offset);
        headerOffset = getResources().getDimensionPixelOffset(R.dimen.contact_item_header_offset);
        setContentView(R.layout.activity_contacts);
        ImageView backButton = (ImageView) findViewById(R.id.nav_back);
        Drawable drawable = ContextCompat.getDrawable(ContactsActivity.this, R.drawable.back_dark);
        // SRC_ATOP recolours only the arrow's opaque pixels and leaves its transparent background
        // alone.
        drawable.setColorFilter(ContextCompat.getColor(ContactsActivity.this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        backButton.setImageDrawable(drawable);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {          ContactsActivity.this.onBackPressed();         }
        });
        TextView title = (TextView) findViewById(R.id.nav_title);
        title.setText(R.string.contact_theme);
        // Registered here so that later bar toggles move the header along with the bar.
        animatedViews.add(backButton);
        animatedViews.add(title);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new jp.wasabeef.recyclerview.a.b(accelerateDecelerateInterpolator));
        int offset = getResources().getDimensionPixelSize(R.dimen.recycler_section_header_Margin);

        // The section header margin goes on the leading side: right padding in right-to-left
        // layouts, left padding otherwise.
        if (com.superapps.util.Dimensions.isRtl()) {
            recyclerView.setPadding(0, 0, offset, 0);
        } else {
            recyclerView.setPadding(offset, 0, 0, 0);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bottomActionLayout = findViewById(R.id.bottom_action_layout);
        confirmButton = (Button) findViewById(R.id.contact_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindContacts(sortedContacts);
            }
        });
        confirmButton.setTypeface(FontUtils.getTypeface(FontUtils.Font.PROXIMA_NOVA_SEMIBOLD));
        actionButton = (TextView) findViewById(R.id.action_bar_op);
        // Subclasses bind after the views are found and the confirm listener and typeface are set,
        // so anything they set on these buttons is applied last.
        bindConfirmButton(confirmButton);
        bindActionButton(actionButton);
    }

    /**
     * @return whether the big confirm button is shown on the bottom
     */
    public boolean isBottomBarShown() {
        return bottomBarShown;
    }

    /**
     * @return the adapter
     */
    public ContactAdapter getContactAdapter() {
        return contactAdapter;
    }

    /**
     * Must run after onCreate, since it uses the list and action button found there. An empty list
     * shows the empty view and hides the action button.
     */
    protected void onContactsLoaded(List<ContactInfo> contacts) {
        updateEmptyState(contacts.isEmpty());

        sortedContacts.clear();
        sortedContacts.addAll(contacts);
        // Orders contacts by ContactSorter's key for each name rather than by the raw name string.
        Collections.sort(sortedContacts, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return this.compareContacts((ContactInfo) o1, (ContactInfo) o2);
            }

            public int compareContacts(ContactInfo contact1, ContactInfo contact2) {
                return ContactSorter.compare(ContactSorter.getSortKey(contact1.getName()),
                        ContactSorter.getSortKey(contact2.getName()));
            }
        });

        // Header
        itemDecoration = new ContactSectionDecoration(getResources(), sortedContacts);
        // Uses the same header and footer offsets as the adapter below, so section headers line up
        // with the rows.
        itemDecoration.setHeaderOffset(headerOffset);
        itemDecoration.setFooterOffset(footerOffset);

        contactAdapter = new ContactAdapter(getLayoutInflater(), sortedContacts, R.layout.recycler_contact_row);
        // The confirm button is enabled only while at least one contact is selected; a count of 0
        // disables it.
        contactAdapter.setCountChangeListener(new ContactAdapter.CountChangeListener() {
            @Override
            public void onSelectedCountChanged(int selectedCount) {
                boolean shouldEnable = selectedCount > 0;
                confirmButton.setEnabled(shouldEnable);
            }
        });
        contactAdapter.setHeaderOffset(headerOffset);
        contactAdapter.setFooterOffset(footerOffset);
        contactAdapter.setItemHeight(getResources().getDimensionPixelOffset(R.dimen.contact_item_height));
        // Off by default; subclasses return true from shouldShowFooter to reserve footer space.
        contactAdapter.setShowFooter(shouldShowFooter());

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(contactAdapter);
    }

    protected void updateEmptyState(boolean shouldShow) {
        if (shouldShow) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
        }
    }


    protected boolean shouldShowFooter() {
        return false;
    }

    /**
     * Animates over 300ms; setBottomBarShown below jumps straight to the end state with a duration
     * of 0.
     */
    protected void toggleBottomBar() {
        animateBottomBar(!bottomBarShown, true);
    }
    protected void setBottomBarShown(boolean shown) {
        animateBottomBar(shown, false);
    }
    /**
     * The adapter's select mode is updated on every call, but views move only when the shown state
     * changes. Shown sets the bar's translationY to 0 and slides the header views to -56dp. Hidden
     * drops the bar by footerOffset and brings the header views back to 0 with an overshoot.
     */
    protected void animateBottomBar(final boolean shown, boolean animate) {
        if (contactAdapter != null) {
            contactAdapter.setSelectMode(shown);
        }
        if (bottomBarShown != shown) {
            bottomBarShown = shown;
            bottomActionLayout.animate()
                    .translationY(shown ? 0 : footerOffset)
                    .setDuration(animate ? 300 : 0)
                    .setInterpolator(shown ? overshootInterpolator : accelerateDecelerateInterpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clickability changes only when the slide ends, so a newly shown bar
                            // takes taps only after its 300ms animation.
                            confirmButton.setClickable(shown);
                        }
                    })
                    .start();
            for(View view: animatedViews) {
                view.animate()
                        .translationX(shown ? hiddenTranslationX : 0)
                        .setDuration(animate ? 300 : 0)
                        .setInterpolator(shown ? accelerateDecelerateInterpolator : overshootInterpolator)
                        .start();
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared ContactManager instance when this screen is destroyed.
        ContactManager.getInstance().release();
    }

    /**
     * Does nothing before contacts are loaded, because the decoration is still null. The adapter
     * redraws only when the decoration reports that the filter changed something.
     */
    protected void filterContacts(String text) {
        if (itemDecoration != null && itemDecoration.filter(text)) {
            contactAdapter.notifyDataSetChanged();
        }
    }

}
