/*
 * Shows a full-width dialog that lists the user's saved contacts through a SelectLinkmanAdapter
 * and reports the chosen ones to an OnSelectedLinkmanListener. Every show calls loadData, which
 * fetches the contacts through User_LinkmanPresenter with the user token while a progress dialog
 * is shown. It then fills the adapter, or shows a toast with the failure message. The layout and
 * most ids come from com.galrivel.me.R, while the imported R is the RongIM library's and supplies
 * only the cancel button id.
 */
package com.cyrimex.ViewUtils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.SelectLinkmanAdapter;
import com.cyrimex.data.model.ContactPersonModel;
import com.cyrimex.presenter.User_LinkmanPresenter;

import io.rong.imkit.R;

import java.util.List;

public class SelectLinkmanDialog {
	AlertDialog dialog;
	ListView lv_linkman;
	SelectLinkmanAdapter mAdapter = null;
	Button btn_submit, btn_cancel;
	Context context;
	User_LinkmanPresenter presenter;
	ProgressDialog mProgressDialog;
	OnSelectedLinkmanListener selectedLinkmanListener = null;

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.galrivel.me.R.id.btn_submit:
				// Until a listener is set, submit does nothing and does not even close the dialog;
				// once one is set, the dialog closes before the adapter's selected contacts are
				// passed on.
				if(selectedLinkmanListener != null){
					dialog.dismiss();
					selectedLinkmanListener.OnSelected(mAdapter.getSelectedPersonModels());
				}
				break;
			case R.id.btn_cancel:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public SelectLinkmanDialog(final Context context) {
		super();
		this.context = context;
		mAdapter = new SelectLinkmanAdapter(context);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("正在获取联系人……");
		presenter = new User_LinkmanPresenter();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, com.galrivel.me.R.layout.dialog_linkman_selector,
				null);
		lv_linkman = (ListView) view.findViewById(com.galrivel.me.R.id.lv_linkman);
		btn_submit = (Button) view.findViewById(com.galrivel.me.R.id.btn_submit);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		lv_linkman.setAdapter(mAdapter);

		btn_submit.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
	}

	public void show() {
		// The list is fetched again on every show, so contacts added since the last opening
		// appear.
		dialog.show();
		loadData();

		// The context must be an Activity; the window is stretched to the display width after
		// showing.
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}

	public void dismiss() {
		dialog.dismiss();
	}
	
	public Dialog getDialog() {
		return dialog;
	}

	private void loadData() {
		mProgressDialog.show();
		presenter.getLinkMans(new IViewBase<List<ContactPersonModel>>() {
			@Override
			public void OnSuccess(List<ContactPersonModel> linkmen) {
				mAdapter.setList(linkmen);
				mAdapter.notifyDataSetChanged();
				mProgressDialog.dismiss();
			}

			@Override
			public void OnFailed(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
			}
		}, AppContext.getInstance().getUser_token());
	}

	public void setSelectedLinkmanListener(OnSelectedLinkmanListener selectedLinkmanListener) {
		this.selectedLinkmanListener = selectedLinkmanListener;
	}

	public interface OnSelectedLinkmanListener {
		void OnSelected(List<ContactPersonModel> selectedPersons);
	}
}
