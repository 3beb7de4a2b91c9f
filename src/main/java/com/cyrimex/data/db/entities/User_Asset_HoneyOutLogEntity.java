/*
 * Holds one honey withdrawal log entry (record id, user id, destination, amount, time, and
 * receiving account type and number) and copies each field one-to-one to and from
 * User_Asset_HoneyOutLog. Both mappers handle the same seven fields, so converting a model to an
 * entity and back gives the same values; nothing is parsed or checked on the way.
 */
package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.User_Asset_HoneyOutLog;

public class User_Asset_HoneyOutLogEntity implements IMapper<User_Asset_HoneyOutLog> {

    String uid;  //流水ID

    String aac001; //用户ID

    String aaz201;  //提现去向

    String aaz202; //变动 数量

    String aaz203; //时间

    String aaz204; //接收账号类型

    String aaz205; //接收账号

    @Override
    public void ModelToEntityMapper(User_Asset_HoneyOutLog model) {
        uid = model.getId();
        aac001 = model.getUserId();
        aaz201 = model.getOutType();
        aaz202 = model.getCount();
        aaz203 = model.getDatetime();
        aaz204 = model.getAccountType();
        aaz205 = model.getAccountNum();
    }

    @Override
    public User_Asset_HoneyOutLog EntityToModelMapper() {
        User_Asset_HoneyOutLog model = new User_Asset_HoneyOutLog();
        model.setId(uid);
        model.setUserId(aac001);
        model.setOutType(aaz201);
        model.setCount(aaz202);
        model.setDatetime(aaz203);
        model.setAccountType(aaz204);
        model.setAccountNum(aaz205);

        return model;
    }
}
