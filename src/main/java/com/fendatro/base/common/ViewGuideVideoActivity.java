/*
 * Plays one guide video in a VideoView with standard media controls and shows a spinner until the
 * stream is prepared. The video name comes from the intent in initData and is turned into an
 * address by getVideoUrl. setViewData wires the listeners before setting the URI, so preparation,
 * errors and completion are all caught. playPosition carries the playback point across
 * interruptions: onPause records it, onSaveInstanceState stores it under "play_position", initData
 * reads it back, and onPrepared seeks to it before starting.
 */
package com.fendatro.base.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.contants.FendatroFileUrl;
import com.fendatro.lib.R;

/**
 * 观看向导的视频介绍
 * <p>
 * The extra "ViewGuideVideoActivity.INTENT_KEY_VIDEO_NAME" is the video's name in the file store
 * (a full address is used as it is). The video streams with play controls and starts as soon as
 * it is ready; the position survives a rotation or a trip to the background.
 */
public class ViewGuideVideoActivity extends FendatroBaseActivity {

    public static final String INTENT_KEY_VIDEO_NAME = "ViewGuideVideoActivity.INTENT_KEY_VIDEO_NAME";

    private String videoName;
    /**
     * Milliseconds into the video; 0 means start from the beginning.
     */
    private int playPosition = 0;

    private VideoView videoView;
    private ProgressBar loadingBar;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_view_guide_video);
        initTitle("视频介绍");
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            videoName = getIntent().getStringExtra(INTENT_KEY_VIDEO_NAME);
        }
        if (savedInstanceState != null) {
            playPosition = savedInstanceState.getInt("play_position", 0);
        }
    }

    @Override
    public void initView() {
        videoView = (VideoView) findViewById(R.id.view_guide_video_activity_video_view);
        loadingBar = (ProgressBar) findViewById(R.id.view_guide_video_activity_loading_pb);
    }

    @Override
    public void setViewData() {
        // An absent or empty extra closes the screen at once, so getVideoUrl never receives null.
        if (AbStrUtil.isEmpty(videoName)) {
            showToast("视频不存在");
            finish();
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingBar.setVisibility(View.GONE);
                // Seeks only when a point was saved; for example, a pause at 42 s gives 42000.
                if (playPosition > 0) {
                    videoView.seekTo(playPosition);
                }
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingBar.setVisibility(View.GONE);
                showToast("视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the video ends, a later pause or rotation restarts it from the beginning
                // instead of seeking to the end.
                playPosition = 0;
            }
        });
        loadingBar.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(getVideoUrl(videoName)));
    }

    /**
     * @return 视频地址:文件名拼接在视频目录之后,完整地址原样使用
     */
    private static String getVideoUrl(String name) {
        if (name.startsWith("http://") || name.startsWith("https://") || name.startsWith("file://")) {
            return name;
        }
        return FendatroFileUrl.URL_DOWNLOAD_FILE_VEDIO_SOUND + name;
    }

    @Override
    protected void onPause() {
        // Records the position only while the video is playing. A video paused through the
        // controls keeps the last recorded value.
        if (videoView != null && videoView.isPlaying()) {
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("play_position", playPosition);
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Releases the media player held by the VideoView.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
