/*
 * Fills the item_chat_list layout from each RecentMessage through BaseQuickAdapter's convert
 * callback. It formats the stored time and caps the unread badge.
 */
package com.miveren.cnpchr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.cnpchr.R;
import com.miveren.qixin.storage.db.entity.RecentMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Recent conversation rows: name, last message, time and unread count.
 */
public class CnpcHrChatListAdapter extends BaseQuickAdapter<RecentMessage, BaseViewHolder> {
    /**
     * Shows month, day, hour and minute, with no year, in the device locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public CnpcHrChatListAdapter(Context context, List<RecentMessage> data, String accountJid) {
        super(R.layout.item_chat_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentMessage item) {
        helper.setText(R.id.chat_item_name, item.getName())
                .setText(R.id.chat_item_message, item.getLastMessage())
                .setText(R.id.chat_item_time, timeFormat.format(new Date(item.getTime())));
        TextView unread = helper.getView(R.id.chat_item_unread);
        // Counts above 99 show as 99+, so 150 shows 99+ while 12 shows 12. A count of zero or less
        // hides the badge.
        unread.setText(item.getUnread() > 99 ? "99+" : String.valueOf(item.getUnread()));
        unread.setVisibility(item.getUnread() > 0 ? View.VISIBLE : View.GONE);
    }
}
