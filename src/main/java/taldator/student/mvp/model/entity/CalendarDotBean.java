/*
 * Carries a session id string and a list of integers for the days to mark. The setter stores the
 * caller's list reference and the getter returns that same reference, so changes made through
 * either side are shared.
 */
package taldator.student.mvp.model.entity;

import java.util.List;

public class CalendarDotBean extends BaseBean {

    private String PHPSESSID;
    private List<Integer> red_point_days;

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }

    public List<Integer> getRed_point_days() {
        return red_point_days;
    }

    public void setRed_point_days(List<Integer> red_point_days) {
        this.red_point_days = red_point_days;
    }
}
