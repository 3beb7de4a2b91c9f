/*
 * Builds one set of caches (chat users, strategy edits, tushuo, main page data, slide images), all
 * from the application context, and keeps them in a synchronized lazy singleton. getInstance
 * replaces the whole set when the stored context is no longer the current AppContext instance.
 * Callers should therefore fetch caches through getInstance each time rather than hold a reference
 * across application restarts. getSlideshowListFromNet fills the slide image cache from a network
 * request and saves it.
 */
package com.cyrimex;

import android.content.Context;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.cache.ChatUserCache;
import com.cyrimex.data.cache.MainPageDataCache;
import com.cyrimex.data.cache.SlideImageCache;
import com.cyrimex.data.cache.StrategyEditCache;
import com.cyrimex.data.cache.TushuoCache;
import com.cyrimex.data.model.SlideshowModel;
import com.cyrimex.presenter.GetSlideshowPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时数据：各个缓存
 */
public class AbyRuntime {

    /**
     * Replaced, never changed in place, when the application context changes; only read and
     * written inside the synchronized getInstance.
     */
    private static AbyRuntime instance;

    /**
     * Compared by identity in getInstance to detect that a new Application object exists.
     */
    private final Context context;
    private final ChatUserCache chatUserCache;
    private final StrategyEditCache strategyEditCache;
    private final TushuoCache tushuoCache;
    private final MainPageDataCache mainPageUserDataCache;
    private final SlideImageCache slideImageCache;

    private AbyRuntime(Context context) {
        // Every cache below receives this same context, so all five share the lifetime of one
        // Application object.
        this.context = context;
        chatUserCache = new ChatUserCache(context);
        strategyEditCache = new StrategyEditCache(context);
        tushuoCache = new TushuoCache(context);
        mainPageUserDataCache = new MainPageDataCache(context);
        slideImageCache = new SlideImageCache(context);
    }

    public static synchronized AbyRuntime getInstance() {
        // 应用重新创建时，缓存也重新创建
        if (instance == null || instance.context != AppContext.getInstance()) {
            instance = new AbyRuntime(AppContext.getInstance());
        }
        return instance;
    }

    public ChatUserCache getChatUserCache() {
        return chatUserCache;
    }

    public StrategyEditCache getStrategyEditCache() {
        return strategyEditCache;
    }

    public TushuoCache getTushuoCache() {
        return tushuoCache;
    }

    public MainPageDataCache getMainPageUserDataCache() {
        return mainPageUserDataCache;
    }

    public SlideImageCache getSlideImageCache() {
        return slideImageCache;
    }

    /**
     * 取得广告轮播图片列表，保存到 SlideImageCache
     */
    public void getSlideshowListFromNet() {
        new GetSlideshowPresenter().GetSlideshow(new IViewBase<List<SlideshowModel>>() {
            @Override
            public void OnSuccess(List<SlideshowModel> list) {
                // Only the image URLs are kept. A null list gives an empty list, and that empty
                // list still overwrites and saves the cache.
                List<String> images = new ArrayList<String>();
                if (list != null) {
                    for (SlideshowModel model : list) {
                        images.add(model.getImageUrl());
                    }
                }
                // The list is set first and then saved, so saveCache persists the list just built.
                slideImageCache.setSlideImageList(images);
                slideImageCache.saveCache();
            }

            // On failure the cache keeps its previous contents.
            @Override
            public void OnFailed(String errorMessage) {
            }
        }, "1", "");
    }
}
