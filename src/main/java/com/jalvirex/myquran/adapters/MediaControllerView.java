/*
 * Playback bar bound to the app-wide MediaPlayerService, which initViews fetches. play registers
 * this view's listener, gives the service the ayeh list for juz, hezb or page playback, and starts
 * it. The listener callbacks then drive the seek bar, scroll the reading list to the current ayeh,
 * swap the play and pause buttons, show the loading spinner, and hide the bar when playback stops.
 * Button clicks go through onClick to the service. At four fixed sura and ayeh points playback
 * pauses and a yes/no dialog decides whether it resumes.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.jalvirex.myquran.MediaPlayerService;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.util.AppUtils;

import java.util.List;

public class MediaControllerView extends LinearLayout implements View.OnClickListener
{
    ImageButton playButton;
    ImageButton pauseButton;
    ImageButton stopButton;
    ImageButton volumeDownButton;
    ImageButton volumeUpButton;
    ImageButton muteButton;
    SeekBar seekbar;
    ProgressBar progressBar;

    MediaPlayerService mediaPlayerService;
    private ListView listView;
    /**
     * Set from the first ayeh of the list passed to play. It stays 0, or its last value, when play
     * receives null.
     */
    int soorehId = 0;

    /**
     * Registered with the service in play; every callback updates this view's widgets.
     */
    private MediaPlayerService.PlaybackListener playbackListener = new MediaPlayerService.PlaybackListener()
    {
        @Override
        public void onPlaybackStarted()
        {
            seekbar.setProgress(0);
            playButton.setVisibility(INVISIBLE);
            pauseButton.setVisibility(VISIBLE);
        }

        @Override
        public void onAyehChanged(int ayehIndex)
        {
            // ayehIndex is the playing file's row in the reading list, counted from 1 (the heading
            // row first, but in suras 1 and 9, which have none), so 5 selects row 4.
            seekbar.setProgress(ayehIndex);
            // The list is scrolled to the playing row using the same index, so setSelection must
            // be given the one-less value.
            listView.setSelection(ayehIndex-1);
            // Checked against soorehId, which comes from the list's first ayeh, and the row index
            // described above. At a match the bar pauses and shows the sajdeh_audio dialog: yes
            // resumes through onPlay, no only dismisses and leaves playback paused.
            if ((soorehId == 32 && ayehIndex == 12) ||
                (soorehId == 41 && ayehIndex == 35) ||
                (soorehId == 53 && ayehIndex == 59) ||
                (soorehId == 96 && ayehIndex == 16))
            {
                MediaControllerView.this.onPause();
                AppUtils.showTwoButtonDialog(getContext(), R.string.sajdeh_audio_title, R.string.sajdeh_audio_message,
                        R.string.yes, R.string.no, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                onPlay();
                            }
                        }, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        }

        @Override
        public void onProgress(int currentPosition, int duration)
        {
            // Max is reset to the reported duration on every progress event, replacing the
            // maxProgress given in play.
            seekbar.setMax(duration);
            seekbar.setProgress(currentPosition);
        }

        @Override
        public void onStopped()
        {
            seekbar.setProgress(0);
            playButton.setVisibility(VISIBLE);
            pauseButton.setVisibility(INVISIBLE);
            // INVISIBLE keeps the bar's space in the layout, whereas the stop button's onStop uses
            // GONE.
            setVisibility(INVISIBLE);
        }

        @Override
        public void onBuffering()
        {
            // The spinner is shown while buffering or seeking, and isLoading reports exactly this
            // visibility.
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onPrepared()
        {
            progressBar.setVisibility(INVISIBLE);
        }

        @Override
        public void onSeekStarted()
        {
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onSeekComplete()
        {
            progressBar.setVisibility(INVISIBLE);
        }
    };


    public MediaControllerView(Context context)
    {
        super(context);
        initViews();
    }

    public MediaControllerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        // Inflate the view
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true makes the layout's children children of this LinearLayout, so
        // findViewById below can find them.
        inflater.inflate(R.layout.media_controller_layout, this, true);

        playButton = (ImageButton) findViewById(R.id.btnPlay);
        pauseButton = (ImageButton) findViewById(R.id.btnPause);
        stopButton = (ImageButton) findViewById(R.id.btnStop);
        volumeDownButton = (ImageButton) findViewById(R.id.btnVolumeDown);
        volumeUpButton = (ImageButton) findViewById(R.id.btnVolumeUp);
        muteButton = (ImageButton) findViewById(R.id.btnMute);

        seekbar = (SeekBar) findViewById(R.id.seekbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        volumeDownButton.setOnClickListener(this);
        volumeUpButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags seek the service. The callbacks' own setProgress calls would
                // otherwise send playback back to the position just reported.
                if (fromUser)
                    mediaPlayerService.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        // Fetched once; every button and the seek bar act on this shared service.
        mediaPlayerService = MyQuranApplication.getMediaService();
    }

    private void onPlay()
    {
        this.playButton.setVisibility(INVISIBLE);
        this.pauseButton.setVisibility(VISIBLE);
        // The buttons switch before the service call, so the UI shows the new state even while the
        // service is still preparing.
        mediaPlayerService.play();
    }

    private void onPause()
    {
        this.playButton.setVisibility(VISIBLE);
        this.pauseButton.setVisibility(INVISIBLE);
        mediaPlayerService.pause();
    }

    private void onStop()
    {
        this.playButton.setVisibility(VISIBLE);
        this.pauseButton.setVisibility(INVISIBLE);
        mediaPlayerService.stop();
        // GONE removes the bar from the layout until it is made visible again.
        this.setVisibility(GONE);
    }

    private void volumeDown()
    {
        mediaPlayerService.volumeDown();
    }

    private void volumeUp()
    {
        mediaPlayerService.volumeUp();
    }

    private void toggleMute()
    {
        mediaPlayerService.toggleMute();
    }

    public void play(String url, String urlHost, MediaPlayerService.PlayMode playMode, QuranEnums.NavigationUnit navigationUnit, boolean isDownload,
                     int startIndex, int maxProgress, ListView listView, List<Ayeh> ayehs)
    {
        // The list must be non-empty; an empty list throws on get(0).
        if (ayehs != null)
            soorehId = ayehs.get(0).getSooreh().getId();

        // The listener is registered before startPlayback so callbacks raised by starting playback
        // reach this view.
        mediaPlayerService.setPlaybackListener(playbackListener);
        // Only juz, hezb and page playback hand the ayeh list to the service; sura playback passes
        // none here.
        if (navigationUnit == QuranEnums.NavigationUnit.JOZ)
            mediaPlayerService.setJuzAyehs(ayehs);
        else if (navigationUnit == QuranEnums.NavigationUnit.HEZB)
            mediaPlayerService.setHezbAyehs(ayehs);
        else if (navigationUnit == QuranEnums.NavigationUnit.PAGE)
            mediaPlayerService.setPageAyehs(ayehs);
        mediaPlayerService.startPlayback(playMode, navigationUnit, url, urlHost, isDownload, startIndex, maxProgress);
        // Initial scale until onProgress replaces the max with the duration.
        seekbar.setMax(maxProgress);
        this.listView = listView;
    }

    public boolean isLoading()
    {
        return progressBar.getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the clicked view's id, since this view is the single listener for all six
        // buttons.
        switch (view.getId())
        {
            case R.id.btnPlay:
                onPlay();
                break;

            case R.id.btnPause:
                onPause();
                break;

            case R.id.btnStop:
                onStop();
                break;

            case R.id.btnVolumeDown:
                volumeDown();
                break;

            case R.id.btnVolumeUp:
                volumeUp();
                break;

            case R.id.btnMute:
                toggleMute();
                break;
        }
    }

    public void setSeekbarVisibility(boolean isVisible)
    {
        // GONE removes the seek bar's space from the layout rather than just hiding it.
        seekbar.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
