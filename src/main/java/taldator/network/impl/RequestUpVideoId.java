/*
 * Posts a channel id, the audio and video file values and the user type to the upvideoid endpoint
 * as one form request.
 */
package taldator.network.impl;

import taldator.network.base.RequestBase;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

/**
 * Reports the audio and video recordings of a classroom channel.
 */
public class RequestUpVideoId extends RequestBase<RequestUpVideoId.Bean> {
    private String channelId;
    private String audioFile;
    private String videoFile;
    /**
     * Always sent, because an int is never null: an unset type goes as "0".
     */
    private int userType;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    protected RequestParams createParams() {
        // The three string fields are dropped when null, so a report with only one recording sends
        // only that file's field.
        return super.createParams().put("channel_id", channelId).put("audio_file", audioFile)
                .put("video_file", videoFile).putInt("user_type", userType);
    }

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/log/upvideoid";
    }

    public static class Bean extends BaseBean {
    }
}
