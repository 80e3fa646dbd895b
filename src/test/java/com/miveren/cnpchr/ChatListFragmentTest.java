/*
 * Robolectric tests of RuixinChatListFragment covering four things: which stored conversations it
 * lists and in what order, pull-to-refresh on the main thread, the title following the IM
 * connection state, and the search bar opening search. Each test writes rows into the
 * recent_message table, shows the fragment in a bare FragmentActivity, and idles the main looper
 * so queued work runs before views are read.
 */
package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.cnpchr.adapter.CnpcHrChatListAdapter;
import com.miveren.cnpchr.fragment.RuixinChatListFragment;
import com.miveren.qixin.module.eventbus.IMConnectionEvent;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.ui.search.ComplexSearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;
    /**
     * Set by show, so searchBarOpensSearch can read the next started activity from it.
     */
    private FragmentActivity activity;

    /**
     * Stores u1 as the account's userId, which the fragment uses to pick rows. Deleting every
     * recent_message row keeps the counts exact from test to test.
     */
    @Before
    public void setUp() {
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userId", "u1").commit();
        db = DaoManager.getInstance().getDaoSession();
        db.delete("recent_message", null, null);
    }

    /**
     * Sticky connection events persist in the default EventBus, so they are removed after each
     * test.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Each row gets two unread messages and a last message of hi plus the name; time sets the
     * order.
     */
    private void store(String id, String user, String name, long time) {
        db.execSQL("INSERT INTO recent_message(conversation_id,account_jid,name,last_message,time,unread) VALUES(?,?,?,?,?,?)",
                new Object[]{id, user, name, "hi " + name, time, 2});
    }

    /**
     * Each call builds a new activity and fragment, so a second call reloads the list from the
     * database.
     */
    private View show() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RuixinChatListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.R.id.content);
    }

    private String title(View root) {
        return ((TextView) root.findViewById(R.id.chatlist_fragment_title_textview)).getText().toString();
    }

    /**
     * Three rows are stored, but one belongs to u2, so two show, with Bob (time 20) ahead of Alice
     * (10). Adding Carol at 40 and showing again gives three, with Carol first, so the list is
     * read afresh.
     */
    @Test
    public void showsStoredConversationsNewestFirstAndReloads() {
        store("c1", "u1", "Alice", 10);
        store("c2", "u1", "Bob", 20);
        store("c3", "u2", "Eve", 30);
        View root = show();
        RecyclerView list = root.findViewById(R.id.qixin_chat_list);
        CnpcHrChatListAdapter adapter = (CnpcHrChatListAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Bob", adapter.getData().get(0).getName());

        store("c4", "u1", "Carol", 40);
        adapter = (CnpcHrChatListAdapter) ((RecyclerView) show().findViewById(R.id.qixin_chat_list)).getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals("Carol", adapter.getData().get(0).getName());
    }

    /**
     * Sends one synthetic touch at the view's horizontal centre and the given y, then recycles the
     * event.
     */
    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Makes two pulls that start inside the first row and drag 400 pixels down, idling the looper
     * after each. The observer records the thread of every full data change, and both must be the
     * main thread.
     */
    @Test
    public void pullFromARowRefreshesOnTheMainThread() {
        store("c1", "u1", "Alice", 10);
        RecyclerView list = show().findViewById(R.id.qixin_chat_list);
        List<Thread> rebinds = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebinds.add(Thread.currentThread());
            }
        });
        // Halfway down the first row, so each touch begins on a row and not on empty list space.
        float y = list.getChildAt(0).getHeight() / 2f;
        for (int pull = 0; pull < 2; pull++) {
            touch(list, MotionEvent.ACTION_DOWN, y);
            touch(list, MotionEvent.ACTION_MOVE, y + 400);
            touch(list, MotionEvent.ACTION_UP, y + 400);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second pull refreshes only if the first one ended.
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread(), Looper.getMainLooper().getThread()), rebinds);
        // No uncaught exception may be logged during the pulls.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("uncaughtException")));
    }

    /**
     * A sticky disconnected event posted before the fragment appears is delivered when it
     * registers, so the title shows the connecting text with the progress bar. A later connected
     * event, once the looper runs, switches the title and hides the bar.
     */
    @Test
    public void titleFollowsConnectionState() {
        EventBus.getDefault().postSticky(new IMConnectionEvent(false));
        View root = show();
        assertEquals(app.getString(R.string.conn_connecting), title(root));
        assertEquals(View.VISIBLE, root.findViewById(R.id.chatlist_fragment_title_pb).getVisibility());

        EventBus.getDefault().postSticky(new IMConnectionEvent(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.xiaoxi), title(root));
        assertEquals(View.GONE, root.findViewById(R.id.chatlist_fragment_title_pb).getVisibility());
    }

    /**
     * A click on the search bar must start ComplexSearchActivity, read from the activity's
     * recorded start intent.
     */
    @Test
    public void searchBarOpensSearch() {
        View root = show();
        root.findViewById(R.id.ll_edit).performClick();
        assertEquals(ComplexSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
