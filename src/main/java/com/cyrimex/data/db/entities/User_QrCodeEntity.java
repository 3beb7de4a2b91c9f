/*
 * Holds a user's QR code image URL and invite code and copies both values one-to-one to and from
 * User_QrCodeModel, so a round trip leaves them unchanged.
 */
package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.User_QrCodeModel;

public class User_QrCodeEntity implements IMapper<User_QrCodeModel> {

    String barcodeurl;

    // 邀请码
    String aac210;

    @Override
    public void ModelToEntityMapper(User_QrCodeModel model) {
        barcodeurl = model.getBarCodeUrl();
        aac210 = model.getInviteCode();
    }

    @Override
    public User_QrCodeModel EntityToModelMapper() {
        User_QrCodeModel model = new User_QrCodeModel();
        model.setBarCodeUrl(barcodeurl);
        model.setInviteCode(aac210);
        return model;
    }
}
