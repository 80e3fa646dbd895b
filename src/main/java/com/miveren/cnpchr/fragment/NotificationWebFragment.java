/*
 * Shows a web page whose address arrives as a sticky NotificationBeanEvent. The fragment registers
 * with EventBus in onViewCreated and unregisters in onDestroyView. Each non-empty link replaces
 * notificationUrl and posts a sticky RenewTokenEventBus. urlWithToken then picks what to load: the
 * stored link when the network is up, an empty string if no link has arrived yet, or the local
 * error page with a toast when offline.
 */
package com.miveren.cnpchr.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.miveren.cnpchr.R;
import com.miveren.cnpchr.model.NotificationBeanEvent;
import com.miveren.qixin.module.eventbus.RenewTokenEventBus;
import com.miveren.qixin.ui.base.BaseAgentWebFragment;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationWebFragment extends BaseAgentWebFragment {
    public static final String TAG = "NotificationWebFragment";

    private String notificationUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
         * 设置软键盘的模式：SOFT_INPUT_ADJUST_PAN  这个属性表示软键盘弹出时平移主窗口，保证当前输入焦点可见。
         */
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.
                        SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.fragment_tab_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registering delivers any NotificationBeanEvent already posted as sticky, so
        // notificationUrl can be set before the base view setup runs.
        EventBus.getDefault().register(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated, so a recreated view
        // registers again and receives the latest sticky link still held by EventBus.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLinkEvent(NotificationBeanEvent event) {
        // An empty link is ignored and the previous notificationUrl is kept.
        if(!TextUtils.isEmpty(event.getLink())) {
            notificationUrl = event.getLink();
            // The renewal event is posted only after a usable link has been stored. It is sticky,
            // so a subscriber that registers later still receives it.
            EventBus.getDefault().postSticky(new RenewTokenEventBus());
        }
    }

    @Override
    public String urlWithToken() {
        String url;
        // Offline, the error page is returned even when a link is stored. Online with no link yet,
        // the empty string returns early and the refresh flag is left untouched.
        if(NetworkUtils.networkConnection()) {
            if(notificationUrl == null) {
                return "";
            }
            setRefreshAndNoCacheFlag(false);
            url = notificationUrl;
        }else {
            url = GlobalConfig.LOCAL_ERROR_PAGE_URL;
            ToastUtils.showShort(getResources().getString(R.string.qjcwllj));
        }
        return url;
    }

    @Override
    protected int getWebViewId() {
        return R.id.rl_webview;
    }
}
