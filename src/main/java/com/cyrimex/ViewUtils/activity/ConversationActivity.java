/*
 * Shows an in-app chat with one target, whose id, title and conversation type come from the
 * launching intent's data URI, and adds an order menu to it. onCreate wires the title bar and
 * popup, then getIntentData parses the URI. enterFragment points the embedded conversation
 * fragment at a rebuilt URI, and initUserData loads the target's profile in the background. That
 * profile is kept in mTargetModel, which the two menu actions read. Both actions go forward only
 * when the current user's type and the target's type equal "2"; otherwise each shows a dialog that
 * asks for verification or offers to remind the target.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.User_BasicInfoPresenter;
import com.galrivel.me.R;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Locale;

/**
 * 融云会话界面。
 */
public class ConversationActivity extends FragmentActivity {

	/**
	 * Target user id from the "targetId" query parameter. It feeds the fragment URI, the profile
	 * lookup, both reminder messages and the order editor's "targetUserId" extra.
	 */
	private String mTargetId;
	/**
	 * Parsed from the last path segment of the intent URI and used only to build the fragment URI.
	 */
	private Conversation.ConversationType mConversationType;
	/**
	 * Stays null until initUserData succeeds with a non-empty user id. sendInviteOrder and
	 * sendOrder return early while it is null, so the menu does nothing until the profile has
	 * arrived.
	 */
	private UserModel mTargetModel;

	private TitleBar titleBar;
	private String mTargetIds;
	private TextView btn_back;
	private TextView tv_invite_send_order;
	/**
	 * popupWindow, ll_popup and root are created once in initPopWindow; ll_popup is the animated
	 * panel and root is the outer layout that dismisses the popup when tapped.
	 */
	PopupWindow popupWindow;
	LinearLayout ll_popup;
	RelativeLayout root;

	// 订单菜单
	View.OnClickListener menuOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_invite_send_order:
				showPopupWindow(v);
				break;
			case R.id.btn_travel:
				sendInviteOrder();
				// The popup is closed and the panel's animation cleared, so the next
				// showPopupWindow starts the enter animation from the beginning.
				popupWindow.dismiss();
				ll_popup.clearAnimation();
				break;
			case R.id.btn_guid:
				sendOrder();
				popupWindow.dismiss();
				ll_popup.clearAnimation();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		titleBar = (TitleBar) findViewById(R.id.mTitle);
		tv_invite_send_order = (TextView) findViewById(R.id.tv_invite_send_order);
		tv_invite_send_order.setOnClickListener(menuOnClickListener);
		// The popup is built here, so ll_popup and popupWindow are set before any click can reach
		// menuOnClickListener.
		initPopWindow();
		titleBar.setTitleButtonOnClickListener(new TitleBar.TitleButtonOnClickListener() {

			@Override
			public void RightButtonOnClick(View v) {
				// The right title button opens the order list.
				Intent intent = new Intent(ConversationActivity.this,
						Order_ListActivity.class);
				startActivity(intent);
			}

			@Override
			public void LeftButtonOnClick(View v) {
				finish();
			}
		});
		// This runs after titleBar is bound, because getIntentData sets the title from the URI.
		Intent intent = getIntent();
		getIntentData(intent);
	}

	/**
	 * 展示如何从 Intent 中得到 融云会话页面传递的 Uri
	 */
	private void getIntentData(Intent intent) {

		// The intent must carry a data URI. For example
		// ".../conversation/private?targetId=42&title=Bob" gives a targetId of "42" and a
		// provisional title of "Bob".
		mTargetId = intent.getData().getQueryParameter("targetId");
		mTargetIds = intent.getData().getQueryParameter("targetIds");

		titleBar.setTitleName(intent.getData().getQueryParameter("title"));
		// The last path segment is upper-cased and matched to an enum constant name, so "private"
		// becomes PRIVATE; a segment with no matching constant makes valueOf throw
		// IllegalArgumentException.
		mConversationType = Conversation.ConversationType.valueOf(intent
				.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
		enterFragment(mConversationType, mTargetId);
		// The URI title shows first and is replaced by the nickname once the profile loads.
		initUserData(mTargetId);
	}

	/**
	 * 加载会话页面 ConversationFragment
	 */
	private void enterFragment(Conversation.ConversationType mConversationType,
			String mTargetId) {
		// The fragment is declared in the layout under R.id.conversation; setUri tells it which
		// conversation to open.
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.conversation);
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon()
				.appendPath("conversation")
				.appendPath(mConversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", mTargetId).build();
		fragment.setUri(uri);
	}

	private void initUserData(String targetId) {
		// The profile is requested with the current user's token; the result arrives through the
		// IViewBase callback.
		User_BasicInfoPresenter presenter = new User_BasicInfoPresenter();
		presenter.getUserInfoById(
				AppContext.getInstance().getUser_token(),
				targetId, new IViewBase<UserModel>() {

					@Override
					public void OnSuccess(UserModel t) {
						// A null model or an empty user id is treated as "user does not exist",
						// and mTargetModel stays null.
						if (t != null && !TextUtils.isEmpty(t.getUserId())) {
							titleBar.setTitleName(t.getNickname());
							mTargetModel = t;
							// An empty avatar string becomes a null portrait URI instead of a
							// parsed empty URI.
							UserInfo userInfo = new UserInfo(t.getUserId(),
									t.getNickname(), TextUtils.isEmpty(t
											.getGravatar()) ? null : Uri
											.parse(t.getGravatar()));
							// The user is added both to the app's chat-user cache and to RongIM's
							// cache, so the conversation can show the fetched nickname and avatar.
							AbyRuntime.getInstance().getChatUserCache()
									.addChatUser(userInfo);
							RongIM.getInstance().refreshUserInfoCache(userInfo);
						} else {
							Toast.makeText(ConversationActivity.this, "用户不存在",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void OnFailed(String msg) {
						Toast.makeText(ConversationActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void initPopWindow() {
		popupWindow = new PopupWindow();
		View view = getLayoutInflater().inflate(
				R.layout.menu_converstation_bar, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		root = (RelativeLayout) view.findViewById(R.id.parent);
		// The popup wraps its content. It is focusable and touchable outside, and it has a
		// background drawable, so touches outside it can dismiss it.
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);

		view.findViewById(R.id.btn_travel).setOnClickListener(
				menuOnClickListener);
		view.findViewById(R.id.btn_guid).setOnClickListener(
				menuOnClickListener);
		// Tapping the surrounding root area closes the menu the same way the buttons do.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	// 弹出订单菜单
	private void showPopupWindow(View v) {
		// The enter animation starts on the panel, and then the popup drops down below the anchor
		// view.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.popup_enter));
		popupWindow.showAsDropDown(v);
	}

	// 发消息提示对方发送订单
	private void sendInviteOrder() {
		// Gating order: the current user's type must be "2", or goAttestation runs. Then the
		// target profile must be loaded, or the method returns. Then the target's type must be
		// "2", or tipTargetAttestation runs. Only when all pass is the confirm dialog shown.
		if (AppContext.getInstance().getUserInfo().getUserType().equals("2")) {// 验证自己
			if (mTargetModel == null) // 对方的信息还没取到
				return;
			if (mTargetModel.getUserType().equals("2")) // 验证用户
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("发送消息提示对方发送订单？");
				builder.setTitle("提示");
				builder.setPositiveButton("发送",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String msgContent = ConversationActivity.this
										.getResources().getString(
												R.string.msg_send_invite_order);
								// The text comes from a string resource and is tagged with the
								// extra "ads001". The same text is passed as the push content,
								// with empty push data.
								TextMessage msg = TextMessage
										.obtain(msgContent);
								msg.setExtra("ads001");
								// The message is always sent as PRIVATE to mTargetId, whatever
								// mConversationType was parsed.
								RongIM.getInstance()
										.getRongIMClient()
										.sendMessage(
												Conversation.ConversationType.PRIVATE,
												mTargetId,
												msg,
												msgContent,
												"",
												new RongIMClient.SendMessageCallback() {

													@Override
													public void onError(
															Integer messageId,
															RongIMClient.ErrorCode errorCode) {

													}

													@Override
													public void onSuccess(
															Integer messageId) {

													}

												});

							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				tipTargetAttestation();
			}

		} else {// 提示用户去认证
			goAttestation();
		}
		// Reached after every branch except the early return for a missing target profile.
		popupWindow.dismiss();
		ll_popup.clearAnimation();
	}

	/**
	 * Dialog whose positive button opens User_AttestationActivity and whose negative button only
	 * closes the dialog.
	 */
	private void goAttestation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未进行实名认证，无法发起订单！");
		builder.setTitle("提示");
		builder.setPositiveButton("去认证",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ConversationActivity.this,
								User_AttestationActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();

	}

	/**
	 * Uses the same three-step gating as sendInviteOrder, but on success it opens
	 * Order_EditorActivity with the target id instead of sending a message. The popup is closed by
	 * the calling listener.
	 */
	private void sendOrder() {

		if (AppContext.getInstance().getUserInfo().getUserType().equals("2")) {// 验证自己
			if (mTargetModel == null) // 对方的信息还没取到
				return;
			if (mTargetModel.getUserType().equals("2")) // 验证用户
			{
				Intent intent = new Intent(ConversationActivity.this,
						Order_EditorActivity.class);
				intent.putExtra("targetUserId", mTargetId);
				startActivity(intent);
			} else {

				tipTargetAttestation();
			}
		} else {// 提示用户去认证
			goAttestation();
		}
	}

	// 提示注意对方没认证
	private void tipTargetAttestation() {

		// On confirmation, a reminder text from resources is sent privately to mTargetId, tagged
		// with the extra "acs001".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("对方尚未实名认证，无法发起订单，是否提醒对方认证？");
		builder.setTitle("提示");
		builder.setPositiveButton("提醒",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String msgContent = ConversationActivity.this
								.getResources().getString(
										R.string.msg_attestation_tips);
						TextMessage msg = TextMessage.obtain(msgContent);
						msg.setExtra("acs001");
						RongIM.getInstance()
								.getRongIMClient()
								.sendMessage(
										Conversation.ConversationType.PRIVATE,
										mTargetId,
										msg,
										msgContent,
										"",
										new RongIMClient.SendMessageCallback() {

											@Override
											public void onError(Integer messageId,
													RongIMClient.ErrorCode errorCode) {

											}

											@Override
											public void onSuccess(Integer messageId) {

											}

										});

					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session is paused and resumed together with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
