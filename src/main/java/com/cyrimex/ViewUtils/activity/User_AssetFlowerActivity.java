/*
 * Shows a list of UserModel entries that User_AssetPresenter.getFlows fetches with the current
 * user token, placed in a User_FlowersAdapter inside an XRefreshView. It reuses the buds list
 * layout, so it sets its own title from a string resource. Only the refresh listener loads data:
 * both the automatic refresh on open and a pull-down call onRefresh, which waits 300 ms before
 * requesting. Load-more is turned off. Every success replaces the whole list, and both outcomes
 * end the refresh.
 */
package com.cyrimex.ViewUtils.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.User_FlowersAdapter;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.User_AssetPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 花儿列表页
 */
@ContentView(R.layout.activity_user_buds)
public class User_AssetFlowerActivity extends BaseActivity
{

    @ViewInject(R.id.titleBar)
    TitleBar titleBar;

    @ViewInject(R.id.lv_buds)
    ListView lv_buds;
    @ViewInject(R.id.xRefreshVeiw)
    XRefreshView xRefreshVeiw;
    /**
     * Created in onCreate and filled only by getFlows, which replaces its list on every success.
     */
    User_FlowersAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The layout and view ids are shared with the buds list, so the title is set here in code.
        titleBar.setTitleName(this.getResources().getString(R.string.myaby_assets_flower));
        adapter = new User_FlowersAdapter(this);
        lv_buds.setAdapter(adapter);
        // 立即启动自动刷新
        xRefreshVeiw.setAutoRefresh(true);
        // 禁用加载更多
        xRefreshVeiw.setPullLoadEnable(false);
        // 启用下拉刷新
        xRefreshVeiw.setPullRefreshEnable(true);
        // 刷新事件
        xRefreshVeiw.setXRefreshViewListener(new XRefreshView.XRefreshViewListener()
        {

            @Override
            public void onRelease(float direction)
            {}

            @Override
            public void onRefresh()
            {
                // The request is posted 300 ms later on a Handler created on the thread that calls
                // onRefresh.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getFlows();
                    }
                }, 300);
            }

            @Override
            public void onLoadMore()
            {}
        });
    }

    /**
     * 获取花儿
     */
    private void getFlows()
    {
        // A new presenter is created for each refresh. Success swaps in the returned list and
        // redraws it, while failure keeps the old rows and shows the message. Both paths call
        // stopRefresh, so the pull-down state always ends.
        new User_AssetPresenter().getFlows(new IViewBase<List<UserModel>>()
        {

            @Override
            public void OnSuccess(List<UserModel> t)
            {
                adapter.setList(t);
                adapter.notifyDataSetChanged();
                xRefreshVeiw.stopRefresh();
            }

            @Override
            public void OnFailed(String msg)
            {
                xRefreshVeiw.stopRefresh();
                Toast(msg);
            }
        }, AppContext.getInstance().getUser_token());
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The page name must match the one in onPageStart so the two analytics calls pair up.
        MobclickAgent.onPageEnd("花儿（User_AssetFlowsActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        MobclickAgent.onPageStart("花儿（User_AssetFlowsActivity）");
        MobclickAgent.onResume(this);
    }

}
