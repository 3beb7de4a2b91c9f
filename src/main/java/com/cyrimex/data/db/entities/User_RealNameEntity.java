/*
 * Builds the real-name verification fields from a UserModel. The phone and certificate numbers are
 * encrypted with SecureAES, name and sex are copied, and the certificate type name is turned into
 * a numeric code.
 */
package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.UserModel;
import com.cyrimex.general.SecureAES;

/** 实名认证 */
public class User_RealNameEntity implements IMapper<UserModel> {
    // 手机号
    private String aac002;

    // 姓名
    private String aac003;

    // 性别
    private String aac004;

    // 证件类型
    private String aac205;

    // 证件号码
    private String aac206;


    @Override
    public void ModelToEntityMapper(UserModel model) {
        // On an encryption exception the stack trace is printed and aac002 keeps its previous
        // value, which is null on a fresh entity.
        try {
            aac002 = SecureAES.encrypt("YOUR_AES_KEY_16B", model.getPhoneNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        aac003 = model.getName();
        // Copied as given, without the "1"/"0" translation that UserEntity applies.
        aac004 = model.getSex();

        // Maps the four certificate names to "1" through "4", so 导游证 gives "2". A null type or any
        // other name leaves aac205 unchanged.
        if (model.getCertificateType() != null) {
            switch (model.getCertificateType()) {
                case "身份证":
                    aac205 = "1";
                    break;
                case "导游证":
                    aac205 = "2";
                    break;
                case "户口本":
                    aac205 = "3";
                    break;
                case "驾驶证":
                    aac205 = "4";
                    break;
            }
        }

        try {
            aac206 = SecureAES.encrypt("YOUR_AES_KEY_16B", model.getCertificateNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public UserModel EntityToModelMapper() {
        return null;
    }
}
