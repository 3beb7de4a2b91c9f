/*
 * Mutable holder for one saved contact: uid, name, sex code, ID and phone numbers, and the edit
 * flag. All fields start null or false, and no setter checks its value.
 */
package com.cyrimex.data.model;

/**
 * 常用联系人（投保人）
 */
public class ContactPersonModel {

    private String uid;
    private String name;
    /** 性别 "1" 男 / "0" 女 */
    private String sex;
    /**
     * Stored as text, so leading zeros or letters are kept as given.
     */
    private String idNumber;
    private String phoneNumber;
    /** 是否选中 */
    private boolean edit;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
