/*
 * Shows the user's balance and two record lists, one "in" and one "out", chosen by a radio group
 * and loaded by pull-to-refresh into one shared ListView. onCreate injects the views, builds the
 * presenters and both adapters, sets up the refresh view and requests the balance. Each refresh
 * waits 300 ms and then asks the presenter for the list matching the checked button. The matching
 * callback attaches its adapter, stores the rows and stops the refresh. A tab switch fetches from
 * the network only when the chosen adapter is still empty.
 */
package com.cyrimex.ViewUtils.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.HoneyInAdapter;
import com.cyrimex.ViewUtils.adapter.User_HoneyOutAdapter;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.data.model.User_AmountBalanceModel;
import com.cyrimex.data.model.User_Asset_HoneyModel;
import com.cyrimex.data.model.User_Asset_HoneyOutLog;
import com.cyrimex.presenter.User_AssetAmountPresenter;
import com.cyrimex.presenter.User_AssetPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_user_asset_honely)
public class User_AssetHoneyActivity extends BaseActivity {

    @ViewInject(R.id.rgp_Type)
    RadioGroup rgp_Type;

    @ViewInject(R.id.lv_honey)
    ListView lv_honey;

    @ViewInject(R.id.xRefreshView)
    XRefreshView xRefreshView;

    User_AssetPresenter presenter;

    HoneyInAdapter inAdapter = null;
    User_HoneyOutAdapter outAdapter = null;

    @ViewInject(R.id.tv_balance)
    TextView tv_balance;

    User_AssetAmountPresenter amountPresenter = null;

    /**
     * Reads the checked id from rgp_Type rather than the checkedId argument. An adapter that
     * already holds rows is reattached without a refetch. An empty one triggers startRefresh, and
     * the callback of the resulting fetch attaches it.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (rgp_Type.getCheckedRadioButtonId() == R.id.rbt_in) {
                if (inAdapter.getCount() == 0) {
                    xRefreshView.startRefresh();
                } else {
                    lv_honey.setAdapter(inAdapter);
                    inAdapter.notifyDataSetChanged();
                }

            } else if (rgp_Type.getCheckedRadioButtonId() == R.id.rbt_out) {
                if (outAdapter.getCount() == 0) {
                    xRefreshView.startRefresh();
                } else {
                    lv_honey.setAdapter(outAdapter);
                    outAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected field is used, or rgp_Type, lv_honey, xRefreshView and
        // tv_balance are still null.
        ViewUtils.inject(this);
        presenter = new User_AssetPresenter();
        amountPresenter = new User_AssetAmountPresenter();
        inAdapter = new HoneyInAdapter(this);
        outAdapter = new User_HoneyOutAdapter(this);
        // The in adapter is attached first, so the list has an adapter before any data arrives.
        lv_honey.setAdapter(inAdapter);
        rgp_Type.setOnCheckedChangeListener(checkedChangeListener);
        xRefreshView.setAutoRefresh(true);
        // Only pull-down refresh is enabled, which is why onLoadMore below is left empty.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setXRefreshViewListener(xRefreshViewListener);
        getAmountBalance();
    }

    private void getAmountBalance() {
        amountPresenter.getBalance(new IViewBase<User_AmountBalanceModel>() {
            @Override
            public void OnSuccess(User_AmountBalanceModel t) {
                // Appends the yuan sign to the balance text, so a balance of 12.5 is shown as
                // "12.5元".
                tv_balance.setText(String.format("%s元", t.getBalance()));
            }

            @Override
            public void OnFailed(String msg) {
                Toast(msg);
            }
        }, AppContext.getInstance().getUser_token());
    }

    XRefreshView.XRefreshViewListener xRefreshViewListener = new XRefreshView.XRefreshViewListener() {

        @Override
        public void onRelease(float direction) {

        }

        @Override
        public void onRefresh() {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rgp_Type.getCheckedRadioButtonId() == R.id.rbt_in) {
                        getHoneyInData();
                    } else if (rgp_Type.getCheckedRadioButtonId() == R.id.rbt_out) {
                        getHoneyOutData();
                    }
                }
            }, 300);
        }

        @Override
        public void onLoadMore() {

        }
    };

    private void getHoneyInData() {
        presenter.getHoneyIn(honeyInView, AppContext.getInstance().getUser_token());
    }

    /**
     * Each callback sets its own adapter, because both lists share lv_honey and the other adapter
     * may be attached. On failure the adapter keeps its previous rows and stopRefresh still runs,
     * so the spinner does not hang.
     */
    private IViewBase<List<User_Asset_HoneyModel>> honeyInView = new IViewBase<List<User_Asset_HoneyModel>>() {
        @Override
        public void OnSuccess(List<User_Asset_HoneyModel> t) {
            lv_honey.setAdapter(inAdapter);
            inAdapter.setList(t);
            inAdapter.notifyDataSetChanged();
            xRefreshView.stopRefresh();
        }

        @Override
        public void OnFailed(String msg) {
            lv_honey.setAdapter(inAdapter);
            inAdapter.notifyDataSetChanged();
            xRefreshView.stopRefresh();
            Toast(msg);
        }
    };

    private void getHoneyOutData() {
        presenter.getHoneyOut(honeyOutView, AppContext.getInstance().getUser_token());
    }

    /**
     * Mirrors honeyInView for the out list, using outAdapter and the out log model.
     */
    private IViewBase<List<User_Asset_HoneyOutLog>> honeyOutView = new IViewBase<List<User_Asset_HoneyOutLog>>() {
        @Override
        public void OnSuccess(List<User_Asset_HoneyOutLog> t) {
            lv_honey.setAdapter(outAdapter);
            outAdapter.setList(t);
            outAdapter.notifyDataSetChanged();
            xRefreshView.stopRefresh();
        }

        @Override
        public void OnFailed(String msg) {
            lv_honey.setAdapter(outAdapter);
            outAdapter.notifyDataSetChanged();
            xRefreshView.stopRefresh();
            Toast(msg);
        }
    };

}
