/*
 * Shows the stored reading and playback preferences in widgets, previews some of them live, and
 * writes every widget back to the MyQuran preferences only when Save is tapped. onCreate loads
 * each saved value, or the default given when the key is absent, into its widget. Listeners then
 * change a sample text's font and size, play a sample sound for the selected spWhoGhari position,
 * and tint the two colour buttons from two ColorPickerDialog instances. Cancel finishes without
 * writing, which discards preview changes. The MediaPlayer field is shared by the play button and
 * onStop.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvirex.myquran.ColorPickerDialog.OnColorChangedListener;

import java.io.IOException;

public class ActSetting extends Activity {
	/**
	 * Player for the sample sound. Each play tap replaces it, and onStop releases it and sets it
	 * to null.
	 */
	MediaPlayer mp;

	@Override
	protected void onStop() {
		super.onStop();
		// Releasing here stops a sample that is still playing when the screen leaves view. Setting
		// the field to null keeps the play handler from releasing the same player again.
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actsetting);

		// Read once to fill the widgets. The Save handler fetches the same named preferences again
		// to edit them.
		final SharedPreferences settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
		Button btnSave = (Button) findViewById(R.id.btnSaveSetting);
		Button btnCancel = (Button) findViewById(R.id.btnCancelSetting);

		CheckBox chkTarjomeh = (CheckBox) findViewById(R.id.chkViewTarjomeh);
		final Spinner spLangTarjomeh = (Spinner) findViewById(R.id.spLangTarjomeh);
		final Spinner spFont = (Spinner) findViewById(R.id.spFont);
		final SeekBar seekSize = (SeekBar) findViewById(R.id.seekSize);
		final TextView tvSample = (TextView) findViewById(R.id.lblSample);
		final Spinner spWhoTarjomehGooya = (Spinner) findViewById(R.id.spWhoTarjomehGooya);
		final Spinner spWhoGhari = (Spinner) findViewById(R.id.spWhoGhari);

		final Button btnColorTarjomeh = (Button) findViewById(R.id.btnColorTarjomeh);
		final Button btnColorAyeh = (Button) findViewById(R.id.btnColorAyeh);
		// Each dialog starts from the stored colour or the default. Save stores getColor() of both
		// dialogs whether or not they were opened.
		final ColorPickerDialog cpdAyeh = new ColorPickerDialog(this,
				settings.getInt("colorAyeh", 0xec0d1223));
		final ColorPickerDialog cpdTarjomeh = new ColorPickerDialog(this,
				settings.getInt("colorTarjomeh", 0xec0d1223));

		final Spinner spTypeMp3 = (Spinner) findViewById(R.id.spTypeMp3);
		final Spinner spFontTarjomeh = (Spinner) findViewById(R.id.spFontTarjomeh);
		final SeekBar seekSizeTarjomeh = (SeekBar) findViewById(R.id.seekSizeTarjomeh);

		ImageButton imgPlaySample = (ImageButton) findViewById(R.id.imgPlaySample);
		imgPlaySample.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A previous player is released, whether still playing or ended.
				if (mp != null) {
					mp.release();
				}
				// Picks a raw sound resource by spinner position. Only positions 0 to 5 assign a
				// new player.
				if (spWhoGhari.getSelectedItemPosition() == 0) {
					mp = MediaPlayer.create(ActSetting.this, R.raw.parhizkar);
				} else if (spWhoGhari.getSelectedItemPosition() == 1) {
					mp = MediaPlayer.create(ActSetting.this, R.raw.shateri);
				} else if (spWhoGhari.getSelectedItemPosition() == 2) {
					mp = MediaPlayer.create(ActSetting.this, R.raw.menshavi);
				} else if (spWhoGhari.getSelectedItemPosition() == 3) {
					mp = MediaPlayer.create(ActSetting.this, R.raw.baset);
				} else if (spWhoGhari.getSelectedItemPosition() == 4) {
					mp = MediaPlayer.create(ActSetting.this, R.raw.rashid);
				} else if (spWhoGhari.getSelectedItemPosition() == 5) {
					mp = MediaPlayer.create(ActSetting.this, R.raw.hosari);
				}
				mp.start();
			}
		});

		btnColorAyeh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener is set on each click and replaces the previous one. It sets both
				// the background and the text of the button to the dialog's current colour, so the
				// label takes the same colour as the button.
				cpdAyeh.setAlphaSliderVisible(true);
				cpdAyeh.show();
				cpdAyeh.setOnColorChangedListener(new OnColorChangedListener() {

					@Override
					public void onColorChanged(int color) {
						btnColorAyeh.setBackgroundColor(cpdAyeh.getColor());
						btnColorAyeh.setTextColor(cpdAyeh.getColor());
					}
				});
			}
		});

		btnColorTarjomeh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the colorAyeh button, using cpdTarjomeh.
				cpdTarjomeh.setAlphaSliderVisible(true);
				cpdTarjomeh.show();
				cpdTarjomeh.setOnColorChangedListener(new OnColorChangedListener() {

					@Override
					public void onColorChanged(int color) {
						btnColorTarjomeh.setBackgroundColor(cpdTarjomeh.getColor());
						btnColorTarjomeh.setTextColor(cpdTarjomeh.getColor());
					}
				});
			}
		});

		// Both spinners use MyGhariAdapter, whose type string picks the resource array and the
		// images. The other spinners get no adapter here.
		spLangTarjomeh.setAdapter(new MyGhariAdapter(ActSetting.this,
				R.layout.actspinnerghari,
				getResources().getStringArray(R.array.LangTarjomeh),
				"LangTarjomeh"));
		spWhoGhari.setAdapter(new MyGhariAdapter(ActSetting.this,
				R.layout.actspinnerghari,
				getResources().getStringArray(R.array.WhoGhari), "WhoGhari"));

		// Absent keys fall back to the defaults given, such as 25 for both sizes and 1 for
		// spFontTarjomeh.
		chkTarjomeh.setChecked(settings.getBoolean("chkTarjomeh", true));
		spLangTarjomeh.setSelection(settings.getInt("LangTarjomeh", 0));
		spFont.setSelection(settings.getInt("spFont", 0));
		seekSize.setProgress(settings.getInt("seekSize", 25));
		spWhoTarjomehGooya.setSelection(settings.getInt("whoTarjomehGooya", 0));
		spWhoGhari.setSelection(settings.getInt("spWhoGhari", 0));
		// The colour buttons show the stored colours at once, without opening the dialogs.
		btnColorAyeh.setBackgroundColor(settings.getInt("colorAyeh",
				0xec0d1223));
		btnColorTarjomeh.setBackgroundColor(settings.getInt("colorTarjomeh",
				0xec0d1223));
		spTypeMp3.setSelection(settings.getInt("spTypeMp3", 0));
		spFontTarjomeh.setSelection(settings.getInt("spFontTarjomeh", 1));
		seekSizeTarjomeh.setProgress(settings.getInt("seekSizeTarjomeh", 25));

		// apply the saved font to the sample text
		Typeface tf = null;
		// Maps stored font index 0 to 3 to a font asset. Any other index leaves tf null, and
		// setTypeface(null) then uses the default typeface.
		switch (settings.getInt("spFont", 0)) {
		case 0:
			tf = Typeface.createFromAsset(getBaseContext().getAssets(),
					"font/XB Sols.ttf");
			break;
		case 1:
			tf = Typeface.createFromAsset(getBaseContext().getAssets(),
					"font/XB Tabriz.ttf");
			break;
		case 2:
			tf = Typeface.createFromAsset(getBaseContext().getAssets(),
					"font/XB Zar.ttf");
			break;
		case 3:
			tf = Typeface.createFromAsset(getBaseContext().getAssets(),
					"font/XB Yas.ttf");
			break;
		default:
			break;
		}
		tvSample.setTypeface(tf);
		// setTextSize(float) takes scaled pixels, so the stored 25 gives 25sp.
		tvSample.setTextSize(settings.getInt("seekSize", 25));

		// Repeats the font mapping for the newly selected position, so the sample changes before
		// anything is saved.
		spFont.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view,
					int pos, long id) {
				Typeface tf = null;
				switch (pos) {
				case 0:
					tf = Typeface.createFromAsset(getBaseContext().getAssets(),
							"font/XB Sols.ttf");
					break;
				case 1:
					tf = Typeface.createFromAsset(getBaseContext().getAssets(),
							"font/XB Tabriz.ttf");
					break;
				case 2:
					tf = Typeface.createFromAsset(getBaseContext().getAssets(),
							"font/XB Zar.ttf");
					break;
				case 3:
					tf = Typeface.createFromAsset(getBaseContext().getAssets(),
							"font/XB Yas.ttf");
					break;
				default:
					break;
				}
				tvSample.setTypeface(tf);
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});

		seekSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Raw progress becomes the text size, so progress 30 gives 30sp and progress 0
				// gives zero-size text.
				tvSample.setTextSize(progress);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes without touching the preferences, which drops every preview change.
				finish();
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the current state of every widget in one editor, including the widgets
				// that have no preview.
				final SharedPreferences settings = getSharedPreferences(
						"MyQuran", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("chkTarjomeh", chkTarjomeh.isChecked());
				editor.putInt("LangTarjomeh",
						spLangTarjomeh.getSelectedItemPosition());
				editor.putInt("spFont", spFont.getSelectedItemPosition());
				editor.putInt("seekSize", seekSize.getProgress());
				editor.putInt("whoTarjomehGooya",
						spWhoTarjomehGooya.getSelectedItemPosition());
				editor.putInt("spWhoGhari", spWhoGhari.getSelectedItemPosition());
				editor.putInt("colorAyeh", cpdAyeh.getColor());
				editor.putInt("colorTarjomeh", cpdTarjomeh.getColor());
				editor.putInt("spTypeMp3", spTypeMp3.getSelectedItemPosition());
				editor.putInt("spFontTarjomeh",
						spFontTarjomeh.getSelectedItemPosition());
				editor.putInt("seekSizeTarjomeh", seekSizeTarjomeh.getProgress());
				// commit writes synchronously before finish, so a screen opened afterwards reads
				// the new values.
				editor.commit();
				finish();
			}
		});
	}

	/**
	 * Spinner adapter that shows text and an image on each row. Type picks the string array and
	 * the image set, and any other Type leaves the inflated text and image unchanged.
	 */
	public class MyGhariAdapter extends ArrayAdapter<String> {

		String Type = "";

		public MyGhariAdapter(Context context, int textViewResourceId,
				String[] objects, String Type) {
			super(context, textViewResourceId, objects);
			this.Type = Type;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		// Builds the view for one row
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			// Inflating the layout for the custom Spinner
			LayoutInflater inflater = getLayoutInflater();
			// Inflates a fresh row on each call instead of reusing convertView, and loads the font
			// from assets each time.
			View layout = inflater.inflate(R.layout.actspinnerghari, parent,
					false);

			// Declaring and Typecasting the textview in the inflated layout
			TextView tvGhari = (TextView) layout.findViewById(R.id.txtGhari);
			ImageView iv = (ImageView) layout.findViewById(R.id.imgGhari);

			// Setting font
			Typeface tf = Typeface.createFromAsset(layout.getContext()
					.getAssets(), "font/XB Zar.ttf");
			tvGhari.setTypeface(tf, Typeface.BOLD);

			// Row text is read again from the resource array named by Type, so the array passed to
			// the constructor must be in the same order.
			if (Type.equalsIgnoreCase("LangTarjomeh")) {
				tvGhari.setText(getResources().getStringArray(
						R.array.LangTarjomeh)[position]);
				// Images exist only for positions 0 and 1, and other positions keep the inflated
				// image. A failed asset read is ignored and also leaves the inflated image.
				if (position == 0) {
					try {
						iv.setImageBitmap(BitmapFactory
								.decodeStream(getAssets().open(
										"ghari/fooladvand.jpg")));
					} catch (IOException e) {
					}
				} else if (position == 1) {

					try {
						iv.setImageBitmap(BitmapFactory
								.decodeStream(getAssets().open(
										"ghari/saffarzadeh.jpg")));
					} catch (IOException e) {
					}
				}
			} else if (Type.equalsIgnoreCase("WhoGhari")) {
				tvGhari.setText(getResources().getStringArray(
						R.array.WhoGhari)[position]);
				// Positions 0 to 5 each load one image asset, one of them a PNG. This order must
				// match WhoGhari and the sound order in the play handler.
				if (position == 0) {
					try {
						iv.setImageBitmap(BitmapFactory
								.decodeStream(getAssets().open(
										"ghari/parhizkar.jpg")));
					} catch (IOException e) {
					}
				} else if (position == 1) {

					try {
						iv.setImageBitmap(BitmapFactory
								.decodeStream(getAssets().open(
										"ghari/shateri.jpg")));
					} catch (IOException e) {
					}
				} else if (position == 2) {
					try {
						iv.setImageBitmap(BitmapFactory
								.decodeStream(getAssets().open(
										"ghari/menshavi.jpg")));
					} catch (IOException e) {
					}
				} else if (position == 3) {
					try {
						iv.setImageBitmap(BitmapFactory
								.decodeStream(getAssets().open(
										"ghari/abdolbaset.jpg")));
					} catch (IOException e) {
					}
				} else if (position == 4) {
					try {
						iv.setImageBitmap(BitmapFactory
								.decodeStream(getAssets().open(
										"ghari/rashed.jpg")));
					} catch (IOException e) {
					}
				} else if (position == 5) {
					try {
						iv.setImageBitmap(BitmapFactory
								.decodeStream(getAssets().open(
										"ghari/hosari.png")));
					} catch (IOException e) {
					}
				}
			}

			return layout;
		}

	}
}
