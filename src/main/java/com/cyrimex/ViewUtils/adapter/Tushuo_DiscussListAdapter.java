/*
 * Lists the comments under a post, each with avatar, nickname, text, time and an optional delete
 * control. The delete control shows when setShowDeleteBtn(true) was called or when the signed-in
 * user wrote the comment. Confirming in a dialog calls deleteDiscuss, which asks
 * Tushuo_DiscussPresenter to delete the comment. On success it removes the item and refreshes the
 * list itself. Tapping the author row opens that user's page. addList and updateList leave
 * notifying the view to the caller.
 */
package com.cyrimex.ViewUtils.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.TushuoDiscussModel;
import com.cyrimex.presenter.Tushuo_DiscussPresenter;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

public class Tushuo_DiscussListAdapter extends BaseAdapter{

	List<TushuoDiscussModel> list = new ArrayList<TushuoDiscussModel>();
	Context context;
	/**
	 * When true, every row shows the delete control regardless of who wrote the comment.
	 */
	boolean showDeleteBtn = false;
	public Tushuo_DiscussListAdapter(Context context){
		this.context = context;
	}
	public void setShowDeleteBtn(boolean isShow){
		this.showDeleteBtn = isShow;
	}
	public void addList(List<TushuoDiscussModel> list){
		this.list.addAll(list);
	}
	public void updateList(List<TushuoDiscussModel> list){
		this.list.clear();
		this.list.addAll(list);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_tushuo_discuss, null);
			holder.iv_Gravatar = (ImageView)convertView.findViewById(R.id.iv_Gravatar);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.tv_release_time = (TextView)convertView.findViewById(R.id.tv_release_time);
			holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
			holder.tr_userInfo = (TableRow)convertView.findViewById(R.id.tr_userInfo);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the listeners created below capture this row's comment, not whatever
		// the recycled view showed before.
		final TushuoDiscussModel model = list.get(position);
		// The control is hidden only when the flag is false and either nobody is signed in or the
		// signed-in user's id differs from the comment's. For example, with the flag false,
		// signed-in id "u1" and author "u1", it is shown.
		if(!showDeleteBtn && (AppContext.getInstance().getUserInfo() ==null || 
				!AppContext.getInstance().getUserInfo().getUserId().equals(model.getUserId()))){
			holder.tv_delete.setVisibility(View.GONE);
		}else{
			holder.tv_delete.setVisibility(View.VISIBLE);
		}
		// The listener is attached on every bind, even while the control is hidden, so a recycled
		// row always deletes the comment it currently shows.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("确认删除该条评论吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteDiscuss(model);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		holder.tr_userInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, User_MainPageActivity.class);
				intent.putExtra("UserID", model.getUserId());
				intent.putExtra("UserNickname", model.getUserNickName());
				intent.putExtra("UserGravatar", model.getUserGravatar());
				((Activity) context).startActivity(intent);
			}
		});
		BitmapNetworkDisplay.getInstance(context).display(holder.iv_Gravatar, model.getUserGravatar());
		holder.tv_content.setText(model.getDiscussContent());
		holder.tv_name.setText(model.getUserNickName());
		// The time is only set when the discuss time string is non-empty; that raw string is
		// passed straight to getOralDate.
		if(!TextUtils.isEmpty(model.getDiscussTime())){
			holder.tv_release_time.setText(DateUtils.getOralDate(model.getDiscussTime()));
		}
		return convertView;
	}
	class ViewHolder{
		ImageView iv_Gravatar;
		TextView tv_delete;
		TextView tv_name;
		TextView tv_content;
		TextView tv_release_time;
		TableRow tr_userInfo;
	}
	
	//删除评论
	private void deleteDiscuss(final TushuoDiscussModel model){
		Tushuo_DiscussPresenter presenter = new Tushuo_DiscussPresenter();
		presenter.deleteDiscussModel(new IViewBase<Object>() {
			
			@Override
			public void OnSuccess(Object t) {
				// Removes the comment from the backing list by equality and refreshes so the row
				// disappears. On failure, nothing is removed and only the message is shown.
				list.remove(model);
				notifyDataSetChanged();
				Toast.makeText(context, "已删除", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void OnFailed(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}, AppContext.getInstance().getUser_token(), model);
	}
	
}
