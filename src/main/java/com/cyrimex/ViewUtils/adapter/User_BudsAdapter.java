/*
 * Binds a list of UserModel entries to rows of the item_buds layout, showing each user's avatar
 * through BitmapNetworkDisplay and their nickname. getView reuses recycled rows through a
 * ViewHolder kept as the view's tag, and initData fills the row. initData also wires the row's
 * label so that a tap sends a signed-out user to LoginActivity or opens a RongIM private chat with
 * that row's user.
 */
package com.cyrimex.ViewUtils.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.UserModel;
import com.galrivel.me.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class User_BudsAdapter extends BaseAdapter {
    Context context;

    /**
     * The context must be an Activity, because the label's click handler casts it to start the
     * login screen.
     */
    public User_BudsAdapter(Context context) {
        super();
        this.context = context;
    }

    List<UserModel> userModels = new ArrayList<UserModel>();

    /**
     * Only swaps the reference and does not copy the list; callers must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setList(List<UserModel> data) {
        userModels = data;
    }

    @Override
    public int getCount() {
        return userModels.size();
    }

    @Override
    public Object getItem(int position) {
        return userModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its views are cached in a new holder; otherwise the holder saved by setTag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_buds, null);
            holder.iv_Gravatar = (ImageView) convertView
                    .findViewById(R.id.iv_Gravatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_tips_attestation = (TextView) convertView
                    .findViewById(R.id.tv_tips_attestation);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        initData(holder, userModels.get(position));

        return convertView;
    }

    private void initData(ViewHolder holder, final UserModel userModel) {
        BitmapNetworkDisplay.getInstance(context).display(holder.iv_Gravatar,
                userModel.getGravatar());
        holder.tv_name.setText(userModel.getNickname());
        // The listener is set again on every bind because rows are recycled; capturing the final
        // userModel makes a tap act on the user the row shows now.
        holder.tv_tips_attestation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token counts as signed out.
                if (AppContext.getInstance().getUser_token().length() == 0) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivity(intent);
                } else {
                    // Connects RongIM first only when the flag says it is not connected; errors
                    // thrown by startPrivateChat are only logged.
                    if (!AppContext.getInstance().RongIM_IsConnect)
                        AppContext.getInstance().RongIM_Connect();
                    try {
                        RongIM.getInstance().startPrivateChat(context,
                                userModel.getUserId(), userModel.getNickname());
                    } catch (Exception e) {
                        Log.e("RongIM", e == null ? "" : e.getMessage());
                    }
                }
            }
        });
    }

    public class ViewHolder {
        ImageView iv_Gravatar;
        TextView tv_name;
        TextView tv_tips_attestation;
    }
}
