/*
 * One row of a tafsir list that either downloads a tafsir file or plays it, depending on the
 * MediaAction given at construction. setItemData must run before any click, since both the source
 * and destination paths are built from the bound TafsirDetail. It also reattaches the shared
 * listener when the download service already knows the file. The listener receives callbacks from
 * the download service, moves to the UI thread of the hosting ActDownloadTafsir, updates progress,
 * unpacks text tafsirs and shows the delete button. Audio tafsirs are stored as a single file,
 * text tafsirs as a folder unpacked from a zip.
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
import com.jalvirex.myquran.activity.ActDownloadTafsir;
import com.jalvirex.myquran.constants.DownloadStatus;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.TafsirDetail;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;
import com.jalvirex.myquran.util.XorDecoder;

import java.io.File;
import java.util.Locale;

import net.lingala.zip4j.exception.ZipException;

public class TafsirDetailItemView extends CardView{

	TextView titleView;
	TextView progressText;
	ProgressBar progressBar;
	ImageView deleteButton;
	LinearLayout buttonLayout;
	private TafsirDetail tafsir;
	/**
	 * Set once in the constructor. performAction branches on it, and any value other than DOWNLOAD
	 * or PLAY makes a click do nothing.
	 */
	private QuranEnums.MediaAction action;

	/**
	 * Registered with DownloadService under the source URL. Each callback posts its work to the UI
	 * thread through the host activity, which must therefore be an ActDownloadTafsir.
	 */
	private DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener() {

		@Override
		public void onStart(final String url) {
			((ActDownloadTafsir) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!url.equals(getSourceAddress()))
						return; // the row was reused for another file
					progressBar.setVisibility(VISIBLE);
					progressText.setVisibility(VISIBLE);
					progressText.setText(ArabicText.toArabicDigits("0  /  100"));
				}
			});
		}

		@Override
		public void onProgress(final String url, final long current, final long total) {
			((ActDownloadTafsir) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!url.equals(getSourceAddress()))
						return; // the row was reused for another file
					progressBar.setIndeterminate(false);
					// The percentage comes from the byte counts: 250 of 1000 gives 0.25 × 100 =
					// 25, truncated to an int. The same value is written in Arabic digits in the
					// text.
					progressBar.setProgress((int) ((current / (float)total) * 100.0f));
					progressText.setText(ArabicText.toArabicDigits(Integer.toString((int) ((current / (float)total) * 100.0f)) + "  /  100"));
				}
			});
		}

		@Override
		public void onFinish(final String url, final boolean isError) {
			((ActDownloadTafsir) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On success a text tafsir's archive is unpacked: the finished one, though a row
					// reused for another file no longer shows it; such a row is left as it is.
					if(!isError && tafsir.getTafsir().getType() == QuranEnums.ContentType.TEXT){
						// Maps the download URL to a local path by swapping the tafsir URL prefix
						// for the tafsir path prefix.
						extractArchive(new File(url.replace(AppConfig.getInstance().getTafsirUrl(), AppConfig.getInstance().getTafsirPath())));
					}
					if(!url.equals(getSourceAddress()))
						return;
					progressBar.setVisibility(INVISIBLE);
					progressBar.setProgress(0);
					progressText.setText("");
					progressText.setVisibility(INVISIBLE);
					// The delete button is shown once the file, or the unpacked folder, is there.
					if(!isError && new File(getDestinationAddress()).exists()){
						buttonLayout.setVisibility(VISIBLE);
					}
				}
			});
		}
	};

	
	public TafsirDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public TafsirDetailItemView(Context context, QuranEnums.MediaAction action) {
		super(context);
		this.action = action;
		
		setupViews();
	}

	private void setupViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.gheraat_list_row, this, true);

		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		titleView = (TextView) findViewById(R.id.txtGheraatNote);
		progressText = (TextView) findViewById(R.id.txtProgress);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		deleteButton = (ImageView) findViewById(R.id.imgDelete);

		progressBar.setMax(100);
		progressBar.setIndeterminate(false);
		titleView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
		progressText.setTypeface(ArabicText.getFont(FontFace.ZAR));
		
		// A click anywhere on the card starts a download or playback, depending on action.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAction();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showTwoButtonDialog(getContext(), R.string.delete_downloaded_file, R.string.confirm_delete_downloaded_file,
						R.string.ok, R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The confirmation deletes the destination recursively, since a
								// text tafsir's destination is a folder. It then hides the delete
								// button whether or not anything existed.
								File file = new File(getDestinationAddress());
								if(file.exists()){
									AppUtils.deleteRecursively(file);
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
	}

	private void extractArchive(File archive){
		try {
			// Uses zip4j. The password is set only when the archive reports encryption, and the
			// contents go into a folder named by the archive path without .zip, so .../007/x.zip
			// unpacks into .../007/x.
			net.lingala.zip4j.core.ZipFile file = new net.lingala.zip4j.core.ZipFile(archive);
			if(file.isEncrypted()){
				file.setPassword(XorDecoder.decode("KxvSQkeadRu7f2cwMJVfqfrOoY7luaJLCmH3YXAUyuK"));
			}
			file.extractAll(archive.getPath().replace(".zip", ""));
			// Reached only when no ZipException is thrown; otherwise the archive stays on disk.
			archive.delete();
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}

	private void performAction(){
		if(action == QuranEnums.MediaAction.DOWNLOAD){
			// A download starts only when nothing is at the destination yet. The listener is
			// registered under the same source URL that keys the download.
			DownloadService downloadService = MyQuranApplication.getDownloadService();
			File file = new File(getDestinationAddress());
			if(!file.exists()){
				downloadService.addListener(getSourceAddress(), listener);
				// a text tafsir's archive is saved beside the folder it unpacks into
				downloadService.download(getSourceAddress(), getDestinationAddress() + (tafsir.getTafsir().getType() == QuranEnums.ContentType.TEXT ? ".zip" : ""));
				// Until the first progress callback the bar spins indeterminately; onProgress
				// switches it to a determinate value.
				progressBar.setIndeterminate(true);
				progressBar.setVisibility(VISIBLE);
			}
		}else if(action == QuranEnums.MediaAction.PLAY){
			File downloadedFile = new File(getDestinationAddress());
			// A local copy is played directly. Otherwise the user is asked whether to play from
			// the source URL instead.
			if(downloadedFile.exists()){
				((ActDownloadTafsir) getContext()).playMedia(getDestinationAddress(), MediaPlayerService.PlayMode.OTHER, false);
			}else{
				AppUtils.showTwoButtonDialog(getContext(), R.string.file_not_exists, R.string.online_play_confirm, R.string.yes, R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((ActDownloadTafsir) getContext()).playMedia(getSourceAddress(), MediaPlayerService.PlayMode.OTHER, true);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {dialog.dismiss();
							}
						});
			}
		}
	}
	
	/**
	 * Builds the local path from a base directory, the English id, the sooreh id padded to three
	 * digits and the file name. Sooreh 7 with file a.mp3 gives .../<id>/007/a.mp3. Audio uses the
	 * content directory, text uses the tafsir path, and any other type gives an empty string.
	 */
	private String getDestinationAddress(){
		String dest = "";
		if(tafsir.getTafsir().getType() == QuranEnums.ContentType.AUDIO) {
			dest = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TAFSIR) +
					tafsir.getTafsir().getEnglishId() + "/" +
					String.format(Locale.US, "%03d", tafsir.getSooreh().getId()) + "/" +
					tafsir.getFileName();
		}else if(tafsir.getTafsir().getType() == QuranEnums.ContentType.TEXT){
			// Text tafsirs are unpacked into a folder: the archive's path without the .zip suffix
			dest = (AppConfig.getInstance().getTafsirPath() +
					tafsir.getTafsir().getEnglishId() + "/" +
					String.format(Locale.US, "%03d", tafsir.getSooreh().getId()) + "/" +
					tafsir.getFileName()).replace(".zip", "");
		}
		return dest;
	}

	/**
	 * Mirrors getDestinationAddress on the server side: audio goes under the audio URL and text
	 * under the tafsir URL, with the same id, padded sooreh and file name. Other types give an
	 * empty string. This string is also the key the listener compares against.
	 */
	private String getSourceAddress(){
		String src = "";
		if(tafsir.getTafsir().getType() == QuranEnums.ContentType.AUDIO) {
			src =AppConfig.getInstance().getAudioUrl(AppConfig.ContentType.TAFSIR) +
					tafsir.getTafsir().getEnglishId() + "/" +
					String.format(Locale.US, "%03d", tafsir.getSooreh().getId()) + "/" +
					tafsir.getFileName();
		}else if(tafsir.getTafsir().getType() == QuranEnums.ContentType.TEXT){
			src = AppConfig.getInstance().getTafsirUrl() +
					tafsir.getTafsir().getEnglishId() + "/" +
					String.format(Locale.US, "%03d", tafsir.getSooreh().getId()) + "/" +
					tafsir.getFileName();
		}
		return src;
	}

	/**
	 * Binds a tafsir to this row, which may have shown another one before. The delete button
	 * follows whether the destination exists. A download the service reports as other than NONE
	 * gets this row's listener, with PENDING shown as indeterminate and DOWNLOADING as
	 * determinate.
	 */
	public void setItemData(TafsirDetail tafsir){
		this.tafsir = tafsir;
		titleView.setText(ArabicText.toArabicDigits(tafsir.getTitle()));
		File file = new File(getDestinationAddress());
		if (file.exists()){
			buttonLayout.setVisibility(VISIBLE);
		}else{
			buttonLayout.setVisibility(INVISIBLE);
		}

		DownloadService downloadService = MyQuranApplication.getDownloadService();
		DownloadStatus status = downloadService.getStatus(getSourceAddress());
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
		}
	}
}
