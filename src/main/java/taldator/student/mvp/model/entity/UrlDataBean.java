package taldator.student.mvp.model.entity;

/**
 * An answer whose data is one URL.
 */
public class UrlDataBean extends BaseBean {
    /**
     * Null when the answer has no data; nothing here checks the URL.
     */
    private String data;

    public String getData() {
        return data;
    }
}
