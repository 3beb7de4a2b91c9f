/*
 * Converts between a schedule entry in User_ScheduleModel (millisecond timestamp, reminder and
 * state) and the stored fields. ModelToEntityMapper also derives year-month and day-of-month
 * strings from the timestamp. EntityToModelMapper restores the model from the timestamp, reminder
 * and state alone.
 */
package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.User_ScheduleModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class User_ScheduleEntity implements IMapper<User_ScheduleModel> {

    // 年月 (yyyyMM)
    String aac401;

    // 日
    String aac402;

    long aac406;

    String aac405;

    String aac403;

    @Override
    public void ModelToEntityMapper(User_ScheduleModel model) {
        // Both formats use the default locale and time zone, so the derived year-month and day
        // depend on the device setting. The "d" pattern has no padding, so the fifth of a month
        // gives "5", not "05".
        SimpleDateFormat dfYM = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat dfD = new SimpleDateFormat("d");
        Date dt = new Date(model.getTimestamp());
        aac401 = dfYM.format(dt);
        aac402 = dfD.format(dt);
        aac406 = model.getTimestamp();
        aac405 = model.getWarning();
        aac403 = model.getState();
    }

    @Override
    public User_ScheduleModel EntityToModelMapper() {
        User_ScheduleModel model = new User_ScheduleModel();
        model.setState(aac403);
        model.setTimestamp(aac406);
        model.setWarning(aac405);
        return model;
    }
}
