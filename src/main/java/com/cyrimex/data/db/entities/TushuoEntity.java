/*
 * Carries one tushuo post with its author, counters, share data and photo and video attachments,
 * and converts it to and from TravelModel. EntityToModelMapper is the fuller direction: it also
 * sets the integer id parsed from uid, the release time and the share URL and title, and copies
 * each attachment into the model's photo and video lists. ModelToEntityMapper sets only the
 * author, text, location, tag, counters and liked flag, leaving uid, release time, share fields
 * and attachments as they were.
 */
package com.cyrimex.data.db.entities;

import android.text.TextUtils;

import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.model.TuShuo_ImageUrl;

import java.util.List;

/**
 * 图说实体类
 */
public class TushuoEntity implements IMapper<TravelModel> {

    /**
     * Text form of the row id; EntityToModelMapper parses it into the model's integer id.
     */
    public String uid;

    // 用户id
    public String aac001;

    // 昵称
    public String aac005;

    // 头像
    public String aac007;

    // 图说编号
    public String aay001;

    // 标题
    public String aay002;

    // 内容
    public String aay003;

    // 发布时间
    public String aay004;

    // 图片附件
    public List<attachmentPhotoItem> ay02;

    // 视频附件
    public List<attachmentVideoItem> ay03;

    // 位置
    public String aay005;

    // 标签
    public String aay006;

    // 点赞数
    public String aay007;

    // 评论数
    public String aay008;

    // 阅读数
    public String aay009;

    public String thumburl;

    /**
     * No accessor is declared; within this class only ModelToEntityMapper assigns it, and
     * EntityToModelMapper passes it to the model unchanged.
     */
    private boolean liked;

    // 分享地址
    public String aay010;

    // 分享标题
    public String aay011;


    /**
     * Inner non-static class, so each instance belongs to an enclosing TushuoEntity; of its fields
     * only aay202 and thumburl reach the model.
     */
    public class attachmentPhotoItem {
        public String uid;
        public String aay001;
        // 图片地址
        public String aay202;
        public String thumburl;
        public String aay201;
        public String aay203;
    }

    /**
     * Of these fields only aay302 is read, and it is added as a plain string to the model's video
     * list.
     */
    public class attachmentVideoItem {
        public String uid;
        public String aay001;
        // 视频地址
        public String aay302;
        public String aay301;
    }

    @Override
    public void ModelToEntityMapper(TravelModel model) {
        aac001 = model.getUserId();
        aay001 = model.getTravelNum();
        aay002 = model.getTravelTitle();
        aay003 = model.getTravelContent();
        aay005 = model.getLocation();
        aay006 = model.getTag();
        aac005 = model.getUserNickName();
        aac007 = model.getUserGravatar();
        aay007 = model.getPraiseCount();
        aay008 = model.getDiscussCount();
        aay009 = model.getReadCount();
        liked = model.isLiked();
    }

    @Override
    public TravelModel EntityToModelMapper() {
        TravelModel model = new TravelModel();
        // A null or empty uid skips parsing; a non-numeric one throws, the exception is swallowed
        // and the model keeps its default id. For example "42" sets id 42, while "abc" sets
        // nothing.
        try {
            if (!TextUtils.isEmpty(uid))
                model.setId(Integer.parseInt(uid));
        } catch (Exception ex) {

        }
        model.setUserId(aac001);
        model.setTravelNum(aay001);
        model.setTravelTitle(aay002);
        model.setTravelContent(aay003);
        model.setReleaseTime(aay004);
        model.setLocation(aay005);
        model.setTag(aay006);
        model.setUserGravatar(aac007);
        model.setUserNickName(aac005);
        model.setPraiseCount(aay007);
        model.setDiscussCount(aay008);
        model.setReadCount(aay009);
        model.setLiked(liked);
        model.setShareUrl(aay010);
        model.setShareTitle(aay011);

        // Appends to the list returned by getPhotos() in the order of ay02, taking the full image
        // and thumbnail URLs; a null or empty ay02 adds nothing.
        if (ay02 != null && ay02.size() > 0) {
            for (int i = 0; i < ay02.size(); i++) {
                TuShuo_ImageUrl itemPhoto = new TuShuo_ImageUrl();
                itemPhoto.setImageUrl(ay02.get(i).aay202);
                itemPhoto.setThumbUrl(ay02.get(i).thumburl);
                model.getPhotos().add(itemPhoto);
            }
        }

        if (ay03 != null && ay03.size() > 0) {
            for (int i = 0; i < ay03.size(); i++) {
                model.getVideos().add(ay03.get(i).aay302);
            }
        }
        return model;
    }

}
