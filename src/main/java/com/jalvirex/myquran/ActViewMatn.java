/*
 * Shows one sooreh's ayat with their translation in a list, lets the user bookmark or share an
 * ayeh from a long-press menu, and plays the sooreh's recitation or spoken translation as an mp3,
 * downloading it first when it is missing. onCreate reads the SQLite database to fill the parallel
 * arrays c_list, bookmark and tarjomeh that MyListAdapter draws, then wires the audio controls and
 * a download receiver. Playback starts in initializeMediaPlayer, which either hands an existing
 * file to PlayMP3 or enqueues a DownloadManager request whose completion broadcast later calls
 * PlayMP3. Callbacks share state through fields such as soor, typeGhari, mp, tmr and status.
 * onStop saves the first visible row and the audio position under keys ending in the sooreh
 * number, and onCreate reads them back.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalvirex.myquran.util.ArabicText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ActViewMatn extends Activity
{
	/**
	 * Translation text in ayeh order, one entry per translation row; the adapter reads entry
	 * position - 1, except in sooreh 9 where it reads entry position.
	 */
	String[] tarjomeh;
	/**
	 * Parallel to the list rows: the tblBookmark.ID from the left join (0 when the ayeh has no
	 * bookmark), -1 for the leading besmeleh row, and 1 or 0 after a toggle; the adapter shows the
	 * flag only for values above zero.
	 */
	int[] bookmark;
	/**
	 * Sooreh number as a string, used directly in SQL, preference keys, sajdeh lookups and the mp3
	 * file name.
	 */
	String soor = "";
	/**
	 * List position to scroll to on open; 0 means no target was given, so the saved LAST_AYEH_
	 * position is restored instead.
	 */
	int AyehID = 0;
	/**
	 * Sooreh numbers that have sajdeh rows; this is the same set of 14 soorehs as the cases of the
	 * sajdehAyeh switch, and the adapter checks membership before showing the sajdeh icon.
	 */
	ArrayList<String> nums;
	/**
	 * Id returned by DownloadManager.enqueue; the receiver looks up the download status by this
	 * id.
	 */
	private long enqueue;
	/**
	 * Assigned only when the user accepts a download, then queried by the receiver.
	 */
	private DownloadManager dm;
	ProgressDialog mProgressDialog;
	ProgressDialog pdDownload;
	String typeGhari = "parhizkar";
	MediaPlayer mp = null;
	/**
	 * Pushes the playback position to the seek bar every second; PlayMP3 assigns it whenever it
	 * assigns a non-null mp, so it is non-null whenever mp is.
	 */
	Timer tmr = null;
	Timer tmrVisible = null;
	/**
	 * One of "stop", "play" or "pause"; the play button's handler branches on it.
	 */
	String status = "stop";
	SharedPreferences settings;
	/**
	 * Either a bare database name or an absolute path under external storage, chosen in onCreate.
	 */
	String DbAddress = "";
	/**
	 * Comma-separated list positions (one or two) whose rows show the sajdeh icon; it stays empty
	 * for soorehs outside the switch.
	 */
	String sajdehAyeh = "";
	/**
	 * Milliseconds from which PlayMP3 resumes; loaded from LAST_AUDIO_ only when no AyehID was
	 * passed, and reset to 0 when playback completes.
	 */
	int last_position_audio = 0;
	String SoorehNamePersian = "";
	String GhariNamePersian = "";
	ListView lvSooreh = null;
	CountDownTimer tmrScroll = null;
	/**
	 * Registered for two download actions at the end of onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = null;
	
	/**
	 * Runs on navigation, on the home button and before finish(), so the prev/next buttons also
	 * save the sooreh being left. Any exception is caught and ignored, so a failed save never
	 * interrupts stopping.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		try
		{
			// Saving last ayeh when doing navigation or pressing home button
			SharedPreferences.Editor editor = settings.edit();
			ListView lvSooreh = (ListView) findViewById(R.id.lstAyat);
			editor.putInt("LAST_AYEH_" + soor, lvSooreh.getFirstVisiblePosition());
			// Saving last audio progress
			if (mp != null)
			{
				editor.putInt("LAST_AUDIO_" + soor, mp.getCurrentPosition());
			}
			else
			{
				// With no player the saved audio position resets to 0, so the next visit to this
				// sooreh starts from the beginning.
				editor.putInt("LAST_AUDIO_" + soor, 0);
			}
			editor.commit();
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Cancels the seek-bar timer before releasing the player, because the timer reads
	 * mp.getCurrentPosition() every second.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// stopping audio file
		if (mp != null)
		{
			tmr.cancel();
			mp.release();
		}
		unregisterReceiver(receiver);
	}
	
	/**
	 * settings is assigned before anything else because the adapter and the listeners read it
	 * through the field; the local declared below shadows it only inside this method.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actviewmatn);
		nums = new ArrayList<String>(Arrays.asList("32", "41", "53", "96", "7", "13", "16", "17", "19", "22", "25", "27", "38", "84"));
		// getting DB file address based to where app installed
		SharedPreferences settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
		// WHERE_INSTALLED defaults to "internal"; in that case openOrCreateDatabase resolves the
		// bare name in the app's database folder, and otherwise the path points to external
		// storage.
		if (settings.getString("WHERE_INSTALLED", "internal").equalsIgnoreCase("internal"))
		{
			DbAddress = "myquran";
		}
		else
		{
			DbAddress = Environment.getExternalStorageDirectory() + "/MyQuran/data/myquran";
		}
		
		SQLiteDatabase db = openOrCreateDatabase(DbAddress, MODE_PRIVATE, null);
		Cursor cSooreh;
		// A JozID extra opens the sooreh and ayeh where that joz starts, read from tblJoz. Without
		// it the SoorehID extra is used, together with an optional int AyehID. The intent must
		// carry extras, and the prev/next buttons pass only SoorehID.
		String JozID = getIntent().getExtras().getString("JozID");
		int SoorehID = 0;
		if (JozID == null)
		{
			// load sooreh ayat
			cSooreh = db.rawQuery("SELECT matn,tblBookmark.ID FROM tblAyat LEFT JOIN tblBookmark ON tblBookmark.sooreh=tblAyat.sooreh AND tblBookmark.ayeh=tblAyat.shomareh WHERE tblAyat.sooreh=" + getIntent().getExtras().getString("SoorehID") + " ORDER BY shomareh", null);
			// getInt returns 0 when AyehID is absent, which keeps AyehID at 0 and selects the
			// restore path further down.
			if (getIntent().getExtras().getInt("AyehID") != 0)
				AyehID = getIntent().getExtras().getInt("AyehID");
		}
		else
		{
			// load joz ayat
			cSooreh = db.rawQuery("SELECT SoorehID,AyehID FROM tblJoz WHERE JozID=" + JozID, null);
			// Reads the first tblJoz row for the JozID; the lookup expects one to exist.
			cSooreh.moveToFirst();
			SoorehID = cSooreh.getInt(cSooreh.getColumnIndex("SoorehID"));
			// AyehID is a list position: in soorehs 1 and 9 the row of ayeh n is n - 1
			AyehID = cSooreh.getInt(cSooreh.getColumnIndex("AyehID")) - (SoorehID == 1 || SoorehID == 9 ? 1 : 0);
			cSooreh.close();
			// The LEFT JOIN keeps every ayeh row whether or not it is bookmarked, and a missing
			// bookmark gives a null ID that getInt reads as 0. In soorehs other than 1 and 9, row
			// 0 is the added besmeleh, so ayeh n sits at row n and AyehID needs no shift.
			cSooreh = db.rawQuery("SELECT matn,tblBookmark.ID FROM tblAyat LEFT JOIN tblBookmark ON tblBookmark.sooreh=tblAyat.sooreh AND tblBookmark.ayeh=tblAyat.shomareh WHERE tblAyat.sooreh=" + Integer.toString(SoorehID) + " ORDER BY shomareh", null);
		}
		if (JozID == null)
			soor = getIntent().getExtras().getString("SoorehID");
		else
			soor = Integer.toString(SoorehID);
		// soor passes through ArabicText.toWesternDigits before Integer.parseInt, the SQL strings
		// and the file names use it.
		soor = ArabicText.toWesternDigits(soor);
		// Values are list positions that the adapter compares with its row position. In these
		// soorehs row 0 is the besmeleh, so position n is also ayeh n; for example, sooreh 22
		// marks rows 18 and 77.
		switch (Integer.parseInt(soor))
		{
			case 22:
				sajdehAyeh = "18,77";
				break;
				
			case 96:
				sajdehAyeh = "19";
				break;
				
			case 84:
				sajdehAyeh = "21";
				break;
				
			case 53:
				sajdehAyeh = "62";
				break;
				
			case 41:
				sajdehAyeh = "37";
				break;
				
			case 7:
				sajdehAyeh = "206";
				break;
				
			case 38:
				sajdehAyeh = "24";
				break;
				
			case 25:
				sajdehAyeh = "60";
				break;
				
			case 32:
				sajdehAyeh = "15";
				break;
				
			case 13:
				sajdehAyeh = "15";
				break;
				
			case 16:
				sajdehAyeh = "50";
				break;
				
			case 17:
				sajdehAyeh = "109";
				break;
				
			case 19:
				sajdehAyeh = "58";
				break;
				
			case 27:
				sajdehAyeh = "26";
				break;
		}
		
		// load sooreh translation
		Cursor cTranslate = null;
		// load Tarjomeh Persian
		if (settings.getInt("LangTarjomeh", 0) == 0)
			cTranslate = db.rawQuery("SELECT matn FROM tblTarjomehPersian WHERE sooreh=" + soor + " ORDER BY ayeh", null);
		else if (settings.getInt("LangTarjomeh", 0) == 1)
			// load tarjomeh english
			cTranslate = db.rawQuery("SELECT matn FROM tblTarjomehEnglish WHERE sooreh=" + soor + " ORDER BY ayeh", null);
		
		// Sized by the translation row count and filled in step with the ayat cursor, one
		// translation row per ayeh row, so the two queries are expected to return the same number
		// of rows.
		tarjomeh = new String[cTranslate.getCount()];
		
		String[] c_list;
		// Sooreh 9 gets no besmeleh row: cursor row i becomes list row i, labeled i + 1. Sooreh 1
		// and every other sooreh get the besmeleh text at row 0, and cursor row i moves to row i +
		// 1. Sooreh 1 labels it i + 2, because its stored rows start after the besmeleh, while the
		// others label it i + 1.
		if (soor.equalsIgnoreCase("9"))
		{
			c_list = new String[cSooreh.getCount()];
			bookmark = new int[cSooreh.getCount()];
			while (cSooreh.moveToNext())
			{
				// The ayeh number is converted to Arabic digits and wrapped in the Unicode ornate
				// parentheses U+FD3F and U+FD3E after the text.
				c_list[cSooreh.getPosition()] = cSooreh.getString(cSooreh.getColumnIndex("matn")) + " \ufd3f" + ArabicText.toArabicDigits(Integer.toString(cSooreh.getPosition() + 1)) + "\ufd3e";
				bookmark[cSooreh.getPosition()] = cSooreh.getInt(cSooreh.getColumnIndex("ID"));
				
				cTranslate.moveToNext();
				tarjomeh[cTranslate.getPosition()] = ArabicText.toArabicDigits(cTranslate.getString(cTranslate.getColumnIndex("matn")));
			}
		}
		else if (soor.equalsIgnoreCase("1"))
		{
			c_list = new String[cSooreh.getCount() + 1];
			bookmark = new int[cSooreh.getCount() + 1];
			// -1 marks the besmeleh row so the adapter's "<= 0" test never shows a bookmark flag
			// on it.
			bookmark[0] = -1;
			c_list[0] = "بسم الله الرحمن الرحيم";
			while (cSooreh.moveToNext())
			{
				// Example: cursor row 0 in sooreh 1 goes to list row 1 with the label ٢, so the
				// sooreh's ayat read 2 onward after the besmeleh at row 0.
				c_list[cSooreh.getPosition() + 1] = cSooreh.getString(cSooreh.getColumnIndex("matn")) + " \ufd3f" + ArabicText.toArabicDigits(Integer.toString(cSooreh.getPosition() + 2)) + "\ufd3e";
				bookmark[cSooreh.getPosition() + 1] = cSooreh.getInt(cSooreh.getColumnIndex("ID"));
				
				cTranslate.moveToNext();
				tarjomeh[cTranslate.getPosition()] = ArabicText.toArabicDigits(cTranslate.getString(cTranslate.getColumnIndex("matn")));
			}
		}
		else
		{
			c_list = new String[cSooreh.getCount() + 1];
			bookmark = new int[cSooreh.getCount() + 1];
			bookmark[0] = -1;
			c_list[0] = "بسم الله الرحمن الرحيم";
			while (cSooreh.moveToNext())
			{
				c_list[cSooreh.getPosition() + 1] = cSooreh.getString(cSooreh.getColumnIndex("matn")) + " \ufd3f" + ArabicText.toArabicDigits(Integer.toString(cSooreh.getPosition() + 1)) + "\ufd3e";
				bookmark[cSooreh.getPosition() + 1] = cSooreh.getInt(cSooreh.getColumnIndex("ID"));
				
				cTranslate.moveToNext();
				tarjomeh[cTranslate.getPosition()] = ArabicText.toArabicDigits(cTranslate.getString(cTranslate.getColumnIndex("matn")));
			}
		}
		
		lvSooreh = (ListView) findViewById(R.id.lstAyat);
		lvSooreh.setAdapter(new MyListAdapter(this, android.R.layout.simple_list_item_1, R.id.txtMatn, c_list));
		// Selects the joz start or the AyehID extra; the saved position is applied later only when
		// AyehID is 0.
		if (AyehID != 0)
			lvSooreh.setSelection(AyehID);
		
		lvSooreh.setOnItemLongClickListener(new OnItemLongClickListener()
			{
				@Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
				{
					// Row 0 gets no menu in any sooreh, including sooreh 9 where it holds the
					// first ayeh.
					if (position != 0)
					{
						final View row = view;
						// A separate read-write connection is opened for each long press and stays
						// in use by the bookmark toggle for as long as the dialog is open, because
						// the main connection is closed at the end of onCreate.
						final SQLiteDatabase db = openOrCreateDatabase(DbAddress, SQLiteDatabase.OPEN_READWRITE, null);
						final Dialog d = new Dialog(ActViewMatn.this);
						d.setContentView(R.layout.actmenuayeh);
						d.setTitle("امکانات");
						d.show();
						final ToggleButton btnBookmark = (ToggleButton) d.findViewById(R.id.btnSetBookmark);
						// soorehs 1 and 9 store ayeh numbers one above the list position
						Cursor cc = db.rawQuery("SELECT COUNT(*) as c FROM tblBookmark WHERE sooreh=" + soor + " AND ayeh=" + Integer.toString(soor.equalsIgnoreCase("1") || soor.equalsIgnoreCase("9") ? position + 1 : position), null);
						cc.moveToNext();
						// The toggle's initial state is set before its listener is attached, so
						// showing the dialog does not fire an insert or a delete.
						if (cc.getInt(cc.getColumnIndex("c")) > 0)
							btnBookmark.setChecked(true);
						else
							btnBookmark.setChecked(false);
						
						cc.close();
						
						Button btnShareAyeh = (Button) d.findViewById(R.id.btnShareAyeh);
						Button btnShareTarjomeh = (Button) d.findViewById(R.id.btnShareTarjomeh);
						Button btnShareAyehTarjomeh = (Button) d.findViewById(R.id.btnShareAyehTarjomeh);
						btnBookmark.setOnCheckedChangeListener(new OnCheckedChangeListener()
							{
								@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
								{
									// row is the long-pressed list item, so its flag is updated at
									// once without rebuilding the adapter.
									ImageView imgF = (ImageView) row.findViewById(R.id.imgBookmarkFlag);
									// Updates the in-memory array so the flag is still right when
									// this row's view is recycled and redrawn; 1 stands in for an
									// ID because the adapter only tests for a value above zero.
									bookmark[position] = isChecked ? 1 : 0;
									if (isChecked)
									{
										// add bookmark
										if (soor.equalsIgnoreCase("1") || soor.equalsIgnoreCase("9"))
											db.execSQL("INSERT INTO tblBookmark (sooreh,ayeh) VALUES (" + soor + "," + Integer.toString(position + 1) + ")");
										else
											db.execSQL("INSERT INTO tblBookmark (sooreh,ayeh) VALUES (" + soor + "," + Integer.toString(position) + ")");
										imgF.setVisibility(View.VISIBLE);
									}
									else
									{
										// remove bookmark
										if (soor.equalsIgnoreCase("1") || soor.equalsIgnoreCase("9"))
											db.execSQL("DELETE FROM tblBookmark WHERE sooreh=" + soor + " AND ayeh=" + Integer.toString(position + 1));
										else
											db.execSQL("DELETE FROM tblBookmark WHERE sooreh=" + soor + " AND ayeh=" + Integer.toString(position));
										imgF.setVisibility(View.GONE);
									}
								}
							});
						
						// Shares the row's visible ayeh text, number suffix included. The positive
						// button sends it unchanged, and the negative one first strips the vowel
						// marks with ArabicText.removeHarakat.
						btnShareAyeh.setOnClickListener(new OnClickListener()
							{
								@Override public void onClick(View v)
								{
									final TextView tv = (TextView) row.findViewById(R.id.txtMatn);
									final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
									intent.setType("text/plain");
									
									// Building an Alert Dialog
									AlertDialog.Builder builder = new AlertDialog.Builder(ActViewMatn.this);
									builder.setMessage("ارسال متن آیه با اعراب از طریق پیامک ممکن است هزینه بر باشد.\nآیا مایل به حذف اعراب از متن آیه هستید؟");
									builder.setTitle("حذف اعراب");
									// Not cancelable, so the share only proceeds after the user
									// picks one of the two buttons.
									builder.setCancelable(false);
									builder.setPositiveButton("خیر", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int id)
											{
												intent.putExtra(android.content.Intent.EXTRA_TEXT, tv.getText().toString());
												startActivity(Intent.createChooser(intent, "به اشتراک گذاری محتوا"));
											}
										});
									builder.setNegativeButton("بلی", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int id)
											{
												intent.putExtra(android.content.Intent.EXTRA_TEXT, ArabicText.removeHarakat(tv.getText().toString()));
												startActivity(Intent.createChooser(intent, "به اشتراک گذاری محتوا"));
											}
										});
									AlertDialog ad = builder.create();
									ad.show();
								}
							});
						
						// Translation text goes out as it is, so no stripping prompt is shown.
						btnShareTarjomeh.setOnClickListener(new OnClickListener()
							{
								@Override public void onClick(View v)
								{
									final TextView tv = (TextView) row.findViewById(R.id.txtTranslate);
									final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
									intent.setType("text/plain");
									intent.putExtra(android.content.Intent.EXTRA_TEXT, tv.getText().toString());
									startActivity(Intent.createChooser(intent, "به اشتراک گذاری محتوا"));
								}
							});
						
						// Joins the ayeh and its translation with a newline; when stripping is
						// chosen, removeHarakat runs over the whole joined text.
						btnShareAyehTarjomeh.setOnClickListener(new OnClickListener()
							{
								@Override public void onClick(View v)
								{
									final TextView tvAyeh = (TextView) row.findViewById(R.id.txtMatn);
									final TextView tvTarjomeh = (TextView) row.findViewById(R.id.txtTranslate);
									final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
									intent.setType("text/plain");

									// Building an Alert Dialog
									AlertDialog.Builder builder = new AlertDialog.Builder(ActViewMatn.this);
									builder.setMessage("ارسال متن آیه با اعراب از طریق پیامک ممکن است هزینه بر باشد.\nآیا مایل به حذف اعراب از متن آیه هستید؟");
									builder.setTitle("حذف اعراب");
									builder.setCancelable(false);
									builder.setPositiveButton("خیر", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int id)
											{
												intent.putExtra(android.content.Intent.EXTRA_TEXT, tvAyeh.getText().toString() + "\n" + tvTarjomeh.getText().toString());
												startActivity(Intent.createChooser(intent, "به اشتراک گذاری محتوا"));
											}
										});
									builder.setNegativeButton("بلی", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int id)
											{
												intent.putExtra(android.content.Intent.EXTRA_TEXT, ArabicText.removeHarakat(tvAyeh.getText().toString() + "\n" + tvTarjomeh.getText().toString()));
												startActivity(Intent.createChooser(intent, "به اشتراک گذاری محتوا"));
											}
										});
									AlertDialog ad = builder.create();
									ad.show();
								}
							});
					}
					// Returns false, so the long click is not reported as consumed, even after the
					// menu has been shown.
					return false;
				}
			});
		
		// load name and other detail of Sooreh
		Cursor cNameMakki = db.rawQuery("SELECT onvan,makkiMadani FROM tblSooreh WHERE shomareh=" + soor, null);
		// moveToNext on a fresh cursor lands on the first tblSooreh row for this number.
		cNameMakki.moveToNext();
		TextView tvTopSoorehName = (TextView) findViewById(R.id.txtTopSoorehName);
		TextView tvTopTedadAyat = (TextView) findViewById(R.id.txtTopTedadAyat);
		TextView tvTopMakkiMadani = (TextView) findViewById(R.id.txtTopMakkiMadani);
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/XB Zar.ttf");
		tvTopSoorehName.setTypeface(tf, Typeface.BOLD);
		tvTopTedadAyat.setTypeface(tf, Typeface.BOLD);
		tvTopMakkiMadani.setTypeface(tf, Typeface.BOLD);
		SoorehNamePersian = cNameMakki.getString(cNameMakki.getColumnIndex("onvan"));
		tvTopSoorehName.setText(SoorehNamePersian);
		
		// Sooreh 1 counts its besmeleh as an ayeh that is missing from the cursor; for example, 6
		// stored rows are shown as ٧. The go-to dialog later parses this text as its maximum.
		if (soor.equalsIgnoreCase("1"))
			tvTopTedadAyat.setText(ArabicText.toArabicDigits(Integer.toString(cSooreh.getCount() + 1)));
		else
			tvTopTedadAyat.setText(ArabicText.toArabicDigits(Integer.toString(cSooreh.getCount())));
		
		// makkiMadani 0 selects the first label; any other value selects the second.
		if (cNameMakki.getInt(cNameMakki.getColumnIndex("makkiMadani")) == 0)
			tvTopMakkiMadani.setText("مکی");
		else
			tvTopMakkiMadani.setText("مدنی");
		
		// cSooreh stays open until here because its count is read above for the ayat total.
		cSooreh.close();
		cNameMakki.close();
		db.close();
		
		// Audio section
		final ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlay);
		final SeekBar bar = (SeekBar) findViewById(R.id.seekPlay);
		final ImageButton imgMute = (ImageButton) findViewById(R.id.imgMute);
		final ImageButton imgPrevSooreh = (ImageButton) findViewById(R.id.imgPrevSooreh);
		final ImageButton imgNextSooreh = (ImageButton) findViewById(R.id.imgNextSooreh);
		final ImageButton imgGoToAyeh = (ImageButton) findViewById(R.id.imgGoToAyeh);
		final LinearLayout ll = (LinearLayout) findViewById(R.id.layoutButton);
		// Sets the control bar's background alpha to 70 out of 255.
		ll.getBackground().setAlpha(70);
		// The mute state is judged from the current STREAM_MUSIC volume: above zero mutes the
		// stream, and zero unmutes it; the icon follows.
		imgMute.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					if (am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0)
					{
						am.setStreamMute(AudioManager.STREAM_MUSIC, true);
						imgMute.setImageResource(R.drawable.mute);
					}
					else
					{
						am.setStreamMute(AudioManager.STREAM_MUSIC, false);
						imgMute.setImageResource(R.drawable.unmute);
					}
				}
			});
		
		// From "stop", initializeMediaPlayer may play at once or start a download; from "play" or
		// "pause" the button toggles the existing player and the status string.
		imgPlay.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (status.equalsIgnoreCase("stop"))
					{
						initializeMediaPlayer();
					}
					else if (status.equalsIgnoreCase("play") == true)
					{
						imgPlay.setImageResource(R.drawable.play);
						mp.pause();
						status = "pause";
					}
					else
					{
						imgPlay.setImageResource(R.drawable.pause);
						mp.start();
						status = "play";
					}
				}
			});
		
		// A tap on any row toggles the control bar and the prev/next buttons together, using the
		// first animation to show them and the second to hide them.
		lvSooreh.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					final LinearLayout ll = (LinearLayout) findViewById(R.id.layoutButton);
					final ImageButton n = (ImageButton) findViewById(R.id.imgNextSooreh);
					final ImageButton p = (ImageButton) findViewById(R.id.imgPrevSooreh);
					Animation anim1 = AnimationUtils.loadAnimation(ActViewMatn.this, R.anim.animationplayer);
					Animation anim2 = AnimationUtils.loadAnimation(ActViewMatn.this, R.anim.animationplayer2);
					if (ll.getVisibility() == View.GONE)
					{
						ll.startAnimation(anim1);
						ll.setVisibility(View.VISIBLE);
						
						n.startAnimation(anim1);
						n.setVisibility(View.VISIBLE);
						
						p.startAnimation(anim1);
						p.setVisibility(View.VISIBLE);
					}
					else
					{
						ll.startAnimation(anim2);
						ll.setVisibility(View.GONE);
						
						n.startAnimation(anim2);
						n.setVisibility(View.GONE);
						
						p.startAnimation(anim2);
						p.setVisibility(View.GONE);
					}
					
				}
			});
		
		// Starts a new instance with only SoorehID and finishes this one, so onStop saves the
		// current sooreh and the new one restores its own saved row; sooreh 1 has no previous.
		imgPrevSooreh.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					Intent intent = new Intent(ActViewMatn.this, ActViewMatn.class);
					if (soor.equalsIgnoreCase("1") == false)
					{
						intent.putExtra("SoorehID", Integer.toString(Integer.parseInt(soor) - 1));
						startActivity(intent);
						finish();
					}
				}
			});
		
		// Same as the previous button but with soor + 1; sooreh 114 has no next.
		imgNextSooreh.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					Intent intent = new Intent(ActViewMatn.this, ActViewMatn.class);
					if (soor.equalsIgnoreCase("114") == false)
					{
						intent.putExtra("SoorehID", Integer.toString(Integer.parseInt(soor) + 1));
						startActivity(intent);
						finish();
					}
				}
			});
		
		imgGoToAyeh.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					final Dialog d = new Dialog(ActViewMatn.this);
					d.setContentView(R.layout.actgotoayeh);
					d.setTitle("انتخاب آیه");
					final NumberPicker np = (NumberPicker) d.findViewById(R.id.npAyeh);
					final TextView tv = (TextView) findViewById(R.id.txtTopTedadAyat);
					d.cancel();
					// Integer.parseInt accepts the Arabic-Indic digits in the count text because
					// it reads digits through Character.digit.
					np.setMaxNum(Integer.parseInt(tv.getText().toString()));
					Button btCancel = (Button) d.findViewById(R.id.btnCancelAyeh);
					Button btOK = (Button) d.findViewById(R.id.btnOkAyeh);
					
					btOK.setOnClickListener(new OnClickListener()
						{
							@Override public void onClick(View v)
							{
								TextView tv = (TextView) d.findViewById(R.id.timepicker_input);
								ListView lvSooreh = (ListView) findViewById(R.id.lstAyat);
								// Converts the typed ayeh number to a list row: in soorehs 1 and 9
								// ayeh n is row n - 1, elsewhere row n. Example: ayeh 5 goes to
								// row 4 in sooreh 9 and to row 5 in sooreh 2.
								lvSooreh.setSelection(Integer.parseInt(tv.getText().toString()) - (soor.equalsIgnoreCase("1") || soor.equalsIgnoreCase("9") ? 1 : 0));
								d.dismiss();
							}
						});
					btCancel.setOnClickListener(new OnClickListener()
						{
							@Override public void onClick(View v)
							{
								d.cancel();
							}
						});
					d.show();
				}
			});
		
		// typeGhari is both the folder name under <external storage>/MyQuran/a/ and the path segment of
		// the download URL. Unmatched settings keep "parhizkar" with an empty display name.
		if (settings.getInt("spTypeMp3", 0) == 0)
		{
			// recitation audio
			switch (settings.getInt("spWhoGhari", 0))
			{
				case 0:
					typeGhari = "parhizkar";
					GhariNamePersian = "پرهیزگار";
					break;
					
				case 1:
					typeGhari = "shateri";
					GhariNamePersian = "شاطری";
					break;
					
				case 2:
					typeGhari = "menshavi";
					GhariNamePersian = "منشاوی";
					break;
					
				case 3:
					typeGhari = "abdolbaset";
					GhariNamePersian = "عبدالباسط";
					break;
					
				case 4:
					typeGhari = "rashid";
					GhariNamePersian = "مشاری راشد";
					break;
					
				case 5:
					typeGhari = "hosari";
					GhariNamePersian = "محمود خلیل حصری";
					break;
			}
		}
		else
		{
			// AUDIO TARJOME
			if (settings.getInt("whoTarjomehGooya", 0) == 0)
			{
				// HEDAYAT FAR
				typeGhari = "hedayatfar";
				GhariNamePersian = "هدایت فر (ترجمه فارسی)";
			}
			else if (settings.getInt("whoTarjomehGooya", 0) == 1)
			{
				// noroozi english
				typeGhari = "noroozi";
				GhariNamePersian = "نوروزی (ترجمه انگلیسی)";
			}
		}
		
		// Both saved values are read only when no target ayeh was given, so opening at a specific
		// ayeh also starts the audio from 0.
		if (AyehID == 0)
		{
			int last_ayeh = settings.getInt("LAST_AYEH_" + soor, 0);
			last_position_audio = settings.getInt("LAST_AUDIO_" + soor, 0);
			lvSooreh.setSelection(last_ayeh);
		}
		// handle finished downloads and clicks on the download notification
		 receiver = new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();

				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
				{
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					Query query = new Query();
					query.setFilterById(enqueue);
					Cursor c = dm.query(query);
					// moveToFirst is false when the stored id has no row in DownloadManager, and
					// then nothing on screen changes.
					if (c.moveToFirst())
					{
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex))
						{
							// pdDownload cannot be cancelled by the user, so only a finished
							// download, successful or failed, dismisses it and re-enables the play
							// button.
							pdDownload.cancel();
							// Plays the new file only if nothing is already playing, from
							// last_position_audio.
							if(mp==null || mp.isPlaying()==false)
								PlayMP3(Environment.getExternalStorageDirectory() + "/MyQuran/a/" + typeGhari + "/" + ArabicText.toWesternDigits(String.format("%03d", Integer.parseInt(soor))) + ".mp3");
							final ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlay);
							// PlayMP3 leaves mp null when it cannot open the file, and the icon
							// then falls back to play.
							imgPlay.setImageResource(mp != null ? R.drawable.pause : R.drawable.play);
							imgPlay.setClickable(true);							
						}
						else
						{
							// Pending, running or paused statuses leave the progress dialog and
							// the disabled button as they are.
							int status = c.getInt(columnIndex);
							if (DownloadManager.STATUS_FAILED == status)
							{
								pdDownload.cancel();
								final ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlay);
								imgPlay.setImageResource(R.drawable.play);
								imgPlay.setClickable(true);
							}
						}
					}
					c.close();
				}
				else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equalsIgnoreCase(action))
				{
					Intent i = new Intent();
					i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
					startActivity(i);
				}
			}
		};
		// Both actions are delivered to the one receiver, which tells them apart by the intent
		// action.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
	}
	
	/**
	 * Draws each list row from c_list and the activity's tarjomeh, bookmark and sajdehAyeh fields,
	 * reading the display preferences on every call.
	 */
	private class MyListAdapter extends ArrayAdapter<String>
	{
		String[] list;
		
		public MyListAdapter(Context context, int resource, int textViewResourceId, String[] c_list)
		{
			super(context, resource, textViewResourceId, c_list);
			list = c_list;
		}
		
		/**
		 * Row views are recycled, so each call sets every visibility, font and text again for its
		 * position rather than relying on the view's previous state.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			View c = convertView;
			if (c == null)
			{
				LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				c = inf.inflate(R.layout.actlistitemsooreh, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.txtMatn = (TextView) c.findViewById(R.id.txtMatn);
				viewHolder.txtTranslate = (TextView) c.findViewById(R.id.txtTranslate);
				viewHolder.imgBesm = (ImageView) c.findViewById(R.id.imgBesm);
				viewHolder.imgSajdeh = (ImageView) c.findViewById(R.id.imgSajdehAyeh);
				viewHolder.imgBookmarkFlag = (ImageView) c.findViewById(R.id.imgBookmarkFlag);
				c.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) c.getTag();
			holder.txtMatn.setText(list[position]);
			// Row 0 in every sooreh but 9 is the besmeleh: its text is hidden behind the imgBesm
			// image and no bookmark flag is shown.
			if (position == 0 && !soor.equalsIgnoreCase("9"))
			{
				holder.txtMatn.setVisibility(View.INVISIBLE);
				holder.imgBesm.setVisibility(View.VISIBLE);
				holder.imgBookmarkFlag.setVisibility(View.GONE);
			}
			else
			{
				Typeface tf = null;
				// spFont values 0 to 3 pick an asset font for the ayeh; any other value leaves tf
				// null and the TextView's default typeface.
				switch (settings.getInt("spFont", 0))
				{
					case 0:
						tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Sols.ttf");
						break;
						
					case 1:
						tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Tabriz.ttf");
						break;
						
					case 2:
						tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Zar.ttf");
						break;
						
					case 3:
						tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Yas.ttf");
						break;
				}
				// seekSize defaults to 25 and goes through setTextSize, which reads the value as
				// scaled pixels.
				holder.txtMatn.setTextSize(settings.getInt("seekSize", 25));
				holder.txtMatn.setVisibility(View.VISIBLE);
				holder.imgBesm.setVisibility(View.INVISIBLE);
				holder.txtMatn.setTypeface(tf);
				// The translation font uses the same mapping but defaults to index 1.
				switch (settings.getInt("spFontTarjomeh", 1))
				{
					case 0:
						tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Sols.ttf");
						break;
						
					case 1:
						tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Tabriz.ttf");
						break;
						
					case 2:
						tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Zar.ttf");
						break;
						
					case 3:
						tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Yas.ttf");
						break;
				}
				holder.txtTranslate.setTypeface(tf);
				holder.txtTranslate.setTextSize(settings.getInt("seekSizeTarjomeh", 25));
			}
			// Sooreh 9 has no besmeleh row, so row i shows tarjomeh[i]; in other soorehs row i
			// shows tarjomeh[i - 1]. Example: row 1 of sooreh 2 shows tarjomeh[0].
			if (position == 0 && soor.equalsIgnoreCase("9"))
			{
				holder.txtTranslate.setVisibility(View.VISIBLE);
				holder.txtTranslate.setText(tarjomeh[position]);
			}
			else if (position == 0 && !soor.equalsIgnoreCase("9"))
			{
				// The besmeleh row gets a fixed Persian translation with the translation font and
				// size when LangTarjomeh is 0, and fixed English text when it is 1.
				if (settings.getInt("LangTarjomeh", 0) == 0)
				{
					holder.txtTranslate.setText(("به نام خداوند رحمتگر مهربان"));
					Typeface tf = null;
					switch (settings.getInt("spFontTarjomeh", 1))
					{
						case 0:
							tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Sols.ttf");
							break;
							
						case 1:
							tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Tabriz.ttf");
							break;
							
						case 2:
							tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Zar.ttf");
							break;
							
						case 3:
							tf = Typeface.createFromAsset(getBaseContext().getAssets(), "font/XB Yas.ttf");
							break;
					}
					holder.txtTranslate.setTypeface(tf);
					holder.txtTranslate.setTextSize(settings.getInt("seekSizeTarjomeh", 25));
				}
				else if (settings.getInt("LangTarjomeh", 0) == 1)
					holder.txtTranslate.setText((" In the Name of All" + (char) 257 + "h The Merciful Beneficent"));
			}
			else if (position != 0 && soor.equalsIgnoreCase("9"))
			{
				holder.txtTranslate.setText(tarjomeh[position]);
			}
			else if (position != 0 && !soor.equalsIgnoreCase("9"))
			{
				holder.txtTranslate.setText(tarjomeh[position - 1]);
			}
			
			// chkTarjomeh defaults to true; turning it off hides every translation, the besmeleh's
			// included.
			if (settings.getBoolean("chkTarjomeh", true))
				holder.txtTranslate.setVisibility(View.VISIBLE);
			else
				holder.txtTranslate.setVisibility(View.GONE);
			
			// Persian translations are right-aligned and English ones left-aligned, and the
			// besmeleh row is then centered over either.
			if (settings.getInt("LangTarjomeh", 0) == 0)
				holder.txtTranslate.setGravity(Gravity.RIGHT);
			else if (settings.getInt("LangTarjomeh", 0) == 1)
				holder.txtTranslate.setGravity(Gravity.LEFT);
			
			if(position==0 && !soor.equalsIgnoreCase("9"))
				holder.txtTranslate.setGravity(Gravity.CENTER);
			
			// Values 0 and -1 hide the flag, and any positive ID or the toggle's 1 shows it.
			if (bookmark[position] <= 0)
				holder.imgBookmarkFlag.setVisibility(View.GONE);
			else
				holder.imgBookmarkFlag.setVisibility(View.VISIBLE);
			
			// Both colors come from preferences as ARGB ints with the same default.
			holder.txtMatn.setTextColor(settings.getInt("colorAyeh", 0xec0d1223));
			holder.txtTranslate.setTextColor(settings.getInt("colorTarjomeh", 0xec0d1223));
			// The icon is hidden first, then shown when the position matches the first or the
			// optional second entry of sajdehAyeh and soor is in nums. Soorehs 32, 41, 53 and 96
			// switch it to the sajdeh2 drawable.
			String[] ayehS = sajdehAyeh.split(",");
			holder.imgSajdeh.setVisibility(View.GONE);
			if (ayehS[0].equalsIgnoreCase(Integer.toString(position)) && nums.contains(soor))
			{
				holder.imgSajdeh.setVisibility(View.VISIBLE);
				if (soor.equalsIgnoreCase("32") || soor.equalsIgnoreCase("41") || soor.equalsIgnoreCase("53") || soor.equalsIgnoreCase("96"))
					holder.imgSajdeh.setImageResource(R.drawable.sajdeh2);
			}
			if (ayehS.length == 2)
				if (ayehS[1].equalsIgnoreCase(Integer.toString(position)) && nums.contains(soor))
				{
					holder.imgSajdeh.setVisibility(View.VISIBLE);
					if (soor.equalsIgnoreCase("32") || soor.equalsIgnoreCase("41") || soor.equalsIgnoreCase("53") || soor.equalsIgnoreCase("96"))
						holder.imgSajdeh.setImageResource(R.drawable.sajdeh2);
				}
			return c;
		}
		
		/**
		 * Holds the row's child views, stored as the view's tag, so recycled rows skip the
		 * findViewById lookups.
		 */
		class ViewHolder
		{
			public TextView txtMatn, txtTranslate;
			public ImageView imgSajdeh, imgBesm, imgBookmarkFlag;
		}
	}
	
	/**
	 * Replaces any current player with one for the given file, restores last_position_audio,
	 * starts a one-second seek-bar timer and begins playback.
	 */
	private void PlayMP3(String address)
	{
		final ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlay);
		final SeekBar seekPlay = (SeekBar) findViewById(R.id.seekPlay);
		// the previous player and its timer are released before a new one replaces them
		if (mp != null)
		{
			tmr.cancel();
			mp.release();
		}
		mp = MediaPlayer.create(this, Uri.parse(address));
		// null when the file cannot be opened (for example a corrupt file)
		if (mp == null)
		{
			Toast.makeText(this, "خطا در پخش صوت!", Toast.LENGTH_LONG).show();
			imgPlay.setImageResource(R.drawable.play);
			status = "stop";
			return;
		}
		// The seek bar's range is the duration in milliseconds, so progress and seekTo share the
		// same units.
		final int total = mp.getDuration();
		seekPlay.setMax(total);
		try
		{
			// seek to the last recorded audio position
			if (last_position_audio <= mp.getDuration())
				mp.seekTo(last_position_audio);
		}
		catch (Exception ex)
		{
		}
		tmr = new Timer();
		// Starts at once and repeats every 1000 ms until completion, a later PlayMP3 call or
		// onDestroy cancels it.
		tmr.scheduleAtFixedRate(new TimerTask()
			{
				@Override public void run()
				{
					seekPlay.setProgress(mp.getCurrentPosition());
				}
			}, 0, 1000);
		// Completion resets the status, icon and timer, and sets both saved keys to 0, so the next
		// visit starts at the top of the list and at the start of the audio.
		mp.setOnCompletionListener(new OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer player)
				{
					status = "stop";
					imgPlay.setImageResource(R.drawable.play);
					tmr.cancel();
					seekPlay.setProgress(0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("LAST_AUDIO_" + soor, 0);
					editor.putInt("LAST_AYEH_" + soor, 0);
					last_position_audio = 0;
					editor.commit();
					lvSooreh.setSelection(0);
				}
			});
		mp.setOnInfoListener(new OnInfoListener()
			{
				@Override
				public boolean onInfo(MediaPlayer player, int what, int extra)
				{
					// Returns false for every info event, so no info event changes playback.
					return false;
				}
			});
		seekPlay.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override  public void onStopTrackingTouch(SeekBar seekBar)
				{
					// Seeks only when the user lets go of the thumb; the timer's own setProgress
					// calls do not seek.
					mp.seekTo(seekBar.getProgress());
				}
				
				@Override  public void onStartTrackingTouch(SeekBar seekBar) { }

				@Override  public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {  }
			});
		mp.start();
		status = "play";
		imgPlay.setImageResource(R.drawable.pause);
	}
	
	/**
	 * Looks for <external storage>/MyQuran/a/<typeGhari>/<sooreh padded to three digits>.mp3; for
	 * example sooreh 2 gives 002.mp3. It plays the file when it exists and otherwise asks whether
	 * to download it.
	 */
	private void initializeMediaPlayer()
	{
		File f = new File(Environment.getExternalStorageDirectory() + "/MyQuran/a/" + typeGhari + "/" + ArabicText.toWesternDigits(String.format("%03d", Integer.parseInt(soor))) + ".mp3");
		if (f.exists())
		{
			// play existing audio
			if(mp==null || mp.isPlaying()==false)
				PlayMP3(Environment.getExternalStorageDirectory() + "/MyQuran/a/" + typeGhari + "/" + ArabicText.toWesternDigits(String.format("%03d", Integer.parseInt(soor))) + ".mp3");
		}
		else
		{
			// The prompt cannot be dismissed by tapping outside; only its two buttons close it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("دريافت محتوا از طريق اينترنت انجام شود؟");
			builder.setTitle("عدم وجود محتوا");
			builder.setCancelable(false);
			builder.setPositiveButton("بلي", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// create the target folder if missing
						File f = new File(Environment.getExternalStorageDirectory() + "/MyQuran/a/" + typeGhari + "/");
						if (f.exists() == false)
							f.mkdirs();
						
						dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
						// The URL is the audio_data_address string resource followed by the same
						// folder and file name as the local path.
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getResources().getString(R.string.audio_data_address) + "/" + typeGhari + "/" + ArabicText.toWesternDigits(String.format("%03d", Integer.parseInt(soor))) + ".mp3"));
						request.setTitle("در حال دریافت فایل صوتی قرآن");
						request.setDescription("سوره " + SoorehNamePersian + " با صدای " + GhariNamePersian);
						// The destination mirrors the path that initializeMediaPlayer checks, so
						// the receiver plays the file that was just downloaded and the next play
						// finds it on disk.
						request.setDestinationInExternalPublicDir("/MyQuran/a/" + typeGhari + "/", ArabicText.toWesternDigits(String.format("%03d", Integer.parseInt(soor))) + ".mp3");
						enqueue = dm.enqueue(request);

						final ImageButton imgPlay = (ImageButton) findViewById(R.id.imgPlay);
						// The play button shows a progress icon and ignores clicks until the
						// receiver sees the download succeed or fail.
						imgPlay.setImageResource(R.drawable.progress);
						imgPlay.setClickable(false);
						pdDownload = new ProgressDialog(ActViewMatn.this);
						pdDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pdDownload.setTitle("در حال دریافت فایل صوتی قرآن");
						pdDownload.setMessage("سوره " + SoorehNamePersian + " با صدای " + GhariNamePersian + "\n\n وضعیت بارگیری از طریق مرکز هشدار قابل مشاهده است.");
						pdDownload.setIndeterminate(true);
						pdDownload.setCancelable(false);
						pdDownload.setCanceledOnTouchOutside(false);
						pdDownload.show();
					}
				});
			builder.setNegativeButton("خير", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Declining only closes the prompt; status stays "stop", so a later tap
						// asks again.
						dialog.cancel();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
