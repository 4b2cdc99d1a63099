package com.fenrarex.jalmezo.contact;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrarex.jalmezo.R;
import com.superapps.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each section's key (ContactSorter) in the list's start padding beside the section's first
 * row. It shares the adapter's list, and filtering narrows that list in place.
 */
public class ContactSectionDecoration extends RecyclerView.ItemDecoration {

    private final List<ContactInfo> contacts;
    private final List<ContactInfo> allContacts;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int headerOffset;
    private int footerOffset;
    private String filterText = "";

    public ContactSectionDecoration(Resources resources, List<ContactInfo> contacts) {
        this.contacts = contacts;
        this.allContacts = new ArrayList<>(contacts);
        paint.setColor(resources.getColor(R.color.contact_section_text));
        paint.setTextSize(resources.getDimension(R.dimen.contact_section_text_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public void setFooterOffset(int footerOffset) {
        this.footerOffset = footerOffset;
    }

    /**
     * Keeps the contacts whose name contains the text, ignoring case; an empty text keeps all.
     *
     * @return whether the list changed
     */
    public boolean filter(String text) {
        String lowerText = text == null ? "" : text.trim().toLowerCase();
        if (lowerText.equals(filterText)) {
            return false;
        }
        filterText = lowerText;
        contacts.clear();
        for (ContactInfo contact : allContacts) {
            if (contact.getName().toLowerCase().contains(lowerText)) {
                contacts.add(contact);
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean hasFooter = parent.getAdapter() != null && parent.getAdapter().getItemCount() > contacts.size();
        float x = Dimensions.isRtl() ? parent.getWidth() - parent.getPaddingRight() / 2f : parent.getPaddingLeft() / 2f;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= contacts.size()
                    || !ContactSorter.isSectionStart(contacts, position)) {
                continue;
            }
            // The row's own part lies between the offsets the adapter put above and below it.
            float top = child.getTop() + child.getTranslationY() + (position == 0 ? headerOffset : 0);
            float bottom = child.getBottom() + child.getTranslationY()
                    - (position == contacts.size() - 1 && !hasFooter ? footerOffset : 0);
            float baseline = (top + bottom) / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(ContactSorter.getSortKey(contacts.get(position).getName()), x, baseline, paint);
        }
    }
}
