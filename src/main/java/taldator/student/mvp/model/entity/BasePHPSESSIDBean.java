/*
 * Response bean that adds a PHPSESSID session string, with its accessors, to BaseBean.
 */
package taldator.student.mvp.model.entity;

public class BasePHPSESSIDBean extends BaseBean {

    // session
    private String PHPSESSID;

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }
}
