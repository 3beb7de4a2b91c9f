/*
 * Builds an image pager with one indicator dot per slide. The constructor first shows slides built
 * from cached image URLs, then asks the presenter for the list; a non-null success result replaces
 * everything through showSlides. showSlides rebuilds the adapter and the dots together, so
 * dotViews matches the pages, and selectDot recolours the dots on each page change. Clicking a
 * slide with a non-empty target URL starts an ACTION_VIEW intent for it.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrimex.AbyRuntime;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.ViewListPagerAdapter;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.DensityUtils;
import com.cyrimex.data.model.SlideshowModel;
import com.cyrimex.presenter.GetSlideshowPresenter;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部的广告轮播：先显示缓存（SlideImageCache）的图片，再从服务器取得轮播列表；
 * 左右翻页，下方圆点指示当前页，点击带链接的图片用浏览器打开
 */
public class SlideShowView extends FrameLayout {
    Context context;
    ViewPager viewPager;
    LinearLayout dotLayout;
    /**
     * Parallel to the pager's pages: index i is the dot for page i.
     */
    List<View> dotViews = new ArrayList<View>();

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_slideshow, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });

        // Cached entries are given only an image URL. An empty cache hides the whole view until
        // the server list arrives.
        List<SlideshowModel> cacheList = new ArrayList<SlideshowModel>();
        for (String imageUrl : AbyRuntime.getInstance().getSlideImageCache().getSlideImageList()) {
            SlideshowModel model = new SlideshowModel();
            model.setImageUrl(imageUrl);
            cacheList.add(model);
        }
        showSlides(cacheList);
        initData();
    }

    /**
     * 从服务器取得轮播列表并显示
     */
    public void initData() {
        new GetSlideshowPresenter().GetSlideshow(new IViewBase<List<SlideshowModel>>() {
            @Override
            public void OnSuccess(List<SlideshowModel> list) {
                // A failure or a null list leaves the current slides showing, such as the cached
                // ones.
                if (list != null) {
                    showSlides(list);
                }
            }

            @Override
            public void OnFailed(String errorMessage) {
            }
        }, "1", "");
    }

    private void showSlides(List<SlideshowModel> list) {
        List<View> imageViews = new ArrayList<View>();
        // Old dots go first so dot indices restart at 0 along with the pages.
        dotViews.clear();
        dotLayout.removeAllViews();
        // 8 dp dots; the half-size margins on each side leave 8 dp between neighbours.
        int dotSize = DensityUtils.dip2px(context, 8);
        // model is final so each click listener reads its own slide's target URL.
        for (final SlideshowModel model : list) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapNetworkDisplay.getInstance(context).display(imageView, model.getImageUrl());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(model.getTargetUrl())) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getTargetUrl())));
                    }
                }
            });
            imageViews.add(imageView);

            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = params.rightMargin = dotSize / 2;
            dotLayout.addView(dot, params);
            dotViews.add(dot);
        }
        // A fresh adapter starts the pager at page 0, so the dots are reset to match.
        viewPager.setAdapter(new ViewListPagerAdapter(imageViews));
        // A single slide shows no dots; no slides hides the whole view.
        dotLayout.setVisibility(list.size() > 1 ? VISIBLE : GONE);
        setVisibility(list.isEmpty() ? GONE : VISIBLE);
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotViews.size(); i++) {
            dotViews.get(i).setBackgroundResource(i == position ? R.drawable.circle_skyblue_solid
                    : R.drawable.circle_grey_solid);
        }
    }
}
