/*
 * Wraps a schedule list item for a sectioned list: the two-argument constructor makes a header row
 * carrying only a title, and the other makes a content row holding one NewlyScheduleBean.ListBean.
 */
package taldator.student.mvp.model.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class VIPNextCourseInfoBean extends SectionEntity<NewlyScheduleBean.ListBean> {
    public VIPNextCourseInfoBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public VIPNextCourseInfoBean(NewlyScheduleBean.ListBean bean) {
        super(bean);
    }
}
