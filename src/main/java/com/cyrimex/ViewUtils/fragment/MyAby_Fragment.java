/*
 * Shows the user's personal-center page: onCreateView builds or reuses one cached layout, binds
 * its views and sends taps on the profile, order, asset and option views through one shared click
 * listener to the matching screen. Just after the view is created, a deferred call fetches fresh
 * user data by token, stores it in AppContext and fills the views through initView, while onResume
 * first fills them from the cached user. initView also matches the service switch to the model,
 * and each switch flip is submitted through updateUserInfo, which rolls the model and the switch
 * back if the submit fails. With no user or no token, the host MainActivity's initView is called
 * instead.
 */
package com.cyrimex.ViewUtils.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.MainActivity;
import com.cyrimex.ViewUtils.activity.Order_ListActivity;
import com.cyrimex.ViewUtils.activity.Order_RefundActivity;
import com.cyrimex.ViewUtils.activity.SettingActivity;
import com.cyrimex.ViewUtils.activity.Strategy_EditorActivity;
import com.cyrimex.ViewUtils.activity.User_AssetBudsActivity;
import com.cyrimex.ViewUtils.activity.User_AssetFlowerActivity;
import com.cyrimex.ViewUtils.activity.User_AssetHoneyActivity;
import com.cyrimex.ViewUtils.activity.User_AttestationActivity;
import com.cyrimex.ViewUtils.activity.User_AttestationProgressActivity;
import com.cyrimex.ViewUtils.activity.User_LinkmanManageActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.activity.User_MyIntegrateActivity;
import com.cyrimex.ViewUtils.activity.User_QRCodeActivity;
import com.cyrimex.ViewUtils.activity.User_TimeManagerActivity;
import com.cyrimex.ViewUtils.myControl.OptionBarItem;
import com.cyrimex.ViewUtils.myControl.SwitchView;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.ViewUtils.util.AppUpdate;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.User_GetInfoByTokenPresenter;
import com.cyrimex.presenter.User_ModifyUserInfoPresenter;
import com.galrivel.me.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心
 */
public class MyAby_Fragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout is inflated once and reused whenever the
     * fragment's view is recreated.
     */
    View rootView = null;
    XRefreshView rv_refreshVeiw;//刷新

    TextView tv_nickname;
    TextView tv_certificate;
    TextView tv_assets_buds;
    TextView tv_assets_flower;
    TextView tv_honey;
    TextView tv_integral;

    TextView tv_notover;
    TextView tv_no_pay_order;
    TextView tv_refund;
    TextView tv_no_discoss;
    TextView de_num;
    TextView de_num1;
    TextView de_num2;
    TextView de_num3;
    ImageView iv_Gravatar;

    OptionBarItem obi_my_QR_code;
    OptionBarItem obi_linkman;
    OptionBarItem btn_logout;
    OptionBarItem obi_all_orders;
    OptionBarItem obi_strategy;
    OptionBarItem obi_setting;
    OptionBarItem obi_time_mamager;
    OptionBarItem tv_clearCache;
    OptionBarItem obi_attestation;//认证功能

    SwitchView view_switch;
    LinearLayout ll_userInfo;
    /**
     * Set to the host activity in onCreateView; the click listener and every toast read it, so
     * they depend on onCreateView having run first.
     */
    Context context;


    /**
     * Generic callback whose success does nothing and whose failure shows a fixed toast text,
     * whatever message it receives.
     */
    IViewBase<Object> view = new IViewBase<Object>() {
        @Override
        public void OnSuccess(Object o) {
        }

        @Override
        public void OnFailed(String msg) {
            Toast.makeText(context, "订单获取失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * One listener serves every clickable view by switching on the clicked view's id; a view
     * reacts only if it was given this listener in onCreateView and its id has a case here, and
     * other ids do nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                // The avatar and the user-info block share this case and both open the profile
                // page with isSelf set to true.
                case R.id.iv_Gravatar:
                case R.id.ll_userInfo:
                    intent = new Intent(context, User_MainPageActivity.class);
                    intent.putExtra("isSelf", true);
                    startActivity(intent);
                    break;
                case R.id.obi_all_orders://所有订单
                    // Sends no orderState extra, unlike the three order-state entries below.
                    intent = new Intent(context, Order_ListActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.tv_no_pay_order:
                    intent = new Intent(context, Order_ListActivity.class);
                    // The orderState extra sets the list's filter: "0" here, "1" for tv_notover
                    // and "3" for tv_no_discoss.
                    intent.putExtra("orderState", "0");
                    context.startActivity(intent);
                    break;
                case R.id.tv_notover:
                    intent = new Intent(context, Order_ListActivity.class);
                    intent.putExtra("orderState", "1");
                    context.startActivity(intent);
                    break;
                case R.id.tv_no_discoss:
                    intent = new Intent(context, Order_ListActivity.class);
                    intent.putExtra("orderState", "3");
                    context.startActivity(intent);
                    break;
                case R.id.tv_refund:
                    intent = new Intent(context, Order_RefundActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.tv_integral://我的积分
                    intent = new Intent(context, User_MyIntegrateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_assets_buds://我的花蕾
                    intent = new Intent(context, User_AssetBudsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_assets_flower://我的鲜花
                    intent = new Intent(context, User_AssetFlowerActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_honey://花蜜
                    intent = new Intent(context, User_AssetHoneyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.obi_attestation://认证
                    // Reads the cached user rather than fetching it. A null user or a null state
                    // throws a NullPointerException at the String switch, and a state other than
                    // "0" to "3" opens nothing.
                    UserModel user = AppContext.getInstance().getUserInfo();
                    switch (user.getAttestationState()) {
                        case "0":
                            // Started through the host activity with request code 4, so the result
                            // goes to the activity's onActivityResult.
                            intent = new Intent(context, User_AttestationActivity.class);
                            ((Activity) context).startActivityForResult(intent, 4);
                            break;
                        case "1":
                        case "2":
                        case "3":
                            // States "1", "2" and "3" all open the same progress screen.
                            intent = new Intent(context, User_AttestationProgressActivity.class);
                            startActivity(intent);
                            //认证进度 去往页面
                            break;
                    }
                    // results are not used
                    "1".equals(user.getAttestationState());
                    obi_attestation.getOptionBarText().equals("审核通过");
                    break;
                case R.id.obi_time_mamager://时间管理
                    intent = new Intent(context, User_TimeManagerActivity.class);
                    startActivity(intent);
                    break;
                case R.id.obi_strategy://我的攻略
                    intent = new Intent(context, Strategy_EditorActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.obi_linkman://常用联系人
                    intent = new Intent(context, User_LinkmanManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.obi_my_QR_code://我的二维码
                    intent = new Intent(context, User_QRCodeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.obi_setting://设置
                    intent = new Intent(context, SettingActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only calls super, so request code 4 gets no handling of its own in this fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigned on each call so it points at the current host activity.
        context = getActivity();
        if (rootView != null) {
            // A view can have only one parent, and the returned view is added to the new
            // container, so the reused layout must first be detached from its old one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated with no parent, so the layout is not attached here and gets no layout
            // params from the container.
            rootView = inflater.inflate(R.layout.fragment_my_aby, null);
        }

        // These lookups run on every call, even when rootView is reused, so all fields and
        // listeners are bound again each time.
        rv_refreshVeiw = (XRefreshView) rootView.findViewById(R.id.rv_refreshVeiw);
        // Pull-to-load, pull-to-refresh and auto refresh are all turned off, so the data is only
        // refreshed by updateSelfInfo and onResume.
        rv_refreshVeiw.setPullLoadEnable(false);
        rv_refreshVeiw.setPullRefreshEnable(false);
        rv_refreshVeiw.setAutoRefresh(false);
        de_num = (TextView) rootView.findViewById(R.id.de_num);
        de_num1 = (TextView) rootView.findViewById(R.id.de_num1);
        de_num2 = (TextView) rootView.findViewById(R.id.de_num2);
        de_num3 = (TextView) rootView.findViewById(R.id.de_num3);

        view_switch = (SwitchView) rootView.findViewById(R.id.view_switch);
        ll_userInfo = (LinearLayout) rootView.findViewById(R.id.ll_userInfo);
        ll_userInfo.setOnClickListener(listener);
        tv_nickname = (TextView) rootView.findViewById(R.id.tv_nikename);
        tv_no_pay_order = (TextView) rootView.findViewById(R.id.tv_no_pay_order);
        tv_notover = (TextView) rootView.findViewById(R.id.tv_notover);
        tv_refund = (TextView) rootView.findViewById(R.id.tv_refund);
        tv_no_discoss = (TextView) rootView.findViewById(R.id.tv_no_discoss);
        tv_certificate = (TextView) rootView.findViewById(R.id.tv_certificate);
        obi_all_orders = (OptionBarItem) rootView.findViewById(R.id.obi_all_orders);
        obi_attestation = (OptionBarItem) rootView.findViewById(R.id.obi_attestation);
        obi_strategy = (OptionBarItem) rootView.findViewById(R.id.obi_strategy);
        obi_setting = (OptionBarItem) rootView.findViewById(R.id.obi_setting);
        obi_time_mamager = (OptionBarItem) rootView.findViewById(R.id.obi_time_mamager);
        iv_Gravatar = (ImageView) rootView.findViewById(R.id.iv_Gravatar);
        tv_integral = (TextView) rootView.findViewById(R.id.tv_integral);
        obi_linkman = (OptionBarItem) rootView.findViewById(R.id.obi_linkman);
        obi_my_QR_code = (OptionBarItem) rootView.findViewById(R.id.obi_my_QR_code);
        tv_assets_buds = (TextView) rootView.findViewById(R.id.tv_assets_buds);
        tv_assets_flower = (TextView) rootView.findViewById(R.id.tv_assets_flower);
        tv_honey = (TextView) rootView.findViewById(R.id.tv_honey);

        // Each view given this listener must also have a matching id case in the listener to do
        // anything when tapped.
        obi_my_QR_code.setOnClickListener(listener);
        tv_no_pay_order.setOnClickListener(listener);
        tv_notover.setOnClickListener(listener);

        obi_setting.setOnClickListener(listener);
        tv_refund.setOnClickListener(listener);
        tv_no_discoss.setOnClickListener(listener);
        obi_all_orders.setOnClickListener(listener);
        obi_attestation.setOnClickListener(listener);
        obi_strategy.setOnClickListener(listener);
        obi_linkman.setOnClickListener(listener);
        tv_assets_buds.setOnClickListener(listener);
        tv_integral.setOnClickListener(listener);
        tv_assets_flower.setOnClickListener(listener);
        tv_honey.setOnClickListener(listener);
        obi_time_mamager.setOnClickListener(listener);
        iv_Gravatar.setOnClickListener(listener);
        // A zero-delay post to a Handler made on this thread runs updateSelfInfo after
        // onCreateView has returned, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelfInfo();
            }
        }, 0);

        // While AppUpdate reports a new version, the setting item shows a tip dot in place of its
        // arrow; when it reports none, this block changes nothing.
        if (AppUpdate.hasNewVersion) {
            obi_setting.setGoArrowShow(false);
            obi_setting.setTipDot(AppUpdate.hasNewVersion);
        }
        return rootView;
    }


    /**
     * Fills the views from userModel only when both the model and a user token are present;
     * otherwise it hands control to MainActivity.initView, which requires the host activity to be
     * a MainActivity.
     */
    private void initView(final UserModel userModel) {
        if (userModel != null && !TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
            BitmapNetworkDisplay.getInstance(context).display(iv_Gravatar, userModel.getGravatar());

            tv_nickname.setText(userModel.getNickname());


            tv_certificate.setText(userModel.getUserStateDescribe());
            obi_attestation.setOptionBarText(userModel.getAttestationDescribe());
            //初始化状态

            if (view_switch.getState() == SwitchView.STATE_SWITCH_OFF) {
                if (userModel.IsService()) {
                    view_switch.toggleSwitch(userModel.IsService());
                }
            } else if (view_switch.getState() == SwitchView.STATE_SWITCH_ON) {
                if (!userModel.IsService()) {
                    view_switch.toggleSwitch(userModel.IsService());
                }
            }
            // Replaced on every initView call, so the listener always uses the userModel passed in
            // most recently.
            view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(View view) {
                    // The switch is moved first. The model is changed and submitted only when it
                    // differs, so repeated taps in the same direction send nothing.
                    view_switch.toggleSwitch(true);
                    if (!userModel.IsService()) {
                        userModel.setIsService(true);
                        //修改提交
                        updateUserInfo(userModel);
                    }
                }

                @Override
                public void toggleToOff(View view) {
                    view_switch.toggleSwitch(false);
                    if (userModel.IsService()) {
                        userModel.setIsService(false);
                        updateUserInfo(userModel);
                    }
                }
            });
        } else {
            ((MainActivity) getActivity()).initView();
        }
    }

    /**
     * Sends the changed model with the current token. On success it stores that model as the app's
     * user; with no token it falls back to MainActivity.initView without sending.
     */
    private void updateUserInfo(final UserModel userModel) {
        if (TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
            ((MainActivity) getActivity()).initView();
        } else {
            new User_ModifyUserInfoPresenter(new User_ModifyUserInfoPresenter.IView_ModifyUserInfo() {
                @Override
                public void OnSuccess() {
                    AppContext.getInstance().setUserInfo(userModel);
                }

                @Override
                public void OnFail(String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();//提示更新失败
                    // Undoes the flip on failure. Example: the user turns service on, the model
                    // goes from false to true and the submit fails, so the model returns to false
                    // and the switch is turned back off.
                    userModel.setIsService(!userModel.IsService());
                    view_switch.toggleSwitch(userModel.IsService());
                }
            }).send(AppContext.getInstance().getUser_token(), userModel, null);
        }
    }

    //根据token获取用户信息
    private void updateSelfInfo() {
        // Requests the user by the stored token. On success the result is cached in AppContext
        // before initView uses it, so later code reading getUserInfo sees the same data.
        new User_GetInfoByTokenPresenter().send(AppContext.getInstance().getUser_token(), new IViewBase<UserModel>() {
            @Override
            public void OnSuccess(UserModel userModel) {
                // Any exception while storing or showing the fetched user shows a toast and opens
                // the login screen.
                try {
                    AppContext.getInstance().setUserInfo(userModel);
                    initView(userModel);
                } catch (Exception e) {
                    Toast.makeText(context, "用户更新数据异常", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);

                }
            }

            @Override
            public void OnFailed(String s) {
                // Shows the failure message as given; the views keep whatever they showed before.
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        // Fills the views from the cached user on every resume, which can run before the token
        // fetch started in onCreateView returns.
        initView(AppContext.getInstance().getUserInfo());
        super.onResume();
        // The same page label is used in onPause, so the analytics start and end calls pair up for
        // this page.
        MobclickAgent.onPageStart("个人中心（MyAby_Fragment）"); //统计页面
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("个人中心（MyAby_Fragment）");
    }
}
