/*
 * One ranking answer. The top-level fields describe the current user's own row and the board's
 * title and tips. list holds the ranked rows, each with its sort position, icon, nickname and
 * description.
 */
package taldator.student.mvp.model.entity;

import java.util.List;

/**
 * The study ranking: the user's own place and the ranked list.
 */
public class RankingBean extends BaseBean {
    private String icon;
    private String label_desc;
    /**
     * Kept as the text the answer sends; turning it into a color is left to the caller.
     */
    private String label_color;
    private String usernick;
    private String desc;
    private String tips;
    private String title;
    private List<ListBean> list;

    public String getIcon() {
        return icon;
    }

    public String getLabel_desc() {
        return label_desc;
    }

    public String getLabel_color() {
        return label_color;
    }

    public String getUsernick() {
        return usernick;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * A primitive, so a row without sort reads as 0.
         */
        private int sort;
        private String icon;
        private String usernick;
        private String desc;

        public int getSort() {
            return sort;
        }

        public String getIcon() {
            return icon;
        }

        public String getUsernick() {
            return usernick;
        }

        public String getDesc() {
            return desc;
        }
    }
}
