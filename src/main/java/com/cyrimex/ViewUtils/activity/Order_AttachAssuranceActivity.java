/*
 * Shows a loaded order, lets the user build a list of insured persons, picks a per-person daily
 * insurance rate of 5 or 10, and submits the order before handing it to Order_PaymentModeActivity.
 * The order comes from the static orderModel if a caller set it, otherwise it is fetched by the
 * intent's order key and the screen is filled in when that request returns. Persons come from
 * three sources: the order's own insurance items, the add-linkman dialog and the select-linkman
 * dialog. Every change to the person list or the radio group reruns calcInsurance, which shows the
 * insurance cost and the total payable. Paying requires the agreement checkbox; sendOrder then
 * rebuilds the order's insurance items from the adapter rows and submits them.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.Order_PersonAdapter;
import com.cyrimex.ViewUtils.dialog.AddLinkmanDialog;
import com.cyrimex.ViewUtils.dialog.SelectLinkmanDialog;
import com.cyrimex.ViewUtils.myControl.LinearLayoutForList;
import com.cyrimex.ViewUtils.myControl.OrderInfoView;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.ContactPersonModel;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_CostModel;
import com.cyrimex.data.model.Order_InsuranceModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The xUtils ContentView annotation supplies the layout, and ViewInject fills the annotated fields
 * only when ViewUtils.inject runs in onCreate; before that every injected view is null.
 */
@ContentView(R.layout.activity_order_attch_assurance)
public class Order_AttachAssuranceActivity extends BaseActivity {

    /**
     * 订单调用activity需过传递的KEY
     *
     * String
     */
    public final static String Key_ORDER_NUM = "orderKey";
    /**
     * Static, so it is shared by every instance and can be set by the opening screen before this
     * activity starts; onDestroy resets it to null.
     */
    public static OrderModel orderModel = null;
    @ViewInject(R.id.tb_title)
    TitleBar tb_title;
    @ViewInject(R.id.oiv_orderInfo)
    OrderInfoView oiv_orderInfo;
    @ViewInject(R.id.rbt_5)
    RadioButton rbt_5;

    /**
     * Read from the intent only when orderModel is still null at creation.
     */
    String orderKey = "";
    OrderPresenter presenter;
    @ViewInject(R.id.rbt_10)
    RadioButton rbt_10;
    @ViewInject(R.id.rg_radio_group)
    RadioGroup rg_radio_group;
    @ViewInject(R.id.lv_persons)
    LinearLayoutForList lv_persons;
    /**
     * Its rows are the insured persons: their count drives calcInsurance, and sendOrder turns each
     * row into one insurance item.
     */
    Order_PersonAdapter mPersonAdapter;
    /**
     * 联系人弹窗
     */
    AddLinkmanDialog addLinkmanDialog = null;
    ProgressDialog mProgressDialog = null;
    @ViewInject(R.id.tv_select_linkman)
    TextView tv_select_linkman;
    SelectLinkmanDialog selectLinkmanDialog = null;
    /**
     * Appends all chosen contacts at once, then refreshes the list and the totals.
     */
    SelectLinkmanDialog.OnSelectedLinkmanListener selectedLinkmanListener = new SelectLinkmanDialog.OnSelectedLinkmanListener() {
        @Override
        public void OnSelected(List<ContactPersonModel> t) {
            mPersonAdapter.addList(t);
            mPersonAdapter.notifyDataSetChanged();
            calcInsurance();
        }
    };
    /**
     * A row removed from the list changes the person count, so the totals are recalculated.
     */
    LinearLayoutForList.DeleteItemListener deleteItemListener = new LinearLayoutForList.DeleteItemListener() {
        @Override
        public void OnDeleteItem() {
            calcInsurance();
        }
    };
    AddLinkmanDialog.DialogOnclickListener addLinkmanClickListener = new AddLinkmanDialog.DialogOnclickListener() {
        @Override
        public void OnSureClick(ContactPersonModel personModel) {
            mPersonAdapter.Add(personModel);
            mPersonAdapter.notifyDataSetChanged();
            calcInsurance();
        }

        @Override
        public void OnCancelClick() {
            calcInsurance();
        }
    };
    @ViewInject(R.id.tv_insurCost)
    TextView tv_insurCost;
    @ViewInject(R.id.tv_payCost)
    TextView tv_payCost;
    @ViewInject(R.id.ckb_by_agreement)
    CheckBox ckb_by_agreement;
    @ViewInject(R.id.btn_pay)
    Button btn_pay;
    /**
     * Switching between the 5 and 10 options changes the per-person daily rate, so both cost
     * labels are refreshed.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            calcInsurance();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view is touched below, or those references are still null.
        ViewUtils.inject(this);
        ActivityWays.pushActivity(this);

        presenter = new OrderPresenter();

        // The adapter has to exist before initData runs, because initData adds rows to it and
        // calcInsurance reads its count.
        mPersonAdapter = new Order_PersonAdapter(this);
        lv_persons.setAdapter(mPersonAdapter);

        addLinkmanDialog = new AddLinkmanDialog(this);
        // Created before initOrderModel, which shows it while the order loads.
        mProgressDialog = new ProgressDialog(this);
        selectLinkmanDialog = new SelectLinkmanDialog(this);

        // When orderModel is null this starts an asynchronous load and fills the screen in its
        // callback; when the order was preset it does nothing.
        initOrderModel();

        addLinkmanDialog.setOnclickListener(addLinkmanClickListener);
        rg_radio_group.setOnCheckedChangeListener(checkedChangeListener);
        lv_persons.setItemDeleteListener(deleteItemListener);
        selectLinkmanDialog.setSelectedLinkmanListener(selectedLinkmanListener);

        // Fills the screen for a preset order; if the order is still loading, orderModel is null
        // and this call does nothing.
        initData();

        tb_title.setTitleButtonOnClickListener(new TitleBar.TitleButtonOnClickListener() {
            @Override
            public void RightButtonOnClick(View v) {

            }

            @Override
            public void LeftButtonOnClick(View v) {
                // Pops the top activity off the ActivityWays stack and finishes it.
                ActivityWays.popActivity().finish();
            }
        });
    }

    private void initOrderModel() {
        if (orderModel == null) {
            orderKey = getIntent().getStringExtra(Key_ORDER_NUM);
            presenter = new OrderPresenter();

            mProgressDialog.setMessage("正在加载订单信息……");
            mProgressDialog.show();


            Log.d("orderParams", "orderKey：" + orderKey);
            presenter.getOrders(new IViewBase<List<OrderModel>>() {
                @Override
                public void OnSuccess(List<OrderModel> t) {
                    mProgressDialog.dismiss();

                    // With an empty result orderModel stays null, so calcInsurance and sendOrder
                    // both do nothing afterwards.
                    if (t.size() > 0) {
                        orderModel = t.get(0);
                        initData();
                    } else {
                        Toast("没有获取到相关的订单");
                    }
                }

                @Override
                public void OnFailed(String msg) {
                    mProgressDialog.dismiss();
                    Toast(msg);
                }
            }, AppContext.getInstance().getUser_token(), orderKey);
        }
    }

    /**
     * Copies the order into the info view and seeds the person list, then computes the totals; any
     * exception, such as a null insurance list or user info, ends in a toast.
     */
    private void initData() {
        try {
            if (orderModel != null) {
                oiv_orderInfo.setOrderInfo(orderModel);

                for (int i = 0; i < orderModel.getInsuranceItems().size(); i++) {
                    ContactPersonModel personModel = new ContactPersonModel();
                    // Only items whose payer is the logged-in user become rows, each marked
                    // editable; items paid by other users are skipped.
                    if (AppContext.getInstance().getUserInfo().getUserId().equals(orderModel.getInsuranceItems().get(i).getPayUserId())) {
                        personModel.setEdit(true);
                        personModel.setIdNumber(orderModel.getInsuranceItems().get(i).getCertificateNumber());
                        personModel.setName(orderModel.getInsuranceItems().get(i).getRealName());

                        mPersonAdapter.Add(personModel);
                    }
                }
                if (mPersonAdapter.getCount() > 0)
                    mPersonAdapter.notifyDataSetChanged();
                calcInsurance();


            }
        } catch (Exception e) {
            Toast("订单数据异常");
        }

    }

    @OnClick(R.id.iv_addLinkman)
    protected void iv_addLinkmanOnClick(View v) {
        addLinkmanDialog.show();
    }

    @OnClick(R.id.tv_select_linkman)
    public void tv_select_linkmanOnClick(View v) {
        selectLinkmanDialog.show();
    }

    /**
     * The insurance cost is persons times rate times inclusive travel days; the rate is 0 when
     * neither option is checked. For example, with 2 persons, the 10 option and a dateDiff result
     * of 2, the days are 3 and the insurance is 2*10*3 = 60; with cost items of 100 and 50 the
     * payable total is 210.
     */
    private void calcInsurance() {
        try {
            if (orderModel != null) {
                float insurCost = 0;
                if (rbt_5.isChecked())
                    insurCost = 5f;
                else if (rbt_10.isChecked())
                    insurCost = 10f;

                // The +1 counts both the first and the last day, so a trip where dateDiff returns
                // 0 still counts as one day.
                int travelDays = (int) DateUtils.dateDiff(1, orderModel.getTravelBeginTime(), orderModel.getTravelEndTime()) + 1;

                float countCost = mPersonAdapter.getCount() * insurCost * travelDays;
                tv_insurCost.setText(String.format("￥%s", countCost));
                // The float is also stored as the view's tag so it can be read back without
                // parsing the formatted text.
                tv_insurCost.setTag(countCost);
                float allCost = 0;
                for (int i = 0; i < orderModel.getCostItems().size(); i++) {
                    allCost += orderModel.getCostItems().get(i).getAmount();
                }
                tv_payCost.setText(String.format("￥%s", countCost + allCost));
                tv_payCost.setTag(countCost + allCost);
            }
        } catch (Exception e) {
            Toast("金额异常，计算失败！");
        }
    }

    /**
     * Without the agreement checkbox ticked this only offers the agreement; the order is sent only
     * when the box is already checked.
     */
    @OnClick(R.id.btn_pay)
    public void btn_payOnClick(View v) {
        if (!ckb_by_agreement.isChecked()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            builder.setMessage("您需要先阅读并同意我们的订单协议！");
            // Opening the agreement does not tick the box, so the user must still check it and
            // press pay again.
            builder.setPositiveButton("点击阅读", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Order_AttachAssuranceActivity.this, AgreementActivity.class);
                    intent.putExtra("agreementType", "3");
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            sendOrder();
        }
    }

    @OnClick(R.id.tv_by_agreement)
    public void tv_by_agreementOnClick(View v) {
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("agreementType", "3");
        startActivity(intent);
    }

    private void sendOrder() {
        if (orderModel == null)
            return;
        // Existing items are cleared first so the submitted list matches the current rows exactly,
        // one item per person, and persons removed on screen are not sent.
        orderModel.getInsuranceItems().clear();

        for (int i = 0; i < mPersonAdapter.getCount(); i++) {
            ContactPersonModel person = (ContactPersonModel) mPersonAdapter.getItem(i);
            Order_InsuranceModel insurance = new Order_InsuranceModel();

            if (rbt_5.isChecked()) {
                insurance.setAmount(5);
                // The insurance type string is taken from the checked radio button's view tag.
                insurance.setInsuranceType(rbt_5.getTag().toString());
            } else if (rbt_10.isChecked()) {
                insurance.setAmount(10);
                insurance.setInsuranceType(rbt_10.getTag().toString());
            }

            insurance.setBeginDate(orderModel.getTravelBeginTime());
            insurance.setCertificateNumber(person.getIdNumber());
            insurance.setEndDate(orderModel.getTravelEndTime());
            insurance.setPayUserId(AppContext.getInstance().getUserInfo().getUserId());
            insurance.setRealName(person.getName());
            insurance.setSex(person.getSex());

            insurance.setOrderNum(orderModel.getOrderNum());

            orderModel.getInsuranceItems().add(insurance);
        }
        // The order amount comes from the model's own insurance and service cost getters, not from
        // the total shown in tv_payCost.
        float allCost = orderModel.getTravelAllInsuranceCost() + orderModel.getServiceCost();
        orderModel.setAmount(allCost);

        mProgressDialog.setMessage("正在确认订单信息……");
        OrderPresenter presenter = new OrderPresenter();
        presenter.submitOrder(new IViewBase<String>() {
            @Override
            public void OnSuccess(String t) {
                // The order is passed to the payment screen through its static field rather than
                // through the intent.
                Order_PaymentModeActivity.orderModel = orderModel;
                Intent intent = new Intent(Order_AttachAssuranceActivity.this, Order_PaymentModeActivity.class);
                startActivity(intent);
                mProgressDialog.dismiss();
            }

            @Override
            public void OnFailed(String msg) {
                Toast(msg);
                mProgressDialog.dismiss();
            }
        }, orderModel, AppContext.getInstance().getUser_token());
    }

    @Override
    protected void onDestroy() {
        ActivityWays.popActivity(this);
        // Clearing the shared static makes the next launch load its order again instead of reusing
        // this one.
        orderModel = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng analytics page name used here matches the one passed to onPageStart in
        // onResume.
        MobclickAgent.onPageEnd("订单确认（Order_AttachAssuranceActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单确认（Order_AttachAssuranceActivity）");
        MobclickAgent.onResume(this);
    }
}
