/*
 * Shows the bookmarked verses as a grid and lets the user open or delete them. onCreate picks the
 * database location from a shared preference and reads each tblBookmark row joined to its
 * tblSooreh title. It copies the title, sooreh number and ayeh number of each row into three
 * parallel lists whose positions must stay aligned. The adapter renders cells from the title and
 * ayeh lists. A tap starts ActViewMatn for that row, and a confirmed long press deletes the row in
 * the database and then drops the same position from all three lists.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.util.ArabicText;

import java.util.ArrayList;

public class ActBookmark extends Activity {
	
	/**
	 * Built on the same al and indexAyeh objects, so removing entries from those lists and calling
	 * notifyDataSetChanged updates the grid.
	 */
	MyGridAdapter  adapter;
	ArrayList<String> al; 
	ArrayList<String> indexSooreh;
	ArrayList<String> indexAyeh;
	String DbAddress="";
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.actbookmark);
     
        
        // A missing WHERE_INSTALLED value counts as internal and opens the database by its bare
        // name; any other value opens the file under the external storage root.
        if (this.getSharedPreferences("MyQuran", Context.MODE_PRIVATE).getString("WHERE_INSTALLED","internal").equalsIgnoreCase("internal"))
	    	DbAddress="myquran";
	    else
	    	DbAddress=Environment.getExternalStorageDirectory()+"/MyQuran/data/myquran";
        
        SQLiteDatabase db = openOrCreateDatabase(DbAddress,SQLiteDatabase.OPEN_READWRITE , null);
        // The inner join keeps only bookmarks whose sooreh has a tblSooreh row, and the alias lets
        // the loop read the sooreh number as shomareh.
        Cursor cBook = db.rawQuery("SELECT sooreh as shomareh,onvan,ayeh FROM tblBookmark INNER JOIN tblSooreh ON tblBookmark.sooreh=tblSooreh.shomareh", null);
        
        GridView lvSooreh = (GridView) findViewById(R.id.grdListBookmark);
        
        
        //Get Number Of GridView Column
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        
        // Diagonal in inches divided by 1.4, rounded. For a 1080x1920 screen at 400 dpi on both
        // axes, sqrt(2.7² + 4.8²) ≈ 5.51 and 5.51 / 1.4 ≈ 3.93, which gives 4 columns. Pixels are
        // divided by float dpi values, so nothing is truncated.
        int numCols=(int)Math.round(Math.sqrt(x+y)/1.4);
        lvSooreh.setNumColumns(numCols);
        
        
        al = new ArrayList<String>(cBook.getCount());
        indexSooreh= new ArrayList<String>(cBook.getCount());
        indexAyeh= new ArrayList<String>(cBook.getCount());
        
        
        // Each row adds one entry to every list, so index i means the same bookmark in all three.
        while (cBook.moveToNext())
        {
        	al.add(cBook.getString(cBook.getColumnIndex("onvan")));
        	indexSooreh.add(Integer.toString(cBook.getInt(cBook.getColumnIndex("shomareh"))));
        	indexAyeh.add(Integer.toString(cBook.getInt(cBook.getColumnIndex("ayeh"))));
        }
        
        adapter = new MyGridAdapter(this,android.R.layout.simple_list_item_1,R.id.lblSoorehNameBookmark,al,indexAyeh);
    	 	  
        lvSooreh.setAdapter(adapter);
             
        
        
        
        lvSooreh.setLongClickable(true);
        lvSooreh.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Returning true consumes the long press, so no item click follows it.
			public boolean onItemLongClick(AdapterView<?> parent, View arg1,
					final int pos, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActBookmark.this);
				builder.setMessage("از ليست نشانه ها حذف شود؟");
				builder.setTitle("حذف نشانه");
				builder.setCancelable(false);
				// This button runs the delete, and the one set with setPositiveButton only
				// cancels. setCancelable(false) leaves these two buttons as the only way to close
				// the dialog.
				builder.setNegativeButton("بلى", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The connection from onCreate is already closed when this runs, so the
						// delete opens its own.
						SQLiteDatabase dbBookmark = openOrCreateDatabase(DbAddress,SQLiteDatabase.OPEN_READWRITE , null);
						// The row is matched by sooreh and ayeh read at pos before those entries
						// are removed below.
						dbBookmark.execSQL("DELETE FROM tblBookmark WHERE sooreh="+indexSooreh.get(pos)+" AND ayeh="+indexAyeh.get(pos));
						dbBookmark.close();
						
						
						// All three lists drop the same position, which keeps them aligned with
						// each other and with the grid.
						indexAyeh.remove(pos);
				        indexSooreh.remove(pos);
				        al.remove(pos);
					    adapter.notifyDataSetChanged();
					}
				});
				builder.setPositiveButton("خير", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
				});
				AlertDialog alert = builder.create();
				alert.show();
				
				return true;
			}
		});
        
        
        
       
        lvSooreh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(ActBookmark.this,ActViewMatn.class);
        		intent.putExtra("SoorehID",Integer.toString(Integer.parseInt(indexSooreh.get(position))));
        		// For soorehs "1" and "9" the AyehID extra is one less than the stored ayeh; every other
        		// sooreh passes the stored value. SoorehID is sent as a String and AyehID as an
        		// int.
        		if (indexSooreh.get(position).equalsIgnoreCase("1") || indexSooreh.get(position).equalsIgnoreCase("9"))
        		intent.putExtra("AyehID",Integer.parseInt(indexAyeh.get(position))-1);
        		else
        			intent.putExtra("AyehID",Integer.parseInt(indexAyeh.get(position)));
        			
        			
        		startActivity(intent);
			}
        	
		});
        
        // The lists already hold every value the listeners need, so the cursor and connection can
        // close here.
        cBook.close();
        db.close();
    }
    
    private class MyGridAdapter extends ArrayAdapter<String>
    {
    	ArrayList<String> lst;
    	ArrayList<String> lstAyeh;
    	
    	public MyGridAdapter(Context context, int resource,
				int textViewResourceId,ArrayList<String> c_list,ArrayList<String> c_ayeh) {
			super(context, resource, textViewResourceId,c_list);
			lst=c_list;
			lstAyeh=c_ayeh;
		}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
    		View cell = inflater.inflate(R.layout.actbackbookmark,parent,false);
    		
    		ImageView iv = (ImageView)cell.findViewById(R.id.imgSoorehBackBookmark);
	 
	    //--------------------------Animation Image
	    Animation anim = AnimationUtils.loadAnimation(ActBookmark.this,R.anim.animationgrid);
	    iv.startAnimation(anim);	    
        //----------------------    
	    TextView tvSooreh = (TextView)cell.findViewById(R.id.lblSoorehNameBookmark);
	    TextView tvAyeh = (TextView)cell.findViewById(R.id.lblAyehBookmark);
	    
	    
	    //--------------------------Animation Label
	    Typeface tf = Typeface.createFromAsset(cell.getContext().getAssets(),"font/XB Yas.ttf");
	    tvSooreh.setTypeface(tf, Typeface.BOLD); 
	    tvSooreh.startAnimation(anim);
	    // ArrayAdapter's getView then reuses this cell as convertView and sets
	    // lblSoorehNameBookmark again to the item string, which is the same title.
	    tvSooreh.setText(lst.get(position));
	    //-----------------------------------------------------
	    tvAyeh.setTypeface(tf, Typeface.BOLD);
	    tvAyeh.startAnimation(anim);
	    // Reads lstAyeh at the title's position, so it depends on the lists staying aligned.
	    tvAyeh.setText(ArabicText.toArabicDigits(lstAyeh.get(position)));
	    //-----------------------------------------------------
	    
    		return super.getView(position, cell, parent);
    	}
    }
   
    
    
}
