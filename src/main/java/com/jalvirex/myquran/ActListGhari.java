/*
 * Lists the ghari rows as a grid of picture-and-name cells and opens ActListGheraat for the one
 * tapped. onCreate reads the rows and sets the column count from the screen width, at 150 pixels
 * per column. It builds parallel lists of names, ids and englishName values. Each list goes
 * through invert with the column count as its step, which reverses the order inside each grid row.
 * Every list gets the same permutation, so one grid position maps to one row in all of them.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ActListGhari extends Activity {
	/**
	 * Screen width in pixels. width / 150 is both the column count and the invert step, and
	 * getView shrinks the text when that value is 3 or less.
	 */
	int width;
	ArrayList<String> index;
	ArrayList<String> idGhari;
	ArrayList<String> imgname;
	String DbAddress="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.actlistghari);
		        
        if (this.getSharedPreferences("MyQuran", Context.MODE_PRIVATE).getString("WHERE_INSTALLED","internal").equalsIgnoreCase("internal"))
	    	DbAddress="myquran";
	    else
	    	DbAddress=Environment.getExternalStorageDirectory()+"/MyQuran/data/myquran";
		
        SQLiteDatabase db = openOrCreateDatabase(DbAddress,SQLiteDatabase.OPEN_READWRITE , null);
        Cursor cGhari = db.rawQuery("SELECT ID,name,englishName FROM tblGhari WHERE ID NOT IN (21,22,23)", null);
        
        String[] c_list=new String[cGhari.getCount()];
        
		Display display = getWindowManager().getDefaultDisplay();
	    width = display.getWidth();
		
		GridView lvGhari = (GridView) findViewById(R.id.grdListGhari);
		// For example, a 1080 pixel wide screen gives 7 columns.
		lvGhari.setNumColumns(width/150);
		
		ArrayList<String> al = new ArrayList<String>(cGhari.getCount());
		index= new ArrayList<String>(cGhari.getCount());
		imgname= new ArrayList<String>(cGhari.getCount());
		idGhari= new ArrayList<String>(cGhari.getCount());
		
		int j=0;
		
		while (cGhari.moveToNext())
		{
			al.add(cGhari.getString(cGhari.getColumnIndex("name")));
			index.add(Integer.toString(j));
			imgname.add(cGhari.getString(cGhari.getColumnIndex("englishName")));
			idGhari.add(Integer.toString(cGhari.getInt(cGhari.getColumnIndex("ID"))));
			j++;
			
		}
		
		// All four lists use the same step, so they are rearranged identically and stay aligned.
		al=invert(al,width/150);
		index=invert(index,width/150);
		imgname=invert(imgname,width/150);
		idGhari=invert(idGhari,width/150);
		
		
		// invert returns each element exactly once, so al still has cGhari.getCount() entries and
		// fills c_list exactly.
		for(int i=0;i<al.size();i++){
			c_list[i]=al.get(i);
		}
		
		// A final alias, so the click listener can read the rearranged names.
		final ArrayList<String> name = al;
		
		lvGhari.setAdapter(new MyGhariAdapter(this,android.R.layout.simple_list_item_1,R.id.lblNameGhari,c_list));

		lvGhari.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(ActListGhari.this,ActListGheraat.class);
	       		// Each extra is taken from the rearranged lists at the clicked grid position.
	       		intent.putExtra("GhariID",idGhari.get(position));
	       		intent.putExtra("EnglishName",imgname.get(position));
	       		intent.putExtra("PersianName",name.get(position));
	       		startActivity(intent);

			}
        	
		});
		
		cGhari.close();
		db.close();
	}

//-----------------------------------------------------------------------
	public static ArrayList<String> invert(List<String> source, int step){
        List<String> inverted = new ArrayList<String>();
        int j;
        for(int i=0;i<source.size();i++){
            if((i+1)%step==0){
                j=i;
                for(int count=0;count<step;count++){
                    inverted.add(source.get(j));
                    j--;
                }
            }
        }
        int remainder = source.size()%step;
        if(remainder != 0) {
            j = source.size()-1;
            for (int count = 0; count < remainder; count++) {
                inverted.add(source.get(j));
                j--;
            }
        }
        // The cast holds because inverted was created as an ArrayList.
        return (ArrayList<String>) inverted;
	}

	//-----------------------------------------------------------------------
	private class MyGhariAdapter extends ArrayAdapter<String>
	{
		String[] lst;
		public MyGhariAdapter(Context context, int resource,
				int textViewResourceId,String[] c_list) {
			super(context, resource, textViewResourceId,c_list);
			lst=c_list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View cell = inflater.inflate(R.layout.actitemghari,parent,false);
			
			

			ImageView iv = (ImageView)cell.findViewById(R.id.imgListGhari);
			// A missing or unreadable image leaves the ImageView empty, because the IOException is
			// ignored.
			// The image file is picked by englishName at the same position as the text.
			try (InputStream is = getAssets().open("ghari/"+imgname.get(position)+".jpg")) {
				iv.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (IOException e) {
			}
			      
			TextView tv = (TextView)cell.findViewById(R.id.lblNameGhari);
			Typeface tf = Typeface.createFromAsset(cell.getContext().getAssets(),"font/XB Zar.ttf");
			tv.setTypeface(tf, Typeface.BOLD);
		    tv.setText(lst[position]);
		    // Grids of 3 or fewer columns get text size 10 in scaled pixels.
		    if ((width/150)<=3)
			tv.setTextSize(10);
		    
	    	// ArrayAdapter reuses cell as convertView and sets lblNameGhari to lst[position]
	    	// again.
	    	return super.getView(position, cell, parent);
		}
	}
	//-------------------------------------------------------------------------------------------------

}
