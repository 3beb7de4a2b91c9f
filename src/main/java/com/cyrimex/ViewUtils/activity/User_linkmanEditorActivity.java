/*
 * Edits or creates a contact person. onCreate copies the static personModel into editModel and,
 * when it is non-null, fills the form from it. btn_submitOnClick builds a new ContactPersonModel
 * from the trimmed fields and checks that a name and an ID number are present. It then shows the
 * progress dialog and calls User_LinkmanPresenter's addLinkMan or updateLinkman with the current
 * user token, choosing by whether editModel is null. Success goes through saved, which finishes
 * with RESULT_OK; failure dismisses the dialog and toasts the message.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.data.model.ContactPersonModel;
import com.cyrimex.presenter.User_LinkmanPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑联系人：personModel 为要修改的联系人，为 null 时添加新的联系人；保存成功返回 RESULT_OK
 */
@ContentView(R.layout.activity_linkman_editor)
public class User_linkmanEditorActivity extends BaseActivity {

    /**
     * Static, so the caller sets it before starting the activity; this class only reads it, once,
     * in onCreate.
     */
    public static ContactPersonModel personModel = null;

    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    @ViewInject(R.id.txt_userName)
    EditText txt_userName;
    @ViewInject(R.id.sp_sex)
    Spinner sp_sex;
    @ViewInject(R.id.txt_phone_num)
    EditText txt_phone_num;
    @ViewInject(R.id.txt_id_card_num)
    EditText txt_id_card_num;

    /**
     * Snapshot of personModel taken in onCreate; a null value means add mode, and a non-null value
     * supplies the uid for an update.
     */
    ContactPersonModel editModel;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在保存联系人……");

        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.sex));
        sp_sex.setAdapter(sexAdapter);

        editModel = personModel;
        if (editModel == null) {
            titleBar.setTitleName("添加联系人");
        } else {
            titleBar.setTitleName("编辑联系人");
            txt_userName.setText(editModel.getName());
            txt_phone_num.setText(editModel.getPhoneNumber());
            txt_id_card_num.setText(editModel.getIdNumber());
            // Sex "0" selects spinner position 1, and any other value, including null or "1",
            // selects position 0; the submit handler maps these positions back the same way.
            sp_sex.setSelection("0".equals(editModel.getSex()) ? 1 : 0);
        }
    }

    @OnClick(R.id.btn_submit)
    public void btn_submitOnClick(View v) {
        // A fresh model is built on each submit instead of changing editModel, so a failed save
        // leaves the edited record untouched.
        ContactPersonModel model = new ContactPersonModel();
        model.setName(txt_userName.getText().toString().trim());
        model.setPhoneNumber(txt_phone_num.getText().toString().trim());
        model.setIdNumber(txt_id_card_num.getText().toString().trim());
        // 性别 "1" 男 / "0" 女
        model.setSex(sp_sex.getSelectedItemPosition() == 1 ? "0" : "1");

        // Only name and ID number are required and phone may be empty; since the fields are
        // trimmed, whitespace-only input counts as empty.
        if (TextUtils.isEmpty(model.getName())) {
            Toast("请输入联系人姓名");
        } else if (TextUtils.isEmpty(model.getIdNumber())) {
            Toast("请输入身份证号码");
        } else {
            // The dialog is shown before the asynchronous call, and every success and failure
            // callback below dismisses it.
            mProgressDialog.show();
            User_LinkmanPresenter presenter = new User_LinkmanPresenter();
            if (editModel == null) {
                presenter.addLinkMan(new IViewBase<Object>() {
                    @Override
                    public void OnSuccess(Object obj) {
                        // The add path ignores the returned object and shows a fixed message,
                        // while the update path shows whatever message the presenter passes back.
                        saved("联系人已添加");
                    }

                    @Override
                    public void OnFailed(String msg) {
                        mProgressDialog.dismiss();
                        Toast(msg);
                    }
                }, AppContext.getInstance().getUser_token(), model);
            } else {
                // Copies the existing uid so the update targets the record being edited rather
                // than a new one.
                model.setUid(editModel.getUid());
                presenter.updateLinkman(new IViewBase<String>() {
                    @Override
                    public void OnSuccess(String msg) {
                        saved(msg);
                    }

                    @Override
                    public void OnFailed(String msg) {
                        mProgressDialog.dismiss();
                        Toast(msg);
                    }
                }, AppContext.getInstance().getUser_token(), model);
            }
        }
    }

    /**
     * A null or empty message skips the toast, but the activity still returns RESULT_OK and
     * finishes.
     */
    private void saved(String msg) {
        mProgressDialog.dismiss();
        if (!TextUtils.isEmpty(msg)) {
            Toast(msg);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one in onResume so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageEnd("编辑联系人（User_linkmanEditorActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("编辑联系人（User_linkmanEditorActivity）");
        MobclickAgent.onResume(this);
    }
}
