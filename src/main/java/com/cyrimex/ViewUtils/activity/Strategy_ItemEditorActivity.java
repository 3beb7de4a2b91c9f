/*
 * Lets the user fill in one item of a travel strategy (text, place, number of days and photos) and
 * hands it back to the calling screen as a Strategy_TravelItemModel. The photos live in the static
 * list Bimp.tempSelectBitmap: initData fills it from an item passed in for editing, a camera
 * result adds to it, the grid adapter shows it, and onDestroy clears it. OnImageChoseOver
 * refreshes the adapter and resizes the grid after a selection. Pressing the title bar's right
 * button copies the fields and the photo paths into a new model and finishes with RESULT_OK.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrimex.ViewUtils.activity.imagechose.GalleryActivity;
import com.cyrimex.ViewUtils.activity.imagechose.ImageChoseReceiver;
import com.cyrimex.ViewUtils.activity.imagechose.ImageFileActivity;
import com.cyrimex.ViewUtils.activity.imagechose.OnImageChoseListener;
import com.cyrimex.ViewUtils.adapter.ImageChoseGridAdapter;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.popwindows.PhotoChoosePopWindow;
import com.cyrimex.ViewUtils.util.Bimp;
import com.cyrimex.ViewUtils.util.FileUtils;
import com.cyrimex.ViewUtils.util.ImageItem;
import com.cyrimex.ViewUtils.util.PublicWay;
import com.cyrimex.ViewUtils.util.Res;
import com.cyrimex.data.model.PhotoUriModel;
import com.cyrimex.data.model.Strategy_TravelItemModel;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Title:Strategy_ItemEditorActivity
 * 内容摘要:攻略项编辑
 */
@ContentView(R.layout.activity_strategy_item_editor)
public class Strategy_ItemEditorActivity extends BaseActivity implements
		OnImageChoseListener {
	/**
	 * Intent extra keys: the first two are written into the result, and the last three are read
	 * from the launching intent in initData.
	 */
	public static final String RETURN_STRATEGY_ITEM = "Strategy_Item";
	public static final String RESULT_ITEM_INDEX = "resultItemIndex";
	public static final String KEY_TRAVEL_DAYS = "travelDays";
	public static final String KEY_EDIT_ITEM_ID = "editItemId";
	/**
	 * RESULT_ITEM_INDEX echoes the value read with KEY_EDIT_ITEM_ID, so the caller can tell which
	 * item was edited (-1 when none was given).
	 */
	public static final String Key_EDIT_ITEM = "editItem";
	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.noScrollgridview)
	GridView noScrollgridview;
	@ViewInject(R.id.ll_root)
	LinearLayout ll_root;
	@ViewInject(R.id.txt_strategy_item_content)
	EditText txt_strategy_item_content;
	@ViewInject(R.id.tv_dayth)
	TextView tv_dayth;
	@ViewInject(R.id.sp_days)
	Spinner sp_days;
	@ViewInject(R.id.txt_scenic)
	EditText txt_scenic;
	private ImageChoseGridAdapter mAdapter = null;
	private PhotoChoosePopWindow photoChoosePopWindow = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only while this screen
	 * exists.
	 */
	private ImageChoseReceiver imgChoseReceiver = new ImageChoseReceiver(this);

	private IntentFilter filter;
	/**
	 * Request code matched in onActivityResult; CHOOSE_POI is not used in this class.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int CHOOSE_POI = 2;
	/**
	 * Set in OnCamera and read back in onActivityResult to locate the file the camera wrote.
	 */
	private String tempPhotoName;
	private ArrayAdapter daysAdapter;
	/**
	 * Stays -1 when the launching intent carries no KEY_EDIT_ITEM_ID.
	 */
	private int itemId = -1;
	/**
	 * Spinner position p stands for p+1 days, which is why the selection listener stores position+1 in
	 * the spinner's tag.
	 */
	private String[] dayList = { "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天",
			"9天", "10天" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, because initData writes to the injected views.
		ViewUtils.inject(this);
		Res.init(this);
		initData();
		// 注册广播
		filter = new IntentFilter();
		// The action string must match the one the broadcast is sent with, or the receiver never
		// fires.
		filter.addAction(ImageChoseReceiver.flag);
		registerReceiver(imgChoseReceiver, filter);
		// 设置标题行按钮功能
		titleBar.setTitleButtonOnClickListener(titleBtnClickListener);

		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageChoseGridAdapter(this);
		noScrollgridview.setAdapter(mAdapter);

		// 图片选择弹出窗体
		photoChoosePopWindow = new PhotoChoosePopWindow(this);
		photoChoosePopWindow.setOnChooseOptionListener(optionListener);

		mAdapter.update();

		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 选择照片
				if (position == Bimp.tempSelectBitmap.size()) {
					// The cell whose index equals the number of chosen photos is the extra slot
					// after them, so tapping it opens the camera/album chooser. For example, with
					// 2 photos, index 2 is that slot.
					photoChoosePopWindow.showAtLocation(ll_root);
				} else {
					// 查看已选择的照片
					Intent intent = new Intent(
							Strategy_ItemEditorActivity.this,
							GalleryActivity.class);
					// Any lower index is an existing photo, and its index is passed as "ID" to
					// GalleryActivity.
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}

			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		// The incoming value is zero-based, so an extra of 0, or a missing one, shows "Day1".
		int travel_days = intent.getIntExtra(KEY_TRAVEL_DAYS, 0) + 1;
		tv_dayth.setText(String.format("Day%s", travel_days));
		itemId = intent.getIntExtra(KEY_EDIT_ITEM_ID, -1);
		daysAdapter = new ArrayAdapter(this,
				R.layout.simple_spinner_item, dayList);
		sp_days.setAdapter(daysAdapter);
		// The tag holds the day count that gets saved. It starts at 1 to match the spinner's
		// default first entry.
		sp_days.setTag(1);
		sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sp_days.setTag(position+1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		Strategy_TravelItemModel model = intent
				.getParcelableExtra(Key_EDIT_ITEM);
		// Editing an existing item: its fields overwrite the defaults set above.
		if(model!=null){
			tv_dayth.setText(model.getDaysth());
			txt_scenic.setText(model.getScenic());
			txt_strategy_item_content.setText(model.getContent());
			// needDays must be a number string from 1 to 10; for example "3" selects position 2,
			// and the listener then sets the tag back to 3.
			sp_days.setSelection(Integer.parseInt(model.getNeedDays())-1);
			for (int i = 0;i<model.getPhotoList().size(); i++) {
				String uri = model.getPhotoList().get(i).getPhotoUri();
				// Only the paths are restored; getThumbnailItem loads no bitmap.
				Bimp.tempSelectBitmap.add(getThumbnailItem(uri));
				Bimp.max++;
			}
		}
	}

	/**
	 * 标题行按钮监听
	 */
	TitleBar.TitleButtonOnClickListener titleBtnClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {
			Strategy_TravelItemModel itemModel = new Strategy_TravelItemModel();
			itemModel.setContent(txt_strategy_item_content.getText().toString()
					.trim());
			itemModel.setDaysth(tv_dayth.getText().toString().trim());
			// A null tag falls back to an empty string.
			itemModel.setNeedDays(sp_days.getTag()==null?"":sp_days.getTag().toString());
			itemModel.setScenic(txt_scenic.getText().toString());
			List<PhotoUriModel> uris = new ArrayList<PhotoUriModel>();
			// Only each photo's image path goes into the result, not its bitmap.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				PhotoUriModel uriModel = new PhotoUriModel();
				uriModel.setPhotoUri(Bimp.tempSelectBitmap.get(i)
						.getImagePath());
				uris.add(uriModel);
			}
			itemModel.setPhotoList(uris);
			Intent data = new Intent();
			// The returned model is put into the intent as a Parcelable, read back under
			// RETURN_STRATEGY_ITEM.
			data.putExtra(RESULT_ITEM_INDEX, itemId);
			data.putExtra(RETURN_STRATEGY_ITEM, itemModel);
			setResult(RESULT_OK, data);

			finish();
		}

		@Override
		public void LeftButtonOnClick(View v) {
			// Finishing without setResult leaves the result as RESULT_CANCELED, so the caller gets
			// no item.
			finish();
		}

	};

	// 相机和相册的按钮事件
	PhotoChoosePopWindow.OnChooseOptionListener optionListener = new PhotoChoosePopWindow.OnChooseOptionListener() {

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnCamera() {
			File dir = new File(FileUtils.getCacheDir());
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The current time in milliseconds gives a new file name for each shot.
			tempPhotoName = System.currentTimeMillis() + ".jpg";
			File file = new File(dir, tempPhotoName);
			Uri uri = Uri.fromFile(file);
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra("orientation", 0);
			// EXTRA_OUTPUT makes the camera app write the full image to this file rather than
			// return it in the result intent.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}

		@Override
		public void OnAlbum() {
			/** 打开图片列表界面 **/
			Intent intent = new Intent(Strategy_ItemEditorActivity.this,
					ImageFileActivity.class);
			// Started without a request code, so no result comes back through onActivityResult for
			// album picks.
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is added only while fewer than 9 are chosen and the camera reported success,
			// so a cancelled shot is ignored.
			if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
				String fileName = FileUtils.getCacheDir() + tempPhotoName;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeFile only reads the image size into options
				// and loads no pixels.
				options.inJustDecodeBounds = true;

				Bitmap bm = BitmapFactory.decodeFile(FileUtils.getCacheDir()
						+ tempPhotoName, options);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(fileName);
				// The full file serves as both the image path and the thumbnail path.
				takePhoto.setThumbnailPath(fileName);
				Bimp.tempSelectBitmap.add(takePhoto);
				mAdapter.update();
				initGridView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * activity中实现监听事件
	 */
	@Override
	public void OnImageChoseOver() {
		mAdapter.update();
		initGridView();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static photo list so the next editor starts empty.
		Bimp.clearImageItems();
		unregisterReceiver(imgChoseReceiver);
		super.onDestroy();
	}

	/**
	 * Sizes the grid to fit every cell without scrolling, using 3 columns, each 100 dp wide and
	 * high.
	 */
	private void initGridView() {
		int barHeight = 100;
		int columnSpace = 5;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Adds one for the trailing "add photo" cell.
		int allcount = Bimp.tempSelectBitmap.size() + 1;

		// Rounds allcount/3 up. For example, 4 photos give allcount 5, so 5/3+1 = 2 rows; 5 photos
		// give allcount 6, so 3 rows minus 1 = 2.
		int gridRow = allcount / 3 + 1;
		if (allcount % 3 == 0) {
			gridRow--;
		}

		// At density 2.0, 2 rows come to 100*2*2 = 400 px.
		int gridviewHeight = (int) ((barHeight) * gridRow * density);
		int allWidth = (int) (barHeight * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, gridviewHeight);

		noScrollgridview.setLayoutParams(params);
		noScrollgridview.setColumnWidth(allWidth);
		noScrollgridview.setHorizontalSpacing(columnSpace);
		noScrollgridview.setStretchMode(GridView.NO_STRETCH);
	}

	/**
	 * 获取缩略图的path和name，放进bitmap列表
	 * 
	 * @param imgLocalPath
	 * @return
	 */
	private ImageItem getThumbnailItem(String imgLocalPath) {
		// Builds an item from a path alone and marks it selected; no bitmap is decoded here.
		ImageItem imgItem = new ImageItem();
		imgItem.setImagePath(imgLocalPath);
		imgItem.setSelected(true);
		return imgItem;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng page end and pause here pair with the page start and resume in onResume.
		MobclickAgent.onPageEnd("攻略项编辑（Strategy_ItemEditorActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("攻略项编辑（Strategy_ItemEditorActivity）");
		MobclickAgent.onResume(this);
	}
}
