/*
 * Shows one travel post ("tushuo") as a header of author, text, photos, praise and comment counts
 * above a pull-to-refresh list of its comments. The post comes either as a parcelable intent extra
 * or, if that is absent, from a network fetch by its number. Only once the model is set does
 * initData bind the header and start the refresh view, whose listener calls refreshDiscuss to load
 * the comments. New comments are typed in a popup window; its send listener posts through the
 * shared presenter and then reloads the list. onCreate runs initView before initTushuoModel
 * because the data binding writes into views that initView looks up.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.Images9_Adapter;
import com.cyrimex.ViewUtils.adapter.Tushuo_DiscussListAdapter;
import com.cyrimex.ViewUtils.myControl.Images9_Layout;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.popwindows.DiscussPopWindow;
import com.cyrimex.ViewUtils.popwindows.SharePopWindow;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.model.TushuoDiscussModel;
import com.cyrimex.data.net.Tushuo_GetTushuoNet;
import com.cyrimex.presenter.Tushuo_PraisePresenter;
import com.cyrimex.presenter.Tushuo_DiscussPresenter;
import com.cyrimex.presenter.Tushuo_GetTushuoPresenter;
import com.cyrimex.rong.ContentShare;
import com.galrivel.me.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 途说详细Activity
 */

public class TushuoDetailActivity extends BaseActivity implements
		View.OnLayoutChangeListener {
	/**
	 * Intent extra keys: the model key carries a parcelable TravelModel, the number key a string
	 * used only when no model was passed, and the popup key a boolean that opens the comment popup
	 * once data is bound.
	 */
	public static final String TUSHUO_NUM_KEY = "tushuoId";
	public static final String TUSHUO_MODEL_KEY = "tushuoModel";
	public static final String POP_DISCUSS_WINDOW_KEY = "popDiscussWindow";

	TitleBar titleBar;
	Tushuo_DiscussPresenter presenter;
	Images9_Layout il_images;
	Images9_Adapter imagesAdapter = null;
	ListView lv_discuss;
	LinearLayout ll_praise, ll_share, ll_discuss;
	TravelModel travelModel;
	@ViewInject(R.id.rv_refreshVeiw)
	XRefreshView rv_refreshVeiw;
	Tushuo_DiscussListAdapter mDiscussAdapter = null;
	View parentView = null;
	SharePopWindow sharePopWindow = null;
	TextView iv_praise, tv_content, tv_name, iv_comment, tv_release_time,
			tv_location;
	ImageView iv_gravatar;
	EditText tv_newDiscuss;
	DiscussPopWindow popWindow;
	ContentShare contentShare = null;
	private String tushuoKey;
	private View activityRootView;
	private int screenHeight = 0;// 屏幕高度
	/**
	 * Set in initView to a third of the screen height, e.g. 1920 px gives 640.
	 */
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值
	/**
	 * Filled from the intent in initTushuoModel and read in initData, so it must be set before
	 * initData runs.
	 */
	boolean bPopDiscussWindow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentShare = ContentShare.getInstance(this);
		popWindow = new DiscussPopWindow(this);
		mDiscussAdapter = new Tushuo_DiscussListAdapter(this);
		// A fresh instance has a null parentView and inflates the layout; a view that still has a
		// parent must be detached first, because Android throws IllegalStateException when a view
		// with a parent is added again.
		if (parentView != null) {
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		} else {
			parentView = getLayoutInflater().inflate(
					R.layout.activity_tushuo_detail, null);
		}
		setContentView(parentView);
		initView();
		initTushuoModel();

	}

	/**
	 * Requires a non-null travelModel; it is called once, either straight from initTushuoModel or
	 * from the fetch callback.
	 */
	private void initData() {
		// The comment adapter shows delete buttons only when the logged-in user's id equals the
		// post author's id.
		if (AppContext.getInstance().getUserInfo() != null) {
			if (AppContext.getInstance().getUserInfo().getUserId()
					.equals(travelModel.getUserId())) {
				mDiscussAdapter.setShowDeleteBtn(true);
			}
		}

		iv_praise.setText(travelModel.getPraiseCount());
		BitmapNetworkDisplay.getInstance(this).display(iv_gravatar,
				travelModel.getUserGravatar());
		tv_content.setText(travelModel.getTravelContent());
		tv_name.setText(travelModel.getUserNickName());
		// The release time is read as seconds and the "000" suffix multiplies it by 1000 for
		// milliseconds, e.g. "12" becomes "12000" and then 12000L; a non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		tv_release_time.setText(DateUtils.getOralDate(Long.parseLong(String
				.format("%s000", travelModel.getReleaseTime()))));
		iv_praise.setText(travelModel.getPraiseCount());
		lv_discuss.setAdapter(mDiscussAdapter);
		tv_location.setText(travelModel.getLocation());

		ll_discuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discussOption();
			}
		});

		imagesAdapter = new Images9_Adapter(this, travelModel.getPhotos());
		il_images.setAdapter(imagesAdapter);
		imagesAdapter.notifyDataSetChanged();
		// The tag is the travel number passed to windowPop, so each posted comment is tied to this
		// post; on success the whole comment list is reloaded rather than patched.
		popWindow.setSendListener(new DiscussPopWindow.OnSendListener() {

			@Override
			public void Send(String content, String tag) {
				TushuoDiscussModel discussModel = new TushuoDiscussModel();
				discussModel.setDiscussContent(content);
				discussModel.setTravelNum(tag);
				presenter.addDiscussModel(new IViewBase<Object>() {

					@Override
					public void OnSuccess(Object t) {
						Toast.makeText(TushuoDetailActivity.this, "评论成功",
								Toast.LENGTH_LONG).show();
						refreshDiscuss();
					}

					@Override
					public void OnFailed(String msg) {
						Toast.makeText(TushuoDetailActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				}, AppContext.getInstance().getUser_token(), discussModel);
			}
		});

		// 是否需要弹出对话框
		if (bPopDiscussWindow) {
			popWindow.setTitle(String.format("评论%s的途说",
					travelModel.getUserNickName()));
			// Runs on the main thread's queue 200 ms later, after the current setup has returned.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					popWindow.windowPop(travelModel.getTravelNum());
				}
			}, 200);
		}

	}

	/**
	 * With no user token a dialog offers to open LoginActivity; otherwise the popup opens with a
	 * title built from the author's nickname and the travel number as its tag.
	 */
	private void discussOption() {
		if (TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
			builder.setTitle("提示"); // 设置标题
			builder.setMessage("您尚未登录，是否现在去登录？"); // 设置内容
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(TushuoDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

		} else {
			popWindow.setTitle(String.format("评论%s的途说",
					travelModel.getUserNickName()));
			popWindow.windowPop(travelModel.getTravelNum());
		}

	}

	/**
	 * With no parcelled model the post is fetched by number, and only the first returned element
	 * is used; an empty or null list shows an error toast and leaves the header unbound with no
	 * refresh started.
	 */
	private void initTushuoModel() {
		Intent intent = getIntent();
		travelModel = intent.getParcelableExtra(TUSHUO_MODEL_KEY);
		bPopDiscussWindow = intent.getBooleanExtra(POP_DISCUSS_WINDOW_KEY,
				false);
		// 如果模型数据不可用，重新获取数据
		if (travelModel == null) {
			tushuoKey = intent.getStringExtra(TUSHUO_NUM_KEY);
			new Tushuo_GetTushuoNet(new Tushuo_GetTushuoPresenter.IView_TushuoList() {
				@Override
				public void OnSuccess(List<TravelModel> tushuo) {
					if(tushuo != null && tushuo.size() > 0)
					{
						travelModel = tushuo.get(0);
						TushuoDetailActivity.this.initData();
						// The onRefresh listener registered in initView is what loads the
						// comments, so this comes after the model is set.
						rv_refreshVeiw.startRefresh();
					}
					else
					{
						Toast("途说编号有误！");
					}

				}

				@Override
				public void OnFailed(String msg) {
					Toast(msg);
				}
			}).beginRequest(null, tushuoKey, AppContext.getInstance()
					.getUser_token(), null, 1);
		} else {
			initData();
			rv_refreshVeiw.startRefresh();
		}
	}

	/**
	 * 刷新评论数据
	 */
	public void refreshDiscuss() {
		// A new presenter is made on each refresh, and the same field is used by the comment send
		// listener.
		presenter = new Tushuo_DiscussPresenter();
		presenter.getDiscussList(new IViewBase<List<TushuoDiscussModel>>() {

			@Override
			public void OnSuccess(List<TushuoDiscussModel> t) {
				// The refresh indicator is stopped in both callbacks, so it ends whether loading
				// succeeds or fails.
				rv_refreshVeiw.stopRefresh();
				// The comment count is the size of this load, e.g. three comments show "3".
				iv_comment.setText(t.size() + "");
				mDiscussAdapter.updateList(t);
				mDiscussAdapter.notifyDataSetChanged();
			}

			@Override
			public void OnFailed(String msg) {
				rv_refreshVeiw.stopRefresh();
				Toast.makeText(TushuoDetailActivity.this, "评论加载失败",
						Toast.LENGTH_LONG).show();
			}
		}, AppContext.getInstance().getUser_token(),
				travelModel.getTravelNum());
	}

	/**
	 * The header is inflated from its own layout and added with addHeaderView so it scrolls with
	 * the comments; this runs before initData's setAdapter, which older Android versions require
	 * for header views.
	 */
	public void initView() {
		lv_discuss = (ListView) findViewById(R.id.lv_discuss);
		rv_refreshVeiw = (XRefreshView) findViewById(R.id.rv_refreshVeiw);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		activityRootView = findViewById(R.id.root);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
		titleBar.setTitleButtonOnClickListener(titleOnClickListener);
		// Pull-up loading is off, and auto refresh is off because the refresh is started by hand
		// only once the model is known.
		rv_refreshVeiw.setPullLoadEnable(false);
		rv_refreshVeiw.setPullRefreshEnable(true);
		rv_refreshVeiw.setAutoRefresh(false);
		View view = LayoutInflater.from(this).inflate(
				R.layout.list_tushuo_detail_header, null);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_gravatar = (ImageView) view.findViewById(R.id.iv_Gravatar);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_release_time = (TextView) view.findViewById(R.id.tv_release_time);
		iv_praise = (TextView) view.findViewById(R.id.iv_praise);
		il_images = (Images9_Layout) view.findViewById(R.id.il_images);
		iv_comment = (TextView) view.findViewById(R.id.iv_comment);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
		lv_discuss.addHeaderView(view);

		ll_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success the praise label is replaced with the string the server returns.
				Tushuo_PraisePresenter presenter = new Tushuo_PraisePresenter(
						new IViewBase<String>() {
							@Override
							public void OnSuccess(String t) {
								iv_praise.setText(t);
							}

							@Override
							public void OnFailed(String msg) {
								Toast.makeText(TushuoDetailActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						});
				presenter.send(AppContext.getInstance().getUser_token(),
						travelModel.getTravelNum());
			}
		});
		tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareImage = "";
				// The first photo's thumbnail becomes the share image; with no photos an empty
				// string is passed.
				if (travelModel.getPhotos().size() > 0) {
					shareImage = travelModel.getPhotos().get(0).getThumbUrl();
				}
				// TextUtils.isEmpty also treats null as empty, so a missing share title falls back
				// to the slogan resource.
				String shareTitle = TextUtils
						.isEmpty(travelModel.getShareTitle()) ? getResources()
						.getString(R.string.aby_slogan) : travelModel
						.getShareTitle();
				contentShare.setShareContent(travelModel.getTravelContent(),
						shareTitle, travelModel.getShareUrl(), shareImage);
			}
		});

		rv_refreshVeiw
				.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

					@Override
					public void onRelease(float direction) {
					}

					@Override
					public void onRefresh() {
						// While the model is still being fetched the refresh ends at once, because
						// refreshDiscuss reads travelModel.
						if (travelModel == null) { // 途说详情还没取到
							rv_refreshVeiw.stopRefresh();
							return;
						}
						refreshDiscuss();
					}

					@Override
					public void onLoadMore() {
					}
				});
	}

	/**
	 * The right title button opens RecordsTravelActivity and the left one closes this screen.
	 */
	TitleBar.TitleButtonOnClickListener titleOnClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {
			Intent intent = new Intent(TushuoDetailActivity.this,
					RecordsTravelActivity.class);
			startActivity(intent);
		}

		@Override
		public void LeftButtonOnClick(View v) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("途说详情（TushuoDetailActivity）"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	public void onLayoutChange() {
		// Any layout change of the root view closes the comment popup.
		popWindow.windowDismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("途说详情（TushuoDetailActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
