/*
 * Lets the user pick phone images. onCreate seeds selected from Bimp.tempSelectBitmap and loads
 * every image path from the MediaStore, most recently modified first. Tapping a cell toggles its
 * path, with a cap of PublicWay.num, and then redraws the grid and the counter. Confirming merges
 * selected back into Bimp.tempSelectBitmap, syncs Bimp.max and broadcasts ImageChoseReceiver.flag;
 * cancel leaves the shared list untouched.
 */
package com.cyrimex.ViewUtils.activity.imagechose;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.ViewUtils.util.Bimp;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.ImageItem;
import com.cyrimex.ViewUtils.util.PublicWay;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片选择器：列出手机里的图片，勾选后（连同已选的最多 PublicWay.num 张）放进 Bimp.tempSelectBitmap，
 * 发出 ImageChoseReceiver 的广播通知打开它的页面刷新
 */
@ContentView(R.layout.plugin_camera_image_file)
public class ImageFileActivity extends ImageChoseBaseActivity {

	@ViewInject(R.id.headerTitle)
	TextView headerTitle;
	@ViewInject(R.id.fileGridView)
	GridView fileGridView;
	@ViewInject(R.id.ok_button)
	TextView ok_button;

	/**
	 * Image paths in cursor order; a grid position is an index into this list.
	 */
	List<String> images = new ArrayList<String>();
	/**
	 * 勾选的图片路径，初始为已选的图片（包括相机拍的）
	 */
	Set<String> selected = new LinkedHashSet<String>();
	ImageAdapter adapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		for (ImageItem item : Bimp.tempSelectBitmap) {
			selected.add(item.getImagePath());
		}
		// Only the DATA column is queried, and rows whose path is null are skipped.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (cursor.getString(0) != null) {
					images.add(cursor.getString(0));
				}
			}
			cursor.close();
		}
		headerTitle.setText(images.size() == 0 ? "相册中没有图片" : "选择图片");
		fileGridView.setAdapter(adapter);
		fileGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// The cap counts every selected path, including ones that were already chosen
				// before this page opened. For example, with num 9 and 9 selected, tapping an
				// unselected image only shows the toast, while tapping a selected one still
				// removes it.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= PublicWay.num) {
					Toast.makeText(ImageFileActivity.this, String.format("最多选择%s张图片", PublicWay.num),
							Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// The whole grid is redrawn so each checkbox again reflects selected.
				adapter.notifyDataSetChanged();
				updateOkButton();
			}
		});
		updateOkButton();
	}

	private void updateOkButton() {
		ok_button.setText(String.format("完成(%s/%s)", selected.size(), PublicWay.num));
	}

	@OnClick(R.id.ok_button)
	protected void ok_buttonOnClick(View v) {
		// Works on a copy so selected stays intact. Existing items whose path is still chosen keep
		// their place and are removed from the copy, and items no longer chosen are dropped. Paths
		// left in the copy are appended as new items in selection order. For example, list [A,B]
		// with selected {B,C} becomes [B,C].
		Set<String> chosen = new LinkedHashSet<String>(selected);
		Iterator<ImageItem> it = Bimp.tempSelectBitmap.iterator();
		while (it.hasNext()) {
			ImageItem item = it.next();
			if (!chosen.remove(item.getImagePath())) {
				it.remove();
			}
		}
		for (String path : chosen) {
			ImageItem item = new ImageItem();
			item.setImagePath(path);
			// Items picked here use the full image path as their thumbnail.
			item.setThumbnailPath(path);
			item.setSelected(true);
			Bimp.tempSelectBitmap.add(item);
		}
		// Bimp.max is recomputed from the list size instead of being adjusted step by step.
		Bimp.max = Bimp.tempSelectBitmap.size();
		sendBroadcast(new Intent(ImageChoseReceiver.flag));
		finish();
	}

	@OnClick(R.id.cancel)
	protected void cancelOnClick(View v) {
		finish();
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageFileActivity.this).inflate(
						R.layout.plugin_camera_select_imageview, parent, false);
			}
			String path = images.get(position);
			BitmapNetworkDisplay.getInstance(ImageFileActivity.this).display(
					(ImageView) convertView.findViewById(R.id.image_view), path);
			((CheckBox) convertView.findViewById(R.id.toggle_button)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
