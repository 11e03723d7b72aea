/*
 * Shows one downloadable education lesson as a card and drives its download through the app's
 * DownloadService. setItemData stores the lesson and derives the local path and the URL from it.
 * It shows the delete buttons when a large enough file is already present, and if the service
 * reports the URL as pending or downloading, it reattaches the card's listener and shows progress.
 * Tapping the card starts a download when no local file exists. The listener's callbacks move to
 * the UI thread and update the progress bar and text; on finish they either reveal the delete
 * buttons or remove a failed file.
 */
package com.jalvirex.myquran.items;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActDownloadCenter;
import com.jalvirex.myquran.constants.DownloadStatus;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.EducationDetail;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.io.File;

public class EducationDownloadItemView extends CardView {
    TextView titleText;
    TextView progressText;
    ProgressBar progressBar;
    ImageView deleteButton;
    ImageView stopButton;
    LinearLayout buttonLayout;

    private EducationDetail detail;
    /**
     * There is one listener per card, registered with the service under the source URL. Callbacks
     * are posted to the UI thread through the hosting ActDownloadCenter, so the card's context
     * must be that activity or the cast throws ClassCastException.
     */
    private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart(final String file) {
            ((ActDownloadCenter) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!file.equals(getSourceAddress()))
                        return; // the card was reused for another lesson
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    progressText.setVisibility(TextView.VISIBLE);
                    progressText.setText(ArabicText.toArabicDigits("0  /  100"));
                    stopButton.setVisibility(ImageView.VISIBLE);
                }
            });
        }

        @Override
        public void onProgress(final String file, final long current, final long max) {
            ((ActDownloadCenter) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!file.equals(getSourceAddress()))
                        return; // the card was reused for another lesson
                    progressBar.setIndeterminate(false);
                    // The percentage is computed as a float and then truncated: 512 of 2048 bytes
                    // gives 0.25 × 100 = 25, shown as "25  /  100" in Arabic digits.
                    progressBar.setProgress((int) (((float) current / max) * 100));
                    progressText.setText(ArabicText.toArabicDigits(Integer.toString((int) (((float) current / max) * 100)) + "  /  100"));
                }
            });
        }

        @Override
        public void onFinish(final String file, final boolean failed) {
            ((ActDownloadCenter) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // a failed download's file is removed: the finished lesson's, which a card reused
                    // for another lesson no longer shows; such a card is left as it is
                    if (failed) {
                        // The local path is rebuilt by swapping the education URL prefix for the
                        // education path, which matches getDestinationAddress because both share
                        // the id/file-name suffix.
                        File resultFile = new File(file.replace(AppConfig.getInstance().getEducationUrl(), AppConfig.getInstance().getEducationPath()));
                        if (resultFile.exists())
                            resultFile.delete();
                    }
                    if (!file.equals(getSourceAddress()))
                        return;
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    progressBar.setProgress(0);
                    progressText.setText("");
                    progressText.setVisibility(TextView.INVISIBLE);
                    // A failed download leaves the delete buttons hidden, since its file was
                    // removed above.
                    if (!failed) {
                        buttonLayout.setVisibility(LinearLayout.VISIBLE);
                    }
                    stopButton.setVisibility(ImageView.INVISIBLE);
                }
            });

        }
    };

    public EducationDownloadItemView(Context context) {
        super(context);
        initViews();
    }

    public EducationDownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with this card as parent and attached, so the lookups below
        // search the row's own children.
        inflater.inflate(R.layout.education_download_row, this);

        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        progressText = (TextView) findViewById(R.id.txtProgress);
        titleText = (TextView) findViewById(R.id.txtTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        deleteButton = (ImageView) findViewById(R.id.imgDelete);
        stopButton = (ImageView) findViewById(R.id.imgStop);

        progressBar.setMax(100);
        progressBar.setIndeterminate(false);
        progressText.setTypeface(ArabicText.getFont(FontFace.ZAR));
        titleText.setTypeface(ArabicText.getFont(FontFace.ZAR));

        // A tap anywhere on the card starts a download; when the file already exists the tap does
        // nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTwoButtonDialog(getContext(), R.string.delete_downloaded_file, R.string.confirm_delete_downloaded_file,
                        R.string.ok, R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the lesson file is deleted. The delete buttons then hide,
                                // and because the file is gone a later tap downloads it again.
                                new File(getDestinationAddress()).delete();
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
                // The source URL identifies the download in the service, so the stop targets
                // whichever lesson the card currently holds.
                service.stopDownload(getSourceAddress());
            }
        });

        // Elevation and corner radius are 3dp converted to pixels, and corner-overlap prevention
        // is turned off.
        setCardElevation(AppUtils.dpToPx(3));
        setRadius(AppUtils.dpToPx(3));
        setPreventCornerOverlap(false);

        // From API 12 on, the theme's selectableItemBackground is set as the foreground for touch
        // feedback; the TypedArray is recycled once the drawable has been read.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
            Drawable backgroundDrawable = typedArray.getDrawable(0);
            typedArray.recycle();
            setForeground(backgroundDrawable);
        }
    }

    /**
     * Runs only when no local file exists. The listener is registered before the download is
     * requested, and the bar stays indeterminate until the first progress callback switches it to
     * a percentage.
     */
    private void startDownload() {
        DownloadService service = MyQuranApplication.getDownloadService();
        File file = new File(getDestinationAddress());
        if (!file.exists()) {
            service.addListener(getSourceAddress(), downloadListener);
            service.download(getSourceAddress(), getDestinationAddress());
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    /**
     * The path is education path + English id + "/" + file name. setItemData must have set
     * detail first.
     */
    private String getDestinationAddress() {
        return AppConfig.getInstance().getEducationPath() + detail.getEducation().getEnglishId()
                + "/" + detail.getFileName();
    }

    /**
     * Puts the same id/file-name suffix as the destination on the education URL; this string is
     * also the key the service and the listener callbacks use for this lesson.
     */
    private String getSourceAddress() {
        return AppConfig.getInstance().getEducationUrl() + detail.getEducation().getEnglishId()
                + "/" + detail.getFileName();
    }

    /**
     * detail must be stored first because both address getters read it. When the service reports a
     * pending or running download for this URL, the listener is added again so a card bound
     * mid-download keeps receiving progress; otherwise every progress widget hides.
     */
    public void setItemData(EducationDetail detail) {
        this.detail = detail;
        titleText.setText(ArabicText.toArabicDigits(detail.getTitle()));
        File file = new File(getDestinationAddress());
        if (file.exists()) {
            // Files this small are treated as broken downloads and removed
            if (file.length() > 300000L) {
                buttonLayout.setVisibility(LinearLayout.VISIBLE);
            } else {
                buttonLayout.setVisibility(LinearLayout.INVISIBLE);
                file.delete();
            }
        } else {
            buttonLayout.setVisibility(LinearLayout.INVISIBLE);
        }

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
