/*
 * Shows a reciter's tafsir list under a header with name and asset image, plus an inline media
 * controller for audio. onCreate reads the same intent extras as the gheraat screen and then
 * starts TafsirLoadTask. The task fetches the list and builds the adapter off the main thread,
 * with a progress bar shown until the sticky-header list receives it. playMedia and onPause route
 * and stop playback through the shared application media service.
 */
package com.jalvirex.myquran.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvirex.myquran.MediaPlayerService;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.MediaControllerView;
import com.jalvirex.myquran.adapters.TafsirDetailAdapter;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.TafsirDetail;
import com.jalvirex.myquran.fragments.GheraatFragment;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;
import com.jalvirex.myquran.util.FontCache;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ActDownloadTafsir extends AppCompatActivity {
    private int ghariId;
    private String ghariName;
    private String ghariEnglishName;
    private ImageView ghariImage;
    private TextView ghariNameView;
    ProgressBar loadingBar;
    private GheraatFragment.GheraatType gheraatType;
    private QuranEnums.MediaAction downloadPlayType;
    private MediaControllerView mediaController;

    /**
     * tafsirAdapter is written by the background task and read in onPostExecute, which AsyncTask
     * runs on the main thread after doInBackground returns.
     */
    StickyListHeadersListView tafsirList;
    TafsirDetailAdapter tafsirAdapter;

    /**
     * AUDIO plays the URL in the inline controller, VIDEO opens ActVideoView with it as video_url,
     * and any other gheraat_type does nothing.
     */
    public void playMedia(String url, MediaPlayerService.PlayMode playMode, boolean autoStart) {
        if (gheraatType == GheraatFragment.GheraatType.AUDIO) {
            mediaController.setVisibility(View.VISIBLE);
            mediaController.play(url, "", playMode, QuranEnums.NavigationUnit.NONE, autoStart, 0, 0, null, null);
        } else if (gheraatType == GheraatFragment.GheraatType.VIDEO) {
            Intent playGheraatIntent = new Intent(this, ActVideoView.class);
            playGheraatIntent.putExtra("video_url", url);

            startActivity(playGheraatIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_download_tafsir);

        mediaController = (MediaControllerView) findViewById(R.id.media_controller);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);

        // Extras must be present; here ghari_name is used as given, without cutting it to its
        // first line.
        ghariId = getIntent().getExtras().getInt("ghari_id");
        ghariName = getIntent().getExtras().getString("ghari_name");

        ghariEnglishName = getIntent().getExtras().getString("ghari_english_name");
        gheraatType = (GheraatFragment.GheraatType) getIntent().getExtras().getSerializable("gheraat_type");
        downloadPlayType = (QuranEnums.MediaAction) getIntent().getExtras().getSerializable("download_play_type");
        ghariImage = (ImageView) findViewById(R.id.image_ghari);

        ghariNameView = (TextView) findViewById(R.id.txtGhariName);
        tafsirList = (StickyListHeadersListView) findViewById(R.id.lstTafsirDetail);

        ghariNameView.setText(ghariName);
        ghariNameView.setTypeface(ArabicText.getFont(FontFace.YEKAN));

        ghariImage.setImageBitmap(AppUtils.loadAssetBitmap("ghari/header/" + ghariEnglishName + ".jpg"));

        // Started only after every view is found, because the task's callbacks use loadingBar,
        // tafsirList and the adapter field.
        new TafsirLoadTask().execute();
    }

    @Override
    public void onPause() {
        MediaPlayerService mediaService = MyQuranApplication.getMediaService();

        // Stops the service in both cases where media is in flight, loading or playing, and calls
        // super.onPause once on every path.
        if (mediaController.isLoading()) {
            mediaService.markPreparing();
            mediaService.stop();

            super.onPause();
        } else {
            if (mediaService.isPlaying()) {
                mediaController.setVisibility(View.GONE);
                mediaService.stop();

                super.onPause();
                return;
            }

            super.onPause();
        }
    }

    /**
     * onPreExecute shows the progress bar. doInBackground reads the tafsir list for ghariId from
     * FontCache under the cache_tafsir key and wraps it in an adapter. onPostExecute attaches that
     * adapter and hides the bar.
     */
    private class TafsirLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<TafsirDetail> tafsirBriefs = FontCache.getTafsirList("cache_tafsir", ghariId);
            tafsirAdapter = new TafsirDetailAdapter(ActDownloadTafsir.this, R.layout.gheraat_list_row, R.id.txtGheraatNote, tafsirBriefs, downloadPlayType);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            tafsirList.setAdapter(tafsirAdapter);
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingBar.setVisibility(View.VISIBLE);
        }
    }
}
