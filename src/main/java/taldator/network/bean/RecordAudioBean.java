/*
 * Holds one recorded audio file's path, an int time value and a playing flag that callers set.
 */
package taldator.network.bean;

public class RecordAudioBean {
    public String filePath;
    public int time;
    public boolean isPlaying;

    public RecordAudioBean(String filePath, int time) {
        this.filePath = filePath;
        this.time = time;
    }
}
