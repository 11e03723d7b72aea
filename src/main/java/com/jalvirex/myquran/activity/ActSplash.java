/*
 * Shows a splash layout for one second after making sure the app's content and data folders exist.
 * It then opens ActMain if DatabaseQueries reports that the database exists, and ActIntro
 * otherwise. The splash activity finishes after starting the next one.
 */
package com.jalvirex.myquran.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.io.File;

/**
 *
 * Splash activity. Shows the splash screen and creates the necessary folders. If the database
 * exists it directs the user to the main activity, otherwise to the intro activity.
 *
 *
 */
public class ActSplash extends Activity {

    /**
     * Creates the content and data folders
     */
    private void createAppDirectories() {
        // mkdirs also creates any missing parent folders. Its result is ignored, so a folder that
        // already exists leaves nothing to do.
        new File(AppConfig.getInstance().
                getContentDirectory(AppConfig.ContentType.TARTIL)).mkdirs();
        new File(AppConfig.getInstance().
                getContentDirectory(AppConfig.ContentType.TRANSLATION)).mkdirs();
        new File(AppConfig.getInstance().
                getContentDirectory(AppConfig.ContentType.TAFSIR)).mkdirs();
        new File(AppConfig.getInstance().
                getContentDirectory(AppConfig.ContentType.GHERAAT)).mkdirs();
        new File(AppConfig.getInstance().getDataPath()).mkdirs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_splash);

        createAppDirectories();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i;
                // The database is checked when the delay ends, not when the activity starts.
                if (DatabaseQueries.databaseExists())
                    i = new Intent(ActSplash.this, ActMain.class);
                else
                    i = new Intent(ActSplash.this, ActIntro.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }, 1000);
    }
}
