/*
 * Holds one contact person (id, name, sex, phone and ID number) and converts between it and
 * ContactPersonModel. Both mappers copy the same five fields one-to-one, with no translation of
 * values.
 */
package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.ContactPersonModel;

public class User_LinkmanEntity implements IMapper<ContactPersonModel> {
    private String /** 编号 */uid;

    private String /** 联系人姓名 */aac801;

    private String /** 联系人性别 */aac802;

    private String /** 联系人电话 */aac805;

    /** 证件号码 */
    private String aac804;

    private String aac803;

    private String aac806;

    @Override
    public void ModelToEntityMapper(ContactPersonModel model) {
        // The uid is copied in both directions, so a model built from this entity keeps the same
        // id.
        uid = model.getUid();
        aac801 = model.getName();
        aac802 = model.getSex();
        aac804 = model.getIdNumber();
        aac805 = model.getPhoneNumber();
    }

    @Override
    public ContactPersonModel EntityToModelMapper() {
        ContactPersonModel model = new ContactPersonModel();
        model.setName(aac801);
        model.setSex(aac802);
        model.setIdNumber(aac804);
        model.setPhoneNumber(aac805);
        model.setUid(uid);
        return model;
    }
}
