/*
 * Hosts a web view tab whose address comes from a sticky HomeBeanEvent. onLinkEvent keeps the last
 * non-empty link in homeUrl and posts a sticky RenewTokenEventBus, and the base class loads
 * whatever urlWithToken returns. The subscription lasts from onViewCreated or onStart until
 * onStop.
 */
package com.miveren.cnpchr.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miveren.cnpchr.R;
import com.miveren.cnpchr.model.HomeBeanEvent;
import com.miveren.qixin.module.eventbus.RenewTokenEventBus;
import com.miveren.qixin.ui.base.BaseAgentWebFragment;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWebFragment extends BaseAgentWebFragment{
	public static final String TAG = "HomeWebFragment";
	private String homeUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The soft keyboard pans the window rather than resizing it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return inflater.inflate(R.layout.fragment_tab_settings, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Registering delivers a pending sticky event at once on this main thread, so homeUrl is
		// set before super.onViewCreated runs.
		EventBus.getDefault().register(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onLinkEvent(HomeBeanEvent eventBean){
		// A null or empty link is ignored, so homeUrl keeps any earlier value.
		if (!TextUtils.isEmpty(eventBean.getLink())){
			homeUrl = eventBean.getLink();
			// Posting sticky replaces any earlier RenewTokenEventBus, so later subscribers see a
			// single pending request.
			EventBus.getDefault().postSticky(new RenewTokenEventBus());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers again after onStop; on the first start onViewCreated has already registered.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering here stops delivery while the tab is stopped. The sticky event stays on
		// the bus and is delivered again on the next register.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getWebViewId() {
		return R.id.rl_webview;
	}

	@Override
	public String urlWithToken() {
		String myUrl = "";
		if (NetworkUtils.networkConnection()){
			if (homeUrl == null) return "";
			setRefreshAndNoCacheFlag(false);
			myUrl = homeUrl;
		}else {
			// Offline always shows the local error page and a toast, whatever homeUrl holds.
			myUrl = GlobalConfig.LOCAL_ERROR_PAGE_URL;
			ToastUtils.showShort(getResources().getString(R.string.qjcwllj));
		}
		return myUrl;
	}
}
