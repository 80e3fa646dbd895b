/*
 * Works like the home web tab, but is keyed on MineBeanEvent and mineUrl. It stays subscribed from
 * onViewCreated until onDestroyView, so links posted while the tab is stopped still reach it.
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
import com.miveren.cnpchr.model.MineBeanEvent;
import com.miveren.qixin.module.eventbus.RenewTokenEventBus;
import com.miveren.qixin.ui.base.BaseAgentWebFragment;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Web tab that loads the link from the sticky MineBeanEvent that MainActivity and HomeFragment post.
 */
public class MineFragment extends BaseAgentWebFragment{
	public static final String TAG = "MineFragment";
	private String mineUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return inflater.inflate(R.layout.fragment_tab_settings, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Registering before super.onViewCreated delivers any pending sticky link on this main
		// thread first, so mineUrl is already set when super.onViewCreated runs.
		EventBus.getDefault().register(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the base view teardown, matching the register in onViewCreated; a
		// re-created view registers again.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onLinkEvent(MineBeanEvent eventBean){
		// Empty or null links are skipped; a non-empty link replaces mineUrl and posts a sticky
		// RenewTokenEventBus.
		if (!TextUtils.isEmpty(eventBean.getLink())){
			mineUrl = eventBean.getLink();
			EventBus.getDefault().postSticky(new RenewTokenEventBus());
		}
	}

	@Override
	protected int getWebViewId() {
		return R.id.rl_webview;
	}

	@Override
	public String urlWithToken() {
		String myUrl = "";
		if (NetworkUtils.networkConnection()){
			// When online without a link, this yields an empty string; when offline it always
			// yields the local error page and shows a toast.
			if (mineUrl == null) return "";
			setRefreshAndNoCacheFlag(false);
			myUrl = mineUrl;
		}else {
			myUrl = GlobalConfig.LOCAL_ERROR_PAGE_URL;
			ToastUtils.showShort(getResources().getString(R.string.qjcwllj));
		}
		return myUrl;
	}
}
