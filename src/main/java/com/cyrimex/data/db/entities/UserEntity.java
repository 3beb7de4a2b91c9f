/*
 * Carries a user profile and converts it to and from UserModel. UserModelMapper decrypts the phone
 * and certificate numbers with SecureAES, turns the coded sex, service, deposit and identity
 * values into the model's forms, and splits the '|'-separated label string into a list.
 * UserEntityMapper runs the reverse: it encrypts the same two numbers, codes sex and the two flags
 * as "1" or "0", and joins the labels with '|'. The password field is written from the model but
 * is not read back into it.
 */
package com.cyrimex.data.db.entities;

import android.text.TextUtils;

import com.cyrimex.data.model.UserModel;
import com.cyrimex.general.SecureAES;

/**
 * 用户信息
 */
public class UserEntity {
    /**
     * Final and set to "1" by the only constructor, so every instance carries that value and
     * neither mapper changes it.
     */
    public final String aac214;

    /**
     * 用户id
     */
    public String aac001;

    /**
     * 密码
     */
    public String aac008;

    /**
     * 手机号
     */
    public String aac002;

    /**
     * 姓名
     */
    public String aac003;
    /**
     * 性别
     **/
    public String aac004;

    /**
     * 昵称
     */
    public String aac005;

    /**
     * 签名
     */
    public String aac006;

    /**
     * 头像地址
     */
    public String aac007;

    /**
     * 手机标识
     */
    public String aac009;

    /**
     * 首次登录时间
     */
    public String aac010;

    /**
     * 最后登录时间
     */
    public String aac011;

    /**
     * 用户认证状态
     */
    public String aac012;

    /**
     * 用户类型
     */
    public String aac201;

    /**
     * 注册时间
     */
    public String aac202;

    /**
     * 家乡地址
     */
    public String aac203;

    /**
     * 现居地址
     */
    public String aac204;

    /**
     * 证件类型
     */
    public String aac205;

    /**
     * 证件号码
     */
    public String aac206;

    /**
     * 支付宝账号
     */
    public String aac207;

    /**
     * 微信账号
     */
    public String aac208;

    /**
     * 重新认证通过时间
     */
    public String aac209;

    /**
     * 邀请码
     */
    public String aac210;

    /**
     * 推荐人id
     */
    public String aac211;

    /**
     * 身份代码 1:导游 2:当地人 3:导游+当地人
     */
    public String aac212;


    /**
     * 生日
     */
    public String aac215;


    /**
     * 点赞数量
     */
    public int aac216;

    /**
     * 不靠谱点赞数量
     */
    public int aac217;

    /**
     * 等级
     */
    public int aac218;

    /**
     * 爽约次数
     */
    public int aac219;

    /**
     * 是否提供服务 1:是 0:否
     */
    public String aac213;

    /**
     * 押金标志 1:有押金 0:没有押金
     */
    public String aac220;

    /**
     * 标签，以 | 分隔
     */
    public String aac221;


    /**
     * Private with no accessor; the two mappers move it to and from the model's describe text, and
     * aac502 likewise to and from the dress image URL.
     */
    private String aac503;

    private String aac502;

    public UserEntity() {
        aac214 = "1";
    }

    public UserModel UserModelMapper() {
        UserModel userModel = new UserModel();
        userModel.setUserId(aac001);

        try {
            // If decryption throws, the stack trace is printed and the model's phone number stays
            // unset; unlike the certificate number below, no emptiness check runs first.
            userModel.setPhoneNumber(SecureAES.decrypt("YOUR_AES_KEY_16B", aac002));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userModel.setName(aac003);

        // 性别存储为 "1"(男) / "0"(女)
        if (aac004 != null) {
            // Codes other than the two Chinese words are translated: "0" gives 女 and every other
            // value, such as "1" or "2", gives 男; the words themselves pass through. A null aac004
            // leaves sex unset.
            if (!aac004.equals("男") && !aac004.equals("女")) {
                userModel.setSex(aac004.equals("0") ? "女" : "男");
            } else {
                userModel.setSex(aac004);
            }
        }


        userModel.setNickname(aac005);
        userModel.setPersonSign(aac006);
        userModel.setGravatar(aac007);
        userModel.setPhoneId(aac009);
        userModel.setFirstLoginTime(aac010);
        userModel.setLastLoginTime(aac011);
        userModel.setUserType(aac201);
        userModel.setRegisterTime(aac202);
        userModel.setHometown(aac203);
        userModel.setLocusCity(aac204);
        userModel.setCertificateType(aac205);

        try {
            // Skipped for null or empty input, so a profile without a certificate number leaves
            // the model's value unset without calling decrypt.
            if (!TextUtils.isEmpty(aac206)) {
                userModel.setCertificateNumber(SecureAES.decrypt("YOUR_AES_KEY_16B", aac206));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        userModel.setAlipay(aac207);
        userModel.setWechatpay(aac208);
        userModel.setAuthenticTime(aac209);
        userModel.setInviteCode(aac210);
        userModel.setRefereeId(aac211);
        userModel.setDescribeText(aac503);
        userModel.setDressImgUrl(aac502);
        userModel.setBirthday(aac215);
        userModel.setPraiseCount(aac216);
        userModel.setBadFeedbackCount(aac217);
        userModel.setLevel(aac218);
        userModel.setBreakDateCount(aac219);
        // Only the exact string "0" means false; null, "1" or any other value gives true. The
        // deposit flag on the next line follows the same rule.
        userModel.setIsService(!"0".equals(aac213));
        userModel.setHasBail(!"0".equals(aac220));

        if (aac221 != null) {
            // Splits on a literal '|', escaped because split takes a regex, and drops empty
            // pieces, so "a||b" yields a and b. Labels are appended to the model's existing list.
            String[] labels = aac221.split("\\|");
            for (int i = 0; i < labels.length; i++) {
                if (!TextUtils.isEmpty(labels[i]) && !labels[i].equals("|")) {
                    userModel.getLabels().add(labels[i]);
                }
            }
        }

        // Clears the identity tags before adding, so the list reflects only this code: "3" adds
        // both tags, "1" or "2" adds one, and any other non-empty code leaves the list empty. A
        // null or empty code leaves the list untouched.
        if (!TextUtils.isEmpty(aac212)) {
            userModel.getShenfenTags().clear();
            switch (aac212) {
                case "1":
                    userModel.getShenfenTags().add("导游");
                    break;
                case "2":
                    userModel.getShenfenTags().add("当地人");
                    break;
                case "3":
                    userModel.getShenfenTags().add("导游");
                    userModel.getShenfenTags().add("当地人");
                    break;
                default:
                    break;
            }
        }
        userModel.setShenfenCode(aac212);
        userModel.setAttestationState(aac012);

        userModel.setUserType(aac201);

        return userModel;
    }


    public void UserEntityMapper(UserModel model) {
        aac001 = model.getUserId();

        try {
            // On an encryption exception the trace is printed and aac002 keeps its previous value.
            aac002 = SecureAES.encrypt("YOUR_AES_KEY_16B", model.getPhoneNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }

        aac003 = model.getName();

        // Inverse of the read side: 男 becomes "1", 女 becomes "0", and any other value, such as an
        // existing code, is stored as it is.
        if (!model.getSex().equals("男") && !model.getSex().equals("女")) {
            aac004 = model.getSex();
        } else {
            aac004 = model.getSex().equals("男") ? "1" : "0";
        }

        aac005 = model.getNickname();
        aac006 = model.getPersonSign();
        aac007 = model.getGravatar();
        aac009 = model.getPhoneId();
        aac010 = model.getFirstLoginTime();
        aac011 = model.getLastLoginTime();
        aac012 = model.getAttestationState();
        aac201 = model.getUserType();
        aac202 = model.getRegisterTime();
        aac203 = model.getHometown();
        aac204 = model.getLocusCity();
        aac503 = model.getDescribeText();
        aac502 = model.getDressImgUrl();
        aac205 = model.getCertificateType();

        try {
            aac206 = SecureAES.encrypt("YOUR_AES_KEY_16B", model.getCertificateNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }

        aac207 = model.getAlipay();

        aac208 = model.getWechatpay();
        aac209 = model.getAuthenticTime();
        aac210 = model.getInviteCode();
        aac211 = model.getRefereeId();
        aac008 = model.getPwd();
        aac215 = model.getBirthday();
        aac216 = model.getPraiseCount();
        aac217 = model.getBadFeedbackCount();
        aac218 = model.getLevel();
        aac219 = model.getBreakDateCount();
        // Written as "1" or "0", which UserModelMapper reads back as true or false.
        aac213 = model.IsService() ? "1" : "0";
        aac220 = model.hasBail() ? "1" : "0";
        aac212 = model.getShenfenCode();

        // Joins labels with '|', so [a, b, c] gives "a|b|c". An empty list skips the loop and
        // leaves aac221 as it was, so an empty label list does not replace the stored string.
        for (int i = 0; i < model.getLabels().size(); i++) {
            if (i == 0) {
                aac221 = model.getLabels().get(i);
            } else {
                aac221 = String.format("%s|%s", aac221, model.getLabels().get(i));
            }
        }
    }
}
