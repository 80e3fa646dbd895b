/*
 * Lists the current user's pubsub messages for one fixed node and lets a long press delete or copy
 * an entry. onViewCreated runs initView, which sets up the RecyclerView and the status bar margin,
 * and then initData. initData loads messages on the io scheduler and shows them on the main
 * thread, attaching the adapter and toggling the empty view. The list handed to the adapter is the
 * one the load refills and the dialog removes from by position. The load is added to
 * compositeDisposable, which comes from DisposableFragment.
 */
package com.miveren.cnpchr.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.cnpchr.utils.StatusBarUtil;
import com.miveren.cnpchr.R;
import com.miveren.cnpchr.adapter.RuixinNotityQuickAdapter;
import com.miveren.qixin.module.manager.pubsub.IRuixinPubSubManager;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationFragment extends DisposableFragment {
    public static final String TAG = NotificationFragment.class.getSimpleName();
    private IRuixinPubSubManager pubSubManager;
    private String accountJid;
    /**
     * Created non-null and handed to the adapter, then refilled in place by each load.
     */
    private List<BaseChatMessage> list = new ArrayList<>();
    private RecyclerView mNotificationFragmentRv;
    private RuixinNotityQuickAdapter adapter;
    private LinearLayout llEmpty;
    /**
     * Spacer view that initStatus pushes below the status bar.
     */
    private ViewGroup mStatbar_height;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    public void initData() {
        accountJid = RuixinInstance.getInstance().getRuixinAccountManager().userId();
        pubSubManager = RuixinInstance.getInstance().getPubSubManager();
        // The adapter is built before any data arrives so the long-press listener below can be
        // attached at once.
        adapter = new RuixinNotityQuickAdapter(list, null, "");
        // Wrapping the constant node id in a Single lets the query in map run on the io scheduler
        // chosen by subscribeOn; the results come back on the main thread.
        compositeDisposable.add(Single.create((SingleOnSubscribe<String>) emitter -> emitter.onSuccess("80000450"))
                .map(s -> pubSubManager.queryAllMessageByNodeId(accountJid, s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseChatMessages -> {
                    // Refills the same list object that was passed to the adapter constructor,
                    // instead of swapping the reference.
                    if (list != null) {
                        list.clear();
                        list.addAll(baseChatMessages);
                    } else {
                        list = baseChatMessages;
                    }
                    // The adapter is attached only once results arrive, so the RecyclerView has no
                    // adapter until then.
                    mNotificationFragmentRv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the last entry; for example, with 5 messages it scrolls to
                    // position 4.
                    if (list.size() > 0) {
                        llEmpty.setVisibility(View.GONE);
                        mNotificationFragmentRv.scrollToPosition(list.size() - 1);
                    } else {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                }, throwable -> llEmpty.setVisibility(View.VISIBLE)));
        //长按操作
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The copy text is the title of the message's first pubsub content, so each
                // message must hold at least one content entry.
                String copyText = list.get(position).getPubsubMsgContents().get(0).getTitle();
                onCreateDialog(copyText, list.get(position), position, true);
                return true;
            }
        });
    }

    /**
     * withCopy true offers Delete and Copy, false offers only Delete; choice 0 is always Delete.
     * msgPosition is the adapter position of msg.
     */
    protected void onCreateDialog(String copyText, BaseChatMessage msg, int msgPosition, boolean withCopy) {
        List<String> buttonNames = new ArrayList<>();
        if (withCopy) {
            buttonNames.clear();
            buttonNames.add(getContext().getResources().getString(R.string.shanchu));
            buttonNames.add(getContext().getResources().getString(R.string.fuzhi));
        } else {
            buttonNames.clear();
            buttonNames.add(getContext().getResources().getString(R.string.shanchu));
        }
        RFListDialog ricfitListDialogWhite = new RFListDialog(getContext(), buttonNames);
        ricfitListDialogWhite.show(true);
        // getSonforum installs the click handler for the dialog rows; every choice closes the
        // dialog afterwards.
        ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                switch (position) {
                    case 0:
                        try {
                            // The list and adapter change only when the store reports that the
                            // delete succeeded; an exception is printed and the dialog still
                            // closes.
                            if (pubSubManager.deleteSingleMessage(msg)) {
                                list.remove(msgPosition);
                                adapter.notifyItemRemoved(msgPosition);
                                // If the removed row was not the last one, the rows after it are
                                // rebound so their positions match. With 5 items, deleting index 1
                                // leaves 4 items and refreshes 3 rows starting at 1; deleting
                                // index 4 leaves 4 items and skips this step.
                                if (msgPosition != list.size()) {
                                    adapter.notifyItemRangeChanged(msgPosition, list.size() - msgPosition);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        //获取系统剪贴板
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        //创建一个剪贴数据集，包含一个普通文本数据条目
                        ClipData clipData = new ClipData(copyText, new String[]{"text/plain"}, new ClipData.Item(copyText));
                        // 把数据集设置到剪贴板
                        clipboard.setPrimaryClip(clipData);
                        Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.fuzhichenggong), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                ricfitListDialogWhite.close();
            }
        });
    }

    private void initView(View view) {
        llEmpty = view.findViewById(R.id.ll_empty);
        mStatbar_height = view.findViewById(R.id.statbar_height);
        mNotificationFragmentRv = view.findViewById(R.id.notification_fragment_rv);
        mNotificationFragmentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // requireNonNull throws at once when the fragment has no activity. The same divider object
        // is given its drawable after it has been added.
        DividerItemDecoration divider = new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL);
        mNotificationFragmentRv.addItemDecoration(divider);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_question_diveder));
        initStatus();
    }

    /**
     * On KITKAT and later, sets the spacer's top margin to the status bar height. The cast
     * requires the spacer's parent to be a LinearLayout.
     */
    private void initStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());//状态栏的高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStatbar_height.getLayoutParams();
            params.topMargin = statusBarHeight;
            mStatbar_height.setLayoutParams(params);
        }
    }
}
