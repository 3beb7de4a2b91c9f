/*
 * ListView adapter that shows a list of UserModel cards: avatar, nickname, certification mark, sex
 * icon, city, cover image, praise and broken-date counts, description, labels, tags and grade.
 * Callers fill it with addSource and empty it with clearSource. getView inflates
 * list_main_user_item only when no recycled row is given and keeps its views in a ViewHolder, and
 * bindData rewrites every field for the current position. Tapping the avatar opens PictureViewer
 * with the URL kept in the avatar's tag. Tapping the comment view opens LoginActivity when the
 * token is empty, and otherwise a RongIM private chat with that user.
 */
package com.cyrimex.ViewUtils.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.PictureViewer;
import com.cyrimex.ViewUtils.myControl.CircleImageView;
import com.cyrimex.ViewUtils.myControl.TextViewExpand;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.ImageViewUtils;
import com.cyrimex.data.model.UserModel;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MainPageAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows, load images and start activities; the click handlers cast it to
     * Activity, so it must be an Activity for those clicks to work.
     */
    Context context;
    /**
     * Created here and only changed in place by addSource and clearSource.
     */
    List<UserModel> list = new ArrayList<>();

    public MainPageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends the given users after the current rows; a null list is ignored and duplicates are
     * kept.
     */
    public void addSource(List<UserModel> source) {
        if (source != null) {
            list.addAll(source);
        }
    }

    public void clearSource() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the user's own id as the row id.
        return list != null ? list.get(position).getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; recycled rows reuse the ViewHolder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_main_user_item, null);
            holder = new ViewHolder();
            holder.iv_comment = (TextView) convertView.findViewById(R.id.iv_comment);
            holder.iv_Gravatar = (CircleImageView) convertView.findViewById(R.id.iv_Gravatar);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_tags = (TextView) convertView.findViewById(R.id.tv_tags);
            holder.tv_geolocation = (TextViewExpand) convertView.findViewById(R.id.tv_geolocation);
            holder.tv_isCertify = (ImageView) convertView.findViewById(R.id.tv_isCertify);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_quality = (TextView) convertView.findViewById(R.id.tv_quality);
            holder.tv_trait = (TextView) convertView.findViewById(R.id.tv_trait);
            holder.ll_userinfo = (LinearLayout) convertView.findViewById(R.id.ll_userinfo);
            holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.ll_shenfen_tags = (LinearLayout) convertView.findViewById(R.id.ll_shenfen_tags);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tv_grade = (ImageView) convertView.findViewById(R.id.tv_grade);
            // Sets the cover image height to a 16:9 ratio; this runs once per inflated view, and
            // recycled rows keep the height.
            ImageViewUtils.getInstance().setImageViewHeightScale16_9(holder.iv_img);
            // Stops the child views of the row root from taking focus.
            holder.ll_root.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Binds the @OnClick method iv_GravatarOnClick to this row's avatar view through
            // xUtils view injection.
            ViewUtils.inject(this, convertView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, list.get(position));
        return convertView;
    }

    /**
     * Reads the URL from the avatar's tag, which bindData sets to the current user's gravatar, so
     * a recycled view still shows the tapped row's picture.
     */
    @OnClick(R.id.iv_Gravatar)
    private void iv_GravatarOnClick(View v) {
        Intent intent = new Intent(context, PictureViewer.class);
        intent.putExtra("imgUrl", (String) v.getTag());
        ((Activity) context).startActivity(intent);
    }

    /**
     * Writes every view of a row from one user; because rows are recycled, each field is either
     * set or cleared or hidden, so nothing from the previous user stays on screen.
     */
    private void bindData(ViewHolder holder, final UserModel info) {

        holder.tv_name.setText(info.getNickname());
        if (info.isAuthentic()) {
            holder.tv_isCertify.setVisibility(View.VISIBLE);
        } else {
            holder.tv_isCertify.setVisibility(View.GONE);
        }
        // Cleared first, so a user whose sex is null or is neither 男 nor 女 shows no icon instead
        // of the previous row's icon.
        holder.iv_sex.setImageDrawable(null);
        if (info.getSex() != null) {
            if (info.getSex().equals("男")) {
                holder.iv_sex.setImageResource(R.drawable.ico_man);
            } else if (info.getSex().equals("女")) {
                holder.iv_sex.setImageResource(R.drawable.ico_woman);
            }
        }
        // TextUtils.isEmpty treats null and an empty string alike, so the city line is hidden in
        // both cases.
        if (!TextUtils.isEmpty(info.getLocusCity())) {
            holder.tv_geolocation.setVisibility(View.VISIBLE);
            holder.tv_geolocation.setText(info.getLocusCity());
        } else {
            holder.tv_geolocation.setVisibility(View.GONE);
        }
        BitmapNetworkDisplay.getInstance(context).display(holder.iv_Gravatar, info.getGravatar());
        // Stored so iv_GravatarOnClick can read the URL back from the tag.
        holder.iv_Gravatar.setTag(info.getGravatar());
        // A new listener is attached on each bind so that it captures this row's user and not the
        // one the recycled view showed before.
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means no user is logged in, so the login screen opens instead of
                // a chat.
                if (AppContext.getInstance().getUser_token().length() == 0) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivity(intent);
                } else {
                    // Calls RongIM_Connect only when the flag says RongIM is not connected, then
                    // tries to open the chat straight away in either case.
                    if (!AppContext.getInstance().RongIM_IsConnect) {
                        AppContext.getInstance().RongIM_Connect();
                    }
                    // Any exception from opening the chat is logged under the RongIM tag, with an
                    // empty message when the exception has none, and the tap does nothing else.
                    try {
                        RongIM.getInstance().startPrivateChat(context, info.getUserId(), info.getNickname());
                    }
                    catch (Exception ex){
                        Log.e("RongIM", ex.getMessage() == null ? "" : ex.getMessage());
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(info.getDressImgUrl())) {
            BitmapNetworkDisplay.getInstance(context).display(holder.iv_img, info.getDressImgUrl());
        } else {
            // Clears the cover so a user without a dress image does not show the recycled row's
            // picture.
            holder.iv_img.setImageBitmap(null);
        }
        // For example, 12 praises and 3 broken dates give "12人喜欢 · 3次爽约".
        String quality = String.format("%s人喜欢 · %s次爽约", info.getPraiseCount(), info.getBreakDateCount());
        holder.tv_quality.setText(quality);
        holder.tv_trait.setText(info.getDescribeText());
        holder.tv_tags.setText("");
        // Joins the labels with two spaces, so ["a","b","c"] becomes "a  b  c"; an empty label
        // list leaves the text empty, and getLabels must not return null.
        String temp = "";
        for (int i = 0; i < info.getLabels().size(); i++) {
            if (i == 0)
                temp = info.getLabels().get(i);
            else
                temp = String.format("%s  %s", temp, info.getLabels().get(i));
        }
        holder.tv_tags.setText(temp);
        // The UserModel draws its own tags and grade into the given views.
        info.showTags(holder.ll_shenfen_tags);
        info.showGrade(holder.tv_grade);
    }

    /**
     * Level 0 shows the flower icon only when the attestation state is "2" and no icon otherwise;
     * levels 1 to 6 map to six grade icons (level 3 gives ico_grade_spoonhoney); any other level
     * clears the image.
     */
    private void showGrade(ImageView imageView, UserModel user){
        // 完成蜜蜂等级图标正式数据
        if(user.getLevel() == 0){
            if ("2".equals(user.getAttestationState())) {
                imageView.setImageResource(R.drawable.ico_grade_flowers);
            }
            else {
                imageView.setImageDrawable(null);
            }
        }
        else {
            switch (user.getLevel()){
                case 1:
                    imageView.setImageResource(R.drawable.ico_grade_flowers);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.ico_grade_honey);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.ico_grade_spoonhoney);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.ico_grade_canofhoney);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.ico_grade_bucketofhoney);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.ico_grade_queenbee);
                    break;
                default:
                    imageView.setImageDrawable(null);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Keeps a row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        CircleImageView iv_Gravatar;
        ImageView iv_img;
        ImageView tv_isCertify;
        ImageView iv_sex;
        TextView tv_name;
        TextView tv_quality;
        TextView tv_trait;
        TextView tv_tags;
        TextView iv_comment;
        LinearLayout ll_userinfo;
        LinearLayout ll_root;
        TextViewExpand tv_geolocation;
        LinearLayout ll_shenfen_tags;
        ImageView tv_grade;
    }
}
