/*
 * Mutable user record that stores identity, certificate and attestation as string codes, with
 * helpers that turn those codes into Chinese labels and fill views. showGrade picks an icon from
 * level and attestationState, and showTags rebuilds a layout from shenfenTags. The labels and
 * shenfenTags lists exist from construction and are filled through their getters, while attachImgs
 * can also be replaced as a whole. Counters and flags start at 0 or false until set.
 */
package com.cyrimex.data.model;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserModel {

    private String userId;
    private String phoneNumber;
    private String name;
    /** 性别 男/女 */
    private String sex;
    private String nickname;
    private String personSign;
    private String gravatar;
    private String phoneId;
    /**
     * Times are kept as strings, in whatever format they were set.
     */
    private String firstLoginTime;
    private String lastLoginTime;
    private String userType;
    private String registerTime;
    private String hometown;
    private String locusCity;
    /** 证件类型 "1"-"4" */
    private String certificateType;
    private String certificateNumber;
    private String alipay;
    private String wechatpay;
    private String authenticTime;
    private String inviteCode;
    private String refereeId;
    private String describeText;
    private String dressImgUrl;
    private String birthday;
    /** 身份 "1" 导游 / "2" 当地人 / "3" 两者 */
    private String shenfenCode;
    /** 认证状态 "0" 未认证 / "1" 审核中 / "2" 已通过 / "3" 未通过 */
    private String attestationState;
    private String pwd;
    private String verifyCode;
    private String chatToken;
    /**
     * Counters are ints and read 0 when never set.
     */
    private int praiseCount;
    private int badFeedbackCount;
    /**
     * Grade read by showGrade: 1 to 6 select an icon, 0 depends on attestationState, and other
     * values show nothing.
     */
    private int level;
    private int breakDateCount;
    private int id;
    /** 是否提供服务 */
    private boolean isService;
    /** 是否交了保证金 */
    private boolean hasBail;
    /** 个人标签 */
    private List<String> labels = new ArrayList<String>();
    /** 身份标签（导游、当地人） */
    private List<String> shenfenTags = new ArrayList<String>();
    /** 实名认证的证件照片路径 */
    private List<String> attachImgs = new ArrayList<String>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPersonSign() {
        return personSign;
    }

    public void setPersonSign(String personSign) {
        this.personSign = personSign;
    }

    public String getGravatar() {
        return gravatar;
    }

    public void setGravatar(String gravatar) {
        this.gravatar = gravatar;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getFirstLoginTime() {
        return firstLoginTime;
    }

    public void setFirstLoginTime(String firstLoginTime) {
        this.firstLoginTime = firstLoginTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getLocusCity() {
        return locusCity;
    }

    public void setLocusCity(String locusCity) {
        this.locusCity = locusCity;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getWechatpay() {
        return wechatpay;
    }

    public void setWechatpay(String wechatpay) {
        this.wechatpay = wechatpay;
    }

    public String getAuthenticTime() {
        return authenticTime;
    }

    public void setAuthenticTime(String authenticTime) {
        this.authenticTime = authenticTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getRefereeId() {
        return refereeId;
    }

    public void setRefereeId(String refereeId) {
        this.refereeId = refereeId;
    }

    public String getDescribeText() {
        return describeText;
    }

    public void setDescribeText(String describeText) {
        this.describeText = describeText;
    }

    public String getDressImgUrl() {
        return dressImgUrl;
    }

    public void setDressImgUrl(String dressImgUrl) {
        this.dressImgUrl = dressImgUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getShenfenCode() {
        return shenfenCode;
    }

    public void setShenfenCode(String shenfenCode) {
        this.shenfenCode = shenfenCode;
    }

    public String getAttestationState() {
        return attestationState;
    }

    public void setAttestationState(String attestationState) {
        this.attestationState = attestationState;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getBadFeedbackCount() {
        return badFeedbackCount;
    }

    public void setBadFeedbackCount(int badFeedbackCount) {
        this.badFeedbackCount = badFeedbackCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getBreakDateCount() {
        return breakDateCount;
    }

    public void setBreakDateCount(int breakDateCount) {
        this.breakDateCount = breakDateCount;
    }

    public int getId() {
        return id;
    }

    public boolean IsService() {
        return isService;
    }

    /**
     * setIsService and setHasBail are the only writers of the two flags, which start false.
     */
    public void setIsService(boolean isService) {
        this.isService = isService;
    }

    public boolean hasBail() {
        return hasBail;
    }

    public void setHasBail(boolean hasBail) {
        this.hasBail = hasBail;
    }

    /**
     * Returns the live list; callers add labels to it directly, since there is no setter.
     */
    public List<String> getLabels() {
        return labels;
    }

    /**
     * Also a live list, and it is the one showTags reads.
     */
    public List<String> getShenfenTags() {
        return shenfenTags;
    }

    public List<String> getAttachImgs() {
        return attachImgs;
    }

    /**
     * Replaces the list outright, so a null argument makes getAttachImgs return null.
     */
    public void setAttachImgs(List<String> attachImgs) {
        this.attachImgs = attachImgs;
    }

    /**
     * 已通过实名认证
     */
    public boolean isAuthentic() {
        // Only the exact string "2" counts; null or any other code gives false.
        return "2".equals(attestationState);
    }

    public String getUserStateDescribe() {
        // Collapses the four attestation states into two: "1" under review and "3" rejected both
        // read 未认证 here, while getAttestationDescribe tells them apart.
        return isAuthentic() ? "已认证" : "未认证";
    }

    public String getAttestationDescribe() {
        // The null check comes first because switching on a null String throws
        // NullPointerException.
        if (attestationState == null) {
            return "未认证";
        }
        // For example "1" gives 审核中; "0" and any unknown code fall to default, the same label that
        // null gets.
        switch (attestationState) {
            case "1":
                return "审核中";
            case "2":
                return "审核通过";
            case "3":
                return "未通过";
            default:
                return "未认证";
        }
    }

    /**
     * 证件类型描述
     */
    public static String getCertificateTypeDescribe(String certificateType) {
        // Static and independent of this user's own certificateType; null gives an empty string
        // because the switch would throw on it.
        if (certificateType == null) {
            return "";
        }
        switch (certificateType) {
            case "1":
                return "身份证";
            case "2":
                return "导游证";
            case "3":
                return "户口本";
            case "4":
                return "驾驶证";
            // Unknown codes come back unchanged, so "5" shows as "5".
            default:
                return certificateType;
        }
    }

    /**
     * 蜜蜂等级图标
     */
    public void showGrade(ImageView imageView) {
        // An attested user at level 0 gets the same flower icon as level 1; an unattested one
        // shows no icon.
        if (level == 0) {
            // Same test as isAuthentic, written inline.
            if ("2".equals(attestationState)) {
                imageView.setImageResource(R.drawable.ico_grade_flowers);
            } else {
                // Clearing matters when the same view showed another grade before.
                imageView.setImageDrawable(null);
            }
        } else {
            // Levels 1 to 6 map in order to flowers, honey, spoonhoney, canofhoney, bucketofhoney
            // and queenbee; negatives and anything above 6 clear the image.
            switch (level) {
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

    /**
     * 身份标签（导游、当地人）
     */
    public void showTags(LinearLayout layout) {
        // Clearing first lets showTags be called repeatedly without duplicating tags.
        layout.removeAllViews();
        for (String tag : shenfenTags) {
            // Null and empty entries are skipped, so three tags with one empty add two views.
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            TextView tv = new TextView(layout.getContext());
            tv.setText(tag);
            // Size 10 is in sp, the default unit of setTextSize(float); the padding is in raw
            // pixels and is not scaled by density.
            tv.setTextSize(10);
            tv.setPadding(6, 0, 6, 0);
            // Views are appended in list order, so tags show in the order of shenfenTags.
            layout.addView(tv);
        }
    }
}
