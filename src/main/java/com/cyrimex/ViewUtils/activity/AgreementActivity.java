/*
 * Displays one of several agreement or introduction pages in a WebView. The page is chosen by a
 * string code that the starting Intent carries under AGREEMENT_TYPE_KEY. onCreate injects the
 * views, reads the code and switches over the five public constants to set the title bar text and
 * load the matching URL. Callers such as AboutActivity put one of these constants into the Intent
 * before starting this activity.
 */
package com.cyrimex.ViewUtils.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_agreement)
/**
 * 显示不同类型的条例
 */
public class AgreementActivity extends BaseActivity {
    /**
     * Intent extra key; its value must be one of the code strings below.
     */
    public static final String AGREEMENT_TYPE_KEY = "agreementType";
    public static final String ABOUT_CODE = "4";
    public static final String ORDER_CODE = "3";
    public static final String INSURANCE_CODE = "2";
    public static final String REGISTER_CODE = "0";
    public static final String ATTESTATION_CODE = "1";

    private static final String registerUrl  = "file:///android_asset/registeragre.html";
    private static final String attestationUrl = "file:///android_asset/registeragre.html";
    private static final String orderUrl = "file:///android_asset/order_agre.html";
    private static final String insuranceUrl = "";
    private static final String  aboutUrl = "file:///android_asset/about.html";
    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    @ViewInject(R.id.wv_agreement)
    WebView wv_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The extra must be present, because switching on a null String throws
        // NullPointerException. A code matching no case leaves the default title and an empty
        // WebView.
        String agreeType = getIntent().getStringExtra(AGREEMENT_TYPE_KEY);
        switch (agreeType)
        {
            case ABOUT_CODE:
                titleBar.setTitleName("功能介绍");
                wv_agreement.loadUrl(aboutUrl);
                break;
            case ORDER_CODE:
                titleBar.setTitleName("订单协议");
                wv_agreement.loadUrl(orderUrl);
                break;
            case INSURANCE_CODE:
                titleBar.setTitleName("保险协议");
                wv_agreement.loadUrl(insuranceUrl);
                break;
            case ATTESTATION_CODE:
                titleBar.setTitleName("实名认证协议");
                wv_agreement.loadUrl(attestationUrl);
                break;
            case REGISTER_CODE:
                titleBar.setTitleName("注册协议");
                wv_agreement.loadUrl(registerUrl);
                break;
        }
    }
}
