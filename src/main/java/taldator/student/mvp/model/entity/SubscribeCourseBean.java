package taldator.student.mvp.model.entity;

/**
 * The booked lessons; return code "0001" means a lesson is booked already.
 */
public class SubscribeCourseBean extends BaseBean {
}
