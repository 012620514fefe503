/*
 * Wraps the phone and hours under data; getData is null when the answer has no data object.
 */
package taldator.student.mvp.model.entity;

/**
 * The customer-service phone and its working hours.
 */
public class ContactUsBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String phone;
        private String detail_time;

        public String getPhone() {
            return phone;
        }

        public String getDetail_time() {
            return detail_time;
        }
    }
}
