/*
 * Shows one video full screen on a black background, centred, with a MediaController anchored to
 * it for play, pause and seek. setVideoPath only starts loading the video. Playback begins in the
 * prepared listener, which first seeks to any remembered position. onPause records the position
 * and pauses. onSaveInstanceState carries that position across recreation, and onDestroy stops
 * playback.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "video_path" extra (a local path or an address) full screen, with the
 * system's play controls. It starts when ready; leaving the screen pauses it.
 */
public class HHSoftPictureVideoPlayActivity extends Activity {
    private static final String STATE_POSITION = "state_position";

    private VideoView videoView;
    /**
     * Milliseconds into the video to resume from; 0 means no seek, so playback starts at the
     * beginning.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Runs after the player has loaded the path, which is after onCreate has read position
        // from the saved state, so a restored position is used.
        videoView.setOnPreparedListener(mp -> {
            if (position > 0) {
                videoView.seekTo(position);
            }
            videoView.start();
        });
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION);
        }
        String path = getIntent().getStringExtra("video_path");
        if (path != null) {
            videoView.setVideoPath(path);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read and the player paused only while it is playing; otherwise position
        // keeps its last value.
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, position);
    }

    @Override
    protected void onDestroy() {
        // Stops the player before super.onDestroy, so its resources are released together with the
        // screen.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
