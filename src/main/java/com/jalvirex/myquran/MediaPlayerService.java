package com.jalvirex.myquran;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Ayeh;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound service that plays recitation audio through one static MediaPlayer. SPLIT mode plays a
 * list of per-ayeh .spl files, each optionally followed by its secondary file. OTHER mode plays a
 * single local or streamed source. Set the listener before any playback, because callbacks use it
 * without a null check.
 */
public class MediaPlayerService extends Service {
    private final IBinder binder = new LocalBinder();
    private boolean streaming = false;
    private boolean preparing = false;
    /**
     * This field is static, so it is shared by every instance of the service. stop() and the
     * non-streaming OTHER branch replace it with a new MediaPlayer, so listeners must be attached
     * again afterwards.
     */
    private static MediaPlayer player;
    private int currentIndex = 0;
    /**
     * This index trails currentIndex and is incremented before it is read. startPlayback sets it
     * to startFrom - 1, so the first secondary file played is secondaryFiles[startFrom] (one
     * further, as currentIndex, when the folder holds an extra file).
     */
    private int secondaryIndex = 0;
    /**
     * Files ahead of the list's first row (the heading file of suras 1 and 9, whose lists have no
     * heading row). onAyehChanged reports currentIndex less these, so it counts the list's rows.
     */
    private int filesBeforeList = 0;
    /**
     * Counts how many times the current primary file has played, measured against
     * Settings.getRepeatCount().
     */
    private int playedCount = 0;
    private List<Ayeh> juzAyehs;
    private List<Ayeh> hezbAyehs;
    private List<Ayeh> pageAyehs;
    private boolean playingSecondary = false;
    File[] primaryFiles;
    File[] secondaryFiles;
    private PlaybackListener listener;
    private PlayMode playMode;



    AudioManager audioManager;

    /**
     * Fills primaryFiles and secondaryFiles. For SOOREH it lists the .spl files in the two given
     * folders. For JOZ, HEZB and PAGE it builds paths from the matching ayeh list, which must
     * already be set through its setter. In those cases the two arrays are index-aligned, one
     * entry per ayeh. Any other unit leaves both arrays as they were. Files are not checked for
     * existence here; a missing file fails later, at setDataSource or prepare.
     */
    private void buildFileLists(QuranEnums.NavigationUnit unit, String primaryFolder, String secondaryFolder) {
        /*
         * We need to build a list of ayehs to play.
         * 1- If the whole sooreh is to be played, simply list all the .spl files in the given folders, otherwise:
         * 2- Construct the file path from the ayehs list
         */
        // The reciter's (or, for the translation alone, the translator's) folder the caller chose:
        // the parent of the given sooreh folder.
        String primary = new File(primaryFolder).getParent() + "/";
        String secondary = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL) + Settings.getAudioTranslationType() + "/";

        List<File> primaries = new ArrayList<>();
        List<File> secondaries = new ArrayList<>();
        if (unit == QuranEnums.NavigationUnit.SOOREH) {
            primaryFiles = new File(primaryFolder).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename)
                {
                    return filename.endsWith(".spl");
                }
            });

            // Names are compared as text, ignoring case. Zero-padded names such as 007.spl and
            // 010.spl sort in numeric order, but unpadded names would not ("10" sorts before "7").
            Arrays.sort(primaryFiles, new Comparator() {
                public int compare(Object o1, Object o2) {

                    return compareNames((File) o1, (File) o2);
                }

                private int compareNames(File f1, File f2)
                {
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });

            secondaryFiles = new File(secondaryFolder).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename)
                {
                    return filename.endsWith(".spl");
                }
            });

            // A missing secondary folder leaves secondaryFiles null. Only the completion handler
            // reads it, and only when secondary content is non-empty.
            if(secondaryFiles != null) {
                Arrays.sort(secondaryFiles, new Comparator() {
                    public int compare(Object o1, Object o2) {

                        return compareNames((File) o1, (File) o2);
                    }

                    private int compareNames(File f1, File f2) {
                        return f1.getName().compareToIgnoreCase(f2.getName());
                    }
                });
            }
        } else if (unit == QuranEnums.NavigationUnit.JOZ) {
            for (Ayeh ayeh : juzAyehs) {
                // Locale.US keeps the digits ASCII whatever the device locale is. Example: sooreh
                // 2, ayeh 7 gives <primary>002/007.spl.
                primaries.add(new File(primary + String.format(Locale.US, "%03d", ayeh.getSooreh().getId()) + "/" + String.format(Locale.US, "%03d", ayeh.getAyehId()) + ".spl"));
                secondaries.add(new File(secondary + String.format(Locale.US, "%03d", ayeh.getSooreh().getId()) + "/" + String.format(Locale.US, "%03d", ayeh.getAyehId()) + ".spl"));
            }

            primaryFiles = new File[primaries.size()];
            secondaryFiles = new File[secondaries.size()];

            primaries.toArray(primaryFiles);
            secondaries.toArray(secondaryFiles);
        } else if (unit == QuranEnums.NavigationUnit.HEZB) {
            for (Ayeh ayeh : hezbAyehs) {
                primaries.add(new File(primary + String.format(Locale.US, "%03d", ayeh.getSooreh().getId()) + "/" + String.format(Locale.US, "%03d", ayeh.getAyehId()) + ".spl"));
                secondaries.add(new File(secondary + String.format(Locale.US, "%03d", ayeh.getSooreh().getId()) + "/" + String.format(Locale.US, "%03d", ayeh.getAyehId()) + ".spl"));
            }

            primaryFiles = new File[primaries.size()];
            secondaryFiles = new File[secondaries.size()];

            primaries.toArray(primaryFiles);
            secondaries.toArray(secondaryFiles);
        }else if (unit == QuranEnums.NavigationUnit.PAGE) {
            for (Ayeh ayeh : pageAyehs) {
                primaries.add(new File(primary + String.format(Locale.US, "%03d", ayeh.getSooreh().getId()) + "/" + String.format(Locale.US, "%03d", ayeh.getAyehId()) + ".spl"));
                secondaries.add(new File(secondary + String.format(Locale.US, "%03d", ayeh.getSooreh().getId()) + "/" + String.format(Locale.US, "%03d", ayeh.getAyehId()) + ".spl"));
            }

            primaryFiles = new File[primaries.size()];
            secondaryFiles = new File[secondaries.size()];

            primaries.toArray(primaryFiles);
            secondaries.toArray(secondaryFiles);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // This is the only place the shared player is created at startup.
        player = new MediaPlayer();
    }

    Timer progressTimer;
    /**
     * Runs immediately and then every 1000 ms on the Timer's own thread, so onProgress is called
     * off the main thread. Each call cancels the Timer before it and starts a separate one.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                listener.onProgress(player.getCurrentPosition(), player.getDuration());
            }
        }, 0, 1000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startProgressTimer always creates
     * a new one.
     */
    private void stopProgressTimer() {
        if(progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
        }
    }

    public void play() {
        player.start();

        startProgressTimer();
    }

    /**
     * Seeks are ignored while paused or before playback has started. When streaming, the listener
     * is told a seek has started, and onSeekComplete comes from the listener installed for OTHER
     * mode.
     */
    public void seekTo(int value) {
        if (player == null || !player.isPlaying()) return;

        if(streaming) {
            listener.onSeekStarted();
        }

        player.seekTo(value);
    }

    /**
     * startFrom is an index into the built file list, and endAt is compared with the list's
     * length. In SPLIT mode secondaryContent must not be null, since equals is called on it.
     */
    public void startPlayback(
            PlayMode mode,
            QuranEnums.NavigationUnit navigationUnit,
            String primaryContent,
            String secondaryContent,
            boolean streaming,
            int startFrom,
            int endAt) {

        // With repeats enabled the secondary folder is blanked. This also keeps the completion
        // handler out of its secondary branch.
        if (Settings.getRepeatCount() > 1) {
            secondaryContent = "";
        }

        playMode = mode;
        this.streaming = streaming;
        currentIndex = startFrom;
        secondaryIndex = startFrom - 1;
        // the tapped ayeh's plays are counted from the start
        playedCount = 0;
        filesBeforeList = 0;

        if(mode == PlayMode.SPLIT) {
            buildFileLists(navigationUnit, primaryContent, secondaryContent);

            // start one file further when the list holds more files than the given end index
            if (primaryFiles.length > endAt) {
                filesBeforeList = 1;
                currentIndex++;
                // the secondary list holds the same extra file
                secondaryIndex++;
            }

            // A folder holding fewer files than the tapped row (an unpacking that failed) gives the
            // error message below.
            try {
                Uri uri = Uri.fromFile(primaryFiles[currentIndex]);
                player.reset();
                // Detaches the previous session's completion handler so it cannot run for this
                // file. The new handler is attached only after start.
                player.setOnCompletionListener(null);
                player.setDataSource(this, uri);
                player.prepare();
                player.start();
                listener.onPlaybackStarted();

                // The first play of the primary file counts toward the repeat count.
                playedCount++;

                // if there is secondary content and no repeat, mark 'playingSecondary' flag as true,
                // so the secondary content is played after the primary one
                if (!secondaryContent.equals("") && Settings.getRepeatCount() == 1) {
                    playingSecondary = true;
                }


                final String secondaryFolder = secondaryContent;
                // Advances through the list after each file ends. Example with repeat count 2 and
                // no secondary, starting at 0: p[0] plays with count 1, then p[0] plays again with
                // count 2, which reports onAyehChanged(1) and moves to index 1. Then p[1] plays
                // twice the same way. Any exception ends playback rather than skipping the file.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // A pending secondary file plays between primaries only when a secondary
                        // folder was given.
                        if (!secondaryFolder.equals("") && playingSecondary) {
                            // play the secondary version
                            secondaryIndex++;
                            try {
                                // a missing or shorter secondary folder gives the error message
                                Uri uri = Uri.fromFile(secondaryFiles[secondaryIndex]);
                                player.reset();
                                player.setDataSource(MediaPlayerService.this, uri);
                                player.prepare();
                                player.start();

                                playingSecondary = false;
                            } catch (Exception e1) {
                                //show error message to user
                                currentIndex = 0;
                                secondaryIndex = 0;
                                player.reset();
                                listener.onStopped();
                                Toast.makeText(MediaPlayerService.this,
                                        "خطا در پخش صوت! ممکن است صوت بخشی از آیات به درستی دریافت نشده باشد. به بخش مرکز دانلود مراجعه کنید", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // play the primary version, increase counter
                            if (playedCount >= Settings.getRepeatCount()) {

                                // we want to play secondary version
                                playingSecondary = true;

                                currentIndex++;
                                // Once currentIndex reaches the list length, there is no next
                                // file.
                                if (currentIndex + 1 > primaryFiles.length) {
                                    // we reached the end, reset everything
                                    currentIndex = 0;
                                    secondaryIndex = 0;
                                    player.reset();
                                    listener.onStopped();
                                } else {
                                    // keep playing next one, reset counter
                                    Uri uri = Uri.fromFile(primaryFiles[currentIndex]);
                                    try {
                                        player.reset();
                                        player.setDataSource(MediaPlayerService.this, uri);
                                        player.prepare();
                                        player.start();
                                        // Reports the ayeh that has just started, as the branch
                                        // below does.
                                        listener.onAyehChanged(currentIndex + 1 - filesBeforeList);

                                        playedCount = 0;
                                        // Moves past the file that just started, so the next
                                        // completion reads the following index.
                                        currentIndex++;

                                    } catch (Exception e1) {
                                        currentIndex = 0;
                                        secondaryIndex = 0;
                                        player.reset();
                                        listener.onStopped();
                                        //show error message to user
                                        Toast.makeText(MediaPlayerService.this, "خطا در پخش صوت! ممکن است صوت بخشی از آیات به درستی دریافت نشده باشد. به بخش مرکز دانلود مراجعه کنید", Toast.LENGTH_LONG).show();
                                    }

                                    // but check if it was the last item
                                    if (currentIndex > primaryFiles.length) {
                                        currentIndex = 0;
                                        secondaryIndex = 0;
                                        player.reset();
                                        listener.onStopped();
                                    } else {
                                        playedCount = 0;
                                    }
                                }
                            } else {
                                // An earlier advance may already have moved currentIndex past the
                                // last file, so check before indexing.
                                if (currentIndex >= primaryFiles.length) {
                                    currentIndex = 0;
                                    secondaryIndex = 0;
                                    player.reset();
                                    listener.onStopped();
                                    return;
                                }

                                Uri uri = Uri.fromFile(primaryFiles[currentIndex]);
                                try {
                                    player.reset();
                                    player.setDataSource(MediaPlayerService.this, uri);
                                    player.prepare();
                                    player.start();

                                    playedCount++;
                                    // On the final repeat, report the ayeh, arm the secondary
                                    // file, and move on to the next primary.
                                    if (playedCount == Settings.getRepeatCount()) {
                                        listener.onAyehChanged(currentIndex + 1 - filesBeforeList);
                                        // we want to play secondary version
                                        playingSecondary = true;
                                        playedCount = 0;
                                        currentIndex++;
                                    } else playingSecondary = false;
                                } catch (Exception e1) {
                                    currentIndex = 0;
                                    secondaryIndex = 0;
                                    player.reset();
                                    listener.onStopped();
                                    //show error message to user
                                    Toast.makeText(MediaPlayerService.this, "خطا در پخش صوت! ممکن است صوت بخشی از آیات به درستی دریافت نشده باشد. به بخش مرکز دانلود مراجعه کنید", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }

                });
            } catch (Exception e) {
                // The player is reset to idle so that a later startPlayback can set a new data
                // source on it.
                currentIndex = 0;
                secondaryIndex = 0;
                player.reset();
                listener.onStopped();
                //show error message to user
                Toast.makeText(this, "خطا در پخش صوت! ممکن است صوت بخشی از آیات به درستی دریافت نشده باشد. به بخش مرکز دانلود مراجعه کنید", Toast.LENGTH_LONG).show();
            }
        } else if(mode == PlayMode.OTHER) {
            // if we are streaming the file respectively, we need a mediaplayer object streaming it
            if (streaming) {
                // Uses the music stream, which is the stream the volume methods below adjust.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    player.reset();
                    player.setDataSource(primaryContent);
                    player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {

                        }
                    });
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // If markPreparing() was called, this preparation completes without
                            // starting playback.
                            if(!preparing) {
                                mp.start();
                                listener.onPrepared();
                                startProgressTimer();
                                listener.onPlaybackStarted();
                            }

                            // playback is skipped once after markPreparing(); the flag is cleared here
                            preparing = false;
                        }
                    });
                    // Returns at once; onBuffering stands until onPrepared fires.
                    player.prepareAsync();
                    listener.onBuffering();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                player.reset();
                // create returns a new, already-prepared player, so no prepare call is needed, or
                // null when the file is missing or cannot be decoded. It replaces the shared
                // instance, which is released first.
                MediaPlayer created = MediaPlayer.create(this, Uri.parse(primaryContent));
                if (created == null) {
                    listener.onStopped();
                    //show error message to user
                    Toast.makeText(this, "خطا در پخش صوت!", Toast.LENGTH_LONG).show();
                    return;
                }
                player.release();
                player = created;
                player.start();
                listener.onPlaybackStarted();
                startProgressTimer();
            }
        }

        // Attached after the branches above so the listeners land on whichever instance player now
        // refers to.
        if(mode == PlayMode.OTHER) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    player.reset();
                    listener.onStopped();

                    stopProgressTimer();
                }
            });
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {

                    listener.onSeekComplete();
                }
            });
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setJuzAyehs(List<Ayeh> ayehs) {
        juzAyehs = ayehs;
    }

    /**
     * Stops progress updates as well; play() starts a new timer when playback resumes.
     */
    public void pause() {
        player.pause();

        stopProgressTimer();
    }

    public void setHezbAyehs(List<Ayeh> ayehs) {
        hezbAyehs = ayehs;
    }

    /**
     * The timer is stopped before the player is replaced, so onProgress never reads a stopped
     * player. The new instance has no listeners until startPlayback sets them again.
     */
    public void stop() {
        if (player != null) {
            player.pause();
            player.seekTo(0);

            stopProgressTimer();

            player.stop();
            player = new MediaPlayer();
            listener.onStopped();
        }

        currentIndex = 0;
        playedCount = 0;
    }

    public void setPageAyehs(List<Ayeh> ayehs) {
        pageAyehs = ayehs;
    }

    /**
     * Makes the next onPrepared skip starting playback; onPrepared clears the flag afterwards.
     */
    public void markPreparing() {
        preparing = true;
    }

    public boolean isPlaying() {
        if(player != null)
            return player.isPlaying();

        return false;
    }

    public void volumeDown()
    {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public void volumeUp()
    {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void toggleMute()
    {
        // Only a level of 0 counts as muted and gets unmuted; any other level is muted.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);
        }
    }

    public enum PlayMode {
        SPLIT,
        OTHER
    }

    /**
     * Binding within the same process returns the service object itself.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    public interface PlaybackListener {
        void onPlaybackStarted();
        void onAyehChanged(int ayehIndex);
        /**
         * Called on the progress Timer's thread, not the main thread.
         */
        void onProgress(int current, int max);

        void onStopped();

        void onBuffering();
        void onPrepared();
        void onSeekStarted();
        void onSeekComplete();
    }
}
