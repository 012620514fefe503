/*
 * Holds one sheet's detail answer and is Serializable, as are its voice-clip items, so the bean
 * can go through Java serialization. BaseBean is not Serializable, so its returnCode and returnMsg
 * are not written and come back null after deserializing.
 */
package taldator.student.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One after-class sheet: the scores, the teacher's words and voice clips, the score pictures.
 */
public class WorkTaskDetailsBean extends BaseBean implements Serializable {
    private String icon;
    private String usernick;
    private String teacher_usernick;
    private String time_desc;
    /**
     * The five scores are ints, so any score the answer leaves out reads as 0.
     */
    private int all_score;
    private String level_desc;
    private int performance_score;
    private int accuracy_score;
    private int fluent_score;
    private int rhythm_score;
    private String description;
    private List<RecordAudioArrayBean> record_audio_array;
    /**
     * Picture urls in the order the answer gives; null when absent.
     */
    private List<String> record_pic_array;
    /**
     * Read through isIs_show_share; false when the answer leaves it out.
     */
    private boolean is_show_share;
    private String qrcode_user_to_user;
    private String qrcode_user_to_user_desc;

    public String getIcon() {
        return icon;
    }

    public String getUsernick() {
        return usernick;
    }

    public String getTeacher_usernick() {
        return teacher_usernick;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public int getAll_score() {
        return all_score;
    }

    public String getLevel_desc() {
        return level_desc;
    }

    public int getPerformance_score() {
        return performance_score;
    }

    public int getAccuracy_score() {
        return accuracy_score;
    }

    public int getFluent_score() {
        return fluent_score;
    }

    public int getRhythm_score() {
        return rhythm_score;
    }

    public String getDescription() {
        return description;
    }

    public List<RecordAudioArrayBean> getRecord_audio_array() {
        return record_audio_array;
    }

    public List<String> getRecord_pic_array() {
        return record_pic_array;
    }

    public boolean isIs_show_share() {
        return is_show_share;
    }

    public String getQrcode_user_to_user() {
        return qrcode_user_to_user;
    }

    public String getQrcode_user_to_user_desc() {
        return qrcode_user_to_user_desc;
    }

    /** A voice clip of the teacher, with its playing state in the list. */
    public static class RecordAudioArrayBean implements Serializable {
        private String url;
        private int secs;
        /**
         * The list's playing state; as ordinary fields, play and currentPosition are serialized
         * along with the clip.
         */
        private boolean play;
        private int currentPosition;

        public String getUrl() {
            return url;
        }

        public int getSecs() {
            return secs;
        }

        public boolean isPlay() {
            return play;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }
    }
}
