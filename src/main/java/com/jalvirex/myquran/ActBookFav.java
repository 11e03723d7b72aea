package com.jalvirex.myquran;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class ActBookFav extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
			super.onCreate(savedInstanceState);
			// Must come before setContentView; requesting a window feature after content is set
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
				        
	        setContentView(R.layout.actbookfav);
	        
	        
	    
	        Resources res = getResources(); 
	        TabHost tabHost = getTabHost();  // The activity TabHost
	        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	        Intent intent;  // Reusable Intent for each tab
	
	        // Create an Intent to launch an Activity for the tab (to be reused)
	        intent = new Intent().setClass(this, ActBookmark.class);
	
	        // Initialize a TabSpec for each tab and add it to the TabHost
	        spec = tabHost.newTabSpec("ActBookmark").setIndicator("نشانه ها", res.getDrawable(android.R.drawable.ic_input_get))
	                      .setContent(intent);
	        
	        // Tab indexes follow addTab order: ActBookmark is 0 and ActFavorite is 1.
	        tabHost.addTab(spec);
	
	        
	        // Do the same for the other tabs
	        intent = new Intent().setClass(this, ActFavorite.class);
	        spec = tabHost.newTabSpec("ActFavorite").setIndicator("علاقه مندي ها", res.getDrawable(android.R.drawable.btn_star_big_off))
	                      .setContent(intent);
	        tabHost.addTab(spec);
	       
	        // Index 1 is the second tab added, so ActFavorite shows first instead of ActBookmark.
	        tabHost.setCurrentTab(1);
	        
	        
	        tabHost.setBackgroundColor(Color.YELLOW);
	        tabHost.getTabWidget().setBackgroundColor(Color.BLUE);
	        
     }

}
