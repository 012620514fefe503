/*
 * A lesson's score pictures, each pairing a schedule_musicscore_id with a picture path; getList is
 * null when the answer has no list.
 */
package taldator.student.mvp.model.entity;

import java.util.List;

/**
 * The score pictures of a lesson, in their order.
 */
public class MusicscoreList extends BaseBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String schedule_musicscore_id;
        private String path;

        public String getSchedule_musicscore_id() {
            return schedule_musicscore_id;
        }

        public String getPath() {
            return path;
        }
    }
}
