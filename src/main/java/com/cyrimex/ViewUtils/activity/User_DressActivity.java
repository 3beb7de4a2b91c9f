/*
 * Edits the user's profile: a picture, a self-introduction, a city and a list of tags, all
 * pre-filled from the cached UserModel in AppContext. Three pop windows handle text editing, tag
 * editing and choosing a photo source. A new picture goes from the camera or the album through
 * ClipPhotoActivity, is decoded into iv_img, and its path is kept as that view's tag. The city is
 * picked in CityFilterActivity. The right title button reads the current view state back into a
 * User_DressModel, skipping placeholder texts, and posts it with User_DressPostPresenter. A
 * successful save sets RESULT_FIRST_USER and finishes the activity.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.popwindows.DressTextEditorPopWindow;
import com.cyrimex.ViewUtils.popwindows.PhotoChoosePopWindow;
import com.cyrimex.ViewUtils.popwindows.UserTagPopWindow;
import com.cyrimex.ViewUtils.util.ActionPickGetPath;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.FileUtils;
import com.cyrimex.ViewUtils.util.ImageViewUtils;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.model.User_DressModel;
import com.cyrimex.presenter.User_DressPostPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_user_dress_edit)
public class User_DressActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    TitleBar title;
    /**
     * Built in onCreate and reused across clicks; each use installs its own OnSureListener before
     * the window is shown.
     */
    DressTextEditorPopWindow popTextEditorPopWindow;
    UserTagPopWindow tagPopWindow;
    PhotoChoosePopWindow photoPopWindow;
    ProgressDialog mProgressDialog = null;

    @ViewInject(R.id.iv_Gravatar)
    ImageView iv_Gravatar;//圆形头像

    @ViewInject(R.id.iv_img)
    ImageView iv_img;//装扮图片

    @ViewInject(R.id.tv_trait)
    TextView tv_trait;//自我介绍

    @ViewInject(R.id.tv_name)
    TextView tv_name;//姓名

    @ViewInject(R.id.ll_tags)
    LinearLayout ll_tags;//标签

    @ViewInject(R.id.tv_geolocation)
    TextView tv_geolocation;//所在地

    /**
     * Bound to the same view id as tv_geolocation, so both fields refer to one TextView.
     */
    @ViewInject(R.id.tv_geolocation)
    TextView cityName;
    /**
     * Mirrors the tags currently drawn in ll_tags; setTags refills it, and it seeds the tag pop
     * window with defaults.
     */
    List<String> listTagList = new ArrayList<>();
    @ViewInject(R.id.rootView)
    LinearLayout rootView;
    public static final String IS_REFRESH = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pop windows and the dialog only need the Context, so they can be built before
        // injection.
        popTextEditorPopWindow = new DressTextEditorPopWindow(this);
        tagPopWindow = new UserTagPopWindow(this);
        photoPopWindow = new PhotoChoosePopWindow(this);
        photoPopWindow.setOnChooseOptionListener(picture_OptionListener);
        tagPopWindow.setOnSureListener(tagPopSureListener);
        tagPopWindow.setTitle("编辑标签");
        mProgressDialog = new ProgressDialog(this);
        ViewUtils.inject(this);
        rootView.addOnLayoutChangeListener(this);
        tv_trait.setOnClickListener(clickTextListener);
        ll_tags.setOnClickListener(clickTagsEditorListener);
        iv_img.setOnClickListener(onImgClickListener);
        title.setTitleButtonOnClickListener(titleBtnOnClickListener);
        initData();
        initDressImgSize();
    }

    private void initDressImgSize() {
        ImageViewUtils.getInstance().setImageViewHeightScale16_9(iv_img);
    }

    /**
     * 加载默认信息，直接读取全局缓存里面的用户数据
     */
    private void initData() {
        // Everything shown at start comes from the cached user, not from a network request.
        UserModel userModel = AppContext.getInstance().getUserInfo();
        BitmapNetworkDisplay.getInstance(this).display(iv_Gravatar, userModel.getGravatar());
        if (!TextUtils.isEmpty(userModel.getDressImgUrl())) {
            BitmapNetworkDisplay.getInstance(this).display(iv_img, userModel.getDressImgUrl());
        } else {
            // With no saved picture URL a bundled drawable is shown, and iv_img has no tag, so
            // saving without picking a photo sends no picture.
            iv_img.setImageDrawable(getResources().getDrawable(R.drawable.u01));
        }
        // When the cached text is empty, the layout's own text stays; saving treats only the exact
        // placeholder text as no description.
        if (!TextUtils.isEmpty(userModel.getDescribeText()))
            tv_trait.setText(userModel.getDescribeText());
        tv_name.setText(userModel.getNickname());
        if (!TextUtils.isEmpty(userModel.getLocusCity()))
            tv_geolocation.setText(userModel.getLocusCity());

        // Tags are drawn only when the cached list has entries; otherwise listTagList stays empty.
        if (userModel.getLabels().size() > 0) {
            setTags(userModel.getLabels());
        }
    }

    @OnClick(R.id.tv_geolocation)
    public void tv_geolocation(View view) {
        Intent intent = new Intent(this, CityFilterActivity.class);
        // The chosen city comes back through onActivityResult under CITY_CHOOSE_CODE.
        startActivityForResult(intent, CITY_CHOOSE_CODE);


    }

    /**
     * These request codes are the only thing onActivityResult uses to tell the returning screens
     * apart.
     */
    private final static int TAKE_PICTURE_CODE = 1;//拍照返回码
    private final static int PICTURE_REQUEST_CODE = 2;//图库返回码
    private final static int PICTURE_CUT_REQUEST_CODE = 3;//图片裁剪
    private final static int CITY_CHOOSE_CODE = 4;//城市选择
    /**
     * Set when the camera is launched and read again in onActivityResult to find the photo file.
     */
    String tempPhotoName;
    PhotoChoosePopWindow.OnChooseOptionListener picture_OptionListener = new PhotoChoosePopWindow.OnChooseOptionListener() {
        @Override
        public void OnCancel() {
        }

        @Override
        public void OnCamera() {
            // 意图的用法1:拍照并获得拍照后的图片
            // 启动系统内置相机程序,并且传递一个图片要保存的位置过去.

            /**
             * 创建拍照存储图片文件
             */
            File dir = new File(FileUtils.getCacheDir());
            // The camera app writes into this directory, so it is created first if missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is the current time in milliseconds plus ".jpg", giving each shot its own
            // file.
            tempPhotoName= System.currentTimeMillis()+".jpg";
            File file = new File(dir, tempPhotoName);//用时间命名图片
            Uri uri = Uri.fromFile(file);
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra("orientation", 0);//方向
            // With EXTRA_OUTPUT the camera writes the image to the file, so the result branch
            // checks for that file rather than reading the returned data.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//关键语句
            startActivityForResult(openCameraIntent, TAKE_PICTURE_CODE);

        }

        @Override
        public void OnAlbum() {
            // 意图的用法2：从相册中获得某张图片.
            // 调用系统相册程序.
            Intent intent = new Intent();
            intent.setType("image/*");
            // The album returns a content Uri, which onActivityResult converts to a file path for
            // ClipPhotoActivity.
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, PICTURE_REQUEST_CODE);
        }
    };

    View.OnClickListener onImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_img:
                    photoPopWindow.showAtLocation(getWindow().getDecorView());
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener clickTagsEditorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_tags:
                    // The current tags are handed to the pop window before it opens, so it starts
                    // from what is displayed.
                    tagPopWindow.addDefaultTags(listTagList);
                    tagPopWindow.showAtLocation(getWindow().getDecorView());
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener clickTextListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            /**
             * 匿名类中需要使用final修饰的局部变量
             */
            final TextView textView = (TextView) v;
            switch (v.getId()) {
                case R.id.tv_trait:
                    popTextEditorPopWindow.setTitle("修改自我介绍");
                    break;
            }
            // A new listener is set on every click, so the result always goes to the view that was
            // just clicked.
            popTextEditorPopWindow.setOnSureListener(new DressTextEditorPopWindow.OnSureListener() {
                @Override
                public void OnSure(String newContent) {
                    // An empty entry restores the placeholder text, which must be the same literal
                    // that RightButtonOnClick compares against so it is not saved.
                    if (newContent.equals("")) {
                        switch (textView.getId()) {
                            case R.id.tv_trait:
                                textView.setText("编辑自我介绍");
                                break;
                        }
                    } else {
                        textView.setText(newContent);
                    }
                }
            });
            popTextEditorPopWindow.showAtLocation(getWindow().getDecorView());
        }
    };
    UserTagPopWindow.OnTagPopSureListener tagPopSureListener = new UserTagPopWindow.OnTagPopSureListener() {
        @Override
        public void OnSure(List<String> newTags) {
            // Redraws ll_tags and refreshes listTagList with the tags confirmed in the pop window.
            setTags(newTags);
        }
    };

    TitleBar.TitleButtonOnClickListener titleBtnOnClickListener = new TitleBar.TitleButtonOnClickListener() {
        @Override
        public void RightButtonOnClick(View v) {
            User_DressModel model = new User_DressModel();
            if (!tv_trait.getText().toString().equals("编辑自我介绍")) {
                model.setDescribeText(tv_trait.getText().toString());
            }
            // The text "编辑城市" is read as no city chosen, so no city is put on the model.
            if (!tv_geolocation.getText().toString().equals("编辑城市"))
                model.setLocusCity(tv_geolocation.getText().toString());
            // Tags are read from each child's view tag, which setTags fills with the raw text;
            // children with no tag or an empty tag are skipped.
            for (int i = 0; i < ll_tags.getChildCount(); i++) {
                TextView textView = (TextView) ll_tags.getChildAt(i);
                if (textView.getTag() != null && !textView.getTag().toString().equals("")) {
                    String tag = textView.getTag().toString();
                    model.getTags().add(tag);
                }
            }
            // The tag holds the local path of the cropped picture set in onActivityResult; with no
            // tag, no picture value is sent.
            if (iv_img.getTag() != null && iv_img.getTag().toString().length() > 0) {
                model.setDressImgUrl(iv_img.getTag().toString());
            }
            mProgressDialog.setMessage("保存中……");
            mProgressDialog.show();
            // On success the dialog closes, the message is shown, RESULT_FIRST_USER tells the
            // caller a save happened, and the screen finishes; on failure the screen stays open so
            // the user can try again.
            new User_DressPostPresenter(new IViewBase<String>() {
                @Override
                public void OnSuccess(String msg) {
                    mProgressDialog.cancel();
                    Toast(msg);
                    setResult(RESULT_FIRST_USER);
                    finish();
                }

                @Override
                public void OnFailed(String errorMsg) {
                    mProgressDialog.cancel();
                    Toast(errorMsg);
                }
            }).send(AppContext.getInstance().getUser_token(), model);
            mProgressDialog.show();

        }

        @Override
        public void LeftButtonOnClick(View v) {
            finish();
        }
    };

    private TextView getTagView(String content) {
        TextView textView = new TextView(this);
        // Each tag is drawn as a small grey bordered label; its text is the only content.
        textView.setBackgroundResource(R.drawable.radius_border_selector);
        textView.setPadding(5, 1, 5, 1);
        textView.setTextColor(getResources().getColor(R.color.gray));
        textView.setTextSize(10);
        textView.setText(content);
        return textView;
    }

    private void setTags(List<String> tags) {
        listTagList.clear();
        listTagList.addAll(tags);
        ll_tags.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView textView = getTagView(tags.get(i));
            ll_tags.addView(textView);
            // The view tag keeps the raw tag text that RightButtonOnClick reads back when saving.
            textView.setTag(tags.get(i));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // Gives each label a 5-pixel gap on its right.
            params.setMargins(0, 0, 5, 0);
            textView.setLayoutParams(params);
        }
    }

    @Override
    public void onLayoutChange() {
        super.onLayoutChange();
        // Both editor pop windows close whenever the root layout changes.
        popTextEditorPopWindow.dismiss();
        tagPopWindow.dismiss();
    }

    /**
     * 图片裁剪的步骤
     * 1.获取图片
     * 2.调用ClipPhotoActivity进行裁剪
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are picked by request code alone; each guards itself by checking that the photo
        // file exists or that data is non-null.
        switch (requestCode) {
            case TAKE_PICTURE_CODE://拍照
                // Rebuilds the path of the file the camera was told to write, using the name saved
                // in tempPhotoName.
                String tempFileName=FileUtils.getCacheDir()+tempPhotoName;

                // If the camera was cancelled the file does not exist and no cropping starts.
                if (FileUtils.isFileExist(tempFileName)){
                    Intent intent = new Intent(User_DressActivity.this, ClipPhotoActivity.class);
                    intent.putExtra(ClipPhotoActivity.KEY_SET_PIC, tempFileName);
                    startActivityForResult(intent, PICTURE_CUT_REQUEST_CODE);
                }
                break;
            case PICTURE_REQUEST_CODE://图库选择
                if (data != null) {
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        // ClipPhotoActivity takes a file path string, so the picked Uri is turned
                        // into a path first.
                        String img_path=ActionPickGetPath.getPath(this,uri);
                        Intent intent = new Intent(User_DressActivity.this, ClipPhotoActivity.class);
                        intent.putExtra(ClipPhotoActivity.KEY_SET_PIC, img_path);
                        startActivityForResult(intent, PICTURE_CUT_REQUEST_CODE);
                    }
                }

                break;
            case PICTURE_CUT_REQUEST_CODE://图片裁剪
                if (data != null) {
                    try {
                        // The cropped file's path comes back under KEY_GET_PIC.
                        String path = data.getStringExtra(ClipPhotoActivity.KEY_GET_PIC);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // A sample size of 1 decodes the crop at full resolution.
                        options.inSampleSize = 1;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        iv_img.setImageBitmap(bitmap);
                        // Stores the path so that saving can send it as the picture value.
                        iv_img.setTag(path);
                    }catch (Exception ex){

                    }
                }
                break;
            case CITY_CHOOSE_CODE:
                if (data != null) {
                    try {
                        // A failure to read the extra is ignored and the previous city text stays.
                        String cityName = data.getStringExtra(CityFilterActivity.SELECTED_CITY_NAME);
                        tv_geolocation.setText(cityName);
                    }catch (Exception ex){

                    }
                }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Must use the same page name as onPageStart in onResume so the analytics page is paired.
        MobclickAgent.onPageEnd("用户装扮设置（User_DressActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户装扮设置（User_DressActivity）");
        MobclickAgent.onResume(this);
    }
}
