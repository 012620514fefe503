/*
 * Builds selectable date and time options for a booking picker. Each option holds an id, display
 * text, an availability type and a checked flag. getDateList computes its entries from the device
 * clock, while getTimeList returns a fixed set of slots. Both build a new list on every call, so
 * callers can change checked on the returned beans without affecting other callers.
 */
package taldator.student.mvp.model.entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SampleDateTimeBean {

    /**
     * date is set only by getDateList. Beans made with either constructor leave it null.
     */
    private Date date;

    private int id;

    private String value;

    private int type = 1; //0 已满 1 可选

    private boolean checked = false;

    /**
     * A bean made with this constructor starts with type 1 and checked false, with id 0 and null
     * value and date.
     */
    public SampleDateTimeBean() {

    }

    public SampleDateTimeBean(int id, String value, int type, boolean checked) {
        this.id = id;
        this.value = value;
        this.type = type;
        this.checked = checked;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The loop runs from 0 to dateCount inclusive, so it yields dateCount + 1 entries. For
     * example, 7 gives today plus the next seven days, with ids 0 to 7. A negative dateCount gives
     * an empty list.
     */
    public static List<SampleDateTimeBean> getDateList(int dateCount) {
        List<SampleDateTimeBean> dateList = new ArrayList<>();
        for (int i = 0; i <= dateCount; i++) {
            // A new Calendar is created each time through the loop, holding the current time of
            // day, and is moved forward by i days. Each bean's date therefore keeps the current
            // clock time, not midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, i);
            // The pattern uses the default locale. The following replace only changes text in
            // locales whose weekday name contains 星期; in other locales the string is left as is.
            String yearMonthDay = new SimpleDateFormat("M月d日 E", Locale.getDefault()).format(calendar.getTime());
            yearMonthDay = yearMonthDay.replace("星期", "周");
            SampleDateTimeBean dateTimeBean = new SampleDateTimeBean();
            // Only today (i == 0) is marked full (type 0) and labelled. Every later day keeps the
            // default type 1.
            if (i == 0) {
                yearMonthDay += " (今日) 已满";
                dateTimeBean.setType(0);
            }
            dateTimeBean.setValue(yearMonthDay);
            dateTimeBean.setId(i);
            dateTimeBean.setDate(calendar.getTime());
            dateList.add(dateTimeBean);
        }
        return dateList;
    }

    /**
     * Returns 25 half-hour slots from 09:00 to 21:00 with ids 0 to 24. Slots 0, 1, 2 and 4 (09:00
     * through 11:00, except 10:30) are type 0; all others are type 1. None start checked.
     */
    public static List<SampleDateTimeBean> getTimeList() {

        List<SampleDateTimeBean> timeList = new ArrayList<>();
        timeList.add(new SampleDateTimeBean(0, "09:00", 0, false));
        timeList.add(new SampleDateTimeBean(1, "09:30", 0, false));
        timeList.add(new SampleDateTimeBean(2, "10:00", 0, false));

        timeList.add(new SampleDateTimeBean(3, "10:30", 1, false));
        timeList.add(new SampleDateTimeBean(4, "11:00", 0, false));
        timeList.add(new SampleDateTimeBean(5, "11:30", 1, false));
        timeList.add(new SampleDateTimeBean(6, "12:00", 1, false));
        timeList.add(new SampleDateTimeBean(7, "12:30", 1, false));
        timeList.add(new SampleDateTimeBean(8, "13:00", 1, false));
        timeList.add(new SampleDateTimeBean(9, "13:30", 1, false));
        timeList.add(new SampleDateTimeBean(10, "14:00", 1, false));
        timeList.add(new SampleDateTimeBean(11, "14:30", 1, false));
        timeList.add(new SampleDateTimeBean(12, "15:00", 1, false));
        timeList.add(new SampleDateTimeBean(13, "15:30", 1, false));
        timeList.add(new SampleDateTimeBean(14, "16:00", 1, false));
        timeList.add(new SampleDateTimeBean(15, "16:30", 1, false));
        timeList.add(new SampleDateTimeBean(16, "17:00", 1, false));
        timeList.add(new SampleDateTimeBean(17, "17:30", 1, false));
        timeList.add(new SampleDateTimeBean(18, "18:00", 1, false));
        timeList.add(new SampleDateTimeBean(19, "18:30", 1, false));
        timeList.add(new SampleDateTimeBean(20, "19:00", 1, false));
        timeList.add(new SampleDateTimeBean(21, "19:30", 1, false));
        timeList.add(new SampleDateTimeBean(22, "20:00", 1, false));
        timeList.add(new SampleDateTimeBean(23, "20:30", 1, false));
        timeList.add(new SampleDateTimeBean(24, "21:00", 1, false));
        return timeList;
    }
}
