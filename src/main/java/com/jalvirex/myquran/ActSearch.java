/*
 * Searches a local SQLite database for typed text, lists the matching rows, and opens ActViewMatn
 * for the row tapped. When the keyboard's search action fires, the listener picks one of three
 * queries by the spinner's selected text. It copies the matn, sooreh and shomareh columns into
 * three parallel arrays and hands the text array to ResultAdapter. ResultAdapter and the click
 * listener read sooreh and ayeh at the same position, so the three arrays must keep the same
 * length and order. The arrays and the first visible list position survive recreation through the
 * saved state bundle.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.jalvirex.myquran.util.ArabicText;

public class ActSearch extends Activity {

	/**
	 * Text of each result row, where index i of c_list, sooreh and ayeh describes the same row. It
	 * stays null until a search returns rows and is set back to null when a search returns none.
	 */
	String[] c_list;
	String[] sooreh;
	String[] ayeh;
	/**
	 * Database name or path passed to openOrCreateDatabase. onCreate sets it from the
	 * WHERE_INSTALLED preference, so it is empty before then.
	 */
	String DbAddress = "";
	EditText txtSearch;
	Spinner spMah;
	ProgressDialog progress;

	/**
	 * Stores the three parallel arrays and the first visible list position, so
	 * onRestoreInstanceState can rebuild the list without querying again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("c_list", c_list);
		outState.putStringArray("sooreh", sooreh);
		outState.putStringArray("ayeh", ayeh);

		ListView lvSearch = (ListView) findViewById(R.id.lstSearch);
		outState.putInt("position", lvSearch.getFirstVisiblePosition());
	}

	/**
	 * Runs after onCreate, so the list view and spMah already exist when the adapter is rebuilt
	 * from the saved text array.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		ListView lvSearch = (ListView) findViewById(R.id.lstSearch);
		c_list = savedInstanceState.getStringArray("c_list");
		sooreh = savedInstanceState.getStringArray("sooreh");
		ayeh = savedInstanceState.getStringArray("ayeh");
		// no results are saved when no search has been done yet
		if (c_list != null) {
			lvSearch.setAdapter(new ResultAdapter(ActSearch.this,android.R.layout.simple_list_item_1, R.id.txtMatnSearch, c_list));
		}
		// The saved position is applied even when no adapter was set.
		lvSearch.setSelection(savedInstanceState.getInt("position"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actsearch);

		SharedPreferences settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
		String WhereInstalled = settings.getString("WHERE_INSTALLED",
				"internal");

		// Only "internal", compared ignoring case, keeps a bare name, which openOrCreateDatabase
		// resolves inside the app's private database folder. Any other value gives an absolute
		// path under external storage.
		if (WhereInstalled.equalsIgnoreCase("internal")) {
			DbAddress = "myquran";
		} else {
			DbAddress = Environment.getExternalStorageDirectory()
					+ "/MyQuran/data/myquran";
		}

		txtSearch = (EditText) findViewById(R.id.txtSearch);
		spMah = (Spinner) findViewById(R.id.spMahdoodeh);

		// The spinner entries come from the MahdoodehSearch array. Its selected text later picks
		// the table to query, so those entries must equal the escaped literals compared in the
		// search listener.
		spMah.setAdapter(new MyAdapter(ActSearch.this, R.layout.actspinneritem,
				getResources().getStringArray(R.array.MahdoodehSearch)));

		txtSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the search action is handled. Returning false for other actions leaves them
				// to the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SQLiteDatabase db = openOrCreateDatabase(DbAddress,
							MODE_PRIVATE, null);
					Cursor cSearch = null;
					// Each of two code points in the typed text is replaced by another before
					// matching, so the input uses the same letter forms as the stored text.
					String SearchText = txtSearch.getText().toString()
							.replace("\u064a", "\u06cc").replace("\u0643", "\u06a9");
					// The selected text is compared ignoring case with three fixed strings. Each
					// query binds the text wrapped in % so that LIKE matches it anywhere in the
					// column.
					if (spMah.getSelectedItem().toString()
							.equalsIgnoreCase("\u0622\u064a\u0627\u062a")) {
						cSearch = db
								.rawQuery(
										"select tblAyat.matn,tblAyat.sooreh,tblAyat.shomareh from tblAyat where tblAyat.AyehWithoutErab like ?",
										new String[] { "%" + SearchText + "%" });
					} else if (spMah
							.getSelectedItem()
							.toString()
							.equalsIgnoreCase(
									"\u062a\u0631\u062c\u0645\u0647 \u0641\u0627\u0631\u0633\u064a")) {
						// Renames ayeh to shomareh so all three queries expose the same column
						// names to the loop below. SQLite's substr is 1-based and treats a start
						// of 0 as one before the first character, so a 20-character matn yields
						// its first 14 characters.
						cSearch = db
								.rawQuery(
										"select substr(matn,0,length(matn)-5) matn,sooreh,ayeh as shomareh from tblTarjomehPersian where matn like ?",
										new String[] { "%" + SearchText + "%" });
					} else if (spMah
							.getSelectedItem()
							.toString()
							.equalsIgnoreCase(
									"\u062a\u0631\u062c\u0645\u0647 \u0627\u0646\u06af\u0644\u064a\u0633\u064a")) {
						// Same column aliasing as the previous query, over tblTarjomehEnglish,
						// with the whole matn kept.
						cSearch = db
								.rawQuery(
										"select matn,sooreh,ayeh as shomareh from tblTarjomehEnglish where matn like ?",
										new String[] { "%" + SearchText + "%" });
					}
					// The arrays are replaced when there are rows. With zero rows the adapter is
					// cleared and so are the arrays, so no earlier results are saved.
					int count = cSearch.getCount();
					if (count > 0) {
						c_list = new String[count];
						sooreh = new String[count];
						ayeh = new String[count];
						// The cursor starts before the first row, so the loop visits each row
						// once. getPosition gives the 0-based index into arrays sized from
						// getCount.
						while (cSearch.moveToNext()) {
							c_list[cSearch.getPosition()] = cSearch
									.getString(cSearch.getColumnIndex("matn"));
							sooreh[cSearch.getPosition()] = cSearch
									.getString(cSearch.getColumnIndex("sooreh"));
							ayeh[cSearch.getPosition()] = cSearch
									.getString(cSearch
											.getColumnIndex("shomareh"));
						}
						ListView lvSearch = (ListView) findViewById(R.id.lstSearch);
						// Only the text array goes to ResultAdapter, which reads sooreh and ayeh
						// from the activity's fields by position.
						lvSearch.setAdapter(new ResultAdapter(ActSearch.this,
								android.R.layout.simple_list_item_1,
								R.id.txtMatnSearch, c_list));
					} else {
						ListView lvSearch = (ListView) findViewById(R.id.lstSearch);
						lvSearch.setAdapter(null);
						c_list = null;
						sooreh = null;
						ayeh = null;
						Toast toast = Toast.makeText(ActSearch.this,
								"\u0647\u064a\u0686 \u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f", Toast.LENGTH_LONG);
						toast.show();
					}
					TextView tvTedad = (TextView) findViewById(R.id.txtTedadSearch);
					// Shows the row count with its digits converted by ArabicText.toArabicDigits,
					// which is 0 when nothing matched.
					tvTedad.setText("\u062a\u0639\u062f\u0627\u062f \u0646\u062a\u0627\u06cc\u062c : "
							+ ArabicText.toArabicDigits(Integer.toString(cSearch
									.getCount())));
					// Closed only after every value was copied into the arrays. ResultAdapter
					// opens its own connection for each row it draws.
					cSearch.close();
					db.close();
					// Hides the soft keyboard so the results are visible, and returning true marks
					// the action as consumed.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
					return true;

				}
				return false;

			}
		});

		// set OnclickListner on a listview
		ListView lvSearch = (ListView) findViewById(R.id.lstSearch);
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads sooreh and ayeh at the tapped position, which lines up with the list
				// because the adapter was built from c_list of the same length.
				Intent i = new Intent(ActSearch.this, ActViewMatn.class);

				i.putExtra("SoorehID", sooreh[position]);
				// AyehID is a list position of ActViewMatn: in soorehs 1 and 9 the row of ayeh n is n - 1
				i.putExtra("AyehID", Integer.parseInt(ayeh[position]) - (sooreh[position].equals("1") || sooreh[position].equals("9") ? 1 : 0));
				startActivity(i);
			}
		});
	}

	/**
	 * Draws both the closed spinner and its dropdown rows through getCustomView, so both use the
	 * same font and bold style.
	 */
	public class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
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
			// A new row is inflated on each call without using convertView. The row text is read
			// again from the MahdoodehSearch resource by position.
			View layout = inflater.inflate(R.layout.actspinneritem, parent,
					false);

			// Declaring and Typecasting the textview in the inflated layout
			TextView tvLanguage = (TextView) layout
					.findViewById(R.id.txtSpinnerItem);

			// Setting font
			Typeface tf = Typeface.createFromAsset(layout.getContext()
					.getAssets(), "font/XB Zar.ttf");
			tvLanguage.setTypeface(tf, Typeface.BOLD);

			// Setting the text using the array
			tvLanguage.setText(getResources().getStringArray(
					R.array.MahdoodehSearch)[position]);

			return layout;
		}
	}

	/**
	 * Draws each result's text and a caption built from the sooreh title and the ayeh number. It
	 * keeps its own reference to the text array but reads sooreh and ayeh from the activity, so
	 * those fields must be replaced together with a new adapter.
	 */
	private class ResultAdapter extends ArrayAdapter<String> {
		String[] lst;

		public ResultAdapter(Context context, int resource, int textViewResourceId, String[] c_list) {
			super(context, resource, textViewResourceId, c_list);
			lst = c_list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.actitemsearch, parent, false);
			TextView tv = (TextView) cell.findViewById(R.id.txtMatnSearch);
			// Left-aligns the text only while the spinner shows the third option. The check runs
			// at draw time, so changing the spinner without searching again changes how existing
			// rows are aligned.
			if(spMah.getSelectedItem().toString().equalsIgnoreCase("\u062a\u0631\u062c\u0645\u0647 \u0627\u0646\u06af\u0644\u064a\u0633\u064a")){
				tv.setGravity(Gravity.LEFT);
			}
			Typeface tf = Typeface.createFromAsset(cell.getContext().getAssets(), "font/XB Zar.ttf");
			tv.setTypeface(tf, Typeface.BOLD);
			tv.setText(lst[position]);

			// Looks up the row's onvan in tblSooreh by its sooreh number, opening and closing the
			// database once for each drawn row.
			SQLiteDatabase db = openOrCreateDatabase(DbAddress,	MODE_PRIVATE, null);
			Cursor cSearch = db.rawQuery("select onvan from tblSooreh WHERE shomareh=" + sooreh[position], null);
			cSearch.moveToNext();

			TextView tvSooreh = (TextView) cell.findViewById(R.id.txtSoorehSearch);
			tvSooreh.setTypeface(tf);

			String onvan = cSearch.getString(cSearch.getColumnIndex("onvan"));
			tvSooreh.setText("\u0633\u0648\u0631\u0647 : "+ onvan + " \u0622\u064a\u0647 : " + ArabicText.toArabicDigits(ayeh[position]));
			cSearch.close();
			db.close();
			// Passes the filled cell to ArrayAdapter.getView as convertView. That call reuses the
			// cell and sets txtMatnSearch from the item at the same position, which is the text
			// already set above.
			return super.getView(position, cell, parent);
		}
	}
}
