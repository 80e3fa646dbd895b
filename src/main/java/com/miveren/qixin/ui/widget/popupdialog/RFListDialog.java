/*
 * Shows a list of names in a dialog built around one ListView with the simple one-line row layout.
 * The caller sets the row click handler through getSonforum, shows the dialog, and closes it from
 * that handler.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog listing choices by name; the caller handles the chosen row.
 */
public class RFListDialog extends Dialog {
    private final ListView listView;

    public RFListDialog(Context context, List<String> names) {
        super(context);
        listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }

    /**
     * One flag sets both back-button cancel and outside-touch cancel, so the two cannot differ.
     */
    public void show(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    public void getSonforum(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Dismisses only while showing, so repeated calls do nothing.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
