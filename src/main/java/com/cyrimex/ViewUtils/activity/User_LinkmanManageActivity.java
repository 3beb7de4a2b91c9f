/*
 * Shows the user's contacts in a swipe-menu list loaded through User_LinkmanPresenter with the
 * token from AppContext. One progress dialog is shown during each call. Tapping a row or the title
 * bar's right button passes a model to User_linkmanEditorActivity through its static personModel
 * field: the row's item, or null for a new contact. The editor is then started for a result.
 * Swiping a row shows one delete item, which asks for confirmation, deletes by uid and reloads. A
 * RESULT_OK return from the editor also reloads the list.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.User_linkmanAdapter;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.myControl.swipemenulistview.SwipeMenu;
import com.cyrimex.ViewUtils.myControl.swipemenulistview.SwipeMenuCreator;
import com.cyrimex.ViewUtils.myControl.swipemenulistview.SwipeMenuItem;
import com.cyrimex.ViewUtils.myControl.swipemenulistview.SwipeMenuListView;
import com.cyrimex.ViewUtils.util.DensityUtils;
import com.cyrimex.data.model.ContactPersonModel;
import com.cyrimex.presenter.User_LinkmanPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 联系人管理Activity
 *
 */
@ContentView(R.layout.activity_user_linkman_manager)
public class User_LinkmanManageActivity extends BaseActivity {

	/**
	 * Row taps and the add button both start the editor with REQUEST_CODE_ADD; onActivityResult
	 * reloads without checking the request code.
	 */
	private static final int REQUEST_CODE_ADD = 0;
	private static final int REQUEST_CODE_UPDATE = 1;
	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.lv_linkmans)
	SwipeMenuListView lv_linkmans;

	User_linkmanAdapter linkmanAdapter = null;

	// 获取联系人列表
	User_LinkmanPresenter linkmanPresenter = null;
	/**
	 * One dialog serves both loading and deleting; its message is set again before each show.
	 */
	ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		titleBar.setTitleButtonOnClickListener(titleButtonOnClickListener);

		linkmanAdapter = new User_linkmanAdapter(this);
		mProgressDialog = new ProgressDialog(this);

		lv_linkmans.setAdapter(linkmanAdapter);
		lv_linkmans.setMenuCreator(creator);
		lv_linkmans.setOnMenuItemClickListener(menuItemClickListener);
		lv_linkmans.setOnItemClickListener(itemClickListener);

		// The presenter must exist before loadLinkman, which uses it right away.
		linkmanPresenter = new User_LinkmanPresenter();

		loadLinkman();
	}

	/**
	 * On success the adapter's whole list is replaced and redrawn; on failure the old rows stay
	 * and the message is shown. The dialog is dismissed in both cases.
	 */
	private void loadLinkman() {

		mProgressDialog.setMessage("正在获取联系人……");
		mProgressDialog.show();

		linkmanPresenter.getLinkMans(new IViewBase<List<ContactPersonModel>>() {

			@Override
			public void OnSuccess(List<ContactPersonModel> t) {
				linkmanAdapter.setList(t);
				linkmanAdapter.notifyDataSetChanged();
				mProgressDialog.dismiss();
			}
			@Override
			public void OnFailed(String msg) {
				Toast(msg);
				mProgressDialog.dismiss();
			}
		}, AppContext.getInstance().getUser_token());
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped row's model goes to the editor through the static field, not the intent,
			// so it must be set before the editor starts.
			User_linkmanEditorActivity.personModel=linkmanAdapter.getItem(position);
			Intent intent = new Intent(User_LinkmanManageActivity.this,
					User_linkmanEditorActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD);

		}

	};

	TitleBar.TitleButtonOnClickListener titleButtonOnClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {
			// Reset to null so a model left from an earlier row tap is not passed to the add flow.
			User_linkmanEditorActivity.personModel = null;
			Intent intent = new Intent(User_LinkmanManageActivity.this,
					User_linkmanEditorActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD);
		}

		@Override
		public void LeftButtonOnClick(View v) {
			finish();
		}
	};

	/**
	 * Every row gets the same menu with a single delete item, 60dp wide after DensityUtils.dip2px;
	 * its position 0 is what menuItemClickListener matches.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
					0x25)));
			// set item width
			deleteItem.setWidth(DensityUtils.dip2px(getApplicationContext(), 60));
			// set a icon
			deleteItem.setIcon(R.drawable.ico_delete);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Index 0 is the only item the creator adds; any other index does nothing.
			switch (index) {
			case 0:
				deleteLinkman(linkmanAdapter.getItem(position).getUid());
				break;
			}
		}
	};

	/**
	 * No request is sent until the user confirms. On success the returned text is shown and
	 * loadLinkman runs, which shows the progress dialog again for the reload.
	 */
	private void deleteLinkman(final String uid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("提示");
		builder.setMessage("确认删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				mProgressDialog.setMessage("正在删除……");
				mProgressDialog.show();
				linkmanPresenter.deleteLinkMan(new IViewBase<String>() {

					@Override
					public void OnSuccess(String t) {
						Toast(t);
						mProgressDialog.dismiss();
						loadLinkman();
					}

					@Override
					public void OnFailed(String msg) {
						Toast(msg);
						mProgressDialog.dismiss();
					}

				}, AppContext.getInstance().user_token, uid);

				// The confirm dialog closes as soon as the request starts; the progress dialog
				// covers the wait.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end and pause, paired with onResume.
		MobclickAgent.onPageEnd("联系人管理（User_LinkmanManageActivity）");
		MobclickAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("联系人管理（User_LinkmanManageActivity）");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload; any other result leaves the current list as it is.
		if (resultCode == RESULT_OK) {
			loadLinkman();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
