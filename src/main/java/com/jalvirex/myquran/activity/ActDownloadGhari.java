/*
 * Shows one reciter's screen: a header with name and asset image, a list filled from the database,
 * and an inline media controller. Intent extras decide the content: from_where picks which query
 * and adapter fill the list, and gheraat_type decides how playMedia plays a URL.
 * download_play_type is passed to the adapter unchanged. onPause stops the shared application
 * media service, so audio does not outlive the screen.
 */
package com.jalvirex.myquran.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.myquran.MediaPlayerService;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.GheraatAdapter;
import com.jalvirex.myquran.adapters.GhariAdapter;
import com.jalvirex.myquran.adapters.MediaControllerView;
import com.jalvirex.myquran.adapters.TafsirDetailAdapter;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Gheraat;
import com.jalvirex.myquran.database.model.TafsirDetail;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.fragments.GheraatFragment;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class ActDownloadGhari extends AppCompatActivity {
    private int ghariId;
    private String ghariName;
    private String ghariEnglishName;
    private ImageView ghariImage;
    private TextView ghariNameView;
    private GhariAdapter.ReadingType fromWhere;
    private GheraatFragment.GheraatType gheraatType;
    private QuranEnums.MediaAction downloadPlayType;
    private MediaControllerView mediaController;

    /**
     * Routes by gheraat_type. AUDIO reveals the inline controller and plays the URL there with an
     * empty title and NavigationUnit.NONE. VIDEO starts ActVideoView with the URL as video_url.
     * Any other value, null included, does nothing.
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

        setContentView(R.layout.act_download_ghari);

        mediaController = (MediaControllerView) findViewById(R.id.media_controller);

        // getExtras() is assumed non-null, and the extras read below are expected to be present; a
        // missing ghari_id reads as 0.
        ghariId = getIntent().getExtras().getInt("ghari_id");
        ghariName = getIntent().getExtras().getString("ghari_name");
        // A name passed on two lines keeps only its first line.
        if (ghariName != null && ghariName.contains("\n"))
            ghariName = ghariName.split("\n")[0];

        ghariEnglishName = getIntent().getExtras().getString("ghari_english_name");
        gheraatType = (GheraatFragment.GheraatType) getIntent().getExtras().getSerializable("gheraat_type");
        downloadPlayType = (QuranEnums.MediaAction) getIntent().getExtras().getSerializable("download_play_type");
        ghariImage = (ImageView) findViewById(R.id.image_ghari);
        ghariNameView = (TextView) findViewById(R.id.txtGhariName);
        ListView gheraatsList = (ListView) findViewById(R.id.list);

        ghariNameView.setText(ghariName);
        ghariNameView.setTypeface(ArabicText.getFont(FontFace.YEKAN));

        // The header is looked up in assets by the English name as ghari/header/<name>.jpg. When
        // loading returns null, the drawer_top drawable is shown instead.
        Bitmap ghariImageBitmap = AppUtils.loadAssetBitmap("ghari/header/" + ghariEnglishName + ".jpg");
        if (ghariImageBitmap != null)
            ghariImage.setImageBitmap(ghariImageBitmap);
        else
            ghariImage.setImageResource(R.drawable.drawer_top);

        fromWhere = (GhariAdapter.ReadingType) getIntent().getExtras().getSerializable("from_where");

        // GHERAAT lists this reciter's gheraats filtered by gheraat_type, and TARTIL builds its
        // list from the reciter id alone. Both use GheraatAdapter. TAFSIR loads tafsir details
        // into TafsirDetailAdapter. All three use the gheraat_list_row layout, and any other value
        // leaves the list without an adapter.
        if (fromWhere == GhariAdapter.ReadingType.GHERAAT) {
            List<Gheraat> gheraatList = DatabaseQueries.getGheraatsByType(ghariId, gheraatType);
            GheraatAdapter gheraatAdapter = new GheraatAdapter(this, R.layout.gheraat_list_row, R.id.txtGheraatNote, gheraatList, fromWhere, downloadPlayType);
            gheraatsList.setAdapter(gheraatAdapter);
        } else if (fromWhere == GhariAdapter.ReadingType.TARTIL) {
            List<Gheraat> gheraatList = DatabaseQueries.createGheraatList(ghariId);
            GheraatAdapter gheraatAdapter = new GheraatAdapter(this, R.layout.gheraat_list_row, R.id.txtGheraatNote, gheraatList, fromWhere, downloadPlayType);
            gheraatsList.setAdapter(gheraatAdapter);
        } else if (fromWhere == GhariAdapter.ReadingType.TAFSIR) {
            List<TafsirDetail> tafsirBriefs = DatabaseQueries.getTafsirDetails(ghariId);
            TafsirDetailAdapter tafsirsAdapter = new TafsirDetailAdapter(this, R.layout.gheraat_list_row, R.id.txtGheraatNote, tafsirBriefs, downloadPlayType);
            gheraatsList.setAdapter(tafsirsAdapter);
        }
    }

    @Override
    public void onPause() {
        MediaPlayerService mediaService = MyQuranApplication.getMediaService();

        // While the controller is loading, the service is marked as preparing and then stopped.
        // Otherwise, running playback is stopped and the controller hidden. Each path calls
        // super.onPause exactly once, which is why the inner branch returns.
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
}
