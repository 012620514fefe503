package taldator.student.mvp.model.entity;

/**
 * The answer of booking a lesson.
 */
public class SubscribeCourseSucceedBean extends BaseBean {
}
