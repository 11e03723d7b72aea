/*
 * Shows the About screen: after inflating its layout it looks up eight text views, gives the app
 * name the Yekan font and the other seven the Zar font, and then rewrites two of them in place.
 * The SMS address and version texts keep the layout's own text, which is passed through
 * ArabicText.toArabicDigits, and the version text also gets AppConfig's version name appended
 * first.
 */
package com.jalvirex.myquran.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.ArabicText;

public class ActAbout extends ActBaseNoDrawer
{
    TextView webSite;
    TextView email;
    TextView smsAddress;
    TextView version;
    TextView appName;
    TextView programmer;
    TextView programmerEmail;
    TextView licenses;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_about);
        setTitle(R.string.mnuAbout);
        setHomeUpEnabled(true);

        webSite = (TextView) findViewById(R.id.txtWebSite);
        email = (TextView) findViewById(R.id.txtEmail);
        smsAddress = (TextView) findViewById(R.id.txtSMSAddress);
        version = (TextView) findViewById(R.id.txtVersion);
        appName = (TextView) findViewById(R.id.txtAppName);
        programmer = (TextView) findViewById(R.id.txtProgrammer);
        programmerEmail = (TextView) findViewById(R.id.txtProgrammerEmail);
        licenses = (TextView)findViewById(R.id.txtLicenses);
        webSite.setTypeface(ArabicText.getFont(FontFace.ZAR));
        email.setTypeface(ArabicText.getFont(FontFace.ZAR));
        smsAddress.setTypeface(ArabicText.getFont(FontFace.ZAR));
        version.setTypeface(ArabicText.getFont(FontFace.ZAR));
        // Only the app name uses Yekan; every other view here uses Zar.
        appName.setTypeface(ArabicText.getFont(FontFace.YEKAN));
        programmer.setTypeface(ArabicText.getFont(FontFace.ZAR));
        programmerEmail.setTypeface(ArabicText.getFont(FontFace.ZAR));
        licenses.setTypeface(ArabicText.getFont(FontFace.ZAR));

        smsAddress.setText(ArabicText.toArabicDigits(smsAddress.getText().toString()));
        // The layout's label is joined with the version name before digit conversion, so digits in
        // both parts are converted together.
        version.setText(ArabicText.toArabicDigits(version.getText().toString()+ AppConfig.getInstance().getVersionName()));
    }
}
