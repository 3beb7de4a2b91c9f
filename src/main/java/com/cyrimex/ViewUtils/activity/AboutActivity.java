/*
 * Shows the app's version name and links to the feature introduction and the update check.
 * onCreate injects the annotated views and fills the version text from the package manager. When
 * AppUpdate.hasNewVersion is set, it relabels the update item to say a new version exists. Tapping
 * the introduction item opens AgreementActivity with the about code, and tapping the update item
 * hands the check to AppUpdate.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrimex.ViewUtils.myControl.OptionBarItem;
import com.cyrimex.ViewUtils.util.AppUpdate;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于页
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.obi_checkNewVerson)
    OptionBarItem obi_checkNewVerson;
    @ViewInject(R.id.tv_version)
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before tv_version and obi_checkNewVerson are touched; until then both
        // fields are null.
        ViewUtils.inject(this);
        tv_version.setText(getVersion());
        // The flag is read only once, in onCreate, so a result that arrives while this page is
        // open does not relabel the item.
        if(AppUpdate.hasNewVersion)
        {
            obi_checkNewVerson.setOptionBarText("有新的版本");
        }
    }

    @OnClick(R.id.obj_introduce)
    protected void obj_introduceOnClick(View v)
    {
        Intent intent = new Intent(this,AgreementActivity.class);
        // ABOUT_CODE makes AgreementActivity show the feature introduction page.
        intent.putExtra(AgreementActivity.AGREEMENT_TYPE_KEY,AgreementActivity.ABOUT_CODE);
        startActivity(intent);
    }

    @OnClick(R.id.obi_checkNewVerson)
    protected void obi_checkNewVersonOnClick(View v)
    {
        AppUpdate.checkUpdate(this);
    }

    /**
     * Reads the installed package's version name; any exception during the lookup leaves the
     * placeholder 未知 (unknown).
     */
    public String getVersion()
    {
        String versionNameStr = "未知";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionNameStr = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNameStr;
    }
}
