/*
 * Shows the user's points balance and two lists of point records, income and spending, switched by
 * a radio group. Each list has its own adapter that keeps the records it loaded, so a tab switch
 * only swaps the ListView adapter and asks the presenter for data only while that adapter is still
 * empty. The balance and the income list are requested in onCreate with the stored user token.
 * Results arrive through IViewBase callbacks that write straight into the views.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.IntegrateModel;
import com.cyrimex.data.model.User_IntegralModel;
import com.cyrimex.presenter.User_AssetPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分：积分余额，收入和支出明细
 */
@ContentView(R.layout.activity_user_integrate_info)
public class User_MyIntegrateActivity extends BaseActivity {

    @ViewInject(R.id.tv_integrate_value)
    TextView tv_integrate_value;
    @ViewInject(R.id.rgp_intgrateType)
    RadioGroup rgp_intgrateType;
    @ViewInject(R.id.lv_integrate)
    ListView lv_integrate;

    User_AssetPresenter presenter;
    IntegrateAdapter inAdapter;
    /**
     * Two adapters keep income and spending apart, so each list survives tab switches without a
     * reload.
     */
    IntegrateAdapter outAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        presenter = new User_AssetPresenter();
        inAdapter = new IntegrateAdapter(this, true);
        outAdapter = new IntegrateAdapter(this, false);
        // Income is the starting tab, matching the loadList(inAdapter) call at the end of
        // onCreate.
        lv_integrate.setAdapter(inAdapter);
        rgp_intgrateType.setOnCheckedChangeListener(checkedChangeListener);

        presenter.getIntegrateCount(new IViewBase<User_IntegralModel>() {
            @Override
            public void OnSuccess(User_IntegralModel model) {
                tv_integrate_value.setText(model.getBalance());
            }

            @Override
            public void OnFailed(String msg) {
                Toast(msg);
            }
        }, AppContext.getInstance().getUser_token());
        loadList(inAdapter);
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id other than rbt_out selects the income adapter.
            IntegrateAdapter adapter = checkedId == R.id.rbt_out ? outAdapter : inAdapter;
            lv_integrate.setAdapter(adapter);
            // A tab whose request returned an empty list stays empty, so it is requested again
            // each time the user switches back to it.
            if (adapter.getCount() == 0) {
                loadList(adapter);
            }
        }
    };

    private void loadList(final IntegrateAdapter adapter) {
        // Each callback is bound to the adapter passed in, so a response fills the adapter that
        // asked for it even if the visible tab has changed meanwhile.
        IViewBase<List<IntegrateModel>> view = new IViewBase<List<IntegrateModel>>() {
            @Override
            public void OnSuccess(List<IntegrateModel> list) {
                // The adapter's list is replaced by the returned one, not appended to.
                adapter.list = list;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed(String msg) {
                Toast(msg);
            }
        };
        // isIn picks the endpoint here; the same flag later picks the description lookup and the
        // sign in each row.
        if (adapter.isIn) {
            presenter.getIntegrateIn(view, AppContext.getInstance().getUser_token(), "");
        } else {
            presenter.getIntegrateOut(view, AppContext.getInstance().getUser_token(), "");
        }
    }

    /**
     * 积分明细：来源、时间和分值
     */
    static class IntegrateAdapter extends BaseAdapter {
        Context context;
        /**
         * True for income rows, false for spending rows; set once in the constructor.
         */
        boolean isIn;
        List<IntegrateModel> list = new ArrayList<IntegrateModel>();

        IntegrateAdapter(Context context, boolean isIn) {
            this.context = context;
            this.isIn = isIn;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public IntegrateModel getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is given; otherwise the old row's
                // three text views are overwritten.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_integrate_item, parent, false);
            }
            // Each row shows the description, the date and the value with + for income or - for
            // spending; for example a value of 20 shows as "+20" or "-20".
            IntegrateModel model = list.get(position);
            // A null type becomes an empty string before the description lookup.
            String type = model.getType() == null ? "" : model.getType();
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(isIn
                    ? IntegrateModel.getIntegrateDescribe(type) : IntegrateModel.getOutIntegrateDescribe(type));
            ((TextView) convertView.findViewById(R.id.tv_datetime)).setText(model.getDatetime());
            ((TextView) convertView.findViewById(R.id.tv_integrateValue)).setText((isIn ? "+" : "-") + model.getValue());
            return convertView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的积分（User_MyIntegrateActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的积分（User_MyIntegrateActivity）");
        MobclickAgent.onResume(this);
    }
}
