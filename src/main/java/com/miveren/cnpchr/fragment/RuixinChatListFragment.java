/*
 * Shows the recent-conversation list and the header actions of the chat tab. onViewCreated looks
 * up the managers and views and sets the title from the current connection state. It then binds
 * the adapter to the LiveData list of ChatListFragmentViewModel and diffs each new list against
 * the old one by conversation id. EventBus registration follows visibility: resume and unhide
 * register, while pause, hide and stop unregister. While the fragment is registered, a connected
 * IMConnectionEvent resets the title. Clicks either open a MainActivity side panel or start the
 * search screen, and any touch on the list hides the soft keyboard.
 */
package com.miveren.cnpchr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;

import com.miveren.cnpchr.utils.StatusBarUtil;
import com.miveren.cnpchr.R;
import com.miveren.cnpchr.activity.MainActivity;
import com.miveren.cnpchr.adapter.CnpcHrChatListAdapter;
import com.miveren.qixin.module.eventbus.IMConnectionEvent;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.manager.commonchat.ChatManager;
import com.miveren.qixin.module.manager.group.GroupManager;
import com.miveren.qixin.module.manager.pubsub.IRuixinPubSubManager;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.storage.db.entity.RecentMessage;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.search.ComplexSearchActivity;
import com.miveren.qixin.ui.widget.RefreshLoadMoreRecyclerView;
import com.miveren.qixin.utils.AccountConvert;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RuixinChatListFragment extends DisposableFragment
        implements View.OnTouchListener {
    public static final String TAG = RuixinChatListFragment.class.getSimpleName();

    private RefreshLoadMoreRecyclerView mListView;
    private CnpcHrChatListAdapter mChatListAdapter;
    private RelativeLayout createChatsRelativeLayout;
    private RelativeLayout messageDefaultLayout;
    private LinearLayout ll_edit, messageLayout;
    private ImageView person;
    private DrawerLayout drawerLayout;
    private ImageView moreFlowImageView;
    private RelativeLayout backRelativeLayout;
    private TextView titleTextView;
    private ProgressBar titleProgressBar;
    /**
     * Spacer whose top margin initStatus sets to the status bar height.
     */
    private ViewGroup mStatbar_height;

    //实例管理类
    private ChatManager commonChatManager;
    private GroupManager groupChatManager;
    private IRuixinPubSubManager pubSubManager;
    /**
     * Built in initInteractiveMenuManager with RuixinCommandAPIPlugin registered.
     */
    private RXCommandManager menuManager;


    private RelativeLayout searchLayout;
    private int mPosition;
    private int lvChildTop;
    float downX, upX;
    private int searchResultCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_chats, container, false);
    }

    /**
     * Runs only on API 19 and up. The cast requires the spacer's parent to be a FrameLayout, and
     * the method must follow the findViewById lookups in onViewCreated.
     */
    private void initStatus() {
        // 设置输入框距顶部高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mStatbar_height.getLayoutParams();
            params.topMargin = statusBarHeight;
            mStatbar_height.setLayoutParams(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check is needed because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(RuixinChatListFragment.this))
            EventBus.getDefault().register(RuixinChatListFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(RuixinChatListFragment.this))
            EventBus.getDefault().unregister(RuixinChatListFragment.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(RuixinChatListFragment.this);
    }

    /**
     * A hidden fragment stays resumed, so hiding and showing must drive registration themselves.
     * Re-registering on show redelivers any sticky IMConnectionEvent still held.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (EventBus.getDefault().isRegistered(RuixinChatListFragment.this))
                EventBus.getDefault().unregister(RuixinChatListFragment.this);
        } else {
            if (!EventBus.getDefault().isRegistered(RuixinChatListFragment.this))
                EventBus.getDefault().register(RuixinChatListFragment.this);

        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Only a connected event changes the UI here and a disconnected one is ignored, so the
     * connecting state is set only by connectionWatchdog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(IMConnectionEvent event) {
        // subscribe connection event, and update UI
        if (event.isConnected()) {
            titleProgressBar.setVisibility(View.GONE);
            titleTextView.setText(getString(R.string.xiaoxi));
        }
    }

    /**
     * Reads the sticky connection event once, when the view is built. A connected event is removed
     * so later registrations do not redeliver it. A disconnected one shows the connecting title
     * and spinner only if RuixinInstance is not ready yet. With no sticky event, the default title
     * stays.
     */
    private void connectionWatchdog() {
        IMConnectionEvent connectionEvent = EventBus.getDefault().getStickyEvent(IMConnectionEvent.class);
        if (connectionEvent != null) {
            if (connectionEvent.isConnected()) {
                EventBus.getDefault().removeStickyEvent(connectionEvent);
            } else {
                if (!RuixinInstance.getInstance().isReady()) {
                    titleTextView.setText(R.string.conn_connecting);
                    titleProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 获取实例
        commonChatManager = RuixinInstance.getInstance().getChatManager();
        groupChatManager = RuixinInstance.getInstance().getGroupManager();
        pubSubManager = RuixinInstance.getInstance().getPubSubManager();
        mStatbar_height = view.findViewById(R.id.statbar_height);
        mListView = view.findViewById(R.id.qixin_chat_list);
        createChatsRelativeLayout = view.findViewById(R.id.rl_create_chats);
        messageLayout = view.findViewById(R.id.message_layout);
        messageDefaultLayout = view.findViewById(R.id.message_default_layout);
        moreFlowImageView = view.findViewById(R.id.qixin_create_chat_btn);
        backRelativeLayout = view.findViewById(R.id.chat_fragment_back_layout);
        ll_edit = view.findViewById(R.id.ll_edit);
        titleTextView = view.findViewById(R.id.chatlist_fragment_title_textview);
        titleProgressBar = view.findViewById(R.id.chatlist_fragment_title_pb);
        person = view.findViewById(R.id.person);
        drawerLayout = view.findViewById(R.id.drawerLayout);
        // Defaults are set first so that connectionWatchdog below can override them.
        titleProgressBar.setVisibility(View.GONE);
        titleTextView.setText(R.string.xiaoxi);

        connectionWatchdog();
        // The adapter starts without data. The first list comes from setAdapter and later ones
        // from the observer.
        mChatListAdapter = new CnpcHrChatListAdapter(null, null, null);


        // create is called on the factory directly, so a new ChatListFragmentViewModel is built
        // every time the view is created instead of being taken from a ViewModelStore.
        MutableLiveData<List<RecentMessage>> listMutableLiveData = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(ChatListFragmentViewModel.class).getMutableLiveData();
        mListView.setAdapter(mChatListAdapter, listMutableLiveData.getValue(), false);
        listMutableLiveData.observe(RuixinChatListFragment.this, list -> {
            // The old list is captured before setNewData so the diff can compare it with the
            // incoming one.
            List<RecentMessage> data = mChatListAdapter.getData();
            mChatListAdapter.setNewData(list);
            // detectMoves is true, so a reorder such as old [A, B] to new [B, A] is sent as a move
            // instead of a remove and an insert.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return data.size();
                }

                @Override
                public int getNewListSize() {
                    // A null list from the LiveData counts as empty, so all old rows are removed.
                    return null == list ? 0 : list.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows match by conversation id alone. An id present in both lists counts as
                    // the same row even if its position changed.
                    return data.get(oldItemPosition).getConversationId().equals(list.get(newItemPosition).getConversationId());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Always false, so every matched row is dispatched as a change and rebound.
                    return false;
                }

                @Override
                public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                    return super.getChangePayload(oldItemPosition, newItemPosition);
                }
            }, true).dispatchUpdatesTo(mChatListAdapter);
        });

        mListView.setRefreshLoadMoreListener(new RefreshLoadMoreRecyclerView.RefreshLoadMoreListener() {
            @Override
            public void onFresh() {
                // The full rebind is queued on the main thread while refreshComplete runs at once,
                // so the spinner stops before the rebind happens.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> mChatListAdapter.notifyDataSetChanged());
                mListView.refreshComplete();
            }

            @Override
            public void loadMoreRecord() {
                LogUtils.i(TAG, "loadMoreRecord");
            }
        });

        // The account lookup runs on a new thread. The user id is converted with
        // AccountConvert.toEmail and stored with the password as the CacheEngine user instance.
        Schedulers.newThread().scheduleDirect(() -> {
            String userName = RuixinInstance.getInstance().getRuixinAccount().userId();
            String password = RuixinInstance.getInstance().getRuixinAccount().selfAccount().getPassword();
            CacheEngine.setUserInstance(new UserEntity(AccountConvert.toEmail(userName), password));
        });
        ll_edit.setOnClickListener(mOnClickListener);
        createChatsRelativeLayout.setOnClickListener(mOnClickListener);
        person.setOnClickListener(mOnClickListener);
        initInteractiveMenuManager();
        // The second argument is true unless the home page frame type renders as the string "1".
        mListView.setOnTouchListener(this, !"1".equals(String.valueOf(RuixinInstance.getInstance().getHomePageCusomManager().getFrameType())));
        // Called last, once mStatbar_height is assigned.
        initStatus();
    }

    /**
     * 点击非消息框关闭键盘
     */
    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor view exists, and in that case
        // nothing is hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initInteractiveMenuManager() {
        // The handler gets only the activity; its other three arguments are null.
        RXMenuHandler handler = new RXMenuHandler(getActivity(), null, null, null);
        menuManager = new RXCommandManager(getContext(), handler);
        menuManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    /**
     * 触摸时关闭键盘，返回false不消费事件，继续往下传递
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The fragment is the list's touch listener, so every touch event on the list hides the
        // keyboard. Returning false leaves scrolling and clicks to the list.
        hideKeyboard();
        Log.i("touch", "-------" + event.getAction());
        return false;
    }

    /**
     * Dispatches by view id. The first two branches cast the host to MainActivity and would fail
     * with any other host activity.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_create_chats) {//首页设置
                ((MainActivity) getActivity()).toggleSlide(((MainActivity) getActivity()).SIDESLIP_SET_TYPE);
            } else if (id == R.id.person) {//我的信息
                ((MainActivity) getActivity()).toggleSlide(((MainActivity) getActivity()).SIDESLIP_USER_TYPE);
            } else if (id == R.id.ll_edit) {//搜索内容
                // The search branch needs no particular host and starts ComplexSearchActivity with
                // an explicit intent.
                Intent intent = new Intent();
                intent.setClass(getContext(), ComplexSearchActivity.class);
                startActivity(intent);
            }
        }
    };

}
