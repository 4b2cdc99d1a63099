/*
 * Turns a list of ContactInfo into RecyclerView rows: the contact rows come first in list order,
 * then an optional footer spacer. The offsets go onto the first and last contact rows as padding,
 * and the row's height grows to match. Selection lives on each ContactInfo. Select mode shows the
 * check boxes, a row tap flips a contact's flag, and each selection change made here reports a
 * fresh count to the listener. The setters other than setSelectMode don't refresh rows, so call
 * them before binding or refresh afterwards.
 */
package com.fenrarex.jalmezo.contact;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.jalmezo.R;

import java.util.List;

/**
 * Rows of the contacts list, each itemHeight tall; the first row has the header offset above it and
 * the list ends in a footer row of the footer offset (or, without it, the last row has that offset
 * below it). In select mode a tap selects or unselects a row and the listener hears the count.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CountChangeListener {
        void onSelectedCountChanged(int selectedCount);
    }

    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_FOOTER = 1;

    private final LayoutInflater inflater;
    /**
     * The list is held, not copied, so anyone else who holds it and changes it must refresh the
     * adapter.
     */
    private final List<ContactInfo> contacts;
    private final int layoutId;
    private CountChangeListener countChangeListener;
    private int headerOffset;
    private int footerOffset;
    /**
     * WRAP_CONTENT is a negative constant, so rows keep their layout's natural height until
     * setItemHeight gives a pixel value.
     */
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean showFooter;
    private boolean selectMode;

    public ContactAdapter(LayoutInflater inflater, List<ContactInfo> contacts, int layoutId) {
        this.inflater = inflater;
        this.contacts = contacts;
        this.layoutId = layoutId;
    }

    public void setCountChangeListener(CountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public void setFooterOffset(int footerOffset) {
        this.footerOffset = footerOffset;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Leaving select mode unselects every contact.
     */
    public void setSelectMode(boolean selectMode) {
        // Setting the same mode again returns at once, so selections survive and no rebind
        // happens.
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        if (!selectMode) {
            // setAllSelected(false) already refreshes the rows and reports a count of 0; the
            // notify below covers turning the mode on.
            setAllSelected(false);
        }
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean selected) {
        for (ContactInfo contact : contacts) {
            contact.setSelected(selected);
        }
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public int getSelectedCount() {
        int count = 0;
        for (ContactInfo contact : contacts) {
            if (contact.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        // With the footer on, 3 contacts give 4 items, and position 3 is the footer.
        return contacts.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < contacts.size() ? TYPE_CONTACT : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = new View(parent.getContext());
            // The footer's height is footerOffset as it stands when the row is created.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerOffset));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new ContactHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind.
        if (!(holder instanceof ContactHolder)) {
            return;
        }
        ContactHolder contactHolder = (ContactHolder) holder;
        final ContactInfo contact = contacts.get(position);
        contactHolder.name.setText(contact.getName());
        contactHolder.number.setText(contact.getNumber());
        if (contact.getPhotoUri() != null) {
            contactHolder.photo.setImageURI(Uri.parse(contact.getPhotoUri()));
        } else {
            contactHolder.photo.setImageResource(R.drawable.contact_avatar);
        }
        contactHolder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        contactHolder.check.setChecked(contact.isSelected());

        // For example, with headerOffset 40, footerOffset 60, no footer and 3 contacts, row 0 gets
        // top 40, row 2 gets bottom 60 and row 1 gets none. With the footer shown, the spacer row
        // takes the 60 instead. Padding is set on every bind because rows are recycled between
        // positions.
        int top = position == 0 ? headerOffset : 0;
        int bottom = position == contacts.size() - 1 && !showFooter ? footerOffset : 0;
        View itemView = holder.itemView;
        itemView.setPadding(itemView.getPaddingLeft(), top, itemView.getPaddingRight(), bottom);
        // A fixed itemHeight of 100 becomes 140 on row 0 above, so the content keeps its 100 px. A
        // negative value (WRAP_CONTENT) is kept as it is, and the padding adds to the wrapped
        // height by itself.
        itemView.getLayoutParams().height = itemHeight < 0 ? itemHeight : itemHeight + top + bottom;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the row may have moved since it was
                // bound; NO_POSITION means the row has no current place in the adapter.
                int adapterPosition = ((RecyclerView.LayoutParams) v.getLayoutParams()).getViewAdapterPosition();
                if (selectMode && adapterPosition != RecyclerView.NO_POSITION) {
                    contact.setSelected(!contact.isSelected());
                    // Rebinding just this row updates its check box.
                    notifyItemChanged(adapterPosition);
                    notifyCountChanged();
                }
            }
        });
    }

    private void notifyCountChanged() {
        if (countChangeListener != null) {
            countChangeListener.onSelectedCountChanged(getSelectedCount());
        }
    }

    private static class ContactHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;
        final TextView number;
        final CheckBox check;

        ContactHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.contact_photo);
            name = (TextView) itemView.findViewById(R.id.contact_name);
            number = (TextView) itemView.findViewById(R.id.contact_number);
            check = (CheckBox) itemView.findViewById(R.id.contact_check);
        }
    }
}
