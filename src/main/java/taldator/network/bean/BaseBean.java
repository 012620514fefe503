/*
 * Common response fields shared by network beans: a return code, a return message and a session
 * id.
 */
package taldator.network.bean;

public class BaseBean implements JavaBean {
    public String returnCode;
    public String returnMsg;
    public String PHPSESSID;
}
