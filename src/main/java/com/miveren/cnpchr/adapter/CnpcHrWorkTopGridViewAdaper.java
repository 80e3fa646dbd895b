/*
 * Builds grid cells for portal entries, each with an icon above a title, and reports a tap by
 * position to a single listener. The adapter holds its own copy of the entries, which is replaced
 * as a whole by setNotifyDataSetChanged. Later changes to the caller's list are therefore not
 * shown until that call.
 */
package com.miveren.cnpchr.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miveren.cnpchr.model.ThirdConfigEntity.PORTALLINKCONFIGBean.WorkTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of portal entries (icon and title); a tap reports the position.
 */
public class CnpcHrWorkTopGridViewAdaper<T extends WorkTabBean> extends BaseAdapter {
    private final Context context;
    private final List<T> list = new ArrayList<>();
    private OnItemSelectListener listener;

    public CnpcHrWorkTopGridViewAdaper(Context context, List<T> list) {
        this.context = context;
        // The entries are copied in, and a null list throws here.
        this.list.addAll(list);
    }

    public void setNotifyDataSetChanged(List<T> newList) {
        list.clear();
        list.addAll(newList);
        // Makes the grid rebind every visible cell with the new entries.
        notifyDataSetChanged();
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops the reports.
     */
    public void setOnLeftItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id matches the same entry only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell handed back by the grid is reused, and only a missing cell is built.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            // The icon side is 40 dp in pixels, for example 120 px at density 3.
            int px = (int) (40 * context.getResources().getDisplayMetrics().density);
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.addView(new ImageView(context), new LinearLayout.LayoutParams(px, px));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            item.addView(title);
        }
        T bean = list.get(position);
        // Child 0 is the icon and child 1 the title, in the order they were added when the cell
        // was built.
        Glide.with(context).load(bean.getIcon()).into((ImageView) item.getChildAt(0));
        ((TextView) item.getChildAt(1)).setText(bean.getTitle());
        // The click listener is set on every bind, because a reused cell must report its new
        // position and not the one it was built for.
        item.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelect(position);
        });
        return item;
    }

    public interface OnItemSelectListener {
        /**
         * Receives the tapped entry's index in the adapter's list, which can be passed to getItem.
         */
        void onItemSelect(int position);
    }
}
