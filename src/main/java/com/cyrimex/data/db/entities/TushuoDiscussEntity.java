/*
 * Holds one comment on a tushuo post (commenter id, nickname, avatar, post number, comment number,
 * text and time) and converts between it and TushuoDiscussModel. ModelToEntityMapper fills seven
 * fields from a model, and EntityToModelMapper builds a fresh model from the same seven, so a
 * round trip carries those values across unchanged. Getters and setters give direct access to
 * every field, including the two that the mappers do not handle.
 */
package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.TushuoDiscussModel;

public class TushuoDiscussEntity implements IMapper<TushuoDiscussModel> {

    private String /** 用户id */aac001;

    private String /** 昵称 */aac005;

    private String /** 头像 */aac007;

    private String/** 图说编号 */aay001;

    private String /** 评论编号 */aay401;

    private String /** 评论内容 */aay402;

    private String /** 评论时间 */aay403;

    /**
     * Reachable only through the getters and setters below; neither mapper reads or writes aay404
     * or aay405, so they are not carried into the model.
     */
    private String aay404;
    private String aay405;

    public String getAay001() {
        return aay001;
    }

    public void setAay001(String aay001) {
        this.aay001 = aay001;
    }

    public String getAac001() {
        return aac001;
    }

    public void setAac001(String aac001) {
        this.aac001 = aac001;
    }

    public String getAac005() {
        return aac005;
    }

    public void setAac005(String aac005) {
        this.aac005 = aac005;
    }

    public String getAac007() {
        return aac007;
    }

    public void setAac007(String aac007) {
        this.aac007 = aac007;
    }

    public String getAay401() {
        return aay401;
    }

    public void setAay401(String aay401) {
        this.aay401 = aay401;
    }

    public String getAay402() {
        return aay402;
    }

    public void setAay402(String aay402) {
        this.aay402 = aay402;
    }

    public String getAay403() {
        return aay403;
    }

    public void setAay403(String aay403) {
        this.aay403 = aay403;
    }

    public String getAay404() {
        return aay404;
    }

    public void setAay404(String aay404) {
        this.aay404 = aay404;
    }

    public String getAay405() {
        return aay405;
    }

    public void setAay405(String aay405) {
        this.aay405 = aay405;
    }

    /**
     * Overwrites seven fields from the model; aay404 and aay405 keep whatever they held before the
     * call.
     */
    @Override
    public void ModelToEntityMapper(TushuoDiscussModel model) {
        aac001 = model.getUserId();
        aac005 = model.getUserNickName();
        aac007 = model.getUserGravatar();
        aay001 = model.getTravelNum();
        aay401 = model.getDiscussNum();
        aay402 = model.getDiscussContent();
        aay403 = model.getDiscussTime();
    }

    /**
     * Builds a new model on each call, so changing the returned object does not change this
     * entity.
     */
    @Override
    public TushuoDiscussModel EntityToModelMapper() {
        TushuoDiscussModel model = new TushuoDiscussModel();
        model.setUserId(aac001);
        model.setUserNickName(aac005);
        model.setUserGravatar(aac007);
        model.setTravelNum(aay001);
        model.setDiscussNum(aay401);
        model.setDiscussContent(aay402);
        model.setDiscussTime(aay403);

        return model;
    }
}
