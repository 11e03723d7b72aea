/*
 * Shows the order screen with two ways to order: one button opens a fixed web page in a browser,
 * and the other opens a messaging app addressed to a fixed number. All text in the scroll view
 * gets the app's Arabic-script font, and the order text has its digits converted.
 */
package com.jalvirex.myquran.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.util.ArabicText;

public class ActOrder extends ActBaseNoDrawer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order);
        setHomeUpEnabled(true);
        setTitle(R.string.order_title);

        ScrollView scrollView = (ScrollView) findViewById(R.id.order_layout);
        Button btnInternetOrder = (Button) findViewById(R.id.btnInternetOrder);
        Button btnSMSOrder = (Button) findViewById(R.id.btnSMSOrder);
        TextView txtPrice0 = (TextView) findViewById(R.id.txtPrice0);
        TextView txtOrder = (TextView) findViewById(R.id.txtOrder);

        ArabicText.applyFont(scrollView);

        // The input is the text already set in the layout, so changing that text in the layout
        // changes what is shown here.
        txtOrder.setText(ArabicText.toArabicDigits(txtOrder.getText().toString()));

        btnInternetOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_VIEW with an http address lets the system choose a browser, and
                // startActivity throws if no app can handle it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/107-%D9%85%D8%AD%D8%AA%D9%88%D8%A7%DB%8C-%D9%86%D8%B1%D9%85-%D8%A7%D9%81%D8%B2%D8%A7%D8%B1-%D8%AA%D9%84%D9%81%D9%86-%D9%87%D9%85%D8%B1%D8%A7%D9%87-%D9%82%D8%B1%D8%A2%D9%86-%D9%85%D9%86"));
                startActivity(browserIntent);

            }
        });

        btnSMSOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The smsto scheme opens a messaging app with the recipient filled in and no
                // message body.
                intent.setData(Uri.parse("smsto:5000000000"));
                startActivity(intent);

            }
        });

    }
}
