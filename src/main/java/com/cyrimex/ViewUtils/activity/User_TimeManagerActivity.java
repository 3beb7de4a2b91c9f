/*
 * Month calendar for the user's schedule. month holds the first day of the shown month and
 * selected holds the chosen day, and DayAdapter lays the days out from them in a grid that starts
 * on Sunday. Each month change redraws at once from the entries already held, then asks the
 * presenter for that month and merges the reply into schedules. Edits made in the day dialog go
 * into both schedules and changed. The title bar's right button sends everything in changed, which
 * keeps its entries until a save succeeds, and server data never overwrites them.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.data.model.User_ScheduleModel;
import com.cyrimex.presenter.User_SchedulePresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间管理：按月显示日程，点击日期设置当天的状态和提醒，保存修改过的日程
 */
@ContentView(R.layout.activity_user_time_manager)
public class User_TimeManagerActivity extends BaseActivity {

    /** 日程状态：空闲 / 有安排 */
    public static final String STATE_FREE = "0";
    public static final String STATE_BUSY = "1";

    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    @ViewInject(R.id.Top_Date)
    TextView Top_Date;
    @ViewInject(R.id.calendar_grid)
    GridView calendar_grid;
    @ViewInject(R.id.tv_today)
    TextView tv_today;
    @ViewInject(R.id.tv_warning)
    TextView tv_warning;

    User_SchedulePresenter presenter = new User_SchedulePresenter();
    /**
     * Shared by every lookup, so both maps, the grid cells and the selected day all compare by the
     * same eight-digit date string.
     */
    SimpleDateFormat dayKey = new SimpleDateFormat("yyyyMMdd");
    // 显示的月份（当月 1 日 0 点）和选中的日期
    Calendar month = Calendar.getInstance();
    /**
     * Starts as the current instant and is cut to midnight in onCreate, and month is then derived
     * from it.
     */
    Calendar selected = Calendar.getInstance();
    // 已取得的日程和尚未保存的修改，键为 yyyyMMdd
    Map<String, User_ScheduleModel> schedules = new HashMap<String, User_ScheduleModel>();
    /**
     * Insertion order sends days in the order of their first edit; editing a day again replaces
     * its entry but keeps its place.
     */
    Map<String, User_ScheduleModel> changed = new LinkedHashMap<String, User_ScheduleModel>();
    DayAdapter dayAdapter = new DayAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        titleBar.setTitleRightText("保存");
        titleBar.setTitleButtonOnClickListener(titleButtonOnClickListener);

        // Zeroing the time fields puts month at midnight of the 1st and keeps the timestamps
        // written by editDay at midnight.
        selected.set(Calendar.HOUR_OF_DAY, 0);
        selected.set(Calendar.MINUTE, 0);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        month.setTimeInMillis(selected.getTimeInMillis());
        // Example: on the 17th, month becomes the 1st of the same month at 00:00.
        month.set(Calendar.DAY_OF_MONTH, 1);

        calendar_grid.setAdapter(dayAdapter);
        calendar_grid.setOnItemClickListener(dayClickListener);
        showMonth();
    }

    TitleBar.TitleButtonOnClickListener titleButtonOnClickListener = new TitleBar.TitleButtonOnClickListener() {
        @Override
        public void RightButtonOnClick(View v) {
            saveSchedules();
        }

        @Override
        public void LeftButtonOnClick(View v) {
            finish();
        }
    };

    @OnClick(R.id.btn_pre_month)
    public void btn_pre_monthOnClick(View v) {
        moveMonth(-1);
    }

    @OnClick(R.id.btn_next_month)
    public void btn_next_monthOnClick(View v) {
        moveMonth(1);
    }

    @OnClick(R.id.tv_editWarning)
    public void tv_editWarningOnClick(View v) {
        editDay();
    }

    private void moveMonth(int amount) {
        month.add(Calendar.MONTH, amount);
        // Changing month also moves the selection to its first day, so the highlighted cell is
        // always in the shown month.
        selected.setTimeInMillis(month.getTimeInMillis());
        showMonth();
    }

    /**
     * 显示月份并取得这个月的日程
     */
    private void showMonth() {
        Top_Date.setText(new SimpleDateFormat("yyyy年M月").format(month.getTime()));
        // Redraws from entries already held before the request, so a month visited earlier shows
        // its days at once.
        dayAdapter.notifyDataSetChanged();
        showSelectedDay();
        final String yyyyMM = new SimpleDateFormat("yyyyMM").format(month.getTime());
        presenter.getSchedules(new IViewBase<List<User_ScheduleModel>>() {
            @Override
            public void OnSuccess(List<User_ScheduleModel> list) {
                for (User_ScheduleModel model : list) {
                    String key = dayKey.format(model.getTimestamp());
                    // Days with unsaved edits keep the local entry, and other days take the
                    // server's; nothing is removed, so a day missing from the reply keeps any
                    // entry already held.
                    if (!changed.containsKey(key)) {
                        schedules.put(key, model);
                    }
                }
                // Redraws after the merge so that showSelectedDay picks up a server entry for the
                // selected day.
                dayAdapter.notifyDataSetChanged();
                showSelectedDay();
            }

            @Override
            public void OnFailed(String msg) {
                Toast(msg);
            }
        }, AppContext.getInstance().getUser_token(), yyyyMM);
    }

    private void showSelectedDay() {
        User_ScheduleModel model = schedules.get(dayKey.format(selected.getTime()));
        String date = new SimpleDateFormat("yyyy年M月d日").format(selected.getTime());
        // Example: with no entry the label is just the date; with a busy entry "有安排" is appended
        // after two spaces.
        tv_today.setText(model == null ? date : date + "  " + stateText(model.getState()));
        tv_warning.setText(model == null || TextUtils.isEmpty(model.getWarning()) ? "无提醒" : model.getWarning());
    }

    private static String stateText(String state) {
        // Only "1" reads as busy; any other state, including null, reads as free.
        return STATE_BUSY.equals(state) ? "有安排" : "空闲";
    }

    AdapterView.OnItemClickListener dayClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the grid position to a day of the month; the blank cells before day 1 give a
            // day below 1 and are ignored.
            int day = position - dayAdapter.firstOffset() + 1;
            if (day < 1) {
                return;
            }
            selected.setTimeInMillis(month.getTimeInMillis());
            selected.set(Calendar.DAY_OF_MONTH, day);
            dayAdapter.notifyDataSetChanged();
            showSelectedDay();
            editDay();
        }
    };

    /**
     * 设置选中日期的状态和提醒
     */
    private void editDay() {
        final String key = dayKey.format(selected.getTime());
        User_ScheduleModel old = schedules.get(key);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 20, 30, 0);
        final RadioGroup rgState = new RadioGroup(this);
        rgState.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton rbFree = new RadioButton(this);
        // Ids 1 and 2 are local to this group, and both check and the OK handler compare against
        // them.
        rbFree.setId(1);
        rbFree.setText(stateText(STATE_FREE));
        RadioButton rbBusy = new RadioButton(this);
        rbBusy.setId(2);
        rbBusy.setText(stateText(STATE_BUSY));
        rgState.addView(rbFree);
        rgState.addView(rbBusy);
        // Preselects busy only for an existing busy entry; no entry or any other state starts on
        // free.
        rgState.check(old != null && STATE_BUSY.equals(old.getState()) ? 2 : 1);
        final EditText txtWarning = new EditText(this);
        txtWarning.setHint("提醒内容");
        txtWarning.setText(old == null ? "" : old.getWarning());
        layout.addView(rgState);
        layout.addView(txtWarning);

        new AlertDialog.Builder(this)
                .setTitle(new SimpleDateFormat("yyyy年M月d日").format(selected.getTime()))
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new model replaces any earlier one for the day, so only the time,
                        // state and warning reach the saved entry.
                        User_ScheduleModel model = new User_ScheduleModel();
                        // The timestamp is midnight of the selected day, so dayKey maps it back to
                        // the same key.
                        model.setTimestamp(selected.getTimeInMillis());
                        model.setState(rgState.getCheckedRadioButtonId() == 2 ? STATE_BUSY : STATE_FREE);
                        model.setWarning(txtWarning.getText().toString().trim());
                        schedules.put(key, model);
                        // Written to both maps: schedules drives the display now, and changed
                        // marks the day for the next save.
                        changed.put(key, model);
                        dayAdapter.notifyDataSetChanged();
                        showSelectedDay();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void saveSchedules() {
        if (changed.isEmpty()) {
            Toast("日程没有修改");
            return;
        }
        // The snapshot is taken before the request, so edits made while it is in flight do not
        // join this batch.
        final List<User_ScheduleModel> list = new ArrayList<User_ScheduleModel>(changed.values());
        presenter.addSchedule(new IViewBase<String>() {
            @Override
            public void OnSuccess(String msg) {
                for (User_ScheduleModel model : list) {
                    // Only the keys of the sent batch are removed, so a day first edited during
                    // the request stays in changed.
                    changed.remove(dayKey.format(model.getTimestamp()));
                }
                Toast(TextUtils.isEmpty(msg) ? "日程已保存" : msg);
            }

            @Override
            public void OnFailed(String msg) {
                // On failure changed keeps all its entries, so the next save sends them again.
                Toast(msg);
            }
        }, AppContext.getInstance().getUser_token(), list);
    }

    /**
     * 月历的格子：月初之前空白，之后每天一格，有日程的标出状态
     */
    class DayAdapter extends BaseAdapter {

        int firstOffset() {
            // Number of blank cells before day 1 in a grid that starts on Sunday; DAY_OF_WEEK runs
            // from 1 for Sunday to 7 for Saturday. Example: a month starting on Wednesday gives 4
            // − 1 = 3.
            return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        public int getCount() {
            // Example: that Wednesday-start month with 31 days needs 3 + 31 = 34 cells, and
            // position 3 is day 1.
            return firstOffset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are plain TextViews built in code, so a recycled view can be cast back.
            TextView cell = convertView == null ? new TextView(User_TimeManagerActivity.this) : (TextView) convertView;
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight(90);
            cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int day = position - firstOffset() + 1;
            if (day < 1) {
                cell.setText("");
                cell.setBackgroundColor(Color.TRANSPARENT);
                return cell;
            }
            // Cloned so that setting the day does not move month itself.
            Calendar date = (Calendar) month.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            String key = dayKey.format(date.getTime());
            User_ScheduleModel model = schedules.get(key);
            cell.setText(model == null ? String.valueOf(day) : day + "\n" + (STATE_BUSY.equals(model.getState()) ? "忙" : "闲"));
            // The selected day takes the highlight over any state colour; otherwise busy and free
            // entries get their own fills and days with no entry are white.
            if (key.equals(dayKey.format(selected.getTime()))) {
                cell.setBackgroundColor(Color.parseColor("#2A8BD8"));
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackgroundColor(model == null ? Color.WHITE
                        : Color.parseColor(STATE_BUSY.equals(model.getState()) ? "#FFD8A8" : "#C8EBC8"));
                cell.setTextColor(Color.parseColor("#333333"));
            }
            return cell;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("时间管理（User_TimeManagerActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("时间管理（User_TimeManagerActivity）");
        MobclickAgent.onResume(this);
    }
}
