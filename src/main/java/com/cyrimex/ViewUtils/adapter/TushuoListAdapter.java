/*
 * Backs a feed of travel posts, each row showing the author's avatar and nickname, the text, an
 * optional location, praise and comment counts, the release time and a photo grid. getView reuses
 * rows through a ViewHolder in the view tag. setData then binds the data and attaches fresh click
 * handlers on every bind, so a recycled row never keeps another post's listeners. Tapping the
 * avatar or nickname opens the author's page, and tapping the content opens the detail screen.
 * Praise sends a request whose result updates the row, share passes text to ContentShare, and
 * comment goes through discussOption, which needs a login token.
 */
package com.cyrimex.ViewUtils.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.TushuoDetailActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.myControl.Images9_Layout;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.presenter.Tushuo_PraisePresenter;
import com.cyrimex.presenter.Tushuo_DiscussPresenter;
import com.cyrimex.rong.ContentShare;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

public class TushuoListAdapter extends BaseAdapter {

	private Context context;
	Tushuo_DiscussPresenter presenter;

	View rootView;

	private List<TravelModel> list = new ArrayList<TravelModel>();

	public TushuoListAdapter(Context context) {
		this.context = context;
		presenter = new Tushuo_DiscussPresenter();
	}

	/**
	 * Appends the next batch without notifying the view, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void addLast(List<TravelModel> list) {
		this.list.addAll(list);
	}

	public void updateList(List<TravelModel> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	/**
	 * Gives the release time of the last post, or null instead of throwing when the list is empty.
	 */
	public String getLastTimestamp() {
		return list.size() > 0 ? list.get(list.size() - 1).getReleaseTime()
				: null;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_tushuo, null);
			holder = new ViewHolder();
			holder.iv_gravatar = (ImageView) convertView
					.findViewById(R.id.iv_Gravatar);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_discuss = (TextView) convertView
					.findViewById(R.id.iv_comment);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.tv_nikeName = (TextView) convertView
					.findViewById(R.id.tv_nikename);
			holder.tv_praise = (TextView) convertView
					.findViewById(R.id.iv_praise);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			holder.ll_root = (LinearLayout) convertView
					.findViewById(R.id.ll_root);
			holder.ll_praise = (LinearLayout) convertView
					.findViewById(R.id.ll_praise);
			holder.ll_share = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.ll_discuss = (LinearLayout) convertView
					.findViewById(R.id.ll_discuss);
			holder.il_images = (Images9_Layout) convertView
					.findViewById(R.id.il_images);
			// Stops the row's children from taking focus, so the focusable children inside do not
			// take focus ahead of the row itself.
			holder.ll_root
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(list.get(position), holder);
		return convertView;
	}

	private void setData(final TravelModel model, final ViewHolder holder) {
		BitmapNetworkDisplay.getInstance(context).display(holder.iv_gravatar,
				model.getUserGravatar());

		holder.tv_content.setText(model.getTravelContent());

		holder.tv_location.setText(model.getLocation());
		// An empty location hides the view so no blank line is left. A non-empty one sets it
		// visible again, because a recycled row may have been hidden for an earlier post.
		if (TextUtils.isEmpty(model.getLocation())) {
			holder.tv_location.setVisibility(View.GONE);
		} else {
			holder.tv_location.setVisibility(View.VISIBLE);
			holder.tv_location.setText(model.getLocation());
		}
		holder.tv_nikeName.setText(model.getUserNickName());
		holder.tv_praise.setText(model.getPraiseCount());
		holder.tv_discuss.setText(model.getDiscussCount());
		// The comment tap is routed through discussOption, which first checks for a login token.
		holder.ll_discuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				discussOption(model);
			}
		});

		holder.iv_gravatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, User_MainPageActivity.class);
				intent.putExtra("UserID", model.getUserId());
				intent.putExtra("UserNickname", model.getUserNickName());
				intent.putExtra("UserGravatar", model.getUserGravatar());
				((Activity) context).startActivity(intent);
			}
		});
		holder.tv_nikeName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, User_MainPageActivity.class);
				intent.putExtra("UserID", model.getUserId());
				intent.putExtra("UserNickname", model.getUserNickName());
				intent.putExtra("UserGravatar", model.getUserGravatar());
				((Activity) context).startActivity(intent);
			}
		});
		holder.ll_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap creates its own presenter. On success, the returned string is also
				// stored in the model, so later rebinds of this post show the new count.
				Tushuo_PraisePresenter presenter = new Tushuo_PraisePresenter(
						new IViewBase<String>() {

							@Override
							public void OnSuccess(String t) {
								model.setPraiseCount(t);
								holder.tv_praise.setText(t);
							}

							@Override
							public void OnFailed(String msg) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						});
				presenter.send(AppContext.getInstance().getUser_token(),
						model.getTravelNum());
			}
		});
		holder.ll_share.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				String shareTitle = null;
				// A post with no share title falls back to the app slogan string resource.
				if (TextUtils.isEmpty(model.getShareTitle())) {
					shareTitle = context.getResources().getString(
							R.string.aby_slogan);
				} else {
					shareTitle = model.getShareTitle();
				}

				String shareContent;
				// When the post has no text, a fixed promotional sentence is shared instead.
				if (TextUtils.isEmpty(model.getTravelContent())) {
					shareContent = "最近用呱啦啦旅行，居然可以自己找心仪的导游出去玩，高品质更自由，我推荐您下载试试。";
				} else {
					shareContent = model.getTravelContent();
				}
				// When there are photos, the first photo's thumbnail URL becomes the share image;
				// otherwise the bundled share logo drawable is used. getPhotos is assumed to be
				// non-null.
				if (model.getPhotos().size() > 0) {
					ContentShare.getInstance(context).setShareContent(
							shareContent,
							shareTitle,
							model.getShareUrl(),
							model.getPhotos().get(0).getThumbUrl());
				} else {
					ContentShare.getInstance(context).setShareContent(
							shareContent, shareTitle, model.getShareUrl(),
							R.drawable.ico_share_logo);
				}
			}
		});

		holder.ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TushuoDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("tushuoModel", model);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});

		// The release time is treated as seconds and turned into milliseconds by appending three
		// zeros as text, so "1500000000" becomes 1500000000000. Any value that is not plain digits
		// makes parseLong throw.
		holder.tv_time.setText(DateUtils.getOralDate(Long.parseLong(String
				.format("%s000", model.getReleaseTime()))));

		// A new Images9_Adapter is built on every bind, so the grid always shows this post's
		// photos, even in a recycled row.
		final Images9_Adapter adapter = new Images9_Adapter(context,
				model.getPhotos());
		holder.il_images.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView iv_gravatar;
		TextView tv_nikeName;
		TextView tv_time;
		TextView tv_location;
		TextView tv_discuss;
		TextView tv_praise;
		TextView tv_content;

		Images9_Layout il_images;

		LinearLayout ll_root;
		LinearLayout ll_praise;
		LinearLayout ll_discuss;
		LinearLayout ll_share;
		LinearLayout ll_content;

	}

	/**
	 * Without a user token, shows a dialog that offers to open LoginActivity and does nothing else
	 * if the user declines. With a token, it opens the detail screen directly.
	 */
	private void discussOption(TravelModel model) {
		if (TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("您尚未登录，是否现在去登录？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			Intent intent = new Intent(context, TushuoDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("tushuoModel", model);
			// Same parceled model as the content tap, plus popDiscussWindow set to true.
			intent.putExtra("popDiscussWindow", true);
			intent.putExtras(mBundle);
			context.startActivity(intent);
		}
	}
}
