/*
 * Keeps one Fragment per tab in a four-slot array indexed by the TAB_ constants; currentTab is the
 * attached one. showTab detaches the current fragment, then either reattaches the cached one or
 * creates and adds a new one into main_content. It then commits the transaction the caller began
 * and updates the four tab icons. The friend and "my" tabs need a non-empty user token, and
 * initView drops their cached fragments when logged out.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.fragment.DiscoverFragment;
import com.cyrimex.ViewUtils.fragment.FriendFragment;
import com.cyrimex.ViewUtils.fragment.Main_Fragment;
import com.cyrimex.ViewUtils.fragment.MyAby_Fragment;
import com.cyrimex.ViewUtils.util.AppUpdate;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：底部四个页签（爱游首页、寻觅好友、发现、我的），页签切换时 detach/attach 对应的 Fragment。
 * 闪屏页转交的启动 extras 留在 getIntent() 中。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity {

	/**
	 * Indices into fragments and possible values of currentTab.
	 */
	private static final int TAB_MAIN = 0;
	private static final int TAB_XUNMI = 1;
	private static final int TAB_DISCOVER = 2;
	private static final int TAB_MY = 3;

	@ViewInject(R.id.iv_menu_img)
	ImageView iv_menu_img;
	@ViewInject(R.id.iv_menu_xunmi_img)
	ImageView iv_menu_xunmi_img;
	@ViewInject(R.id.iv_menu_discover_img)
	ImageView iv_menu_discover_img;
	@ViewInject(R.id.iv_menu_my_img)
	ImageView iv_menu_my_img;
	@ViewInject(R.id.dot)
	View dot;

	/**
	 * A null slot means the tab has not been created yet, or was removed after logout.
	 */
	Fragment[] fragments = new Fragment[4];
	/**
	 * -1 means no tab is attached: before the first showTab, or after the attached fragment was
	 * removed.
	 */
	int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 回到首页页签。无人登录时（MyAby_Fragment 发现没有用户）先移除寻觅和我的页签，
	 * 它们留有上一个用户的数据，下次登录后点开时重新创建。
	 */
	public void initView() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Logged-out state is judged only from an empty token.
		if (TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
			for (int tab : new int[] { TAB_XUNMI, TAB_MY }) {
				if (fragments[tab] != null) {
					ft.remove(fragments[tab]);
					fragments[tab] = null;
					// Resetting currentTab stops showTab from detaching a fragment this same
					// transaction has already removed.
					if (currentTab == tab) {
						currentTab = -1;
					}
				}
			}
		}
		// Always ends on the home tab, in the same transaction, so the removals and the switch are
		// committed together.
		showTab(ft, TAB_MAIN);
	}

	private void showTab(FragmentTransaction ft, int tab) {
		// Selecting the tab already shown changes no fragment but still commits and refreshes the
		// icons.
		if (currentTab != tab) {
			if (currentTab >= 0) {
				ft.detach(fragments[currentTab]);
			}
			// The first visit creates and adds the fragment; later visits reattach it, which
			// rebuilds its view but keeps the instance and its fields.
			if (fragments[tab] == null) {
				fragments[tab] = newFragment(tab);
				ft.add(R.id.main_content, fragments[tab]);
			} else {
				ft.attach(fragments[tab]);
			}
			currentTab = tab;
		}
		// Committed here in every case, so each caller must pass a new, uncommitted transaction.
		ft.commit();
		iv_menu_img.setImageResource(tab == TAB_MAIN ? R.drawable.ai_you_ico_press : R.drawable.ai_you_ico_normal);
		iv_menu_xunmi_img.setImageResource(tab == TAB_XUNMI ? R.drawable.menu_xunmi_press : R.drawable.menu_xunmi_normal);
		iv_menu_discover_img.setImageResource(tab == TAB_DISCOVER ? R.drawable.find_ico_press : R.drawable.find_ico_normal);
		// Exactly one of the four icons shows the pressed image.
		iv_menu_my_img.setImageResource(tab == TAB_MY ? R.drawable.menu_me_press : R.drawable.menu_me_normal);
	}

	private Fragment newFragment(int tab) {
		switch (tab) {
		case TAB_XUNMI:
			return new FriendFragment();
		case TAB_DISCOVER:
			return new DiscoverFragment();
		case TAB_MY:
			return new MyAby_Fragment();
		default:
			// TAB_MAIN and any other index give the home fragment.
			return new Main_Fragment();
		}
	}

	/**
	 * 寻觅（关注的好友）和我的页签要登录后才能看，未登录时去登录
	 */
	private void showLoginTab(int tab) {
		if (TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
			// The tab does not change; after logging in the user must tap it again.
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			showTab(getSupportFragmentManager().beginTransaction(), tab);
		}
	}

	@OnClick(R.id.btn_main)
	protected void btn_mainOnClick(View v) {
		// When currentTab is TAB_MAIN, that slot holds the Main_Fragment created by newFragment,
		// so the cast and call reach it.
		if (currentTab == TAB_MAIN) {
			// 已在首页时再点一下回到顶部
			((Main_Fragment) fragments[TAB_MAIN]).scrollTop();
		} else {
			showTab(getSupportFragmentManager().beginTransaction(), TAB_MAIN);
		}
	}

	@OnClick(R.id.btn_menu_xunmi)
	protected void btn_menu_xunmiOnClick(View v) {
		showLoginTab(TAB_XUNMI);
	}

	@OnClick(R.id.btn_menu_discover)
	protected void btn_menu_discoverOnClick(View v) {
		showTab(getSupportFragmentManager().beginTransaction(), TAB_DISCOVER);
	}

	@OnClick(R.id.btn_menu_my)
	protected void btn_menu_myOnClick(View v) {
		showLoginTab(TAB_MY);
	}

	/**
	 * 首页的人员筛选由 Main_Fragment 在本页面上启动（请求码 1），筛选结果交给首页的 onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers a result that arrives before the home fragment exists.
		if (requestCode == Main_Fragment.PERSONFILTER_REQUEST_CODE && fragments[TAB_MAIN] != null) {
			fragments[TAB_MAIN].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 有新版本时“我的”页签上显示小红点
		dot.setVisibility(AppUpdate.hasNewVersion ? View.VISIBLE : View.GONE);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
