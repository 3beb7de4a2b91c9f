/*
 * Holds a user's appearance profile (photo URL, description, motto, address and tags) and converts
 * it to and from User_DressModel. The model keeps tags as a list, while this entity keeps them as
 * one '|'-joined string: ModelToEntityMapper joins them and EntityToModelMapper splits them back.
 */
package com.cyrimex.data.db.entities;

import android.text.TextUtils;

import com.cyrimex.data.model.User_DressModel;

public class User_DressEntity implements IMapper<User_DressModel> {
    private String /** 形象照片地址 */aac502;

    private String /** 形象描述 */aac503;

    private String /** 宣言 */aac006;

    private String /** 住址 */aac204;

    private String /** 个性标签 */aac221;

    @Override
    public void ModelToEntityMapper(User_DressModel model) {
        aac502 = model.getDressImgUrl();
        aac503 = model.getDescribeText();
        aac006 = model.getPersonSign();
        aac204 = model.getLocusCity();
        // Joins tags in order, so [x, y] gives "x|y". With no tags aac221 keeps its previous
        // value.
        if (model.getTags().size() > 0) {
            for (int i = 0; i < model.getTags().size(); i++) {
                String item = model.getTags().get(i);
                if (i == 0) {
                    aac221 = item;
                } else {
                    aac221 = String.format("%s|%s", aac221, item);
                }
            }
        }
    }

    @Override
    public User_DressModel EntityToModelMapper() {
        User_DressModel model = new User_DressModel();
        model.setDescribeText(aac503);
        model.setDressImgUrl(aac502);
        model.setPersonSign(aac006);
        model.setLocusCity(aac204);
        if (aac221 != null) {
            // Splits on a literal '|' and drops empty pieces, so "x||y" gives x and y; the tags
            // are appended to the model's tag list.
            String[] labels = aac221.split("\\|");
            for (int i = 0; i < labels.length; i++) {
                if (!TextUtils.isEmpty(labels[i]) && !labels[i].equals("|")) {
                    model.getTags().add(labels[i]);
                }
            }
        }

        return model;
    }
}
