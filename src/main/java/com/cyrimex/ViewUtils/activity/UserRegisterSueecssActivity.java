/*
 * Registration-success screen whose back button closes it and whose share button hands
 * ContentShare a fixed promotion text, link and logo drawable; layout and click handlers are bound
 * by xUtils injection in onCreate.
 */
package com.cyrimex.ViewUtils.activity;

import android.os.Bundle;
import android.view.View;

import com.cyrimex.rong.ContentShare;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.user_register_success)
public class UserRegisterSueecssActivity extends com.cyrimex.ViewUtils.activity.BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }

    @OnClick(R.id.btn_back)
    protected void btn_backOnClick(View v) {
        finish();
    }

    @OnClick(R.id.btn_share)
    protected void btn_shareOnClick(View v) {
        // The same text is passed as both the content and the title, and the image is given as a
        // drawable resource id rather than a URL.
        ContentShare.getInstance(this).setShareContent("最近用悠游旅行，居然可以自己找心仪的导游出去玩，高品质更自由，我推荐您下载试试。",
                "最近用悠游旅行，居然可以自己找心仪的导游出去玩，高品质更自由，我推荐您下载试试。",
                "http://share.example/share/downloadPage/shareguide.html", R.drawable.ico_share_logo);
    }

}
