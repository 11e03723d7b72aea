/*
 * A card that shows a title and a description and lets the user share both. The single-context
 * constructor inflates the layout, sets fonts and wires the share button, after which setContent
 * fills the two text views. The share handler reads whatever text the views hold at the moment of
 * the click.
 */
package com.jalvirex.myquran.items;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

public class SoorehAyehDataItemView extends CardView{

	TextView titleView;
	ImageView shareButton;
	TextView descriptionView;
	
	public SoorehAyehDataItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SoorehAyehDataItemView(Context context) {
		super(context);
		
		setupViews();
	}
	
	/**
	 * Inflates the row into this card with attach set to true, looks up the three children and
	 * then styles the card itself. The lookups must come after the inflate, because the children
	 * exist only once the layout is attached.
	 */
	private void setupViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.sooreh_ayeh_data_item, this, true);
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		descriptionView = (TextView) findViewById(R.id.txtDescription);
		shareButton = (ImageView) findViewById(R.id.imgShare);
		
		titleView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
		descriptionView.setTypeface(ArabicText.getFont(FontFace.ZAR));
		
		shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Title and description are joined by a newline into one plain-text body, and the
                // chooser lets the user pick the receiving app.
                sendIntent.putExtra(Intent.EXTRA_TEXT, titleView.getText().toString() + "\n" +
                						descriptionView.getText().toString());
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, getContext().getString(R.string.share_content)));
            }
        });
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are 8dp at the sides and 25dp above and below, each converted to pixels for the
		// current screen density.
		params.setMargins(AppUtils.dpToPx(8), AppUtils.dpToPx(25), AppUtils.dpToPx(8), AppUtils.dpToPx(25));
		setLayoutParams(params);
		
		setCardElevation(AppUtils.dpToPx(3));
		setRadius(AppUtils.dpToPx(3));
		setPreventCornerOverlap(false);
		
		// On releases above Honeycomb the theme's selectableItemBackground becomes the card's
		// foreground to give touch feedback. The drawable is read out before the TypedArray is
		// recycled.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB){
			int[] attrs = new int[] { android.R.attr.selectableItemBackground };
			TypedArray ta = getContext().obtainStyledAttributes(attrs);
			Drawable drawableFromTheme = ta.getDrawable(0);
			ta.recycle();
			setForeground(drawableFromTheme);
		}
	}
	
	/**
	 * titleRes must be a string resource id; the description is shown as given.
	 */
	public void setContent(int titleRes, String description){
		titleView.setText(getResources().getString(titleRes));
		descriptionView.setText(description);
	}
}
