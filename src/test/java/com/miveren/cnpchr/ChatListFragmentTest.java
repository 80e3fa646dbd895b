package com.miveren.cnpchr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.cnpchr.adapter.CnpcHrChatListAdapter;
import com.miveren.cnpchr.fragment.ChatListFragmentViewModel;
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

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userId", "u1").commit();
        db = DaoManager.getInstance().getDaoSession();
        db.delete("recent_message", null, null);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void store(String id, String user, String name, long time) {
        db.execSQL("INSERT INTO recent_message(conversation_id,account_jid,name,last_message,time,unread) VALUES(?,?,?,?,?,?)",
                new Object[]{id, user, name, "hi " + name, time, 2});
    }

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
        new ChatListFragmentViewModel(app).reload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getItemCount());
        assertEquals("Carol", adapter.getData().get(0).getName());
    }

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

    @Test
    public void searchBarOpensSearch() {
        View root = show();
        root.findViewById(R.id.ll_edit).performClick();
        assertEquals(ComplexSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
