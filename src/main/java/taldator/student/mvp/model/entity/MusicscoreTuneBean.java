package taldator.student.mvp.model.entity;

import java.util.List;

/**
 * One page of the tunes of a score book, each with its score pages.
 */
public class MusicscoreTuneBean extends BaseBean {
    /**
     * The count of pages for paging; list holds only the current page.
     */
    private int total_pages;
    private List<ListBean> list;

    public int getTotal_pages() {
        return total_pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * checked and enabled are not in the answer. enabled starts true because Gson runs the field
     * initialisers through the no-argument constructor.
     */
    public static class ListBean {
        private String id;
        private String name;
        /**
         * A tune without pages cannot be ticked.
         */
        private List<OpernBean> opern;
        /** Ticked in the list. */
        private boolean checked;
        /** Can be ticked: it has pages and is not on the lesson yet. */
        private boolean enabled = true;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<OpernBean> getOpern() {
            return opern;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public static class OpernBean {
            private String opern_id;
            private String pic;

            public String getOpern_id() {
                return opern_id;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
