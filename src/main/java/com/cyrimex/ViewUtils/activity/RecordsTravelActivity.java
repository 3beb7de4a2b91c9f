/*
 * Collects text, an optional located address and images from the camera or album, then builds a
 * TravelModel and passes it to RecordTravelPresenter.releaseTravel. The image list is static and
 * shared with GalleryActivity and ImageFileActivity; the grid redraws from it on update, and
 * onDestroy clears it. The presenter reports back through IViewRecordsTravel with the located
 * address, success or failure. The receiver registered in onCreate must stay paired with the
 * unregister call in onDestroy.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewRecordsTravel;
import com.cyrimex.ViewUtils.activity.imagechose.GalleryActivity;
import com.cyrimex.ViewUtils.activity.imagechose.ImageChoseReceiver;
import com.cyrimex.ViewUtils.activity.imagechose.ImageFileActivity;
import com.cyrimex.ViewUtils.activity.imagechose.OnImageChoseListener;
import com.cyrimex.ViewUtils.adapter.ImageChoseGridAdapter;
import com.cyrimex.ViewUtils.myControl.SwitchView;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.popwindows.PhotoChoosePopWindow;
import com.cyrimex.ViewUtils.util.Bimp;
import com.cyrimex.ViewUtils.util.FileUtils;
import com.cyrimex.ViewUtils.util.ImageItem;
import com.cyrimex.ViewUtils.util.PublicWay;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.model.TuShuo_ImageUrl;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.RecordTravelPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 记录旅行（发图说）：文字、当前位置、相册或相机的图片，发送后以 RESULT_OK 结束。
 * 已选图片放在 Bimp.tempSelectBitmap 中，相册选完后由 ImageChoseReceiver 通知刷新。
 */
@ContentView(R.layout.activity_travel_notes)
public class RecordsTravelActivity extends BaseActivity implements
		IViewRecordsTravel, OnImageChoseListener {

	/**
	 * Request code matched in onActivityResult for camera shots.
	 */
	private static final int TAKE_PICTURE = 1;

	@ViewInject(R.id.ll_root)
	LinearLayout ll_root;
	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.txt_travel_content)
	EditText txt_travel_content;
	@ViewInject(R.id.noScrollgridview)
	GridView noScrollgridview;
	@ViewInject(R.id.view_switch)
	SwitchView view_switch;
	@ViewInject(R.id.tv_location)
	TextView tv_location;

	/**
	 * Created with this page as both its context and its callback target.
	 */
	RecordTravelPresenter presenter;
	ImageChoseGridAdapter mAdapter;
	PhotoChoosePopWindow photoChoosePopWindow;
	/**
	 * 相册选完或删除图片后的广播
	 */
	ImageChoseReceiver imgChoseReceiver = new ImageChoseReceiver(this);
	ProgressDialog mProgressDialog;
	/**
	 * 定位得到的地址，发送时位置开关打开才带上
	 */
	String location;
	/**
	 * Name of the pending camera file. The camera writes to the EXTRA_OUTPUT path, so
	 * onActivityResult rebuilds the path from this name instead of reading returned data.
	 */
	String tempPhotoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		presenter = new RecordTravelPresenter(this, this);
		mProgressDialog = new ProgressDialog(this);
		// Unregistered in onDestroy.
		registerReceiver(imgChoseReceiver, new IntentFilter(ImageChoseReceiver.flag));

		titleBar.setTitleButtonOnClickListener(new TitleBar.TitleButtonOnClickListener() {

			@Override
			public void RightButtonOnClick(View v) {
				send();
			}

			@Override
			public void LeftButtonOnClick(View v) {
				finish();
			}
		});

		// A transparent selector hides the default press highlight on grid cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageChoseGridAdapter(this);
		noScrollgridview.setAdapter(mAdapter);
		// Draws the grid from any images already in the shared list.
		mAdapter.update();
		photoChoosePopWindow = new PhotoChoosePopWindow(this);
		photoChoosePopWindow.setOnChooseOptionListener(optionListener);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows one extra add cell after the images, so a position equal to
				// the image count is that cell. With 2 images, positions 0 and 1 open a preview
				// and position 2 opens the chooser.
				if (position == Bimp.tempSelectBitmap.size()) {
					// 最后的加号格：选择相机或相册
					photoChoosePopWindow.showAtLocation(ll_root);
				} else {
					Intent intent = new Intent(RecordsTravelActivity.this, GalleryActivity.class);
					// GalleryActivity receives "position" as the string "1" and the tapped index
					// as "ID".
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

		// 位置开关：打开时定位并显示地址
		view_switch.toggleSwitch(true);
		view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				view_switch.toggleSwitch(true);
				// Each switch back on runs location again, so the address is refreshed.
				loadLocation();
			}

			@Override
			public void toggleToOff(View view) {
				view_switch.toggleSwitch(false);
				// Clearing location, together with the switch check in OnLocationLoaded, keeps a
				// late result from restoring it.
				location = null;
				tv_location.setText("不显示位置");
			}
		});
		// First lookup, because the switch starts in the on state.
		loadLocation();
	}

	private void loadLocation() {
		tv_location.setText("正在定位……");
		presenter.LoadLocation();
	}

	private void send() {
		String content = txt_travel_content.getText().toString().trim();
		// Text alone or images alone are enough; only a post with neither is rejected.
		if (TextUtils.isEmpty(content) && Bimp.tempSelectBitmap.size() == 0) {
			Toast("写点什么或者选几张图片吧");
			return;
		}
		TravelModel travel = new TravelModel();
		travel.setTravelContent(content);
		// Location is attached only when the switch is on, and it may still be null if locating
		// has not finished or found nothing.
		if (view_switch.getState() == SwitchView.STATE_SWITCH_ON) {
			travel.setLocation(location);
		}
		UserModel user = AppContext.getInstance().getUserInfo();
		// With no stored user the identity fields stay unset, and the post is still sent.
		if (user != null) {
			travel.setUserId(user.getUserId());
			travel.setUserNickName(user.getNickname());
			travel.setUserGravatar(user.getGravatar());
		}
		for (ImageItem item : Bimp.tempSelectBitmap) {
			TuShuo_ImageUrl photo = new TuShuo_ImageUrl();
			// Each photo entry carries the selected item's image path.
			photo.setImageUrl(item.getImagePath());
			travel.getPhotos().add(photo);
		}
		mProgressDialog.setMessage("正在发送……");
		// Not cancelable, so the dialog cannot be dismissed while the send runs, which also
		// prevents a second tap on send.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		presenter.releaseTravel(travel);
	}

	// 相机和相册的按钮事件
	PhotoChoosePopWindow.OnChooseOptionListener optionListener = new PhotoChoosePopWindow.OnChooseOptionListener() {

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnCamera() {
			// The directory is created if needed before the camera writes into it.
			File dir = new File(FileUtils.getCacheDir());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			tempPhotoName = System.currentTimeMillis() + ".jpg";
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, tempPhotoName)));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}

		@Override
		public void OnAlbum() {
			startActivity(new Intent(RecordsTravelActivity.this, ImageFileActivity.class));
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A photo is added only on RESULT_OK and while the list is below PublicWay.num; a
		// cancelled shot or a full list leaves it unchanged.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK
				&& Bimp.tempSelectBitmap.size() < PublicWay.num) {
			String fileName = FileUtils.getCacheDir() + tempPhotoName;
			ImageItem takePhoto = new ImageItem();
			// The same file serves as both the image and its thumbnail.
			takePhoto.setImagePath(fileName);
			takePhoto.setThumbnailPath(fileName);
			Bimp.tempSelectBitmap.add(takePhoto);
			Bimp.max++;
			mAdapter.update();
		}
	}

	@Override
	public void OnImageChoseOver() {
		mAdapter.update();
	}

	@Override
	public void OnLocationLoaded(String address) {
		// Results that arrive after the switch was turned off are dropped.
		if (view_switch.getState() != SwitchView.STATE_SWITCH_ON) {
			return;
		}
		location = address;
		// A null or empty address shows the failure text, and location then holds that empty
		// value.
		tv_location.setText(TextUtils.isEmpty(address) ? "定位失败" : address);
	}

	@Override
	public void OnImageUploaded() {
		// Trip_RecordTravelNet 逐张上传图片，全部传完后回调 OnSuccess
	}

	@Override
	public void OnSuccess(Object obj) {
		mProgressDialog.dismiss();
		Toast("发送成功");
		// RESULT_OK tells a caller that used startActivityForResult that a post was sent.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void OnFailed(String errorMessage) {
		mProgressDialog.dismiss();
		Toast(errorMessage);
	}

	@Override
	protected void onDestroy() {
		// Clears the shared selection so the next visit starts with no images.
		Bimp.clearImageItems();
		// Pairs with registerReceiver in onCreate; removing this leaks the receiver past the
		// activity.
		unregisterReceiver(imgChoseReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("记录旅行（RecordsTravelActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("记录旅行（RecordsTravelActivity）");
		MobclickAgent.onResume(this);
	}
}
