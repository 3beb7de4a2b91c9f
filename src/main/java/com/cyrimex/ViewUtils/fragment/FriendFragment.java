/*
 * Shows the user's followed users in a swipe-menu list: tapping a row opens a RongIM private chat,
 * and swiping reveals a single unfollow action. onCreateView builds a new adapter and progress
 * dialog, binds the list with xUtils, attaches the creator and listeners, and then fetches the
 * list with getFriends using the stored user token. The unfollow action calls UserConcernPresenter
 * and, on success, removes that row from the adapter. Both server calls show failures as a toast.
 */
package com.cyrimex.ViewUtils.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.FriendsAdapter;
import com.cyrimex.ViewUtils.myControl.swipemenulistview.SwipeMenu;
import com.cyrimex.ViewUtils.myControl.swipemenulistview.SwipeMenuCreator;
import com.cyrimex.ViewUtils.myControl.swipemenulistview.SwipeMenuItem;
import com.cyrimex.ViewUtils.myControl.swipemenulistview.SwipeMenuListView;
import com.cyrimex.ViewUtils.util.DensityUtils;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.UserConcernPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imkit.RongIM;

import java.util.List;

public class FriendFragment extends Fragment {
	
	
	Context context;
	
	FriendsAdapter friendsAdapter = null;  
	
	ProgressDialog mProgressDialog = null;
	
	@ViewInject(R.id.lv_friends)
	SwipeMenuListView lv_friends;
	
	
	/**
	 * Builds one menu item per row, so the only index that reaches onMenuItemClick is 0; it reads
	 * the context field, which onCreateView assigns before it attaches the creator.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(context);
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 
					0x25)));
			// set item width
			deleteItem.setWidth(DensityUtils.dip2px(context, 90));
			deleteItem.setTitle("取消关注");
			deleteItem.setTitleSize(14);
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	}; 
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UserModel user = (UserModel) friendsAdapter.getItem(position);
			RongIM.getInstance().startPrivateChat(context, user.getUserId(), user.getNickname());
		}
		
	};
	
	SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		
		@Override
		public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
			switch (index) {
			case 0:
				
				// Shown before the request and dismissed in each callback.
				mProgressDialog.setMessage("正在取消关注……");
				mProgressDialog.show(); 
				new UserConcernPresenter().cancelConcern(new IViewBase<String>() {
					
					@Override
					public void OnSuccess(String t) {
						mProgressDialog.dismiss(); 
						Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show(); 
						// The row is removed only after the server confirms; on failure the list
						// is left unchanged and the server's message is shown.
						friendsAdapter.removeItem(position);
						friendsAdapter.notifyDataSetChanged(); 
					}
					
					@Override
					public void OnFailed(String msg) {
						mProgressDialog.dismiss(); 
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						
					}
				}, AppContext.getInstance().getUser_token(), ((UserModel)friendsAdapter.getItem(position)).getUserId());
				
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		friendsAdapter = new FriendsAdapter(context);
		mProgressDialog = new ProgressDialog(context);
		View rootView = inflater.inflate(R.layout.fragment_friends, null);
		ViewUtils.inject(this, rootView);
		lv_friends.setAdapter(friendsAdapter);
		lv_friends.setMenuCreator(creator);
		lv_friends.setOnMenuItemClickListener(menuItemClickListener);
		lv_friends.setOnItemClickListener(itemClickListener);
		getFriends();

		return rootView;
	}
	
	
	/**
	 * Replaces the whole adapter list with the server result instead of appending, so calling it
	 * again refreshes the rows instead of duplicating them.
	 */
	public void getFriends(){
		new UserConcernPresenter().getConcernList(new IViewBase<List<UserModel>>() {
			
			@Override
			public void OnSuccess(List<UserModel> t) {
				
				friendsAdapter.setUserList(t);
				friendsAdapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void OnFailed(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				
			}
		}, AppContext.getInstance().getUser_token());
	}

}
