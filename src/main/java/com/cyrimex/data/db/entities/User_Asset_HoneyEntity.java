/*
 * Holds one honey asset record (record id, user id, nickname, avatar, flower id, count and time)
 * and copies all seven values between it and User_Asset_HoneyModel in both directions, so a round
 * trip changes nothing. The fields are package-private with no accessors, so code outside this
 * package can reach them only through the mappers.
 */
package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.User_Asset_HoneyModel;

public class User_Asset_HoneyEntity implements IMapper<User_Asset_HoneyModel> {

    String uid;

    // 用户ID
    String aac001;

    // 昵称
    String aac005;

    // 头像
    String aac007;

    /**
     * Copied to and from the model's flower id.
     */
    String aaz001;

    // 数量
    String aaz002;

    // 时间
    String aaz003;


    @Override
    public void ModelToEntityMapper(User_Asset_HoneyModel model) {
        uid = model.getId();
        aac001 = model.getUserId();
        aaz001 = model.getFlowerId();
        aaz002 = model.getCount();
        aaz003 = model.getDatetime();
        aac005 = model.getNickName();
        aac007 = model.getGravatar();
    }

    @Override
    public User_Asset_HoneyModel EntityToModelMapper() {
        User_Asset_HoneyModel model = new User_Asset_HoneyModel();
        model.setId(uid);
        model.setUserId(aac001);
        model.setFlowerId(aaz001);
        model.setCount(aaz002);
        model.setDatetime(aaz003);
        model.setNickName(aac005);
        model.setGravatar(aac007);
        return model;
    }
}
