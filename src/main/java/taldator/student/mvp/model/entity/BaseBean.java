package taldator.student.mvp.model.entity;

/**
 * The return code and message every answer carries. Each bean declares its own PHPSESSID, as
 * Gson reads one field of a name per class hierarchy.
 */
public class BaseBean {
    /**
     * There are no setters, so only the parser fills these.
     */
    private String returnCode;
    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
