/*
 * Shows the signed-in user's name and avatar above a menu of rows for favorites, about, feedback,
 * recommending the app, the hotline call, a routed settings screen and logout. onCreate inflates
 * the layout, binds the rows and routes every click through one onClick switch. onStart reloads
 * the profile each time the screen becomes visible and stores it in userInfo, which the header,
 * the email recommendation and the settings launcher all read. Confirming logout records the
 * logged-out state, ends the account session, leaves for the home screen and sets isLoginOut, so
 * that onDestroy then ends the whole process.
 */
package com.miveren.cnpchr.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.cnpchr.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.ui.activity.AboutActivity;
import com.miveren.qixin.ui.activity.FeedbackActivity;
import com.miveren.qixin.ui.activity.MyFavouriteActivity;
import com.miveren.qixin.ui.activity.MyQrCodeActivity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.PopUpDialogQRCode;
import com.miveren.qixin.ui.widget.PopUpDialogRecommend;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileUtils;
import com.miveren.qixin.utils.PermissionManage;
import com.miveren.qixin.utils.global.ARouterConfig;
import com.miveren.qixin.utils.global.Eviroment;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.interfaces.IResultCallback;

/**
 * Acts as its own click listener, so each row's action is picked by view id in onClick rather than
 * by separate listener objects.
 */
public class HrSettingsActivity extends BaseFingerprintActivity implements View.OnClickListener {
    /**
     * 返回
     */
    private LinearLayout llBack;
    /**
     * 我的喜欢
     */
    private RelativeLayout favorite;
    /**
     * 关于
     */
    private RelativeLayout about_oa;
    /**
     * 意见反馈
     */
    private RelativeLayout feedback;
    /**
     * 推荐给朋友
     */
    private RelativeLayout recommend;
    /**
     * 客服热线
     */
    private RelativeLayout hotline;
    /**
     * 设置
     */
    private RelativeLayout setting;
    /**
     * 退出
     */
    private RelativeLayout rl_exit;

    /**
     * Bound to this activity in onCreate; jumpToHotLine uses it for the CALL_PHONE runtime check,
     * with request code 105.
     */
    public PermissionManage permissionManage;

    /**
     * 当前登录用户个人信息
     */
    private UserInfo userInfo;


    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so runnables posted from the profile callback can touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * 用于判断是否退出登录，确定是否关闭进程
     */
    private Boolean isLoginOut = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mxcloud_me);
        permissionManage = new PermissionManage(this);
        // initView must run before initlistener, because initlistener calls setOnClickListener on
        // the fields that initView fills in; the other order would throw a NullPointerException.
        initView();
        initlistener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The profile is requested again on every start, so coming back from another screen
        // refreshes the header instead of showing data loaded once in onCreate.
        requestUserInfo();
    }

    /**
     * 点击事件
     */
    private void initlistener() {
        // Every id handled in onClick is registered here; a new row needs both a line here and a
        // case there, or its taps do nothing.
        favorite.setOnClickListener(this);
        about_oa.setOnClickListener(this);
        feedback.setOnClickListener(this);
        recommend.setOnClickListener(this);
        hotline.setOnClickListener(this);
        setting.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        favorite = findViewById(R.id.favorite);
        about_oa = findViewById(R.id.about_oa);
        feedback = findViewById(R.id.feedback);
        recommend = findViewById(R.id.recommend);
        hotline = findViewById(R.id.hotline);
        setting = findViewById(R.id.setting);
        // The exit row's layout id is R.id.exit, and that id is the one onClick matches, not the
        // field name.
        rl_exit = findViewById(R.id.exit);
        llBack = findViewById(R.id.ll_back);

    }

    /**
     * Looks the header views up on each call and picks the avatar from three cases: no profile
     * gives an empty name and the bundled avatar; a profile with a non-empty avatar blob loads
     * avatarUrl; a profile whose blob is null or zero-length falls back to the bundled avatar.
     */
    private void initUserData() {
        SimpleDraweeView userPhoto = findViewById(R.id.user_photo);
        TextView userName = findViewById(R.id.user_name);
        if (userInfo != null) {
            userName.setText(userInfo.getRealName());
            if (userInfo.getAvatarBlob() != null && userInfo.getAvatarBlob().length > 0) {
                userPhoto.setImageURI(userInfo.getAvatarUrl());
            } else {
                // The bundled drawable is turned into a resource URI with the app package name,
                // because SimpleDraweeView loads by URI here, not by resource id.
                userPhoto.setImageURI(FileUtils.getResourceUri(R.drawable.common_avatar, AppUtils.getAppPackageName()));
            }
        } else {
            userName.setText("");
            userPhoto.setImageURI(FileUtils.getResourceUri(R.drawable.common_avatar, AppUtils.getAppPackageName()));
        }
    }

    @Override
    protected void onResume() {
        // The orientation is only requested when it is not already portrait, and this happens
        // before super.onResume.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    /**
     * 获取个人信息
     */
    private void requestUserInfo() {

        // The callback may arrive off the main thread, so the toast goes through mHandler. onError
        // leaves userInfo as it was, which stays null if no load has succeeded yet, and shows the
        // failure toast.
        RuixinInstance.getInstance().getVCardManager().getUserInfo(RuixinInstance.getInstance().getRuixinAccount().userId(), false, new IResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo vCard) {
                // A null result is dropped without any toast, so userInfo and the header keep
                // whatever the last successful load gave.
                if (vCard != null) {
                    // The field is assigned on the callback's thread before posting, and the
                    // posted runnable reads it on the main thread through initUserData.
                    userInfo = vCard;
                    mHandler.post(() -> {
                        initUserData();
                        if (null == userInfo) {
                            RFToast.show(HrSettingsActivity.this, getResources().getString(R.string.hqgrxxsb));
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e(message);
                mHandler.post(() -> RFToast.show(HrSettingsActivity.this, getResources().getString(R.string.hqgrxxsb)));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids that match no case fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.favorite:
                this.jumpToFavorite();
                break;
            case R.id.about_oa:
                this.jumpToAbout();
                break;
            case R.id.feedback:
                this.jumpToFeedBack();
                break;
            case R.id.recommend:
                this.jumpToRecommend();
                break;
            case R.id.hotline:
                this.jumpToHotLine();
                break;
            case R.id.setting:
                this.jumpToSetting();
                break;

            case R.id.exit:
                // Nothing is cleared until the user confirms; the right-hand button is passed a
                // null listener.
                new RFDialog(this)
                        .setContent(getResources().getString(R.string.tuichudenglu))
                        .setLeftButton(getResources().getString(R.string.queding), v -> {
                            // The steps run in order: write "logout" under "loginStatus" in the
                            // default preferences (apply writes asynchronously), end the account
                            // session, clear the app object, finish the task's activities, then
                            // bring the launcher forward.
                            SharedPreferences.Editor loginStatusEditor = PreferenceManager.getDefaultSharedPreferences(HrSettingsActivity.this).edit();
                            loginStatusEditor.putString("loginStatus", "logout");
                            loginStatusEditor.apply();
                            RuixinInstance.getInstance().getRuixinAccountManager().onLogout(true);
                            RuixinApp.getInstance().clear();

                            // finishAffinity only schedules the destruction, and onDestroy later
                            // runs on this same main thread, so setting isLoginOut after this call
                            // is still seen there.
                            finishAffinity();

                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(home);
                            if (!isLoginOut)
                                isLoginOut = true;

                        })
                        .setRightButton(getResources().getString(R.string.quxiao), null)
                        .show();
                break;
            case R.id.ll_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set only by the logout confirmation; leaving by the back row or through the
        // system skips this branch and destroys the activity normally.
        if (isLoginOut) {
            isLoginOut = false;
            //如果是点击退出登录的，则将整个应用程序退出
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.onDestroy();
    }

    /**
     * 跳转到关于
     */
    private void jumpToAbout() {
        // jumpToAbout, jumpToFavorite and jumpToFeedBack each start their screen with an explicit
        // intent and pass no extras.
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到我的喜欢
     */
    private void jumpToFavorite() {
        Intent intent = new Intent();
        intent.setClass(this, MyFavouriteActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到推荐给朋友
     */
    private void jumpToRecommend() {
        // Each of the three dialog buttons closes the dialog before acting, and all three are
        // given an empty label.
        PopUpDialogRecommend recommendDialog = new PopUpDialogRecommend(this);
        recommendDialog.setSmsButton("", v -> {
            recommendDialog.close();

            try {
                // The SMS body is the recommendstring_qixin resource formatted with the
                // Eviroment.getEviroment value; any exception while launching, such as no SMS app,
                // is caught and becomes a toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                intent.putExtra("sms_body", getString(R.string.recommendstring_qixin, Eviroment.getEviroment(this)));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Intent.setType clears the data URI set above, so below Android O the intent
                    // resolves by this MIME type alone.
                    intent.setType("vnd.android-dir/mms-sms");
                }
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.dbqnddxzswfsy), Toast.LENGTH_SHORT).show();
            }
        }).setEmailButton("", v -> {
            recommendDialog.close();
            // With the profile loaded and the "system:RMail" sub-app registered the mail is composed
            // in-app and its verification runs on a new thread; otherwise a mailto intent goes to
            // an external mail app.
            if (userInfo != null && SubApplicationManager.getInstance().isAppRegisted("system:RMail", HrSettingsActivity.this)) {
                // The model carries this activity as context plus the user's email, name, the
                // prepared subject and body, and compose type 1, then RMVerifyManager's runnable
                // runs it off the main thread.
                RMVerifyModel model = new RMVerifyModel();
                model.setContext(HrSettingsActivity.this);
                model.setUserEmail(userInfo.getEmail());
                model.setUserName(userInfo.getRealName());
                model.setGotoComposeType(1);
                model.setMailContent(getString(R.string.recommendstring_email_content, Eviroment.getEviroment(this)));
                model.setMailSubject(getString(R.string.recommendstring_email_title));
                new Thread(RMVerifyManager.getInstance(model).runnable).start();
            } else {
                try {
                    // ACTION_SENDTO with a mailto URI is only handled by mail apps; when none is
                    // installed, startActivity throws, and the catch shows a toast using the
                    // application context.
                    Uri uri = Uri.parse("mailto:@.com");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommendstring_email_content, Eviroment.getEviroment(this)));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.recommendstring_email_title));
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.dbqndsjyxzswfsy), Toast.LENGTH_SHORT).show();
                }
            }
        }).setQRCodeButton("", v -> {
            recommendDialog.close();
            // The QR dialog gets the same Eviroment value the text invitations use, together with
            // the launcher icon decoded into a bitmap.
            PopUpDialogQRCode qrCodeDialog = new PopUpDialogQRCode(this
                    , Eviroment.getEviroment(this), BitmapFactory
                    .decodeResource(getResources(), R.mipmap.ic_launcher));
            qrCodeDialog.show();
        }).show();
    }

    /**
     * 跳转到意见反馈
     */
    private void jumpToFeedBack() {
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到我的名片
     */
    private void jumpToMyQrCode() {
        // Does nothing until a profile has loaded, and then hands the account, name, department
        // and avatar URL to the QR activity as extras.
        if (userInfo == null) return;
        Intent intent = new Intent();
        intent.setClass(this, MyQrCodeActivity.class);
        intent.putExtra("account", userInfo.getUsername());
        intent.putExtra("name", userInfo.getRealName());
        intent.putExtra("org", userInfo.getDepartment());
        intent.putExtra("avatarUrl", userInfo.getAvatarUrl());
        startActivity(intent);
    }

    /**
     * 跳转到客服热线
     */
    private void jumpToHotLine() {
        Intent intent = new Intent();
        // From Android M the call starts only when the PermissionManage check returns true;
        // earlier versions grant CALL_PHONE at install, so the call starts directly. ACTION_CALL
        // dials without a confirmation screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionManage.checkSelfPermission(Manifest.permission.CALL_PHONE, 105)) {
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:4000000000,1"));
                startActivity(intent);
            }
        } else {
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:4000000000,1"));
            startActivity(intent);
        }
    }

    /**
     * 跳转到设置
     */
    private void jumpToSetting() {
        //通过路由获取设置页面的类
        Postcard postcard = ARouter.getInstance().build(ARouterConfig.getSettingActivityRouter());
        // completion fills in the postcard's route data, which gives getDestination the activity
        // class to use as the explicit intent target.
        LogisticsCenter.completion(postcard);
        Class<?> settingActivityClass = postcard.getDestination();
        Intent intent = new Intent();
        // Without a loaded profile the settings screen is started with no login_info_list extra at
        // all.
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getLoginInfoList())) { // 若登录信息为空则默认
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                String account = RuixinInstance.getInstance().getRuixinAccount().loginAccount();
                // The default entry keeps the login account up to "____mxy"; for example
                // "abc____mxy" gives [{"im_id":"abc","domain_id":3}].
                jsonObject.put("im_id", account.substring(0, account.indexOf("____mxy")));
                jsonObject.put("domain_id", 3);
                jsonArray.add(jsonObject);
                intent.putExtra("login_info_list", jsonArray.toJSONString());
            } else {
                // A non-empty list from the profile is passed through as the same JSON string.
                intent.putExtra("login_info_list", userInfo.getLoginInfoList() != null ? userInfo.getLoginInfoList() : "");
            }
        }
        intent.setClass(this, settingActivityClass);
        // Started for a result with request code 0.
        startActivityForResult(intent, 0);
    }


}
