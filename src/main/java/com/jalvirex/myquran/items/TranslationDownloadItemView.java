/*
 * One row of the translation download list, which shows a translator name and handles download,
 * stop and deletion of that translation. Each translation is fetched as a zip named by language
 * and English id and unpacked with a password into the translation path. It is checked locally
 * under the same name with a .trn suffix. setItemData must bind a TranslationType before any
 * click, since every path is built from it. The shared listener posts progress and completion to
 * the UI thread of the host ActDownloadCenter.
 */
package com.jalvirex.myquran.items;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
import com.jalvirex.myquran.database.model.TranslationType;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;
import com.jalvirex.myquran.util.XorDecoder;

import java.io.File;

public class TranslationDownloadItemView extends CardView{

	private TranslationType translation;
	TextView translatorView;
	TextView progressText;
	ProgressBar progressBar;
	ImageView deleteButton;
	LinearLayout buttonLayout;
	ImageView stopButton;
	
	public TranslationDownloadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public TranslationDownloadItemView(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.translation_type_row, this);

		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		progressText = (TextView) findViewById(R.id.txtProgress);
		translatorView = (TextView) findViewById(R.id.txtTranslator);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		deleteButton = (ImageView) findViewById(R.id.imgDelete);
		stopButton = (ImageView) findViewById(R.id.imgStop);

		progressBar.setMax(100);
		progressBar.setIndeterminate(false);
		progressText.setTypeface(ArabicText.getFont(FontFace.ZAR));
		translatorView.setTypeface(ArabicText.getFont(FontFace.ZAR));

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showTwoButtonDialog(getContext(), R.string.delete_downloaded_file, R.string.confirm_delete_downloaded_file,
						R.string.ok, R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The installed file is the zip name with zip replaced by trn, so
								// english-sahih.zip becomes english-sahih.trn, and that file is
								// deleted. The button hides afterwards either way.
								File file = new File(getDestinationAddress().replace("zip", "trn"));
								if(file.exists()){
									file.delete();
								}
								buttonLayout.setVisibility(INVISIBLE);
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
			public void onClick(View v) {
				// Asks the service to stop the download keyed by this row's source URL; this click
				// changes no view itself.
				MyQuranApplication.getDownloadService().stopDownload(getSourceAddress());
			}
		});

		setCardElevation(AppUtils.dpToPx(3));
		setRadius(AppUtils.dpToPx(3));
		setPreventCornerOverlap(false);
		
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB){
			int[] attrs = new int[] { android.R.attr.selectableItemBackground };
			TypedArray ta = getContext().obtainStyledAttributes(attrs);
			Drawable drawableFromTheme = ta.getDrawable(0);
			ta.recycle();
			setForeground(drawableFromTheme);
		}
	}
	
	/**
	 * One instance serves every download this row starts. Callbacks post to the UI thread through
	 * the host activity, which must be an ActDownloadCenter.
	 */
	private DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener() {

		@Override
		public void onStart(final String url) {
			((ActDownloadCenter) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!url.equals(getSourceAddress()))
						return; // the row was reused for another translation
					progressBar.setVisibility(VISIBLE);
					progressText.setVisibility(VISIBLE);
					progressText.setText(ArabicText.toArabicDigits("0  /  100"));
					stopButton.setVisibility(VISIBLE);
				}
			});
		}

		@Override
		public void onProgress(final String url, final long current, final long total) {
			((ActDownloadCenter) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!url.equals(getSourceAddress()))
						return; // the row was reused for another translation
					progressBar.setIndeterminate(false);
					progressBar.setProgress((int) ((current / (float)total) * 100.0f));
					progressText.setText(ArabicText.toArabicDigits(Integer.toString((int) ((current / (float)total) * 100.0f)) + "  /  100"));
				}
			});
		}

		@Override
		public void onFinish(final String url, final boolean isError) {
			((ActDownloadCenter) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The finished translation's zip, though a row reused for another translation no
					// longer shows it; such a row is left as it is.
					File zip = new File(url.replace(AppConfig.getInstance().getTranslationUrl(), AppConfig.getInstance().getTranslationPath()));
					if(!isError){
						AppUtils.extractZip(zip, AppConfig.getInstance().getTranslationPath(),
								XorDecoder.decode("KxsJCnwxkYv0c2soERQeejmQyK1xazURDxB8NNKXsjI"));
					}else{
						if(zip.exists()){
							zip.delete();
						}
					}
					if(!url.equals(getSourceAddress()))
						return;
					progressBar.setVisibility(INVISIBLE);
					progressBar.setProgress(0);
					progressText.setText("");
					progressText.setVisibility(INVISIBLE);
					// The delete button appears only on success; the stop button hides either way.
					if(!isError){
						buttonLayout.setVisibility(VISIBLE);
					}
					stopButton.setVisibility(INVISIBLE);
				}
			});
		}
	};
	
	private void startDownload(){
		DownloadService downloadService = MyQuranApplication.getDownloadService();
		// Existence is checked on the .trn file, but the download is written to the .zip path,
		// which onFinish later unpacks.
		File file = new File(getDestinationAddress().replace("zip", "trn"));
		if(!file.exists()){
			downloadService.addListener(getSourceAddress(), listener);
			downloadService.download(getSourceAddress(), getDestinationAddress());
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Builds the path from the translation path, the lowercased language enum name, a hyphen, the
	 * English id and .zip. Language ENGLISH with id sahih gives <path>english-sahih.zip.
	 */
	private String getDestinationAddress(){
		return AppConfig.getInstance().getTranslationPath() + 
				translation.getLanguage().name().toLowerCase() + "-" +
				translation.getEnglishId() + ".zip";
	}
	
	/**
	 * Uses the same name as getDestinationAddress under the translation URL. It keys both the
	 * download and the listener.
	 */
	private String getSourceAddress(){
		return AppConfig.getInstance().getTranslationUrl() + 
				translation.getLanguage().name().toLowerCase() + "-" +
				translation.getEnglishId() + ".zip";
	}
	
	public void setItemData(TranslationType translation){
		this.translation = translation;
		translatorView.setText(translation.getTranslator());
		File file = new File(getDestinationAddress().replace("zip", "trn"));
		if (file.exists()){
			// Files at or below this size are removed as incomplete
			if(file.length() > 512000L){
				buttonLayout.setVisibility(VISIBLE);
			}else{
				buttonLayout.setVisibility(INVISIBLE);
				file.delete();
			}
		}else{
			buttonLayout.setVisibility(INVISIBLE);
		}
		
		DownloadService downloadService = MyQuranApplication.getDownloadService();
		DownloadStatus status = downloadService.getStatus(getSourceAddress());
		// A download the service already tracks gets this row's listener again, with PENDING shown
		// as indeterminate and DOWNLOADING as determinate. With NONE, the progress views and the
		// stop button hide.
		if(status != DownloadStatus.NONE){
			downloadService.addListener(getSourceAddress(), listener);
			progressBar.setVisibility(VISIBLE);
			progressText.setVisibility(VISIBLE);
			if(status == DownloadStatus.PENDING)
				progressBar.setIndeterminate(true);
			else if(status == DownloadStatus.DOWNLOADING)
				progressBar.setIndeterminate(false);

		}else {
			progressBar.setVisibility(INVISIBLE);
			progressText.setVisibility(INVISIBLE);
			stopButton.setVisibility(INVISIBLE);
		}
	}
}
