/*
 * Lists a reciter's recitations from the SQLite table tblGheraat and plays the selected mp3 from
 * external storage, offering a DownloadManager download when the file is missing. onCreate fills
 * two parallel arrays (titles and file names) from the query and binds the titles to the list. A
 * list tap records lastSelected, and then either plays the file with playMP3 or shows the download
 * dialog through initializeMediaPlayer. When the download finishes, the broadcast receiver plays
 * the file. The shared fields status ("stop", "play" or "pause"), mp, tmr and lastSelected carry
 * the playback state between the list, the play button, the receiver and the completion listener.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.myquran.util.ArabicText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class ActListGheraat extends Activity{

	/**
	 * Display titles, one per list row, at the same index as the matching file name in ListFile.
	 */
	String[] c_list;
	String[] ListFile;

	/**
	 * Id returned by the most recent dm.enqueue call. The receiver queries DownloadManager by this
	 * id, not by the id in the broadcast, so only the latest request is checked.
	 */
	private long enqueue;
	private DownloadManager dm;
	ProgressDialog mProgressDialog;
	ProgressDialog pdDownload;

	// Many elements are global because they are used in different functions
	String status = "stop"; /* initial status */
	MediaPlayer mp = null; /* initial status */
	Timer tmr = null; /* timer to track audio and refresh seekbar */
	/**
	 * Index into c_list and ListFile. It stays -1 until a row is tapped, and the play button
	 * refuses to act while it is -1.
	 */
	int lastSelected = -1; /* track last selected item */
	String lastSelectedString = "-1"; // last selected item
										// always as string
	String DbAddress = "";
	BroadcastReceiver receiver = null;

	@Override
	protected void onStop() {
		super.onStop();
		// When nothing has been played yet, mp and tmr are still null. The resulting exception is
		// swallowed so onStop finishes. The timer stops before the player it reads is released, and
		// mp is cleared so that the next play creates a new player.
		try {
			tmr.cancel();
			mp.release();
			mp = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same receiver object was registered twice in onCreate, and this single call removes
		// both filters.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actlistgheraat);

		// database
		SharedPreferences settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
		// The default "internal" gives a bare database name, opened in the app's private database
		// directory. Any other value gives a full path under external storage.
		String WHERE_INSTALLED = settings.getString("WHERE_INSTALLED", "internal");
		if (WHERE_INSTALLED.equalsIgnoreCase("internal"))
			DbAddress = "myquran";
		else
			DbAddress = Environment.getExternalStorageDirectory()
			+ "/MyQuran/data/myquran";
		
		SQLiteDatabase db = openOrCreateDatabase(DbAddress, MODE_PRIVATE, null);
		// titles and mp3 file names
		String GhariID = getIntent().getExtras().getString("GhariID");
		// No ORDER BY is used, so the order the query returns becomes the list order and the index
		// used for every later lookup.
		Cursor cGheraat = db.rawQuery("SELECT note,file FROM tblGheraat WHERE IDGhari=?",
				new String[] { String.valueOf(GhariID) });

		// Both arrays are sized to the row count, and getPosition is the 0-based row index, so
		// each row fills the same slot in both arrays. For example, row 0 with file "x" gives
		// ListFile[0] = "x.mp3".
		c_list = new String[cGheraat.getCount()];
		ListFile = new String[cGheraat.getCount()];
		while (cGheraat.moveToNext()) {
			c_list[cGheraat.getPosition()] = ArabicText.toArabicDigits(cGheraat
					.getString(cGheraat.getColumnIndex("note")));

			ListFile[cGheraat.getPosition()] = cGheraat.getString(cGheraat
					.getColumnIndex("file")) + ".mp3";
		}
		ListView lvGheraat = (ListView) findViewById(R.id.lstGheraat);
		GheraatAdapter Adapter = new GheraatAdapter(this,
				android.R.layout.simple_list_item_1,
				R.id.txtTitleSoorehGheraat, c_list);
		lvGheraat.setAdapter(Adapter);

		// Ghari tasvir
		String imgAddress = "ghari/"+ getIntent().getExtras().getString("EnglishName")+ ".jpg";
		ImageView iv = (ImageView) findViewById(R.id.imgGhariGheraat);
		TextView tv = (TextView) findViewById(R.id.txtGhariNameGheraat);
		tv.setText(getIntent().getExtras().getString("PersianName"));
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.animationghari);
		InputStream is = null;
		try {
			is = this.getAssets().open(imgAddress);
			iv.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
		}
		iv.startAnimation(anim);
		cGheraat.close();
		db.close();

		// play button
		final ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlayGheraat);
		final SeekBar bar = (SeekBar) findViewById(R.id.seekPlayGheraat);
		final ImageButton imgMute = (ImageButton) findViewById(R.id.imgMuteGheraat);
		imgMute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// The mute state is judged by the current music-stream volume: a volume above 0
				// mutes the stream, and a volume of 0 unmutes it. The icon is updated to match.
				if (am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
					am.setStreamMute(AudioManager.STREAM_MUSIC, true);
					imgMute.setImageResource(R.drawable.mute);
				} else {
					am.setStreamMute(AudioManager.STREAM_MUSIC, false);
					imgMute.setImageResource(R.drawable.unmute);
				}
			}
		});

		imgPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lastSelected == -1) {
					Toast tst = Toast.makeText(ActListGheraat.this,
							"\u0627\u0628\u062a\u062f\u0627 \u06cc\u06a9 \u0645\u0648\u0631\u062f \u0627\u0632 \u0644\u06cc\u0633\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f",
							Toast.LENGTH_LONG);
					tst.show();
				} else {
					// With a player already created this only toggles pause and resume on the
					// current track. A different track starts only through the list click or the
					// download receiver. A finished track ("stop") plays again as a new one, with
					// a new timer for the seek bar.
					if (mp != null && !status.equalsIgnoreCase("stop")) {
						if (status.equalsIgnoreCase("play")) {
							imgPlay.setImageResource(R.drawable.play);
							mp.pause();
							status = "pause";
						} else {
							imgPlay.setImageResource(R.drawable.pause);
							mp.start();
							status = "play";
						}
					} else {
						// initializeMediaPlayer sets status to "play" only when the file exists.
						// Otherwise it opens the download dialog and leaves status as it was, so
						// playMP3 is not called here and the download receiver starts playback
						// later.
						initializeMediaPlayer();
						if (status.equalsIgnoreCase("play"))
							playMP3();
					}
				}
			}
		});

		lvGheraat
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The position is zero-padded with the default locale, passed through
						// ArabicText.toWesternDigits and parsed back, so a tap on row 12 gives
						// "012" and then 12.
						lastSelected = Integer.parseInt(ArabicText
								.toWesternDigits(String.format("%03d", arg2)));
						lastSelectedString = ArabicText.toWesternDigits(String
								.format("%03d", arg2));
						File f = new File(Environment.getExternalStorageDirectory() + "/MyQuran/a/gheraat/" + ListFile[lastSelected]);
						if (f.exists()) {
							status = "play";
							// While a track is playing, tapping another downloaded row only
							// changes the selection and status, and the current track keeps
							// playing.
							if (mp == null || mp.isPlaying() == false)
								playMP3();
						} else {
							// file is missing: offer to download it
							initializeMediaPlayer();
						}
					}
				});
		// **************************************
		// initialize broadcast receiver
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Only the download-complete broadcast is handled here. The stored enqueue id, not
				// the intent's id, selects the row to read from DownloadManager.
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					DownloadManager.Query query = new DownloadManager.Query();
					long l = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					query.setFilterById(enqueue);
					Cursor c = dm.query(query);
					// On success the spinner closes and the currently selected file plays if
					// nothing else is playing. The play button shows pause once a player exists
					// and is re-enabled after being disabled when the download started.
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == c
								.getInt(columnIndex)) {
							pdDownload.cancel();
							if (mp == null || mp.isPlaying() == false)
								playMP3();

							ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlayGheraat);
							imgPlay.setImageResource(mp != null ? R.drawable.pause : R.drawable.play);
							imgPlay.setClickable(true);
						} else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
							pdDownload.cancel();
							ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlayGheraat);
							imgPlay.setImageResource(R.drawable.play);
							imgPlay.setClickable(true);
						}
					}
					c.close();
				} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED
						.equalsIgnoreCase(action)) {
					// A tap on the download notification opens the system downloads list.
					Intent i = new Intent();
					i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
					startActivity(i);
				}
			}
		};
		// The two actions are registered through separate filters on the same receiver, and
		// onReceive tells them apart by action.
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_NOTIFICATION_CLICKED));
	}

	/**
	 * Creates no player itself. If the selected file exists, it only sets status to "play";
	 * otherwise it asks whether to download the file and, if the user agrees, starts the download.
	 */
	private void initializeMediaPlayer() {
		File f = new File(Environment.getExternalStorageDirectory() + "/MyQuran/a/gheraat/" + ListFile[lastSelected]);
		if (f.exists()) {
			status = "play";
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\u062f\u0631\u064a\u0627\u0641\u062a \u0645\u062d\u062a\u0648\u0627 \u0627\u0632 \u0637\u0631\u064a\u0642 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u0648\u062f\u061f");
			builder.setTitle("\u0639\u062f\u0645 \u0648\u062c\u0648\u062f \u0645\u062d\u062a\u0648\u0627");
			builder.setCancelable(false);
			builder.setPositiveButton("\u0628\u0644\u064a",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The target folder is created before enqueueing so that the download
							// destination directory exists.
							File f = new File(Environment.getExternalStorageDirectory() + "/MyQuran/a/gheraat");
							if (!f.exists())
								f.mkdirs();

							dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
							// The source URL is the audio_data_address resource plus "/gheraat/"
							// plus the file name. The destination is the same external path that
							// the exists checks look at.
							Uri downloadUri = Uri.parse(getResources().getString(
									R.string.audio_data_address)
									+ "/gheraat/"
									+ ListFile[lastSelected]);

							DownloadManager.Request request = new DownloadManager.Request(
									downloadUri);
							request.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0641\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u0642\u0631\u0627\u0626\u062a \u0645\u062c\u0644\u0633\u06cc");
							request.setDescription(c_list[lastSelected]
									+ "\n\u0627\u0632 "
									+ getIntent().getExtras().getString(
											"PersianName"));
							request.setDestinationInExternalPublicDir(
									"/MyQuran/a/gheraat/",
									ListFile[lastSelected]);
							enqueue = dm.enqueue(request);

							// The button shows the progress icon and ignores taps until the
							// receiver re-enables it on success or failure.
							ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlayGheraat);
							imgPlay.setImageResource(R.drawable.progress);
							imgPlay.setClickable(false);

							pdDownload = new ProgressDialog(ActListGheraat.this);
							pdDownload
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pdDownload
									.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0641\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u0642\u0631\u0627\u0626\u062a \u0645\u062c\u0644\u0633\u06cc");
							pdDownload
									.setMessage(c_list[lastSelected]
											+ " \u0628\u0627 \u0635\u062f\u0627\u06cc "
											+ getIntent().getExtras().getString(
													"PersianName")
											+ "\n\n \u0648\u0636\u0639\u06cc\u062a \u0628\u0627\u0631\u06af\u06cc\u0631\u06cc \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0645\u0631\u06a9\u0632 \u0647\u0634\u062f\u0627\u0631 \u0642\u0627\u0628\u0644 \u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0633\u062a.");
							pdDownload.setIndeterminate(true);
							// The spinner cannot be dismissed by the user; only the receiver's
							// cancel on success or failure closes it.
							pdDownload.setCancelable(false);
							pdDownload.setCanceledOnTouchOutside(false);
							pdDownload.show();
						}
					});

			builder.setNegativeButton("\u062e\u064a\u0631",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Declining only closes the dialog; the selection and status stay
							// unchanged.
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void playMP3() {
		final SeekBar seekPlay = (SeekBar) findViewById(R.id.seekPlayGheraat);
		final ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlayGheraat);
		// A new MediaPlayer and Timer are created on every call, after the previous ones are
		// released. The seek bar uses milliseconds, with max equal to the track duration.
		if (mp != null) {
			// The timer is cancelled before the player is released, so its task does not read the
			// released player.
			tmr.cancel();
			mp.release();
		}
		// MediaPlayer.create prepares the player synchronously and returns null if the file cannot
		// be opened.
		mp = MediaPlayer.create(ActListGheraat.this, Uri
				.parse(Environment.getExternalStorageDirectory() + "/MyQuran/a/gheraat/" + ListFile[lastSelected]));
		// null when the file cannot be opened (for example a corrupt file)
		if (mp == null) {
			Toast.makeText(ActListGheraat.this, "\u062e\u0637\u0627 \u062f\u0631 \u067e\u062e\u0634 \u0635\u0648\u062a!", Toast.LENGTH_LONG).show();
			imgPlay.setImageResource(R.drawable.play);
			status = "stop";
			return;
		}
		// The seek bar runs in milliseconds. A 3-minute track gives max 180000, and after 30 s the
		// timer sets progress near 30000.
		seekPlay.setMax(mp.getDuration());

		tmr = new Timer();
		// The task starts at once and repeats every 1000 ms on the Timer's background thread,
		// copying the player position into the seek bar.
		tmr.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				seekPlay.setProgress(mp.getCurrentPosition());
			}
		}, 0, 1000);

		// On completion the player is kept but the timer stops and status becomes "stop". The next
		// play press therefore goes through playMP3 and builds a new player.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				status = "stop";
				imgPlay.setImageResource(R.drawable.play);
				seekPlay.setProgress(0);
				tmr.cancel();

			}
		});

		seekPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The player seeks only when the user releases the thumb. Progress changes during the
			// drag are ignored.
			public void onStopTrackingTouch(SeekBar seekBar) {
				mp.seekTo(seekBar.getProgress());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		mp.start();
		imgPlay.setImageResource(R.drawable.pause);
		status = "play";
		
	}

	/**
	 * Each getView inflates a new actitemgharisooreh row and ignores convertView. The row is
	 * passed to ArrayAdapter.getView, which puts the title into txtTitleSoorehGheraat, the text
	 * view id given to the constructor.
	 */
	private class GheraatAdapter extends ArrayAdapter<String> {

		String[] list;

		public GheraatAdapter(Context context, int resource,
				int textViewResourceId, String[] c_list) {
			super(context, resource, textViewResourceId, c_list);
			list = c_list;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View cell = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.actitemgharisooreh, parent, false);
			
			TextView tv = (TextView) cell.findViewById(R.id.txtTitleSoorehGheraat);

			// The font is loaded from assets on every row bind.
			Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(),"font/XB Zar.ttf");
			tv.setTypeface(tf);
		

			return super.getView(position, cell, parent);
		}

	}

	private class DownloadFile extends AsyncTask<String, Integer, String> {
		
		OutputStream output;
		InputStream input;

		@Override
		protected String doInBackground(String... sUrl) {
			try {
				URL url = new URL(sUrl[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				
				int fileLength = connection.getContentLength();
				if (fileLength<=124)
				{
					mProgressDialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(ActListGheraat.this);
					builder.setMessage("\u062e\u0637\u0627\u064a \u062f\u0631\u064a\u0627\u0641\u062a \u0645\u062d\u062a\u0648\u0627 \u0627\u0632 \u0633\u0631\u0648\u0631");
					builder.setTitle("\u062e\u0637\u0627");
					builder.setCancelable(true);
					builder.setPositiveButton("\u062a\u0623\u064a\u064a\u062f",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									File ff = new File("mnt/sdcard/MyQuran/a/gheraat/" + ListFile[lastSelected]);
									if (ff.exists())
										ff.delete();
									dialog.cancel();
									status="stop";
								}
							});

					AlertDialog alert = builder.create();
					alert.show();					
				}

				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream("mnt/sdcard/MyQuran/a/gheraat/" + ListFile[lastSelected]);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				return null;
			}
			status="play";
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
			
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// setting progress percentage
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			try {
				input.close();
				output.close();
				status="stop";
			} catch (IOException e) {
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result!=null)
			playMP3();
			else{
				File ff = new File("mnt/sdcard/MyQuran/a/gheraat/" + ListFile[lastSelected]);
				if (ff.exists())
					ff.delete();
				status="stop";
			}
		}
	}

}
