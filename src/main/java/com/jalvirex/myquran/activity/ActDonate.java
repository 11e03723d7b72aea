/*
 * Builds a static screen from the act_donate layout, applies ArabicText's font from the root
 * scroll view down, and rewrites the digits in five text views as Arabic digits.
 */
package com.jalvirex.myquran.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.util.ArabicText;

public class ActDonate extends ActBaseNoDrawer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_donate);
        setTitle(R.string.mnuDonate);
        setHomeUpEnabled(true);

        ScrollView donateLayout = (ScrollView) findViewById(R.id.donate_layout);
        // The root ScrollView is passed instead of single views, so the font change starts from
        // the top of the layout tree.
        ArabicText.applyFont(donateLayout);

        TextView donateComments = (TextView) findViewById(R.id.donate_comment);
        TextView cart1 = (TextView) findViewById(R.id.txtCart1);
        TextView cart2 = (TextView) findViewById(R.id.txtCart2);
        TextView cart3 = (TextView) findViewById(R.id.txtCart3);
        TextView cart4 = (TextView) findViewById(R.id.txtCart4);

        // Each view's text comes from the layout. It is read back, converted with toArabicDigits
        // and set again, so the digit change happens only after inflation.
        donateComments.setText(ArabicText.toArabicDigits(donateComments.getText().toString()));
        cart1.setText(ArabicText.toArabicDigits(cart1.getText().toString()));
        cart2.setText(ArabicText.toArabicDigits(cart2.getText().toString()));
        cart3.setText(ArabicText.toArabicDigits(cart3.getText().toString()));
        cart4.setText(ArabicText.toArabicDigits(cart4.getText().toString()));
    }
}
