/*
 * Builds a home screen from a per-user JSON config kept in SharedPreferences: a banner carousel,
 * two icon grids, a salary figure hidden behind a checkbox, and a collapsing header whose icons
 * fade and change style as it scrolls. onViewCreated fixes the order: initData parses the config
 * into fields, initView binds the views and starts the banner from them, and initListener hooks
 * the AppBarLayout and sizes the header for the status bar. getWorkTabData and
 * getSubApplicationData then fill the grids on a later main-thread pass. Banner and grid taps hand
 * a link from the config to BrowserActivityIntentUtils, and initData also posts the config's mine
 * link as a sticky MineBeanEvent.
 */
package com.miveren.cnpchr.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.miveren.cnpchr.BannerIndicator;
import com.miveren.cnpchr.R;
import com.miveren.cnpchr.activity.HrSettingsActivity;
import com.miveren.cnpchr.adapter.CnpcHrGridViewAdaper;
import com.miveren.cnpchr.adapter.CnpcHrWorkTopGridViewAdaper;
import com.miveren.cnpchr.adapter.HomeFragmentBannerAdapter;
import com.miveren.cnpchr.model.MineBeanEvent;
import com.miveren.cnpchr.model.ThirdConfigEntity;
import com.miveren.cnpchr.utils.StatusBarUtil;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.utils.BrowserActivityIntentUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends DisposableFragment {

    public static final String TAG = HomeFragment.class.getSimpleName();
    private AppBarLayout appBarLayout;
    private ViewGroup titleContainer;
    private Toolbar mToolbar;
    private ImageView mSettingIv;
    private TextView mMsgIv;
    private GridView mGridView, mGv_initiate;
    private TextView tvSalary;
    private ViewGroup titleCenterLayout;
    private int lastState;//0  中间   1 开始  2 结束
    private LinearLayout mlinearLayout, statbar_height;
    private Banner mBanner;
    /**
     * Banner entries parsed by initData; carousel tap positions index into this list, while
     * mList_path holds only their image URLs.
     */
    List<ThirdConfigEntity.PORTALLINKCONFIGBean.BannerBean> banner;
    private BannerIndicator home_BannerIndicator;
    private ArrayList<String> mList_path;
    private ArrayList<String> mList_title;
    /**
     * work_tab, info_tab and salaryBean stay null when initData fails; the grid fillers and the
     * salary checkbox check for null before using them.
     */
    private List<ThirdConfigEntity.PORTALLINKCONFIGBean.WorkTabBean> work_tab;
    private List<ThirdConfigEntity.PORTALLINKCONFIGBean.InfoTabBean> info_tab;
    private List<ThirdConfigEntity.PORTALLINKCONFIGBean.AnnualReportImgBean> annual_report_img;
    private ThirdConfigEntity.PORTALLINKCONFIGBean.SalaryBean salaryBean;
    private ThirdConfigEntity thirdConfigEntity;
    /**
     * Grid adapters are created on the first fill and reused afterwards, with later fills passing
     * the new list to setNotifyDataSetChanged.
     */
    private CnpcHrGridViewAdaper mCnpchrGridViewAdaper;
    private CnpcHrWorkTopGridViewAdaper mCnpchrWorkGridViewAdaper;
    private CheckBox mCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because initView starts the banner from thirdConfigEntity and
        // the grid fillers read work_tab and info_tab. initView must come before initListener,
        // which uses appBarLayout and the header views that initView binds.
        initData();
        initView(view);
        initListener();
        getWorkTabData();
        getSubApplicationData();
    }

    private void initData() {
        // 从SharedPreferences 取出配置数据
        SharedPreferences preferences = getContext().getSharedPreferences("cnpc", Context.MODE_PRIVATE);
        // The config is stored per user under "CUSTOM" plus the current user id. With nothing
        // stored, the default is not a JSON object, so parsing throws and the catch leaves every
        // field this method sets null.
        String json = preferences.getString("CUSTOM" + RuixinInstance.getInstance().getRuixinAccountManager().userId(), "");
        try {
            JSONObject data = new JSONObject(json);
            String json_str = String.valueOf(data.get("THIRD_CONFIG"));
            // The THIRD_CONFIG value is turned back into a string and parsed a second time, by
            // Gson, into the typed entity.
            thirdConfigEntity = new Gson().fromJson(json_str, ThirdConfigEntity.class);
            // Fields are assigned in order, so a failure part way through, such as a null
            // getAll_data(), keeps the lists already read but skips the sticky MineBeanEvent post.
            ThirdConfigEntity.PORTALLINKCONFIGBean links = thirdConfigEntity.getPORTAL_LINK_CONFIG();
            banner = links.getBanner();
            work_tab = links.getWork_tab();
            info_tab = links.getInfo_tab();
            salaryBean = links.getSalary();
            List<ThirdConfigEntity.AllDataBean.ProtalBusinessBean> protalBusiness = thirdConfigEntity.getAll_data().getProtalBusiness();
            protalBusiness.get(0).getData1();
            // Posted sticky so that a subscriber registering later, such as a web tab created
            // afterwards, still receives the mine link.
            EventBus.getDefault().postSticky(new MineBeanEvent(thirdConfigEntity.getPORTAL_LINK_CONFIG().getMine().getLink()));
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the global settings download on a new plain thread so the caller does not block;
     * nothing here waits for the download or reports its result.
     */
    public void downloadGlobalSettingInfo() {
        new Thread(() -> RuixinInstance.getInstance().getCustomConfigManager().downloadGlobalSetting()).start();
    }

    private void initListener() {
        // 监听AppBarLayout滑动过程
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                verticalOffset = Math.abs(verticalOffset);// 偏移量取绝对值  verticalOffset在[0,appBarLayout.getTotalScrollRange()]范围内
                float toolbarAlpha = (float) verticalOffset / appBarLayout.getTotalScrollRange();// 计算透明度，即滑动百分比
                //视图未初始化时直接返回
                if (titleContainer == null || mSettingIv == null || mMsgIv == null) {
                    return;
                }
                // The centre title strip and the status bar strip fade in as the header collapses.
                titleCenterLayout.setAlpha(toolbarAlpha);
                statbar_height.setAlpha(toolbarAlpha);
                // Example with a scroll range of 300: an offset of -150 gives alpha 0.5 and
                // groupChange(0.5, 0); an offset of 0 gives alpha 0 and groupChange(1, 1), so the
                // icons are fully opaque in the expanded style; an offset of -300 gives alpha 1
                // and groupChange(1, 2).
                if (toolbarAlpha == 0) {
                    groupChange(1, 1);
                } else if (toolbarAlpha == 1) {
                    groupChange(1, 2);
                } else {
                    groupChange(toolbarAlpha, 0);
                }
            }
        });
        // initStatus needs titleCenterLayout and mToolbar, which initView has already bound.
        initStatus();
    }

    private void initView(View view) {
        appBarLayout = view.findViewById(R.id.appBar);
        titleContainer = view.findViewById(R.id.title_layout);
        mToolbar = view.findViewById(R.id.toolbar);
        mSettingIv = view.findViewById(R.id.uc_setting_iv);
        mMsgIv = view.findViewById(R.id.uc_msg_iv);
        mGridView = view.findViewById(R.id.gv_mxcloud_main);
        tvSalary = view.findViewById(R.id.txt_money_count);
        titleCenterLayout = view.findViewById(R.id.title_center_layout);
        mlinearLayout = view.findViewById(R.id.line1);
        mBanner = view.findViewById(R.id.home_banner);
        home_BannerIndicator = view.findViewById(R.id.home_BannerIndicator);
        statbar_height = view.findViewById(R.id.statbar_height);
        mGv_initiate = view.findViewById(R.id.gv_mxcloud_main_initiate);
        mCheckBox = view.findViewById(R.id.checkBox);
        // 监听查看工资事件
        mCheckBox.setOnClickListener(view1 -> {
            // The real pay is shown only while the box is checked and the config supplied a
            // salary; otherwise the masked placeholder is shown.
            if (mCheckBox.isChecked() && salaryBean != null) {
                //转换成显示
                tvSalary.setText(salaryBean.getPay());
            } else {
                tvSalary.setText("- -,- - -");
            }
        });
        mSettingIv.setOnClickListener((view1 -> startActivity(new Intent(getActivity(), HrSettingsActivity.class))));
        // initBanner runs last here because it uses mBanner and home_BannerIndicator, which are
        // bound above.
        initBanner();
    }

    /**
     * Collects the banner image URLs from the config, configures the carousel and starts it; with
     * no config the URL list stays empty.
     */
    private void initBanner() {
        mList_path = new ArrayList<>();
        mList_title = new ArrayList<>();
        if (thirdConfigEntity != null && thirdConfigEntity.getPORTAL_LINK_CONFIG() != null && thirdConfigEntity.getPORTAL_LINK_CONFIG().getBanner() != null) {
            for (int i = 0; i < thirdConfigEntity.getPORTAL_LINK_CONFIG().getBanner().size(); i++) {
                mList_path.add(thirdConfigEntity.getPORTAL_LINK_CONFIG().getBanner().get(i).getUrl());
            }
        }
        // Four fixed empty titles are passed, whatever the number of banner images.
        mList_title.add("");
        mList_title.add("");
        mList_title.add("");
        mList_title.add("");
        mBanner.setBannerStyle(0);
        mBanner.setImageLoader(new HomeFragmentBannerAdapter(mList_path));
        mBanner.setImages(mList_path);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.setBannerTitles(mList_title);
        mBanner.setDelayTime(3000);
        mBanner.isAutoPlay(true);
        // The custom indicator is sized to the number of image URLs.
        home_BannerIndicator.setUpWithBanner(mBanner, mList_path.size());
        mBanner.setIndicatorGravity(6).setOnBannerListener((position) -> {
            Bundle mBundle = new Bundle();
            // The tapped position selects the matching entry of banner, and that entry's link is
            // passed on with needAppendRXToken set to false.
            mBundle.putString("path", this.banner.get(position).getLink());
            mBundle.putBoolean("needAppendRXToken", false);
            BrowserActivityIntentUtils.intent(getActivity(), mBundle);
        }).start();
    }

    /**
     * On KITKAT and later, makes the title strip as tall as the status bar and moves the toolbar
     * down by the same amount, so neither one sits under the status bar.
     */
    private void initStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            // The casts require titleCenterLayout to sit in a LinearLayout and mToolbar to sit in
            // a CollapsingToolbarLayout; any other parent makes them throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleCenterLayout.getLayoutParams();
            params.height = statusBarHeight;
            titleCenterLayout.setLayoutParams(params);

            CollapsingToolbarLayout.LayoutParams toolbarLayoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
            toolbarLayoutParams.topMargin = statusBarHeight;
            mToolbar.setLayoutParams(toolbarLayoutParams);
        }

    }

    /**
     * Applies toolbarAlpha to both header icons and picks their style from lastState: state 1
     * (expanded) uses the ainemo_white color and person_icon, while states 0 and 2 use black and
     * person_icon_black. The state is saved to the lastState field before the icons are styled.
     */
    public void groupChange(float toolbarAlpha, int lastState) {
        this.lastState = lastState;
        mSettingIv.setAlpha(toolbarAlpha);
        mMsgIv.setAlpha(toolbarAlpha);
        //中间
        switch (lastState) {
            case 0:
                mMsgIv.setTextColor(getResources().getColor(R.color.black));
                mSettingIv.setImageResource(R.drawable.person_icon_black);
                break;
            case 1://开始
                mMsgIv.setTextColor(getResources().getColor(R.color.ainemo_white));
                mSettingIv.setImageResource(R.drawable.person_icon);
                break;
            case 2://结束
                mMsgIv.setTextColor(getResources().getColor(R.color.black));
                mSettingIv.setImageResource(R.drawable.person_icon_black);
                break;
        }
    }

    /**
     * Fills the top grid from work_tab on a main-thread worker. The task is posted, so it runs
     * after onViewCreated returns rather than inline.
     */
    private void getWorkTabData(){
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (work_tab != null && work_tab.size()>0) {
                if(mCnpchrWorkGridViewAdaper == null) {
                    mCnpchrWorkGridViewAdaper = new CnpcHrWorkTopGridViewAdaper(getActivity(),work_tab);
                    mGv_initiate.setAdapter(mCnpchrWorkGridViewAdaper);
                }else {
                    mCnpchrWorkGridViewAdaper.setNotifyDataSetChanged(work_tab);
                }
                // The click listener is set again on every fill and reads work_tab at tap time, so
                // it follows whatever list the field holds then.
                mCnpchrWorkGridViewAdaper.setOnLeftItemSelectListener(position -> {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("path", work_tab.get(position).getLink());
                    mBundle.putBoolean("needAppendRXToken", false);
                    BrowserActivityIntentUtils.intent(getActivity(), mBundle);
                });
            } else {
                Log.d("aaaa", "getWorkTabData: 11111111111111_______________________________1111111111111111");
            }
        });
    }

    /**
     * Same flow as getWorkTabData, but it uses info_tab and mGridView.
     */
    private void getSubApplicationData() {
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (info_tab != null && info_tab.size() > 0) {
                if(mCnpchrGridViewAdaper == null) {
                    mCnpchrGridViewAdaper = new CnpcHrGridViewAdaper(getActivity(),info_tab);
                    mGridView.setAdapter(mCnpchrGridViewAdaper);
                }else {
                    mCnpchrGridViewAdaper.setNotifyDataSetChanged(info_tab);
                }
                mCnpchrGridViewAdaper.setOnLeftItemSelectListener(position -> {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("path", info_tab.get(position).getLink());
                    // Unlike the work grid, these links also pass clearCache as "No".
                    mBundle.putString("clearCache", "No");
                    mBundle.putBoolean("needAppendRXToken", false);
                    BrowserActivityIntentUtils.intent(getActivity(), mBundle);
                });
            } else {
                Log.d("aaaa", "getSubApplicationData: 11111111111111_______________________________1111111111111111");
            }
        });
    }

}
