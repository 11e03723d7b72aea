/*
 * Shows the favourite soorehs as a grid and lets the user open or remove them. onCreate resolves
 * the database location from a shared preference and reads each tblFavorite row joined to its
 * tblSooreh title. It fills two parallel lists, with titles in al and sooreh numbers in index. A
 * tap opens ActViewMatn on that sooreh. A confirmed long press deletes the favourite from the
 * database and removes the same position from both lists.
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

public class ActFavorite extends Activity {
	/**
	 * Built on al itself, while its getView reads sooreh numbers straight from index, so both
	 * lists must change together.
	 */
	MyGridAdapter  adapter;
	ArrayList<String> al; 
	ArrayList<String> index;
	String DbAddress="";
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
         
        setContentView(R.layout.actfavorite);
              
        if (this.getSharedPreferences("MyQuran", Context.MODE_PRIVATE).getString("WHERE_INSTALLED","internal").equalsIgnoreCase("internal"))
	    	DbAddress="myquran";
	    else
	    	DbAddress=Environment.getExternalStorageDirectory()+"/MyQuran/data/myquran";
        
        SQLiteDatabase db = openOrCreateDatabase(DbAddress,SQLiteDatabase.OPEN_READWRITE , null);
        // The inner join leaves out any favourite whose IDSooreh has no tblSooreh row.
        Cursor cFav = db.rawQuery("SELECT IDSooreh as shomareh,onvan FROM tblFavorite INNER JOIN tblSooreh ON tblFavorite.IDSooreh=tblSooreh.shomareh", null);
        
        // Declared final because the delete handler inside the long-press listener uses it.
        final GridView lvSooreh = (GridView) findViewById(R.id.grdListFavorite);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        
        // Uses the same diagonal rule as the bookmark grid: diagonal inches divided by 1.4 and
        // rounded, so a 5.6 inch diagonal gives 4 columns.
        int numCols=(int)Math.round(Math.sqrt(x+y)/1.4);
        lvSooreh.setNumColumns(numCols);
               
        
        al = new ArrayList<String>(cFav.getCount());
        index= new ArrayList<String>(cFav.getCount());
        
        // Entry i of al and entry i of index describe the same favourite row.
        while (cFav.moveToNext())
        {
        	al.add(cFav.getString(cFav.getColumnIndex("onvan")));
        	index.add(Integer.toString(cFav.getInt(cFav.getColumnIndex("shomareh"))));
        	
        }
        
        adapter = new MyGridAdapter(this,android.R.layout.simple_list_item_1,R.id.lblSoorehName,al);
    	 	  
        lvSooreh.setAdapter(adapter);
         
        lvSooreh.setLongClickable(true);
        lvSooreh.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Returning true consumes the long press, so the item click listener is not also
			// triggered.
			public boolean onItemLongClick(AdapterView<?> parent, View arg1,
					final int position, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActFavorite.this);
				builder.setMessage("از ليست علاقه مندي ها حذف شود؟");
				builder.setTitle("حذف سوره");
				builder.setCancelable(false);
				// This button deletes, and the one set with setPositiveButton just cancels. With
				// setCancelable(false), these two buttons are the only way out.
				builder.setNegativeButton("بلى", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A fresh connection is needed because the one from onCreate is closed by
						// now.
						SQLiteDatabase dbFav = openOrCreateDatabase(DbAddress,SQLiteDatabase.OPEN_READWRITE , null);
						// index is read at position before the lists are trimmed below.
						dbFav.execSQL("DELETE FROM tblFavorite WHERE IDSooreh="+index.get(position));
						dbFav.close();
						lvSooreh.removeViews(position - lvSooreh.getFirstVisiblePosition(), 1);
						
						// Removing the same position from both lists keeps them aligned, and
						// notifyDataSetChanged redraws the grid from the shorter lists.
						al.remove(position);
						index.remove(position);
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
				Intent intent = new Intent(ActFavorite.this,ActViewMatn.class);
        		// Only SoorehID is sent, as a decimal string; this path adds no AyehID extra.
        		intent.putExtra("SoorehID",Integer.toString(Integer.parseInt(index.get(position))));
        		startActivity(intent);
			}
        	
		});
                
        // Every value the listeners use is already copied into the lists, so the cursor and
        // database close here.
        cFav.close();
        db.close();
    }
    
    private class MyGridAdapter extends ArrayAdapter<String>
    {
    	ArrayList<String> lst;
    	public MyGridAdapter(Context context, int resource,
				int textViewResourceId,ArrayList<String> c_list) {
			super(context, resource, textViewResourceId,c_list);
			lst=c_list;
		}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
    		View cell = inflater.inflate(R.layout.actbacksooreh,parent,false);
    		
    		ImageView iv = (ImageView)cell.findViewById(R.id.imgSoorehBack);
	 
	    //--------------------------Animation Image
	    Animation anim = AnimationUtils.loadAnimation(ActFavorite.this,R.anim.animationgrid);
	    iv.startAnimation(anim);	    
        //----------------------    
	    TextView tv = (TextView)cell.findViewById(R.id.lblSoorehName);
	    TextView tvNumber = (TextView)cell.findViewById(R.id.lblSoorehNumber);
	    
	    //--------------------------Animation Label
	    Typeface tf = Typeface.createFromAsset(cell.getContext().getAssets(),"font/XB Tabriz.ttf");
	    tv.setTypeface(tf, Typeface.BOLD); 
	    tv.startAnimation(anim);
	    // ArrayAdapter's getView later reuses this cell and sets lblSoorehName to the item string
	    // again, which is this same title.
	    tv.setText(lst.get(position));
	    //-----------------------------------------------------
	    
	    tvNumber.setText(ArabicText.toArabicDigits(Integer.toString(Integer.parseInt(index.get(position)))));
	    //-----------------------------------------------------
	    
    		return super.getView(position, cell, parent);
    	}
    }
   
    
    
}
