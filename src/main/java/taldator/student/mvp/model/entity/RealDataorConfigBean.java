/*
 * Carries a session id and a boolean purchase flag with plain accessors. is_buy reads false until
 * it is set, so "not set" and "false" look the same.
 */
package taldator.student.mvp.model.entity;

public class RealDataorConfigBean extends BaseBean {

    private String PHPSESSID;
    private boolean is_buy;

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }
}
