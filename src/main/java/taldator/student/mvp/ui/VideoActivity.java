/*
 * Plays one video full screen, using the url, title and poster_url extras from the launching
 * intent. onCreate hides the title bar, sets full-screen orientation, sets up the player and loads
 * the poster into its thumbnail with Glide. It then makes both back controls close the screen and
 * starts playback at once by clicking the start button. onPause releases all players, so playback
 * stops when the screen leaves the foreground.
 */
package taldator.student.mvp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZUtils;

import com.bumptech.glide.Glide;

import taldator.utils.DensityUtils;

import yusi.tv.taldator.R;

public class VideoActivity extends AppCompatActivity {


    JZVideoPlayerStandard videoPlayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoPlayer = findViewById(R.id.jz_video);
        JZUtils.setRequestedOrientation(this, JZVideoPlayer.FULLSCREEN_ORIENTATION);
        JZVideoPlayer.hideSupportActionBar(this);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String img_url = getIntent().getStringExtra("poster_url");
        videoPlayer.setUp(url
                , JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, title);
        Glide.with(this)
                .load(img_url)
                .into(videoPlayer.thumbImageView);
        videoPlayer.backButton.setOnClickListener((v)->{
            finish();
        });
        videoPlayer.tinyBackImageView.setOnClickListener(v->{
            finish();
        });
        // The small back icon becomes a 32dp square with 8dp padding on each side, leaving 16dp
        // for the image and a larger area to tap.
        int padding = DensityUtils.dp2px(8);
        int size = DensityUtils.dp2px(32);
        videoPlayer.tinyBackImageView.setPadding(padding,padding,padding,padding);
        ViewGroup.LayoutParams lp = videoPlayer.tinyBackImageView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        videoPlayer.tinyBackImageView.setLayoutParams(lp);
        //直接播放
        videoPlayer.startButton.performClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
