/*
 * Same section pattern for work tasks: header rows carry a title string, and content rows wrap one
 * WorkTaskBean.ListBean.
 */
package taldator.student.mvp.model.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class WorkTaskSectionBean extends SectionEntity<WorkTaskBean.ListBean> {
    public WorkTaskSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public WorkTaskSectionBean(WorkTaskBean.ListBean bean) {
        super(bean);
    }
}
