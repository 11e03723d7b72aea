/*
 * Shows the juz' entries read from tblJoz in a grid whose column count comes from the screen
 * width, with each grid row reversed so entries read right to left. The labels and a parallel list
 * of original row numbers go through the same reordering, so a tapped cell maps back to its source
 * row. That row number plus one is sent to ActViewMatn as JozID.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.util.ArabicText;

import java.util.ArrayList;
import java.util.List;

public class ActListSooreh extends Activity {

	/**
	 * Original 0-based row numbers as strings, reordered exactly like the labels, so
	 * index.get(position) is the source row of the grid cell at that position.
	 */
	ArrayList<String> index;

	String DbAddress = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actlistsooreh);      

        SharedPreferences settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
		String WHERE_INSTALLED = settings.getString("WHERE_INSTALLED", "internal");
		if (WHERE_INSTALLED.equalsIgnoreCase("internal"))
			DbAddress = "myquran";
		else
			DbAddress = Environment.getExternalStorageDirectory()
			+ "/MyQuran/data/myquran";
        SQLiteDatabase db = openOrCreateDatabase(DbAddress, MODE_PRIVATE, null);
        Cursor cJoz = db.rawQuery("SELECT JozID FROM tblJoz", null);        
        // Sized to the row count. invert returns the same number of elements, so every slot is
        // filled.
        String[] c_list = new String[cJoz.getCount()];
        
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        
        GridView lvJoz=(GridView)findViewById(R.id.grdListJoz);
        
        // Integer division of the pixel width. For example, 720 px gives 4 columns.
        lvJoz.setNumColumns(width/150);
        //fill in a list with juz' IDs
        ArrayList<String> al = new ArrayList<String>(cJoz.getCount());
        index = new ArrayList<String>(cJoz.getCount());
        int j=0;
        while (cJoz.moveToNext()) {
        	al.add(cJoz.getString(cJoz
                    .getColumnIndex("JozID")));
        	index.add(Integer.toString(j));
        	j++;
        }
        //reverse the order inside each row of the grid
		al= invert(al,width/150);
		index=invert(index,width/150); //pointer to clicked item
	       
		for (int i=0;i<al.size();i++){
			c_list[i] = "\u062c\u0632\u0621 "+ArabicText.toArabicDigits(al.get(i));			
		}	
    	final MyGridAdapter Adapter = new MyGridAdapter(this,
                android.R.layout.simple_list_item_1,
                R.id.lblJozName, c_list);
    	lvJoz.setAdapter(Adapter);        
		
		lvJoz.setLongClickable(true);
		lvJoz.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
            	Intent intent = new Intent(ActListSooreh.this, ActViewMatn.class);
            	// JozID is the source row number plus one, not the JozID column value. With 4
            	// columns, cell 0 holds index "3" after inversion, so it opens JozID "4".
            	intent.putExtra("JozID", Integer.toString(Integer.parseInt(index.get(position))+1));
				startActivity(intent);
            }            
        });
        cJoz.close();
		db.close();      
    }
	
	/**
	 * Walks the source list, and at each index that ends a full row ((j + 1) % step == 0) appends
	 * that row backwards. With step 3 and items a to h, the full rows give c b a f e d, and the
	 * leftover row gives h g.
	 */
	public static ArrayList<String> invert(List<String> source, int step) {
		ArrayList<String> inverted = new ArrayList<String>();
		for (int j = 0; j < source.size(); j++) {
			if ((j + 1) % step == 0) {// check by line
				int k = j; // starts from the last
							// element of the row (j)
				for (int l = 0; l < step; l++)
					// reverse the indexes of the row
					inverted.add(source.get(k--));
			}
		}
		// add the rest which are less than grids columns on lines
		int remainder = source.size() % step;
		// The partial last row is also reversed, taken from the end of the source list, so the
		// output size always equals the input size.
		if (remainder != 0) {
			int m = source.size() - 1;
			for (int l = 0; l < remainder; l++)
				inverted.add(source.get(m--));
		}
		return inverted;
	}
	
	/**
	 * Each getView inflates a new actbackjoz cell, sets a bold asset font, and passes the cell to
	 * ArrayAdapter.getView, which fills lblJozName with the label.
	 */
	private class MyGridAdapter extends ArrayAdapter<String> {

		String[] lst;

		public MyGridAdapter(Context context, int resource,
				int textViewResourceId, String[] c_list) {
			super(context, resource, textViewResourceId, c_list);
			lst = c_list;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {			
			View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.actbackjoz, parent, false);
			
			ImageView img=(ImageView) v.findViewById(R.id.imgJozBack);
			
			TextView tv=(TextView) v.findViewById(R.id.lblJozName);
			Typeface tf = Typeface.createFromAsset(v.getContext().getAssets(),"font/XB Zar.ttf");
			tv.setTypeface(tf,Typeface.BOLD);
			return super.getView(position, v, parent);
		}
	}
}
