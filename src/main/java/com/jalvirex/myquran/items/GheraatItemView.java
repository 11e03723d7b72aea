/*
 * Shows one recitation file of a reciter as a card that either downloads it or plays it, chosen at
 * construction by a reading type and a media action. A tartil item is a zip archive that is
 * unpacked after download into a folder of per-ayeh .spl files. It counts as downloaded only when
 * that folder holds the right number of them. A gheraat item is one file that counts as downloaded
 * when it exists. Local paths and URLs are built from the content type, the reciter's English name
 * and the item's file name; the URL is the key under which DownloadService tracks the download and
 * calls this card's listener.
 */
package com.jalvirex.myquran.items;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.DownloadService;
import com.jalvirex.myquran.DownloadTask;
import com.jalvirex.myquran.MediaPlayerService;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActDownloadGhari;
import com.jalvirex.myquran.adapters.GhariAdapter;
import com.jalvirex.myquran.constants.DownloadStatus;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Gheraat;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;
import com.jalvirex.myquran.util.XorDecoder;

import java.io.File;
import java.io.FilenameFilter;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class GheraatItemView extends CardView {
    TextView noteText;
    TextView progressText;
    ProgressBar progressBar;
    ImageView deleteButton;
    ImageView stopButton;
    LinearLayout buttonLayout;

    private QuranEnums.MediaAction mode;
    private GhariAdapter.ReadingType contentType;
    private Gheraat gheraat;
    /**
     * Callbacks are posted to the UI thread through the hosting ActDownloadGhari, so the card's
     * context must be that activity or the cast throws ClassCastException.
     */
    private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart(final String file) {
            ((ActDownloadGhari) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!file.equals(getSourceAddress()))
                        return; // the card was reused for another file
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    progressText.setVisibility(TextView.VISIBLE);
                    progressText.setText(ArabicText.toArabicDigits("0  /  100"));
                    stopButton.setVisibility(ImageView.VISIBLE);
                }
            });
        }

        @Override
        public void onProgress(final String file, final long current, final long max) {
            ((ActDownloadGhari) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!file.equals(getSourceAddress()))
                        return; // the card was reused for another file
                    progressBar.setIndeterminate(false);
                    // The percentage is truncated: 3 of 4 MB received gives 0.75 × 100 = 75, shown
                    // as "75  /  100" in Arabic digits.
                    progressBar.setProgress((int) (((float) current / max) * 100));
                    progressText.setText(ArabicText.toArabicDigits(Integer.toString((int) (((float) current / max) * 100)) + "  /  100"));
                }
            });
        }

        @Override
        public void onFinish(final String file, final boolean failed) {
            ((ActDownloadGhari) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // the finished file is unpacked or, failed, removed, though a card reused for
                    // another file no longer shows it; such a card is left as it is
                    AppConfig.ContentType type = contentType == GhariAdapter.ReadingType.TARTIL ? AppConfig.ContentType.TARTIL : AppConfig.ContentType.GHERAAT;
                    // The finished file's local path is found by replacing the type's audio URL
                    // with its content directory, the same suffix getDestinationAddress uses.
                    File resultFile = new File(file.replace(AppConfig.getInstance().getAudioUrl(type), AppConfig.getInstance().getContentDirectory(type)));
                    if (!failed) {
                        // Only tartil archives are unpacked; a gheraat file is kept as it was
                        // downloaded.
                        if (contentType == GhariAdapter.ReadingType.TARTIL)
                            extractArchive(resultFile);
                    } else {
                        if (resultFile.exists())
                            resultFile.delete();
                    }
                    if (!file.equals(getSourceAddress()))
                        return;
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    progressBar.setProgress(0);
                    progressText.setText("");
                    progressText.setVisibility(TextView.INVISIBLE);
                    // a tartil archive that failed to unpack leaves the sura not downloaded
                    if (!failed && isDownloaded()) {
                        buttonLayout.setVisibility(LinearLayout.VISIBLE);
                    }
                    stopButton.setVisibility(ImageView.INVISIBLE);
                }
            });

        }
    };

    public GheraatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Type and mode are fixed for each card: the type chooses the URL and folder, and the mode
     * decides what a tap does.
     */
    public GheraatItemView(Context context, GhariAdapter.ReadingType type, QuranEnums.MediaAction mode) {
        super(context);

        this.contentType = type;
        this.mode = mode;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.gheraat_list_row, this, true);

        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        noteText = (TextView) findViewById(R.id.txtGheraatNote);
        progressText = (TextView) findViewById(R.id.txtProgress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        deleteButton = (ImageView) findViewById(R.id.imgDelete);
        stopButton = (ImageView) findViewById(R.id.imgStop);

        progressBar.setMax(100);
        progressBar.setIndeterminate(false);
        noteText.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
        progressText.setTypeface(ArabicText.getFont(FontFace.ZAR));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performAction();
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTwoButtonDialog(getContext(), R.string.delete_downloaded_file_title, R.string.delete_downloaded_file_message, R.string.ok, R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // a tartil archive was unpacked into a folder of its name without ".zip"
                        File file = new File(getDestinationAddress().replace(".zip", ""));
                        // The ".zip" replace has no effect on a gheraat file name, so for gheraat
                        // the downloaded file itself is removed.
                        if (file.exists())
                            AppUtils.deleteRecursively(file);
                        buttonLayout.setVisibility(LinearLayout.INVISIBLE);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadService service = MyQuranApplication.getDownloadService();
                // Stops the download the service tracks under this card's current URL.
                service.stopDownload(getSourceAddress());
            }
        });
    }

    // Unpacks the downloaded archive into a folder of the same name and removes the archive
    private void extractArchive(File file) {
        // The archive path without ".zip" is both the folder created here and the extraction
        // target, and isDownloaded counts .spl files in that same folder; .../002.zip, for
        // example, unpacks into .../002.
        try {
            ZipFile zipFile = new ZipFile(file);
            // An encrypted archive gets its password from XorDecoder.decode of a fixed string; an
            // unencrypted one is read as it is.
            if (zipFile.isEncrypted())
                zipFile.setPassword(XorDecoder.decode("KxvSQkeadRu7f2cwMJVfqfrOoY7luaJLCmH3YXAUyuK"));

            File destination = new File(file.getPath().replace(".zip", ""));

            if (!destination.exists())
                destination.mkdirs();

            zipFile.extractAll(file.getPath().replace(".zip", ""));
            // The archive is deleted only when extraction returns normally. If ZipException is thrown, the
            // catch leaves the archive in place.
            file.delete();
        } catch (ZipException e) {
            // A failed extraction is only logged; isDownloaded then stays false, so onFinish keeps
            // the delete buttons hidden.
            e.printStackTrace();
        }
    }

    /**
     * In download mode a tap starts a download only if the item is not downloaded and nothing sits
     * at its destination, so a leftover tartil archive also blocks a new download. In play mode an
     * existing local file is played; otherwise the user is asked whether to stream the URL
     * instead.
     */
    private void performAction() {
        if (mode == QuranEnums.MediaAction.DOWNLOAD) {
            DownloadService service = MyQuranApplication.getDownloadService();
            File file = new File(getDestinationAddress());
            if (!isDownloaded() && !file.exists()) {
                service.addListener(getSourceAddress(), downloadListener);
                service.download(getSourceAddress(), getDestinationAddress());
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }
        } else if (mode == QuranEnums.MediaAction.PLAY) {
            File mediaFile = new File(getDestinationAddress());
            if (mediaFile.exists()) {
                ((ActDownloadGhari) getContext()).playMedia(getDestinationAddress(), MediaPlayerService.PlayMode.OTHER, false);
            } else {
                AppUtils.showTwoButtonDialog(getContext(), R.string.file_not_exists, R.string.online_play_confirm,
                        R.string.ok, R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((ActDownloadGhari) getContext()).playMedia(getSourceAddress(), MediaPlayerService.PlayMode.OTHER, true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    // A tartil sooreh counts as downloaded when it has its heading and one .spl file per ayeh
    private boolean isDownloaded() {
        if (contentType == GhariAdapter.ReadingType.TARTIL) {
            File directory = new File(getDestinationAddress().replace(".zip", ""));
            if (directory.exists()) {
                File[] spl = directory.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String fileName) {
                        return fileName.endsWith(".spl");
                    }
                });
                // The sooreh number comes from the file name without ".zip": "007.zip" parses to
                // 7, while a name that is not numeric throws NumberFormatException.
                int ayehCount = DatabaseQueries.getSooreh(Integer.parseInt(gheraat.getFile().replace(".zip", ""))).getAyehCount();
                // The count must match exactly (000.spl, the heading the player plays for the
                // heading row, and one per ayeh), so a missing or an extra .spl means not downloaded.
                return (spl.length == ayehCount + 1);
            } else {
                return false;
            }
        } else {
            // A gheraat item counts as downloaded as soon as its single file exists.
            File file = new File(getDestinationAddress());
            return file.exists();
        }
    }

    /**
     * The local path is the type's content directory, then the reciter's English name, then the
     * file name; for tartil this is the archive path, and the same name without ".zip" is the
     * unpacked folder.
     */
    private String getDestinationAddress() {
        String path = "";
        if (contentType == GhariAdapter.ReadingType.TARTIL) {
            path = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL)
                    + gheraat.getGhari().getEnglishName()
                    + "/" + gheraat.getFile();
        } else if (contentType == GhariAdapter.ReadingType.GHERAAT) {
            path = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.GHERAAT)
                    + gheraat.getGhari().getEnglishName()
                    + "/" + gheraat.getFile();
        }

        return path;
    }

    private String getFileName() {
        return gheraat.getFile().replace(".zip", "").replace(".mp3", "");
    }

    /**
     * Mirrors the local path on the type's audio URL; onFinish relies on this to turn a URL back
     * into a file path.
     */
    private String getSourceAddress() {
        String path = "";
        if (contentType == GhariAdapter.ReadingType.TARTIL) {
            path = AppConfig.getInstance().getAudioUrl(AppConfig.ContentType.TARTIL)
                    + gheraat.getGhari().getEnglishName()
                    + "/" + gheraat.getFile();
        } else if (contentType == GhariAdapter.ReadingType.GHERAAT) {
            path = AppConfig.getInstance().getAudioUrl(AppConfig.ContentType.GHERAAT)
                    + gheraat.getGhari().getEnglishName()
                    + "/" + gheraat.getFile();
        }

        return path;
    }

    /**
     * gheraat must be stored first because isDownloaded and both address getters read it. The
     * delete buttons follow isDownloaded. Only download mode reattaches the listener to a pending
     * or running download, so a reused card picks up that download's progress.
     */
    public void setItemData(Gheraat gheraat) {
        this.gheraat = gheraat;
        noteText.setText(ArabicText.toArabicDigits(gheraat.getNote()));
        if (isDownloaded())
            buttonLayout.setVisibility(LinearLayout.VISIBLE);
        else
            buttonLayout.setVisibility(LinearLayout.INVISIBLE);

        if (mode == QuranEnums.MediaAction.DOWNLOAD) {
            DownloadService service = MyQuranApplication.getDownloadService();

            DownloadStatus status = service.getStatus(getSourceAddress());
            if (status != DownloadStatus.NONE) {
                service.addListener(getSourceAddress(), downloadListener);
                progressBar.setVisibility(ProgressBar.VISIBLE);
                progressText.setVisibility(TextView.VISIBLE);

                if (status == DownloadStatus.PENDING) {
                    progressBar.setIndeterminate(true);
                } else if (status == DownloadStatus.DOWNLOADING) {
                    progressBar.setIndeterminate(false);
                }
            } else {
                progressBar.setVisibility(ProgressBar.INVISIBLE);
                progressText.setVisibility(TextView.INVISIBLE);
                stopButton.setVisibility(ImageView.INVISIBLE);
            }
        }
    }
}
