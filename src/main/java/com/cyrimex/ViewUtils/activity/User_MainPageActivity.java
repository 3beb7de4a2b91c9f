/*
 * Shows a user's profile page: a header with avatar, dress image, nickname, city, sex, grade, tags
 * and certification, above a list that shows either the user's posts or their info. onCreate
 * builds adapters and presenters, finds views, registers the posts callback, loads data and then
 * picks the list adapter, and each step uses what the one before it set up. The isSelf extra
 * splits the flow. The signed-in user's own page is filled at once from AppContext. Another user's
 * page is filled from intent extras and then from a profile request, and the follow state is
 * fetched separately. Edit screens are started for a result, and on return the current user is
 * reloaded by token and the header repainted.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.TushuoListAdapter;
import com.cyrimex.ViewUtils.adapter.UserInfoAdapter;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.ImageViewUtils;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.Tushuo_GetTushuoPresenter;
import com.cyrimex.presenter.UserConcernPresenter;
import com.cyrimex.presenter.User_BasicInfoPresenter;
import com.cyrimex.presenter.User_GetInfoByTokenPresenter;
import com.galrivel.me.R;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User_MainPageActivity extends BaseActivity {

	/**
	 * Intent extra keys read by init and initData. The name, avatar and ID extras are used only
	 * when isSelf is false, and isSelf defaults to false when it is absent.
	 */
	public static final String PARAM_KEY_USER_NAME = "UserNickname";
	public static final String PARAM_KEY_USER_GRAVATAR = "UserGravatar";
	public static final String USER_ID_KEY = "UserID";
	public static final String PARAM_KEY_IS_SELF = "isSelf";
	/** 跳转到更换装扮图片 */
	public static final int USER_DRESS_REQUEST_CODE = 1;

	/**
	 * Request code for the account edit screen; onActivityResult reloads the user only when that
	 * screen returns RESULT_OK.
	 */
	public static final int USER_INFO_MODIFY_CODE = 2;
	/** 表头 ******************************/
	View headerView;
	LinearLayout ll_user_info;
	TextView tv_nickName;
	ImageView iv_Gravatar;
	ImageView iv_img;
	TextView tv_locus_city;
	ImageView iv_sex;
	ImageView tv_isCertify;
	RadioGroup rg_tabHost;
	Button btn_concern;
	ImageView tv_grade;
	LinearLayout ll_shenfen_tags;

	/** 悬浮表头 */
	View topFloatView;
	ListView lv_page;

	/** 专门用于修改装扮 */
	Button btn_editDress;

	/**
	 * ID of the viewed user, read from the intent only on another user's page; the chat, follow
	 * and profile requests all send it.
	 */
	String userId;
	UserInfoAdapter userInfoAdapter;
	TushuoListAdapter tushuoAdapter;
	RadioButton tv_strategy;
	RadioButton tv_tushuo;
	RadioButton rb_userinfo;
	LinearLayout ll_edit_button;
	TextView tv_backTop;
	int position;
	Button btn_edit_UserInfo;
	TextView tv_chat;

	Tushuo_GetTushuoPresenter getTushuoPresenter = null;
	int pageIndex = 1;
	/**
	 * Chooses whether the posts callback replaces the list or appends to it; nothing in this class
	 * sets it to false, so every result replaces the list.
	 */
	boolean isRefresh = true;
	boolean isSelf = false;
	TitleBar tb_title;
	/**
	 * Profile shown in the header. It is set from AppContext on the own page or by the profile
	 * request for others, and it stays null until then, which the image-click cases check.
	 */
	UserModel userModel = null;
	User_BasicInfoPresenter userBasicInfoPresenter = null;
	XRefreshView rv_xrefresh;
	UserConcernPresenter userConcernPresenter;
	User_GetInfoByTokenPresenter getUserInfoByTokenPresenter;
	User_BasicInfoPresenter user_BasicInfoPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_main_page);

		// Adapters and presenters must exist before init, which attaches tushuoAdapter to the
		// list, and before initData, which sends requests through them.
		userInfoAdapter = new UserInfoAdapter(this);
		tushuoAdapter = new TushuoListAdapter(this);
		userBasicInfoPresenter = new User_BasicInfoPresenter();
		getUserInfoByTokenPresenter= new User_GetInfoByTokenPresenter();
		userConcernPresenter = new UserConcernPresenter();
		init();
		// initListener must run before initData, because initData calls send on
		// getTushuoPresenter. setListAdapter runs last because it reads which tab initIsSelfUI
		// checked.
		initListener();
		initData();
		setListAdapter();
	}

	void init() {

		Intent intent = getIntent();
		isSelf = intent.getBooleanExtra(PARAM_KEY_IS_SELF, false);

		lv_page = (ListView) findViewById(R.id.lv_page);
		tb_title = (TitleBar) findViewById(R.id.tb_title);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		btn_editDress = (Button) findViewById(R.id.btn_edit_dress);

		rv_xrefresh = (XRefreshView) findViewById(R.id.rv_xrefresh);

		tv_backTop = (TextView) findViewById(R.id.tv_backTop);

		// 初始化表头和悬浮表头
		headerView = getLayoutInflater().inflate(
				R.layout.header_user_main_page, null);
		topFloatView = getLayoutInflater().inflate(
				R.layout.header_user_main_page_float, null);
		ll_user_info = (LinearLayout) headerView
				.findViewById(R.id.ll_user_info);
		tv_nickName = (TextView) headerView.findViewById(R.id.tv_nikename);
		iv_Gravatar = (ImageView) headerView.findViewById(R.id.iv_Gravatar);
		iv_img = (ImageView) headerView.findViewById(R.id.iv_img);
		iv_sex = (ImageView) headerView.findViewById(R.id.iv_sex);
		tv_isCertify = (ImageView) headerView.findViewById(R.id.tv_isCertify);
		tv_locus_city = (TextView) headerView.findViewById(R.id.tv_locus_city);
		rg_tabHost = (RadioGroup) headerView.findViewById(R.id.rg_tabHost);
		btn_concern = (Button) headerView.findViewById(R.id.btn_concern);
		tv_grade = (ImageView) headerView.findViewById(R.id.tv_grade);
		ll_shenfen_tags = (LinearLayout) headerView
				.findViewById(R.id.ll_shenfen_tags);

		// rg_tabHost now points to the floating header's group. The checked-change listener below
		// and the check in initIsSelfUI therefore act on that group, not on the one in headerView.
		rg_tabHost = (RadioGroup) topFloatView.findViewById(R.id.rg_tabHost);
		tv_strategy = (RadioButton) topFloatView
				.findViewById(R.id.tv_strategy);
		tv_tushuo = (RadioButton) topFloatView.findViewById(R.id.tv_tushuo);
		rb_userinfo = (RadioButton) topFloatView.findViewById(R.id.rb_userinfo);

		ll_edit_button = (LinearLayout) findViewById(R.id.ll_edit_button);
		btn_edit_UserInfo = (Button) findViewById(R.id.btn_edit_UserInfo);

		btn_editDress.setOnClickListener(clickListener);
		btn_concern.setOnClickListener(clickListener);
		btn_edit_UserInfo.setOnClickListener(clickListener);
		tv_chat.setOnClickListener(clickListener);
		rg_tabHost.setOnCheckedChangeListener(checkedChangeListener);
		iv_img.setOnClickListener(clickListener);
		iv_Gravatar.setOnClickListener(clickListener);
		tv_backTop.setOnClickListener(clickListener);
		// 添加listview的头部
		lv_page.addHeaderView(headerView);
		lv_page.addHeaderView(topFloatView);
		lv_page.setAdapter(tushuoAdapter);
		tb_title.setTitleButtonOnClickListener(titleButtonOnClickListener);


		ImageViewUtils.getInstance().setImageViewHeightScale16_9(iv_img);

		// Pull refresh and pull load are off, so only initData loads the posts; XRefreshView still
		// gets tv_backTop as its back-to-top button.
		rv_xrefresh.setPullLoadEnable(false);
		rv_xrefresh.setPullRefreshEnable(false);
		rv_xrefresh.setAutoRefresh(false);
		rv_xrefresh.setBackTopButton(tv_backTop);

	}

	void initListener() {
		// 获取用户发布的图说的接口。
		getTushuoPresenter = new Tushuo_GetTushuoPresenter(
				new Tushuo_GetTushuoPresenter.IView_TushuoList() {

					@Override
					public void OnSuccess(List<TravelModel> tushuo) {
						// isRefresh picks between replacing the adapter's list and appending to
						// it, and then the list view is told to redraw.
						if (isRefresh) {
							tushuoAdapter.updateList(tushuo);
						} else {
							tushuoAdapter.addLast(tushuo);
						}
						tushuoAdapter.notifyDataSetChanged();

					}

					@Override
					public void OnFailed(String msg) {
						Toast(msg);

					}
				});

	}

	/**
	 * For another user, the info tab and edit buttons are hidden and the posts tab is checked. The
	 * listener is already registered, so that check also calls setListAdapter.
	 */
	void initIsSelfUI(){
		if (isSelf) {
			rb_userinfo.setVisibility(View.VISIBLE);
			ll_edit_button.setVisibility(View.VISIBLE);
		} else {
			ll_edit_button.setVisibility(View.GONE);
			rb_userinfo.setVisibility(View.GONE);
			rg_tabHost.check(R.id.tv_tushuo);
		}
	}


	// 事件监听器
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_edit_dress:// 编辑装扮图片
				Intent intent2 = new Intent(User_MainPageActivity.this, User_DressActivity.class);
				User_MainPageActivity.this.startActivityForResult(intent2,
						USER_DRESS_REQUEST_CODE);
				break;
			case R.id.tv_backTop:// 返回顶部
				lv_page.smoothScrollToPosition(0);
				break;
			case R.id.iv_img:// 查看大图
				if (userModel == null) {
					break;
				}
				List<String> list = new ArrayList<String>();
				list.add(userModel.getDressImgUrl());
				Intent intent = new Intent(User_MainPageActivity.this, ImagesScanActivity.class);
				intent.putExtra("photoList", (Serializable) list);
				startActivity(intent);
				break;
			case R.id.iv_Gravatar: // 查看大图
				if (userModel == null) {
					break;
				}
				List<String> gravatar = new ArrayList<String>();
				gravatar.add(userModel.getGravatar());
				Intent intent1 = new Intent(User_MainPageActivity.this,
						ImagesScanActivity.class);
				intent1.putExtra("photoList",
						(Serializable) gravatar);
				startActivity(intent1);
				break;
			case R.id.btn_edit_UserInfo:
				// 进入编辑个人信息
				Intent modifyIntent = new Intent(User_MainPageActivity.this,
						User_AccountSafeActivity.class);
				User_MainPageActivity.this.startActivityForResult(modifyIntent,
						USER_INFO_MODIFY_CODE);
				break;
			case R.id.tv_certificate: // 进入认证页面
				Toast.makeText(User_MainPageActivity.this, "进入认证页面",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.tv_chat: // 私信

				// An empty token means nobody is signed in, so the login screen opens instead of a
				// chat.
				if(AppContext.getInstance().getUser_token().length() == 0){
					Intent intent3 = new Intent(User_MainPageActivity.this, LoginActivity.class);
					startActivity(intent3);
				}else {
					// Connects the chat client first if it is not connected, then opens a private
					// chat with userId, titled with the nickname now on screen; any exception is
					// only logged.
					if(AppContext.getInstance().RongIM_IsConnect == false){
						AppContext.getInstance().RongIM_Connect();
					}
					try {
						RongIM.getInstance().startPrivateChat(
								User_MainPageActivity.this, userId, tv_nickName
										.getText().toString());
					} catch (Exception e) {
						Log.e("RongIM", e == null ? "" : e.getMessage());
					}
				}
				break;
			case R.id.btn_concern://  关注
					// The tag holds the follow state set by concernStateView or the follow calls.
					// A tag of "1" unfollows and "0" follows; any other tag does nothing,
					// including null before the state loads.
					if("1".equals(btn_concern.getTag())){
						cancelConcern();
					}else if ("0".equals(btn_concern.getTag())){
						concern();
					}
				break;
			case R.id.tv_cancel:// 关闭界面
				finish();
				break;
			}
		}
	};
	/** 查看关注情况 */
	IViewBase<String> concernStateView = new IViewBase<String>() {
		@Override
		public void OnSuccess(String concernState) {
			// Sets the label from the state and stores the state in the tag that the click handler
			// reads. This is the only place the button is enabled.
			if("0".equals(concernState)){
				btn_concern.setText(" + 关注");
			}else if ("1".equals(concernState)){
				btn_concern.setText(" 取消关注");
			}

			btn_concern.setTag(concernState);
			btn_concern.setEnabled(true);
		}

		@Override
		public void OnFailed(String msg) {

		}
	};

	/**
	 * Follows userId with the current token. On success the tag becomes "1", so the next click
	 * unfollows; on failure the message is shown as a toast.
	 */
	private void concern(){
		userConcernPresenter.addConcern(new IViewBase<String>() {
			@Override
			public void OnSuccess(String t) {
				Toast("已关注") ;
				btn_concern.setText("取消关注");
				btn_concern.setTag("1");
			}

			@Override
			public void OnFailed(String msg) {
				Toast(msg) ;
			}
		},AppContext.getInstance().getUser_token(),userId);
	}

	/**
	 * Mirror of concern: on success the tag goes back to "0" and the label back to follow.
	 */
	private void cancelConcern(){
		userConcernPresenter.cancelConcern(new IViewBase<String>() {
			@Override
			public void OnSuccess(String t) {
				btn_concern.setText(" + 关注");
				btn_concern.setTag("0");
			}

			@Override
			public void OnFailed(String msg) {
				Toast(msg);
			}
		},AppContext.getInstance().getUser_token(),userId);
	}

	void initData() {
		initIsSelfUI();
		// Own page: the header comes from the cached user in AppContext with no profile request;
		// only the posts are fetched.
		if (isSelf) {
			//进入个人中心
			ll_user_info.setOnClickListener(clickListener);
			userModel = AppContext.getInstance().getUserInfo();
			tv_nickName.setText(userModel.getNickname());

			if(TextUtils.isEmpty(userModel.getLocusCity())){
				tv_locus_city.setVisibility(View.GONE);
			}else {
				tv_locus_city.setText(userModel.getLocusCity());
			}

			if(userModel.getSex()!=null){
				if(userModel.getSex().equals("男")){
					iv_sex.setImageResource(R.drawable.ico_man);
				}else if(userModel.getSex().equals("女")){
					iv_sex.setImageResource(R.drawable.ico_woman);
				}
			}
			userModel.showGrade(tv_grade);

			if (userModel.isAuthentic()) {// 如果已经认证
				tv_isCertify.setVisibility(View.VISIBLE);
			} else {
				tv_isCertify.setVisibility(View.GONE);
			}

			userModel.showTags(ll_shenfen_tags);
			BitmapNetworkDisplay.getInstance(this).display(iv_Gravatar,
					userModel.getGravatar());
			// Asks for 20 posts for this user, passing the adapter's last timestamp; the result
			// goes to the callback set in initListener.
			getTushuoPresenter.send(userModel.getUserId(), AppContext
							.getInstance().getUser_token(),
					tushuoAdapter.getLastTimestamp(), 20);
			if (!TextUtils.isEmpty(userModel.getDressImgUrl())) {
				BitmapNetworkDisplay.getInstance(this).display(iv_img,
						userModel.getDressImgUrl());
			} else {
				// With no dress image URL, a bundled drawable is shown instead.
				iv_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.u01));
			}

			userInfoAdapter.setUserModel(userModel);


			// The follow and chat controls are hidden on the own page.
			btn_concern.setVisibility(View.GONE); // 本人不显示关注按钮
			tv_chat.setVisibility(View.GONE);
		} else {

			//进入别人的个人中心
			Intent intent = getIntent();
			// Another user's page: the name and avatar from the extras show at once, and then the
			// profile request overwrites them and fills the rest of the header.
			userId = intent.getStringExtra(USER_ID_KEY);
			String userNickname = intent.getStringExtra(PARAM_KEY_USER_NAME);
			BitmapNetworkDisplay.getInstance(this).display(iv_Gravatar,
					intent.getStringExtra(PARAM_KEY_USER_GRAVATAR));
			tv_nickName.setText(userNickname);

			tv_chat.setVisibility(View.VISIBLE);

			getTushuoPresenter.send(userId, AppContext.getInstance()
							.getUser_token(), tushuoAdapter.getLastTimestamp(),
					20);
			userBasicInfoPresenter.getUserInfoById(AppContext
					.getInstance().getUser_token(), userId,
					new IViewBase<UserModel>() {

						@Override
						public void OnSuccess(UserModel t) {
							userModel = t;
							BitmapNetworkDisplay
									.getInstance(User_MainPageActivity.this)
									.display(iv_Gravatar,
											t.getGravatar());
							if (!TextUtils.isEmpty(t.getDressImgUrl())) {
								BitmapNetworkDisplay
										.getInstance(
												User_MainPageActivity.this)
										.display(iv_img, t.getDressImgUrl());
							} else {
								iv_img.setImageDrawable(getResources()
										.getDrawable(R.drawable.u01));
							}
							// The follow button appears only once the profile loads;
							// concernStateView enables it when the follow state arrives.
							btn_concern.setVisibility(View.VISIBLE);

							tb_title.setTitleName(String.format("%s的主页",
									t.getNickname()));

							tv_nickName.setText(t.getNickname());

							if(TextUtils.isEmpty(t.getLocusCity())){
								tv_locus_city.setVisibility(View.GONE);
							}else {
								tv_locus_city.setText(t.getLocusCity());
							}

							if(userModel.getSex()!=null){
								if(userModel.getSex().equals("男")){
									iv_sex.setImageResource(R.drawable.ico_man);
								}else if(userModel.getSex().equals("女")){
									iv_sex.setImageResource(R.drawable.ico_woman);
								}
							}

							userModel.showGrade(tv_grade);
							userModel.showTags(ll_shenfen_tags);

							if (userModel.isAuthentic()) {// 如果已经认证
								tv_isCertify.setVisibility(View.VISIBLE);
							} else {
								tv_isCertify.setVisibility(View.GONE);
							}




						}

						@Override
						public void OnFailed(String msg) {
							Toast.makeText(User_MainPageActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					});
			// The follow state is requested separately from the profile, and its result sets the
			// button's label and tag.
			userConcernPresenter.getConcernStateByUserId(concernStateView,AppContext.getInstance().getUser_token(),userId);
		}
	}

	// 设置Lisview的适配器
	private void setListAdapter() {
		// Picks the adapter from the checked tab. The info tab shows userInfoAdapter with the edit
		// buttons, and the posts tab shows tushuoAdapter. The strategy tab only hides the edit
		// buttons and keeps whatever adapter was set before.
		if(rb_userinfo.isChecked()){
			ll_edit_button.setVisibility(View.VISIBLE);
			lv_page.setAdapter(userInfoAdapter);
			userInfoAdapter.notifyDataSetChanged();
		}else if(tv_tushuo.isChecked()){
			ll_edit_button.setVisibility(View.GONE);
			lv_page.setAdapter(tushuoAdapter);
			tushuoAdapter.notifyDataSetChanged();
		}else if(tv_strategy.isChecked()){
			ll_edit_button.setVisibility(View.GONE);
		}
	}

	// 切换导航
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any tab change runs setListAdapter again.
			setListAdapter();
		}
	};

	// 请求用户信息成功后处理情况
	IViewBase<UserModel> getUserInfoByTokenView = new IViewBase<UserModel>() {

		@Override
		public void OnSuccess(UserModel user) {
			// Stores the fresh user in AppContext first and reads it back, so the header and info
			// adapter show the same data the rest of the app now holds.
			AppContext.getInstance().setUserInfo(user);
			userModel = AppContext.getInstance().getUserInfo();
			tv_nickName.setText(userModel.getNickname());
			tb_title.setTitleName(userModel.getNickname());
			if(TextUtils.isEmpty(userModel.getLocusCity())){
				tv_locus_city.setVisibility(View.GONE);
			}else {
				tv_locus_city.setText(userModel.getLocusCity());
			}

			if(userModel.getSex()!=null){
				if(userModel.getSex().equals("男")){
					iv_sex.setImageResource(R.drawable.ico_man);
				}else if(userModel.getSex().equals("女")){
					iv_sex.setImageResource(R.drawable.ico_woman);
				}
			}
			if (userModel.isAuthentic()) {// 如果已经认证
				tv_isCertify.setVisibility(View.VISIBLE);
			} else {
				tv_isCertify.setVisibility(View.GONE);
			}
			userModel.showGrade(tv_grade);
			userModel.showTags(ll_shenfen_tags);
			BitmapNetworkDisplay.getInstance(User_MainPageActivity.this)
					.display(iv_Gravatar, userModel.getGravatar());
			if (!TextUtils.isEmpty(userModel.getDressImgUrl())) {
				BitmapNetworkDisplay.getInstance(User_MainPageActivity.this)
						.display(iv_img, userModel.getDressImgUrl());
			} else {
				iv_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.u01));
			}

			// In this class this callback runs only after the own profile or dress is edited, so
			// the follow button stays hidden.
			btn_concern.setVisibility(View.GONE);

			userInfoAdapter.setUserModel(userModel);

		}

		@Override
		public void OnFailed(String msg) {
			Toast("数据更新失败");
		}
	};


	// 标题栏点击事件
	TitleBar.TitleButtonOnClickListener titleButtonOnClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View view) {

		}

		@Override
		public void LeftButtonOnClick(View view) {
			// The left title button closes the page; the right one does nothing.
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case USER_DRESS_REQUEST_CODE:// 更换装扮后更新个人信息
				// The dress screen must return exactly result code 1; RESULT_OK is -1 and would
				// not match here.
				if (resultCode == RESULT_FIRST_USER) {// 返回码正确
					getUserInfoByTokenPresenter.send(AppContext.getInstance().getUser_token(), getUserInfoByTokenView);
				}
				break;
			case USER_INFO_MODIFY_CODE:
				if (resultCode == RESULT_OK) {
					getUserInfoByTokenPresenter.send(AppContext.getInstance().getUser_token(), getUserInfoByTokenView);
				}
				break;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page timing: onPageEnd here pairs with onPageStart in onResume under the same
		// page name.
		MobclickAgent.onPageEnd("个人主页（User_MainPageActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人主页（User_MainPageActivity）");
		MobclickAgent.onResume(this);
	}
}
