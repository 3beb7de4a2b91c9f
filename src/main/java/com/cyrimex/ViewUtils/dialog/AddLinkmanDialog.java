/*
 * Shows a full-width, non-cancelable dialog for entering a contact's name, ID number, phone number
 * and sex, and hands the result to the registered DialogOnclickListener. A single click listener
 * routes the submit, cancel and sex views. The sex view opens a picker that writes the chosen
 * entry of sexs into tv_sex. onSubmit validates the input, builds a ContactPersonModel, and either
 * saves it through User_LinkmanPresenter first or passes it straight on, depending on the
 * checkbox.
 */
package com.cyrimex.ViewUtils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.ClearEditText;
import com.cyrimex.data.model.ContactPersonModel;
import com.cyrimex.presenter.User_LinkmanPresenter;
import com.galrivel.me.R;

public class AddLinkmanDialog {
    AlertDialog dialog;
    Button btn_submit, btn_cancel;
    TextView tv_sex;
    ClearEditText txt_name, txt_idNum, txt_phoneNum;
    CheckBox ckb_save_linkman;
    Context context;
    User_LinkmanPresenter presenter;
    ProgressDialog mProgressDialog;
    DialogOnclickListener onclickListener;
    private String[] sexs = {"男", "女"};
    ContactPersonModel personModel = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    onSubmit();
                    break;
                // The cancel button's id comes from the RongIM library's R class, so the inflated
                // layout must use that same id.
                case io.rong.imkit.R.id.btn_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_sex:
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    builder1.setItems(sexs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tv_sex.setText(sexs[which]);
                        }
                    });
                    AlertDialog alert = builder1.create();
                    alert.show();
                    break;
            }
        }
    };


    public AddLinkmanDialog(Context context) {
        super();
        this.context = context;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在保存联系人……");
        presenter = new User_LinkmanPresenter();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_linkman_editor, null);
        txt_name = (ClearEditText) view.findViewById(R.id.txt_name);
        txt_idNum = (ClearEditText) view.findViewById(R.id.txt_idNum);
        txt_phoneNum = (ClearEditText) view.findViewById(R.id.txt_phoneNum);
        ckb_save_linkman = (CheckBox) view.findViewById(R.id.ckb_save_linkman);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_cancel = (Button) view.findViewById(io.rong.imkit.R.id.btn_cancel);

        btn_submit.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
        tv_sex.setOnClickListener(clickListener);
        // Because the dialog is not cancelable, back presses and outside taps do not close it;
        // only cancel or a completed submit do.
        builder.setCancelable(false);
        dialog = builder.create();
        // Clears only the three text fields, so tv_sex and the checkbox keep their last values the
        // next time the dialog is shown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                txt_name.setText(null);
                txt_idNum.setText(null);
                txt_phoneNum.setText(null);
            }
        });
        dialog.setView(view, 0, 0, 0, 0);
    }

    public void show() {
        dialog.show();

        // After showing, the window width is set to the full display width; the cast needs the
        // context to be an Activity.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        dialog.dismiss();
    }


    /**
     * Each submit builds a new ContactPersonModel into the field that the save callbacks read.
     * Validation stops at the first empty field, which shakes and takes focus: the name is checked
     * before the ID number, and the phone number is not checked. onclickListener is used without a
     * null check, so setOnclickListener must be called before the user can submit.
     */
    private void onSubmit() {
        personModel = new ContactPersonModel();
        personModel.setName(txt_name.getText().toString());
        personModel.setIdNumber(txt_idNum.getText().toString());
        personModel.setPhoneNumber(txt_phoneNum.getText().toString());
        // Trimmed text equal to sexs[0] gives "1"; any other text, including an untouched label,
        // gives "0".
        personModel.setSex("男".equals(tv_sex.getText().toString().trim()) ? "1" : "0");
        personModel.setEdit(true);

        if (TextUtils.isEmpty(personModel.getName())) {
            txt_name.setShakeAnimation();
            txt_name.requestFocus();
        } else if (TextUtils.isEmpty(personModel.getIdNumber())) {
            txt_idNum.setShakeAnimation();
            txt_idNum.requestFocus();
        } else {
            // With the box checked, the contact is saved first. On success the dialog closes and
            // the listener gets the model; on failure the message is shown, the dialog closes and
            // the listener still gets the model.
            if(ckb_save_linkman.isChecked()){
                mProgressDialog.show();
                presenter.addLinkMan(new IViewBase<Object>() {
                    @Override
                    public void OnSuccess(Object result) {
                        mProgressDialog.cancel();
                        dialog.dismiss();
                        onclickListener.OnSureClick(personModel);
                    }

                    @Override
                    public void OnFailed(String msg) {
                        mProgressDialog.cancel();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        onclickListener.OnSureClick(personModel);
                    }
                }, AppContext.getInstance().getUser_token(), personModel);
            }else{
                // With the box unchecked nothing is saved; the listener receives the model and the
                // dialog closes.
                onclickListener.OnSureClick(personModel);
                dialog.dismiss();
            }
        }
    }

    public void setOnclickListener(DialogOnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public interface DialogOnclickListener {
        /* 点击确定按钮事件 */
        public void OnSureClick(ContactPersonModel personModel);

        // 点击取消按钮事件
        public void OnCancelClick();
    }
}
