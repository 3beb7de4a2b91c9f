/*
 * Collects a feedback report and submits it: a module and a bug type from two spinners, a
 * free-text description, and up to three screenshots picked from the gallery. xUtils injection
 * sets the layout, binds the annotated views and wires the submit click. GridAdapter holds the
 * picked file paths and draws them plus a trailing "add" cell. Tapping the add cell starts the
 * image picker; its result is resolved to a path and appended. Tapping a picture opens
 * ImagesScanActivity with the whole list. Submission builds a FeedbackModel, shows a progress
 * dialog, and finishes the activity only on success.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.Feedback_BugTypeAdapter;
import com.cyrimex.ViewUtils.adapter.Feedback_ModuleAdapter;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.ActionPickGetPath;
import com.cyrimex.data.model.FeedbackModel;
import com.cyrimex.presenter.FeedbackPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {

	private GridAdapter adapter;
	/**
	 * Request code for the image picker; onActivityResult handles only this code.
	 */
	private static final int PICTURE_REQUEST_CODE = 0x2;

	@ViewInject(R.id.noScrollgridview)
	GridView noScrollgridview;

	@ViewInject(R.id.sp_bug_type)
	Spinner sp_bug_type;

	@ViewInject(R.id.sp_module)
	Spinner sp_module;
	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.txt_feedback)
	EditText txt_feedback;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before any use of the annotated fields, because it sets the content
		// view and assigns them.
		ViewUtils.inject(this);
		adapter = new GridAdapter(this);
		mProgressDialog = new ProgressDialog(this);
		// The spinner adapters are assigned to the fields declared below onCreate.
		moduleAdapter = new Feedback_ModuleAdapter(this);
		bugtypeAdapter = new Feedback_BugTypeAdapter(this);

		sp_module.setAdapter(moduleAdapter);
		sp_bug_type.setAdapter(bugtypeAdapter);

		titleBar.setTitleButtonOnClickListener(new TitleBar.TitleButtonOnClickListener() {

			@Override
			public void RightButtonOnClick(View v) {

			}

			@Override
			public void LeftButtonOnClick(View v) {
				FeedBackActivity.this.finish();
			}
		});

		noScrollgridview.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position equal to the path count is the add cell. With three paths, getCount
				// returns 3, so positions 0 to 2 are all pictures and this branch is not reached.
				if (position == adapter.getList().size()) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(intent, PICTURE_REQUEST_CODE);
				} else {
					Intent intent = new Intent(FeedBackActivity.this,
							ImagesScanActivity.class);
					// The adapter's live list is passed under "photoList". No "location" extra is
					// set, so the viewer opens at its first image.
					intent.putExtra("photoList",
							(java.io.Serializable) adapter.getList());
					startActivity(intent);
				}
			}
		});

	}

	Feedback_ModuleAdapter moduleAdapter;
	Feedback_BugTypeAdapter bugtypeAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the returned data URI is checked, not resultCode. ActionPickGetPath turns the
		// content URI into a file path for decoding and upload.
		if (requestCode == PICTURE_REQUEST_CODE && data != null
				&& data.getData() != null) {
			Uri uri = data.getData();
			String selectedImage = ActionPickGetPath.getPath(this, uri);
			adapter.addPhotoPath(selectedImage);
		}

	}

	@OnClick(R.id.btn_submit_feedback)
	public void btn_submit_feedbackOnClick(View v) {
		String moduleCode = ((Feedback_ModuleAdapter.Module) moduleAdapter
				.getItem(sp_module.getSelectedItemPosition())).getModuleCode();
		// A module code of "-1" blocks submission with a toast; any other code is accepted.
		if (moduleCode.equals("-1")) {
			this.Toast("请选择功能模块");
			return;
		}
		String bugType = (String) bugtypeAdapter.getItem(sp_bug_type
				.getSelectedItemPosition());
		FeedbackModel model = new FeedbackModel();
		model.setModuleName(moduleCode);
		model.setBugType(bugType);
		model.setDescript(txt_feedback.getText().toString());
		// The adapter's own path list is handed to the model, so it holds exactly the screenshots
		// shown in the grid.
		model.setPrtscPaths(adapter.getList());
		mProgressDialog.setMessage("正在提交……");
		mProgressDialog.show();
		// On success the server's message is shown and the activity closes; on failure the form
		// stays open with its input intact.
		new FeedbackPresenter().addNewFeedback(new IViewBase<String>() {

			@Override
			public void OnSuccess(String t) {
				mProgressDialog.dismiss();
				FeedBackActivity.this.Toast(t);
				FeedBackActivity.this.finish();
			}

			@Override
			public void OnFailed(String msg) {
				mProgressDialog.dismiss();
				FeedBackActivity.this.Toast(msg);
			}
		}, AppContext.getInstance().user_token, model);
	}

	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		/**
		 * Shared decode options, so each picture is decoded subsampled rather than at full size.
		 */
		final BitmapFactory.Options options;
		private List<String> list = new ArrayList<String>();

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 3;

		}

		/**
		 * Appends a picked path and refreshes the grid; the new path shows in the cell before the
		 * add cell.
		 */
		public void addPhotoPath(String path) {
			list.add(path);
			notifyDataSetChanged();
		}

		public List<String> getList() {
			return list;
		}

		@Override
		public int getCount() {
			// Cell count is paths plus one add cell, capped at three. For example, 0 paths give 1
			// cell, 2 paths give 3 cells, and 3 paths give 3 picture cells with no add cell.
			if (list.size() == 3)
				return 3; // 最多放三张
			return (list.size() + 1);
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled cells reuse their ViewHolder, so findViewById runs once per inflated cell.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add cell shows the add-picture icon and is hidden if it would be the fourth
			// cell.
			if (position == list.size()) {
				Bitmap imgBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused);
				holder.image.setImageBitmap(imgBitmap);
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Picture cells decode the file at this position, using the shared subsampling
				// options.
				Bitmap bm = BitmapFactory.decodeFile(list.get(position),
						options);
				holder.image.setImageBitmap(bm);
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}
}
