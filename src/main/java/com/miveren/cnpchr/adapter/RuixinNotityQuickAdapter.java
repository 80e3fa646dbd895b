/*
 * Fills the notification item layout for each stored message. Title and content come from the
 * message's first pub-sub content, and the time comes from the message itself.
 */
package com.miveren.cnpchr.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.cnpchr.R;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.PubsubMsgContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Notification rows: title, content and time of each pub-sub message.
 */
public class RuixinNotityQuickAdapter extends BaseQuickAdapter<BaseChatMessage, BaseViewHolder> {
    /**
     * A full date with year, hour and minute, in the device locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public RuixinNotityQuickAdapter(List<BaseChatMessage> data, Context context, String nodeName) {
        super(R.layout.item_notification, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseChatMessage item) {
        // Each row expects at least one content, and only the first is shown.
        PubsubMsgContent content = item.getPubsubMsgContents().get(0);
        helper.setText(R.id.notification_item_title, content.getTitle())
                .setText(R.id.notification_item_content, content.getContent())
                .setText(R.id.notification_item_time, timeFormat.format(new Date(item.getTime())));
    }
}
