/*
 * Plays a video whose address arrives in the video_url intent extra, with the standard media
 * controls. A progress bar shows until the player is prepared. A timeout or server-died error
 * shows a connection-error snackbar for three seconds.
 */
package com.jalvirex.myquran.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.util.AppUtils;

/**
 *
 * Video view activity. Holds the VideoView component and manipulates it by the video URL which
 * is passed to it via Intent.
 *
 *
 */
public class ActVideoView extends AppCompatActivity {

    String videoUrl;
    VideoView videoView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested after the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_video_view);
        setTitle(R.string.mnuSubject);

        // getExtras() returns null when the intent carries no extras, so every caller must send
        // video_url.
        videoUrl = getIntent().getExtras().getString("video_url");
        videoView = (VideoView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        AppUtils.showSnackbar(findViewById(android.R.id.content),
                                R.string.connection_error, 3000);
                        break;

                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        AppUtils.showSnackbar(findViewById(android.R.id.content),
                                R.string.connection_error, 3000);
                        break;
                }
                // Returning false leaves the error to VideoView's default handling after the
                // snackbar is shown.
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The loading indicator is hidden only here, once the media is ready, so it stays
                // visible if preparation fails.
                progressBar.setVisibility(View.GONE);
            }
        });

        videoView.setMediaController(new MediaController(this));
        // VideoView holds the start request until the player is prepared, so calling it right
        // after setVideoURI is allowed.
        videoView.start();
        videoView.requestFocus();
    }
}
