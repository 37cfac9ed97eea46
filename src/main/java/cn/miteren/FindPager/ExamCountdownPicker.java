/*
 * Lets the user pick an exam date in a dialog and shows the whole days left until it.
 * showDateDialog restores the last confirmed date from the SpUtils keys DateYear, DateMonth and
 * DateDay, shows the dialog, then calls onDateChanged to retitle it. Confirming runs
 * computeDaysLeft, which fills the picked-date and day-count fields that the click handler then
 * reads and saves under contentday and contentdayA, before it stores the picker's date parts for
 * next time. The dialog field is shared, so onDateChanged and onTimeChanged work only after
 * showDateDialog has assigned it.
 */
package cn.miteren.FindPager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 设置考试倒计时
 *
 */

public class ExamCountdownPicker implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private AlertDialog dialog;
    private DatePicker datePicker;

    private String currentDate; // 手机当前时间
    private String pickedDateStr; // 选中的日期
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;

    private int currentYear;
    private int currentMonth;
    private int currentDay;

    private String currentYearStr;
    private String currentMonthStr;
    private String currentDayStr;

    private String pickedYearStr;
    private String monthStr;
    private String dayStr;
    private String savedContentDay;

    /**
     * Whole days from today to the picked date, clamped to 0 when negative.
     */
    private long daysDiff;

    private String daysDiffStr;
    private int remainingDays;
    /**
     * Same day count but unclamped, so a past date stays negative and triggers the invalid-date
     * toast.
     */
    private int daysDiffInt;

    private Activity activity;
    private String dateText;
    private int monthLimitValue = 12; // 默认为12

    public ExamCountdownPicker(Activity activity, String dateText) {
        this.activity = activity;
        this.dateText = dateText;
    }

    /**
     * When dateText is null or empty it is filled from today's month and day, and it then becomes
     * the dialog's initial title in showDateDialog; otherwise parseCalendar reads it.
     */
    public void syncDateFromPicker(DatePicker datePicker) {
        Calendar c = Calendar.getInstance();
        if (dateText == null || "".equals(dateText)) {
            dateText = (c.get(Calendar.MONTH) + 1) + "\ufffd\ufffd" + c.get(Calendar.DAY_OF_MONTH);
        } else {
            c = parseCalendar(this.dateText);
        }
        c.set(2016, 12, 11);
    }

    public AlertDialog showDateDialog(final TextView tv) {

        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);

        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);

        String yearS = (String) SpUtils.get(dateTimeLayout.getContext(), "DateYear", "");
        String monthS = (String) SpUtils.get(dateTimeLayout.getContext(), "DateMonth", "");
        String dayS = (String) SpUtils.get(dateTimeLayout.getContext(), "DateDay", "");

        // Restores the picker only when all three parts are stored; the month was saved from
        // getMonth, so it is already 0-based as init expects. The listener passed here ignores
        // changes, so this class's onDateChanged is not attached to the picker.
        if (yearS != "" && monthS != "" && dayS != "") {
            int year = Integer.parseInt(yearS);
            int month = Integer.parseInt(monthS);
            int day = Integer.parseInt(dayS);
            datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                }
            });
        }

        // Must run before the builder reads dateText as the title.
        syncDateFromPicker(datePicker);
        dialog = new AlertDialog.Builder(activity).setTitle(dateText).setView(dateTimeLayout)
                .setPositiveButton("确 认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Must run first: it sets daysDiff, daysDiffInt and pickedDateStr, which
                        // the lines below read.
                        computeDaysLeft();
                        daysDiffStr = String.valueOf(daysDiff);
                        remainingDays = Integer.parseInt(daysDiffStr);
                        String contentday = String.valueOf(remainingDays);

                        // Stores the clamped count, e.g. "3" for a date three days ahead and "0"
                        // for any past date.
                        SpUtils.put(dateTimeLayout.getContext(), "contentday", contentday);
                        if (!pickedDateStr.isEmpty()) {// 规定时间的字符串
                            // pickedDateStr is in yyyyMMdd form, e.g. "20240305".
                            SpUtils.put(dateTimeLayout.getContext(), "contentdayA", pickedDateStr);
                        } else {
                            SpUtils.put(dateTimeLayout.getContext(), "contentdayA", "0");
                        }

                        savedContentDay = (String) SpUtils.get(dateTimeLayout.getContext(), "contentdayA", "");
                        int cday = Integer.parseInt(contentday);
                        contentday = String.valueOf(cday);
                        tv.setText("距离考试倒计时 " + contentday + " 天");

                        String yearS = String.valueOf(datePicker.getYear());
                        // Saved 0-based, matching how the restore code hands it back to init;
                        // March is stored as "2".
                        String monthS = String.valueOf(datePicker.getMonth());
                        String dayS = String.valueOf(datePicker.getDayOfMonth());

                        SpUtils.put(dateTimeLayout.getContext(), "DateYear", yearS);
                        SpUtils.put(dateTimeLayout.getContext(), "DateMonth", monthS);
                        SpUtils.put(dateTimeLayout.getContext(), "DateDay", dayS);

                        // Uses the unclamped value: a date two days ago gives daysDiffInt -2, so
                        // the text above reads 0 days and this toast asks for a new date.
                        if (daysDiffInt < 0) {
                            Toast.makeText(dateTimeLayout.getContext(), "时间无效，请重新设置！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();

        // Runs after show() has assigned dialog and replaces the dateText title with the fixed
        // countdown title; the zero arguments are not read.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

        // Delegates so that a time change also resets the dialog title.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the current time is read; the picker arguments play no part.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd ");

        Date datec = calendar.getTime();
        currentDate = sdf.format(datec);

        DebugLog.logInfo("测试数据:" + datec);
        // Requires dialog to be non-null, which holds only after showDateDialog.
        dialog.setTitle("设置考试倒计时");
    }

    /**
     * Splits dateText into year, month and day strings with splitAt, then sets them on a Calendar,
     * turning the 1-based month into Calendar's 0-based month.
     */
    private Calendar parseCalendar(String dateText) {
        Calendar c = Calendar.getInstance();
        String yearTemp = splitAt(dateText, "", "index", "front");
        splitAt(dateText, "", "index", "back");

        String year = splitAt(yearTemp, "", "index", "front");
        String monthTemp = splitAt(yearTemp, "", "index", "back");

        String month = splitAt(monthTemp, "", "index", "front");
        String day = splitAt(monthTemp, "", "index", "back");

        c.set(Integer.valueOf(year.trim()), Integer.valueOf(month.trim()) - 1, Integer.valueOf(day.trim()));

        return c;
    }

    /**
     * With option "index" it uses the first occurrence of findstr, otherwise the last; "front"
     * returns the text before it and any other direction the text after it; an absent findstr
     * gives "". Example: splitAt("2024-03-05", "-", "index", "front") gives "2024", "back" gives
     * "03-05", and option "last" with "back" gives "05".
     */
    public static String splitAt(String data, String findstr, String option, String direction) {
        int index = 0;
        if (option.equalsIgnoreCase("index")) {
            index = data.indexOf(findstr);
        } else {
            index = data.lastIndexOf(findstr);
        }
        if (direction.equalsIgnoreCase("front")) {
            if (index != -1) {
                return data.substring(0, index);
            }
        } else {
            if (index != -1) {
                // Skips exactly one character past the match, which suits single-character
                // separators; with "--" the result keeps the second "-".
                return data.substring(index + 1, data.length());
            }
        }
        return "";
    }

    /**
     * Builds yyyyMMdd strings for today and the picked date, parses both to midnight, and stores
     * the whole-day difference. DatePicker and Calendar.MONTH are 0-based, so 1 is added to both
     * months. Example: 5 March 2024 becomes "20240305".
     */
    public void computeDaysLeft() {
        pickedYear = datePicker.getYear();
        pickedMonth = datePicker.getMonth() + 1;
        pickedDay = datePicker.getDayOfMonth();
        pickedYearStr = String.valueOf(pickedYear);

        // '0' + String concatenates because one operand is a String, so month 3 becomes "03".
        if (pickedMonth > 9) {// 不足两位时补0
            monthStr = String.valueOf(pickedMonth);
        } else {
            monthStr = '0' + String.valueOf(pickedMonth);
        }

        if (pickedDay > 9) {
            dayStr = String.valueOf(pickedDay);
        } else {
            dayStr = '0' + String.valueOf(pickedDay);
        }

        pickedDateStr = pickedYear + monthStr + dayStr;
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);

        currentYearStr = String.valueOf(currentYear);

        if (currentMonth > 9) {// 不足两位时补0
            currentMonthStr = String.valueOf(currentMonth);
        } else {
            currentMonthStr = '0' + String.valueOf(currentMonth);
        }

        if (currentDay > 9) {
            currentDayStr = String.valueOf(currentDay);
        } else {
            currentDayStr = '0' + String.valueOf(currentDay);
        }

        String currentDateStr = currentYearStr + currentMonthStr + currentDayStr;

        String currentDate = currentDateStr;
        String remindDate = pickedDateStr;

        String inputFormat = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        Date currentValue = null;

        try {
            currentValue = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date remindDateValue = null;
        try {
            remindDateValue = sdf.parse(remindDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // cal1 holds today and cal2 the picked date, so a future pick gives a positive millisecond
        // difference below.
        Calendar cal1 = new GregorianCalendar();
        Calendar cal2 = new GregorianCalendar();
        cal1.setTime(currentValue);
        cal2.setTime(remindDateValue);
        long milis1 = cal1.getTimeInMillis();
        long milis2 = cal2.getTimeInMillis();
        // 86,400,000 ms per day fits in an int. Rounding to the nearest day absorbs a
        // daylight-saving hour, so 259,200,000 ms gives 3.
        daysDiff = Math.round((milis2 - milis1) / (24.0 * 60 * 60 * 1000));
        // Carries the rounded long into an int; day counts stay far inside int range.
        daysDiffInt = Integer.parseInt(String.valueOf(daysDiff));

        if (daysDiffInt < 0) {// 防止设置负值时间
            // Only daysDiff is clamped; daysDiffInt keeps the negative value for the toast in
            // showDateDialog.
            daysDiff = 0;
        }

        System.out.println("\n" + "相差" + daysDiff + "天");
    }

}
