/*
 * Shows the user's QR code image and invite code, and fills the share view with invite content.
 * onCreate fires two independent presenter requests with the stored token. Their callbacks may
 * arrive in either order, and each writes only to its own views.
 */
package com.cyrimex.ViewUtils.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.ShareView;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.UserInfoShareModel;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.model.User_QrCodeModel;
import com.cyrimex.presenter.User_QrCodePresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的二维码：二维码图片和邀请码，下方分享邀请
 */
@ContentView(R.layout.activity_qr_code)
public class User_QRCodeActivity extends BaseActivity {

    @ViewInject(R.id.iv_qr_code)
    ImageView iv_qr_code;
    @ViewInject(R.id.tv_invite_code)
    TextView tv_invite_code;
    @ViewInject(R.id.sv_share)
    ShareView sv_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // Both requests reuse this token value read once here.
        String token = AppContext.getInstance().getUser_token();
        UserModel user = AppContext.getInstance().getUserInfo();
        User_QrCodePresenter presenter = new User_QrCodePresenter();
        presenter.getQrCode(new IViewBase<User_QrCodeModel>() {
            @Override
            public void OnSuccess(User_QrCodeModel model) {
                // The image is loaded from the returned URL through BitmapNetworkDisplay bound to
                // this activity.
                BitmapNetworkDisplay.getInstance(User_QRCodeActivity.this).display(iv_qr_code, model.getBarCodeUrl());
                tv_invite_code.setText(model.getInviteCode());
            }

            @Override
            public void OnFailed(String msg) {
                // A failed QR request only shows the message; the image and invite code stay
                // unset.
                Toast(msg);
            }
        }, token, user == null ? null : user.getUserId());
        presenter.getShareInfo(new IViewBase<UserInfoShareModel>() {
            @Override
            public void OnSuccess(UserInfoShareModel model) {
                // Arguments go in the order description, title, URL, image path.
                sv_share.setShareContent(model.getShareDesc(), model.getShareTitle(), model.getShareUrl(),
                        model.getShareImgPath());
            }

            // Failure is silent here, so the share view keeps whatever content it had.
            @Override
            public void OnFailed(String msg) {
            }
        }, token);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的二维码（User_QRCodeActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的二维码（User_QRCodeActivity）");
        MobclickAgent.onResume(this);
    }
}
