/*
 * Lists one block per calendar month from init's minimum date up to its maximum, each block built
 * as rows of seven day cells starting on Sunday. Clicking an in-range day runs selectDate under
 * the current mode and redraws the list. Callers must call init first: it resets the months, the
 * selection and the mode to SINGLE, then returns a FluentInitializer for setting a mode and
 * preselected dates. Selected dates are kept sorted at the start of their day, so they compare
 * equal to the dates stored on the cells.
 */
package com.cyrimex.ViewUtils.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 日历选择：按月列出 init(min, max) 之间的日期（含 min，不含 max），点击选择日期。
 * SINGLE 单选；MULTIPLE 多选（再点取消）；RANGE 第一次点开始日，第二次点结束日，中间的日期全部选中。
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Each entry is the first day of a month at 00:00, in order from the month of minDate.
     */
    private final List<Calendar> months = new ArrayList<Calendar>();
    /**
     * Sorted ascending; in RANGE mode it holds either one start day or every day of the range,
     * inclusive.
     */
    private final List<Date> selectedDates = new ArrayList<Date>();
    private final MonthAdapter adapter = new MonthAdapter();
    private SelectionMode mode = SelectionMode.SINGLE;
    /**
     * minDate is cut to the start of its day; maxDate is kept as given and is exclusive.
     */
    private Date minDate, maxDate;

    private final OnClickListener dayClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set only on in-range cells, so out-of-range days never reach selectDate.
            selectDate((Date) v.getTag());
            adapter.notifyDataSetChanged();
        }
    };

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    /**
     * Set the mode through this class before adding dates, because selectDate reads the mode as
     * each date arrives.
     */
    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            List<Date> sorted = new ArrayList<Date>();
            for (Date date : dates) {
                // Dates are cut to the start of their day before comparison; otherwise a time of
                // day would never match a cell's date.
                sorted.add(dayStart(date));
            }
            // Sorting first means two RANGE dates given in either order still form a range, since
            // selectDate extends only to a later date.
            Collections.sort(sorted);
            for (Date date : sorted) {
                // Requires init first: with minDate still null, before() throws
                // NullPointerException.
                if (!date.before(minDate) && date.before(maxDate)) {
                    selectDate(date);
                }
            }
            adapter.notifyDataSetChanged();
            if (!selectedDates.isEmpty()) {
                Calendar first = calendar(selectedDates.get(0));
                Calendar min = calendar(minDate);
                // The month difference equals the index in months, which starts at minDate's
                // month. Example: minDate in November of one year, first selection in February of
                // the next gives (1)*12 + 1 - 10 = 3.
                setSelection((first.get(Calendar.YEAR) - min.get(Calendar.YEAR)) * 12
                        + first.get(Calendar.MONTH) - min.get(Calendar.MONTH));
            }
            return this;
        }
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        this.minDate = dayStart(minDate);
        this.maxDate = maxDate;
        // The mode goes back to SINGLE on every init, so inMode must be called on the returned
        // initializer, not before init.
        mode = SelectionMode.SINGLE;
        selectedDates.clear();
        months.clear();
        Calendar month = calendar(this.minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Example: minDate on 15 March and maxDate on 1 May give March and April; 1 May isn't
        // before maxDate, so May is left out.
        while (month.getTime().before(maxDate)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    /**
     * 选中的日期（当天 0 点），按时间先后
     */
    public List<Date> getSelectedDates() {
        // Returns a copy, so callers can't change the selection through it.
        return new ArrayList<Date>(selectedDates);
    }

    private void selectDate(Date date) {
        switch (mode) {
            case SINGLE:
                selectedDates.clear();
                selectedDates.add(date);
                break;
            case MULTIPLE:
                // Date equality is by millisecond value, so clicking a day that is already
                // selected removes it.
                if (!selectedDates.remove(date)) {
                    selectedDates.add(date);
                    Collections.sort(selectedDates);
                }
                break;
            case RANGE:
                // A later day after a single start fills every day from start to end inclusive.
                // Example: start 3rd, click 6th gives 3, 4, 5, 6. An earlier or equal day, or any
                // click after a finished range, starts over.
                if (selectedDates.size() == 1 && date.after(selectedDates.get(0))) {
                    Calendar day = calendar(selectedDates.get(0));
                    selectedDates.clear();
                    while (!day.getTime().after(date)) {
                        selectedDates.add(day.getTime());
                        day.add(Calendar.DATE, 1);
                    }
                } else {
                    selectedDates.clear();
                    selectedDates.add(date);
                }
                break;
        }
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Date dayStart(Date date) {
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 每个月一项：标题、星期行、日期格 */
    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No convertView reuse: each call builds the month's whole view again, so
            // notifyDataSetChanged redraws selection colours.
            Context context = getContext();
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            monthView.setPadding(0, pad, 0, pad);
            // Clone so that walking through the days doesn't move the stored month start.
            Calendar day = (Calendar) months.get(position).clone();
            TextView title = cell(String.format("%d年%d月", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1), pad);
            monthView.addView(title);
            LinearLayout row = row(monthView);
            for (String week : WEEK) {
                row.addView(cell(week, pad), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            int month = day.get(Calendar.MONTH);
            // DAY_OF_WEEK runs from Sunday (1) to Saturday (7), matching WEEK's order. Example: a
            // month starting on Wednesday (4) gets 3 leading blanks.
            int blank = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            row = row(monthView);
            for (int i = 0; i < blank; i++) {
                row.addView(cell("", pad), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            while (day.get(Calendar.MONTH) == month) {
                if (row.getChildCount() == 7) {
                    row = row(monthView);
                }
                Date date = day.getTime();
                TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), pad);
                // Works because day stays at 00:00, just as the selected dates do.
                int index = selectedDates.indexOf(date);
                if (date.before(minDate) || !date.before(maxDate)) {
                    cell.setTextColor(Color.LTGRAY);
                } else {
                    cell.setTag(date);
                    cell.setOnClickListener(dayClickListener);
                    if (index >= 0) {
                        // In RANGE mode only the first and last selected days get the strong
                        // colour and inner days the light one; in other modes every selected day
                        // is strong.
                        boolean end = index == 0 || index == selectedDates.size() - 1 || mode != SelectionMode.RANGE;
                        cell.setBackgroundColor(Color.parseColor(end ? "#FF8A00" : "#FFD29B"));
                        cell.setTextColor(end ? Color.WHITE : Color.BLACK);
                    }
                }
                row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DATE, 1);
            }
            // Blank cells pad the last row to seven, so its cells keep the same widths as full
            // rows.
            while (row.getChildCount() < 7) {
                row.addView(cell("", pad), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            return monthView;
        }

        private LinearLayout row(LinearLayout monthView) {
            LinearLayout row = new LinearLayout(getContext());
            monthView.addView(row);
            return row;
        }

        private TextView cell(String text, int pad) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, pad, 0, pad);
            tv.setTextColor(Color.DKGRAY);
            tv.setText(text);
            return tv;
        }
    }
}
