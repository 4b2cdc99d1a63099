/*
 * Binds a list of notification items to RecyclerView rows, each showing the item's text and its
 * time of day. The list is kept by reference, not copied, so any change to it must go with a
 * matching notify call on this adapter.
 */
package com.bravoria.notification;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.call.R;

import java.util.Date;
import java.util.List;

/**
 * The messages of an alert: each one's text and time.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    /**
     * The wildcard lets a list of any NotificationItem subtype be shown, since rows read only
     * content and time.
     */
    private final List<? extends NotificationItem> items;

    public MessageListAdapter(List<? extends NotificationItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.acb_phone_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        holder.content.setText(item.content);
        // Shows only the time, formatted to the device's 12- or 24-hour setting. The item's time
        // is read as epoch milliseconds, so a time of 0 shows the local time at the epoch.
        holder.time.setText(DateFormat.getTimeFormat(holder.itemView.getContext()).format(new Date(item.time)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            // The two views are looked up once per holder, so binding a row does no view searches.
            content = (TextView) itemView.findViewById(R.id.message_content);
            time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
}
