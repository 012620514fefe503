package taldator.student.mvp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.g;

import com.bumptech.glide.Glide;

import taldator.utils.DensityUtils;

import yusi.tv.taldator.R;

/**
 * Full-screen player for the "url" extra, with the "title" extra and a poster from "poster_url".
 * It starts playing as soon as it opens.
 */
public class VideoActivity extends AppCompatActivity {


    JZVideoPlayerStandard videoPlayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView; requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.jz_video);
        g.a(this, JZVideoPlayer.v);
        JZVideoPlayer.b(this);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String img_url = getIntent().getStringExtra("poster_url");
        videoPlayer.setUp(url
                , 2, title);
        Glide.a(this)
                .b(img_url)
                .a(videoPlayer.au);
        videoPlayer.aq.setOnClickListener((v)->{
            finish();
        });
        // Both of these player controls close the screen instead of performing their usual player
        // action.
        videoPlayer.av.setOnClickListener(v->{
            finish();
        });
        int padding = DensityUtils.dp2px(8);
        int size = DensityUtils.dp2px(32);
        // Enlarges this control's touch target to 32 dp, with 8 dp padding keeping the icon small.
        videoPlayer.av.setPadding(padding,padding,padding,padding);
        ViewGroup.LayoutParams lp = videoPlayer.av.getLayoutParams();
        lp.width = size;
        lp.height = size;
        videoPlayer.av.setLayoutParams(lp);
        //直接播放
        videoPlayer.J.performClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player on pause, so leaving the screen stops playback instead of letting it
        // continue in the background.
        JZVideoPlayer.a();
    }
}
