/*
 * Shows the list of surahs from tblSooreh as a grid whose column count follows the physical screen
 * size. Names are read in row order, and an index list of row ordinals is built in parallel.
 * invert reverses both lists the same way within each row. MyGridAdapter and both click listeners
 * turn a grid position into a surah number as index value + 1. A tap opens ActViewMatn with that
 * number. A long press opens a properties dialog whose toggle adds or removes the surah in
 * tblFavorite.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvirex.myquran.util.ArabicText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActMainGrid extends Activity {
    /**
     * Surah numbers, held as strings, whose cells show an extra image. getView compares them
     * against SNumber.
     */
    ArrayList<String> nums = new ArrayList<String>(15);
    ArrayList<String> index;
    String DbAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actmaingrid);
        String[] numberArray = {"32", "41", "53", "96", "7", "13", "16", "17", "19", "22", "25", "27", "38", "84"};
        nums = new ArrayList<String>(Arrays.asList(numberArray));

        SharedPreferences settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
        // A missing WHERE_INSTALLED counts as internal. "myquran" is resolved in the app's
        // databases directory, where ActMain writes the internal copy. Otherwise the full external
        // path is used.
        if (settings.getString("WHERE_INSTALLED", "internal").equalsIgnoreCase("internal")) {
            DbAddress = "myquran";
        } else {
            DbAddress = Environment.getExternalStorageDirectory() + "/MyQuran/data/myquran";
        }

        SQLiteDatabase db = openOrCreateDatabase(DbAddress, MODE_PRIVATE, null);
        Cursor cSooreh = db.rawQuery("SELECT shomareh,onvan FROM tblSooreh", null);
        String[] c_list = new String[cSooreh.getCount()];
        final GridView lvSooreh = (GridView) findViewById(R.id.grdList);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height are in inches, so NumCols is the screen diagonal divided by 1.4,
        // rounded. For example, 2.5 by 4.5 inches gives sqrt(6.25 + 20.25) = 5.15, divided by 1.4
        // is 3.68, so 4 columns.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        int NumCols = (int) Math.round(Math.sqrt(x + y) / 1.4);
        lvSooreh.setNumColumns(NumCols);
        int j = 0;

        ArrayList<String> al = new ArrayList<String>(cSooreh.getCount());
        index = new ArrayList<String>(cSooreh.getCount());
        // index stores the row ordinal j, not the shomareh column. Adding 1 gives the surah number
        // only when rows come back ordered by shomareh starting at 1.
        while (cSooreh.moveToNext()) {
            al.add(cSooreh.getString(cSooreh.getColumnIndex("onvan")));
            index.add(Integer.toString(j));
            j++;
        }

        // Both lists are reordered with the same NumCols, so position i in c_list and in index
        // always refer to the same surah.
        al = invert(al, NumCols);
        index = invert(index, NumCols);

        for (int i = 0; i < al.size(); i++) {
            c_list[i] = al.get(i);
        }
        MyGridAdapter adapter = new MyGridAdapter(ActMainGrid.this,
                android.R.layout.simple_list_item_1, R.id.lblSoorehName, c_list);

        lvSooreh.setAdapter(adapter);
        lvSooreh.setLongClickable(true);
        lvSooreh.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                SQLiteDatabase dbPro = openOrCreateDatabase(DbAddress, MODE_PRIVATE, null);
                String sql = "SELECT * FROM tblSooreh WHERE shomareh=" + Integer.toString(Integer.parseInt(index.get(i)) + 1);
                Cursor cPro = dbPro.rawQuery(sql, null);
                cPro.moveToFirst();

                Dialog d = new Dialog(ActMainGrid.this);
                d.setCanceledOnTouchOutside(true);
                String soorehName = cPro.getString(cPro.getColumnIndex("onvan"));
                String soorehTedad = ArabicText.toArabicDigits(Integer.toString(cPro.getInt(cPro.getColumnIndex("tedad"))));
                String soorehMakkiMadani = Integer.toString(cPro.getInt(cPro.getColumnIndex("makkiMadani")));
                String mkm = "";
                if (soorehMakkiMadani.equals("0")) mkm = "مکي";
                else mkm = "مدني";
                d.setContentView(R.layout.actviewsoorehproperty);
                final ToggleButton tgFav = (ToggleButton) d.findViewById(R.id.toggleFavorite);
                // The count of tblFavorite rows for this surah decides the toggle's starting
                // state.
                Cursor cc = dbPro.rawQuery("SELECT COUNT(*) as c FROM tblFavorite WHERE IDSooreh=" + Integer.toString(Integer.parseInt(index.get(i)) + 1), null);
                cc.moveToNext();

                // The starting state is set before the listener is attached, so opening the dialog
                // writes nothing to tblFavorite.
                if (cc.getInt(cc.getColumnIndex("c")) > 0) tgFav.setChecked(true);
                else tgFav.setChecked(false);

                cc.close();
                final TextView tv = (TextView) d.findViewById(R.id.lblMoshakhasat);

                tgFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Each toggle opens its own connection, because dbPro is closed once the
                        // dialog is shown. Checking inserts one row; unchecking deletes every row
                        // for that IDSooreh.
                        SQLiteDatabase db = openOrCreateDatabase(DbAddress, MODE_PRIVATE, null);
                        if (b) {
                            db.execSQL("INSERT INTO tblFavorite (IDSooreh) VALUES (" + Integer.toString(Integer.parseInt(index.get(i)) + 1) + ")");
                        } else {
                            db.execSQL("DELETE FROM tblFavorite WHERE IDSooreh=" + Integer.toString(Integer.parseInt(index.get(i)) + 1));
                        }
                        db.close();
                    }
                });

                Typeface tf = Typeface.createFromAsset(d.getContext().getAssets(), "font/XB Zar.ttf");

                tv.setTypeface(tf, Typeface.BOLD);
                tgFav.setTypeface(tf, Typeface.BOLD);
                tv.setText("نام سوره : " + soorehName + "\nتعداد آيات : " + soorehTedad + "\nنوع : " + mkm);
                d.setTitle("مشخصات سوره");
                d.show();

                // The dialog has already copied the text it needs, so both the cursor and the
                // database can be closed right away.
                cPro.close();
                dbPro.close();
                return true;
            }
        });
        lvSooreh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ActMainGrid.this, ActViewMatn.class);
                // The surah number is passed as a string extra, for example grid ordinal 0 becomes
                // "1".
                intent.putExtra("SoorehID", Integer.toString(Integer.parseInt(index.get(i)) + 1));
                startActivity(intent);
            }
        });
        cSooreh.close();
        db.close();
    }

    private class MyGridAdapter extends ArrayAdapter<String> {

        String[] lst;

        public MyGridAdapter(Context context, int resource, int textViewResourceId, String[] c_list) {
            super(context, resource, textViewResourceId, c_list);
            lst = c_list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; the ViewHolder is created only when a new row is inflated and is
            // stored as the row's tag.
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ActMainGrid.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.actbacksooreh, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.txtSoorehName = (TextView) row
                        .findViewById(R.id.lblSoorehName);
                holder.txtSoorehNumber = (TextView) row
                        .findViewById(R.id.lblSoorehNumber);
                holder.imgSajde = (ImageView) row.findViewById(R.id.imgSajdeh);
                row.setTag(holder);
            }

            // The same index-plus-one rule as the click listeners, applied to the reordered
            // position.
            String SNumber = Integer.toString(Integer.parseInt(index
                    .get(position)) + 1);
            final ViewHolder holder = (ViewHolder) row.getTag();
            String s = lst[position];
            holder.txtSoorehName.setText(s);
            holder.txtSoorehNumber.setText(ArabicText.toArabicDigits(SNumber));
            if (nums.contains(SNumber)) {
                holder.imgSajde.setVisibility(View.VISIBLE);
                // Four of the listed numbers use the sajdeh2 image; the other listed numbers use
                // sajdeh.
                if (SNumber.equalsIgnoreCase("32") ||
                        SNumber.equalsIgnoreCase("41") ||
                        SNumber.equalsIgnoreCase("53") ||
                        SNumber.equalsIgnoreCase("96"))
                    holder.imgSajde.setImageResource(R.drawable.sajdeh2);
                else holder.imgSajde.setImageResource(R.drawable.sajdeh);
            } else {
                // INVISIBLE keeps the image's space, so cells with and without the image stay the
                // same width.
                holder.imgSajde.setVisibility(View.INVISIBLE);
            }
            // The typeface is loaded from the asset on every getView call, including for reused
            // rows.
            Typeface tf = Typeface.createFromAsset(row.getContext().getAssets(), "font/XB Zar.ttf");
            holder.txtSoorehName.setTypeface(tf, Typeface.BOLD);
            holder.txtSoorehNumber.setTypeface(tf, Typeface.BOLD);
            return row;
        }

        class ViewHolder {
            public ImageView imgSajde;
            public TextView txtSoorehName;
            public TextView txtSoorehNumber;
        }
    }

    // Reverses the order of items within each row of numCols entries; the trailing partial row is reversed too.
    public static ArrayList<String> invert(List<String> list, int numCols) {
        // Example with numCols 3 and items a b c d e: at i = 2 the loop adds c b a. The remainder
        // 2 then adds e d, giving c b a e d.
        List<String> inverted = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            if ((i + 1) % numCols == 0) {
                for (int j = i, k = 0; k < numCols; k++, j--) {
                    inverted.add(list.get(j));
                }
            }
        }

        // When the size is an exact multiple of numCols, the remainder is 0 and nothing more is
        // added.
        int remainder = list.size() % numCols;

        if (remainder != 0) {
            for (int x = list.size() - 1, y = 0; y < remainder; y++, x--) {
                inverted.add(list.get(x));
            }
        }

        // inverted is always created as an ArrayList, so this cast holds.
        return (ArrayList) inverted;
    }
}
