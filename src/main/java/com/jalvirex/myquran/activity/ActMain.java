package com.jalvirex.myquran.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.fragments.JozHezbDialogFragment;
import com.jalvirex.myquran.tasks.UpdateChecker;

/**
 *
 * Main activity. Holds the navigation drawer.
 *
 *
 */
public class ActMain extends ActBaseDrawer {

    /**
     * Run after the user chooses Allow or Deny for a requested permission.
     * @param requestCode code for the permission
     * @param permissions the permissions granted or not. Not used.
     * @param grantResults accept or deny
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 is the one passed in requestStoragePermission. Other codes are ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Runs when the user denies or cancels; a cancelled request gives empty
                    // arrays. Only the first result is checked because only one permission is
                    // requested.
                    Toast.makeText(this,
                            "دسترسی داده نشد. امکان دریافت محتوا وجود نخواهد داشت", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    /**
     * Requests the storage read permission if it is not granted yet.
     */
    @TargetApi(23)
    private void requestStoragePermission(){
        // Prompts only when read access is not yet granted. The answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Request code 1 must stay in step with the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        setTitle(R.string.app_name);
        setDoubleBackToExit(true);
        // The update check starts before the storage permission prompt, on every creation of this
        // activity.
        new UpdateChecker(this, true).execute();
        requestStoragePermission();

    }

    /**
     * Event on creation of options menu
     *
     * @param menu menu object
     * @return true for success
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returns the base drawer's result so its own menu handling still applies.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Event on clicking the options menu
     *
     * @param item menu item clicked
     * @return true for success
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three items handled here, which marks the click as consumed. Any
        // other item is passed to the base class.
        boolean handled = true;
        // The dialog and bundle are built on every click, even when the item is not one of these
        // three.
        JozHezbDialogFragment jozHezbDialog = new JozHezbDialogFragment();
        Bundle data = new Bundle();

        switch (item.getItemId()) {

            case R.id.action_joz:
                // Both items open the same dialog class; the "joz_hezb" value selects which list
                // it shows.
                data.putString("joz_hezb", "joz");
                jozHezbDialog.setArguments(data);
                jozHezbDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.action_hezb:
                data.putString("joz_hezb", "hezb");
                jozHezbDialog.setArguments(data);
                jozHezbDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.action_page_by_page:
                // The enum ordinal is passed, so reordering NavigationUnit changes the number the
                // viewer receives.
                data.putInt("list_ayeh_type", QuranEnums.NavigationUnit.PAGE.ordinal());
                // Opens page mode at the last page read, as stored in preferences.
                data.putInt("page_number", AppConfig.getInstance().getIntPref(PrefKey.LAST_PAGE_READ));
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(this);

                Intent i = new Intent(this, ActViewSooreh.class);
                i.putExtras(data);
                // ActivityCompat applies the scene transition only where the platform supports it.
                // Elsewhere it starts the activity normally.
                ActivityCompat.startActivity(this, i, options.toBundle());
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }

}
