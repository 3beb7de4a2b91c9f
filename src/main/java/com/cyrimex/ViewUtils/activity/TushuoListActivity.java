/*
 * Shows a paged list of travel posts inside a pull-to-refresh view, seeded at once from a runtime
 * cache. Pulling down asks for the newest 20, replaces the list and caches up to 20 of them;
 * pulling up asks for 20 more before the adapter's last timestamp and appends them. The activity
 * is itself the presenter's view, so OnSuccess uses the refresh_direction field set by the
 * listener to choose between replacing and appending. The write button opens the posting screen
 * only for logged-in users. Views, layout and clicks are bound by xUtils annotation injection.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.adapter.TushuoListAdapter;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.data.model.PersonFilterModel;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.presenter.Tushuo_GetTushuoPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_tushuo)
public class TushuoListActivity extends Activity implements
        Tushuo_GetTushuoPresenter.IView_TushuoList {

    /**
     * The activity passes itself as the callback, so results arrive in OnSuccess and OnFailed
     * below.
     */
    Tushuo_GetTushuoPresenter presenter = new Tushuo_GetTushuoPresenter(this);

    @ViewInject(R.id.lv)
    ListView lv;
    PersonFilterModel model;
    TushuoListAdapter mTushuoListAdapter = null;
    public String lastTimestamp;
    public String topTimestamp;

    @ViewInject(R.id.rl_img_write_tushuo)
    RelativeLayout rl_img_write_tushuo;
    @ViewInject(R.id.rv_xrefresh)
    XRefreshView xRefreshView;
    @ViewInject(R.id.tv_backTop)
    TextView tv_backTop;
    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;

    public View getRootView() {
        return rootView;
    }

    @ViewInject(R.id.rootView)
    View rootView;
    /**
     * "0" marks a pull-down refresh and "1" a load-more; OnSuccess reads it to decide what to do
     * with the result.
     */
    String refresh_direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView and fills the @ViewInject fields and @OnClick
        // handlers, so it must run before any injected view is touched.
        ViewUtils.inject(this);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(true);
        mTushuoListAdapter = new TushuoListAdapter(this);
        lv.setAdapter(mTushuoListAdapter);
        // The cached list is shown right away, before any network result arrives.
        mTushuoListAdapter.addLast(AbyRuntime.getInstance().getTushuoCache().getTuShuoList());
        xRefreshView.setBackTopButton(tv_backTop);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onRefresh() {
                // A null timestamp asks for the newest page, with a page size of 20.
                presenter.send(null, AppContext.getInstance().getUser_token(),  null, 20);
                refresh_direction = "0";
            }

            @Override
            public void onLoadMore() {
                // The adapter's last timestamp is the cursor for the next, older page of 20.
                presenter.send(null, AppContext.getInstance().getUser_token(), mTushuoListAdapter.getLastTimestamp(), 20);
                refresh_direction = "1";
            }
        });
    }

    @OnClick(R.id.ll_back)
    protected void ll_backOnClick(View v) {
        finish();
    }

    @OnClick(R.id.rl_img_write_tushuo)
    protected void rl_img_write_tushuoOnClick(View v) {
        loginCheck();
    }

    /**
     * Scrolls the list back to its first row.
     */
    @OnClick(R.id.tv_invite_send_order)
    protected void tv_invite_send_orderOnClick(View v) {
        lv.smoothScrollToPosition(0);
    }

    /**
     * 检查是否登录
     */
    private void loginCheck() {
        // With no user token a dialog offers to log in; otherwise the posting screen opens.
        if (TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this); //先得到构造器
            builder.setTitle("提示"); //设置标题
            builder.setMessage("您尚未登录，是否现在去登录？"); //设置内容
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(TushuoListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            Intent intent = new Intent(this, RecordsTravelActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void OnSuccess(List<TravelModel> tushuo) {
        // Both indicators are stopped because the callback does not know which gesture started the
        // request.
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        if (refresh_direction == "0") {
            if(tushuo.size()>0){
                mTushuoListAdapter.updateList(tushuo);
                mTushuoListAdapter.notifyDataSetChanged();
            }
            else{
                Toast.makeText(TushuoListActivity.this, "没有更多数据", Toast.LENGTH_LONG).show();
            }
            //	保存数据
            List<TravelModel> cacheList = new ArrayList<>();
            // At most 20 posts are cached, e.g. 35 results cache the first 20 and 7 results cache
            // all 7; an empty result saves an empty list.
            for (int i=0; i< (tushuo.size()>20?20:tushuo.size()); i++)
            {
                cacheList.add(tushuo.get(i));
            }
            AbyRuntime.getInstance().getTushuoCache().saveTushuoList(cacheList);
        } else {
            // A load-more result is appended to the existing rows; an empty page only shows a
            // toast.
            if(tushuo.size()>0){
                mTushuoListAdapter.addLast(tushuo);
                mTushuoListAdapter.notifyDataSetChanged();
            }
            else{
                Toast.makeText(TushuoListActivity.this, "没有更多数据", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void OnFailed(String msg) {
        // On failure both indicators stop so neither gesture stays spinning.
        Toast.makeText(TushuoListActivity.this, msg, Toast.LENGTH_LONG).show();
        xRefreshView.stopLoadMore();
        xRefreshView.stopRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("途说列表（TushuoListActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("途说列表（TushuoListActivity）"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转交友盟分享处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
