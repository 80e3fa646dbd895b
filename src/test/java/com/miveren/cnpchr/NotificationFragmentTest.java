/*
 * Tests the notification list fragment against the real pubsub_message table. setUp stores user u1
 * and empties the table, and store inserts rows directly with SQL. show hosts a new
 * NotificationFragment in a blank FragmentActivity and waits for its adapter. It then lays out the
 * list at 480 by 800 so that view holders exist. The tests cover which rows are listed and their
 * order, the long-press menu, the empty view, and a fragment removed before its query returns.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.cnpchr.fragment.NotificationFragment;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;
    private View root;

    @Before
    public void setUp() {
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userId", "u1").commit();
        // The DAO session is used as a SQLiteDatabase here, so raw SQL and DatabaseUtils can run
        // against it.
        db = DaoManager.getInstance().getDaoSession();
        db.delete("pubsub_message", null, null);
    }

    private void store(String user, String node, String title, long time) {
        // The content column is "body " plus the title, so rows differ only by user, node, title
        // and time.
        db.execSQL("INSERT INTO pubsub_message(account_jid,node_id,title,content,time) VALUES(?,?,?,?,?)",
                new Object[]{user, node, title, "body " + title, time});
    }

    private RecyclerView show() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NotificationFragment()).commitNow();
        root = activity.findViewById(android.R.id.content);
        RecyclerView rv = root.findViewById(R.id.notification_fragment_rv);
        // The adapter appears only once the background query ends. This polls up to 200 times at
        // 10 ms each, draining the looper every time, and may return before any adapter is set.
        for (int i = 0; i < 200 && rv.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(rv);
        return rv;
    }

    /**
     * The list is measured and laid out by hand at a fixed size. Without this step,
     * findViewHolderForAdapterPosition finds no holders.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }

    private void choose(int row) {
        // Clicks a row of the list in the latest dialog, which the long press opened. The item
        // click passes no view, and the looper is drained afterwards so the chosen action runs.
        ListView lv = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        lv.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOwnNodeMessagesOldestFirstAndScrollsToLast() throws Exception {
        // i * 7 % 20 hits each value from 0 to 19 exactly once, in scrambled order. For example t1
        // gets 1007 and t3 gets 1001, while t0 keeps the smallest time, 1000, and must still be
        // listed first.
        for (int i = 0; i < 20; i++) store("u1", "80000450", "t" + i, 1000 + (i * 7 % 20));
        // A row for another node and a row for another user must both be left out, leaving exactly
        // 20 rows.
        store("u1", "other", "x", 5);
        store("u2", "80000450", "y", 5);
        RecyclerView rv = show();
        assertEquals(20, rv.getAdapter().getItemCount());
        // On opening, the list must already be scrolled to its last row, position 19.
        assertEquals(19, ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals(View.GONE, root.findViewById(R.id.ll_empty).getVisibility());
        rv.scrollToPosition(0);
        layout(rv);
        assertEquals("t0", ((TextView) rv.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.notification_item_title)).getText().toString());
    }

    @Test
    public void longPressDeletesOrCopies() throws Exception {
        store("u1", "80000450", "first", 1);
        store("u1", "80000450", "second", 2);
        RecyclerView rv = show();
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Menu row 1 copies. The second message's title must reach the clipboard, and the
        // copy-success toast must show.
        choose(1);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("second", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.fuzhichenggong), ShadowToast.getTextOfLatestToast());

        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Menu row 0 deletes. It must remove the first message from both the adapter and the
        // table, leaving only the second.
        choose(0);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "pubsub_message", "title = ?", new String[]{"second"}));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "pubsub_message"));
    }

    @Test
    public void closedBeforeTheQueryEndsLeavesItsViewAlone() throws Exception {
        store("u1", "80000450", "first", 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationFragment fragment = new NotificationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rv = fragment.getView().findViewById(R.id.notification_fragment_rv);
        // The fragment is removed right after being added, before its query can return. After a
        // 300 ms wait and a looper drain, the detached list must still have no adapter.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rv.getAdapter());
    }

    @Test
    public void noMessagesShowsEmptyView() throws Exception {
        // Only another user's message exists, so the empty view must be visible.
        store("u2", "80000450", "y", 5);
        show();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_empty).getVisibility());
    }
}
