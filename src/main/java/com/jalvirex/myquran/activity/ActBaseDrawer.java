/*
 * Base activity that wraps each subclass's layout in a shared frame under a toolbar and adds a
 * navigation drawer whose rows are built from resource arrays. onCreate installs the base layout,
 * wires the drawer toggle and list, and on a fresh start shows SoorehTabsFragment. Later drawer
 * taps go through DrawerItemClickListener into selectMenuItem, which starts an activity, swaps the
 * fragment, opens a dialog or runs an update check. The overridden setContentView and setTitle
 * send content into the frame and style every title. Back presses first offer a rating prompt at
 * most once a day, then can require a second press within two seconds to exit.
 */
package com.jalvirex.myquran.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.DownloadTask;
import com.jalvirex.myquran.DrawerItem;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.DrawerAdapter;
import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.fragments.SoorehTabsFragment;
import com.jalvirex.myquran.tasks.UpdateChecker;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.FontSpan;
import com.jalvirex.myquran.util.TextPair;
import com.jalvirex.myquran.util.XorDecoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActBaseDrawer extends AppCompatActivity {

    /**
     * Set in onCreate from the base layout; stays null if that layout has no toolbar view, and
     * then no support action bar is installed.
     */
    Toolbar toolbar;
    ProgressDialog progressDialog;
    private FrameLayout contentFrame;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerContent;
    private ListView rightDrawerList;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Guards every drawer step in onCreate, onConfigurationChanged and onPostCreate; when false,
     * drawerToggle, drawerLayout, drawerContent and rightDrawerList are never assigned, so nothing
     * else may touch them.
     */
    private boolean drawerEnabled = true;
    /**
     * Set by subclasses through setDoubleBackToExit; when true, onBackPressed needs two presses to
     * leave once the rating prompt is out of the way.
     */
    private boolean doubleBackToExit;
    /**
     * True while the next back press counts as the first of a pair; the first press sets it false
     * and a delayed runnable sets it back to true 2000 ms later.
     */
    boolean awaitingFirstBackPress = true;

    /**
     * stringId is the string resource id of the tapped row, matched against the R.string menu
     * constants, and position is the list row to mark checked. Most cases start an activity or
     * open a dialog; only mnuListSooreh builds a fragment. An id that matches no case still checks
     * the row and closes the drawer.
     */
    private void selectMenuItem(int stringId, int position) {

        Fragment fragment = null;

        switch (stringId) {
            case R.string.Settings:
                startActivity(new Intent(this, ActSettings.class));
                break;

            case R.string.mnuAbout:
                startActivity(new Intent(this, ActAbout.class));
                break;

            case R.string.mnuContactUs:
                startActivity(new Intent(this, ActContactUs.class));
                break;

            case R.string.mnuDonate:
                startActivity(new Intent(this, ActDonate.class));
                break;

            case R.string.mnuDownloadCenter:
                startActivity(new Intent(this, ActDownloadCenter.class));
                break;

            case R.string.mnuEducation:
                startActivity(new Intent(this, ActEducation.class));
                break;

            case R.string.mnuFavorites:
                startActivity(new Intent(this, ActListFavoriteBookmark.class));
                break;

            case R.string.mnuFiveStar:
                showStoreChooser();
                break;

            case R.string.mnuHelp:
                showHelpDialog();
                break;

            case R.string.mnuInbox:
                startActivity(new Intent(this, ActInbox.class));
                break;

            case R.string.mnuListSooreh:
                fragment = new SoorehTabsFragment();
                break;

            case R.string.mnuMultimedia:
                startActivity(new Intent(this, ActMultimedia.class));
                break;

            case R.string.mnuOrder:
                startActivity(new Intent(this, ActOrder.class));
                break;

            case R.string.mnuReminder:
                startActivity(new Intent(this, ActReminder.class));
                break;

            case R.string.mnuSearch:
                startActivity(new Intent(this, ActSearch.class));
                break;

            case R.string.mnuStore:
                showStoreMessage();
                break;

            case R.string.mnuSubject:
                startActivity(new Intent(this, ActSubject.class));
                break;

            // The update check runs as a task, and this return skips checking the row, clearing
            // the title and closing the drawer, so the drawer stays open for this item.
            case R.string.mnuUpdate:
                new UpdateChecker(this, false).execute();
                return;
        }

        // Only the fragment case gets here with a non-null fragment; replace removes whatever
        // fragment held content_frame, so repeated taps do not stack copies.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }

        // The row is checked even when the item started another activity, so the highlight follows
        // the last tap. setTitle("") goes through the overridden setTitle below and clears the
        // toolbar text.
        rightDrawerList.setItemChecked(position, true);
        setTitle("");
        drawerLayout.closeDrawer(drawerContent);
    }

    /**
     * Builds the drawer adapter in two groups, each led by a header row; the string arrays hold
     * resource names, which are resolved at runtime into string and drawable ids.
     */
    private void loadMenuItems() {
        DrawerAdapter adapter = new DrawerAdapter(this);
        adapter.addHeader(R.string.header_quran);

        String[] resourceNames = getResources().getStringArray(R.array.menu_quran);
        String[] drawableNames = getResources().getStringArray(R.array.menu_quran_icons);
        int i = 0;
        // Names and icons are parallel arrays: icon entry i belongs to name entry i, so the icons
        // array must be at least as long, or drawableNames[i++] throws
        // ArrayIndexOutOfBoundsException. getIdentifier returns 0 for a name that does not
        // resolve, so a misspelled entry yields id 0 instead of an error.
        for (String item : resourceNames) {
            int id = getResources().getIdentifier(item, "string", getPackageName());
            int icon = getResources().getIdentifier(drawableNames[i++], "drawable", getPackageName());
            adapter.addItem(new DrawerItem(id, icon));
        }

        adapter.addHeader(R.string.header_other);
        resourceNames = getResources().getStringArray(R.array.menu_other);
        drawableNames = getResources().getStringArray(R.array.menu_other_icons);
        // The index restarts at 0 because the second group reads its own pair of arrays.
        i = 0;
        for (String item : resourceNames) {
            int id = getResources().getIdentifier(item, "string", getPackageName());
            int icon = getResources().getIdentifier(drawableNames[i++], "drawable", getPackageName());
            adapter.addItem(new DrawerItem(id, icon));
        }

        rightDrawerList.setAdapter(adapter);
    }

    /**
     * Each market is a TextPair whose second value is the label shown in the dialog and whose
     * first value is the package the rating intent is pinned to.
     */
    private void showStoreChooser() {
        try {
            final List<TextPair> markets = AppConfig.getInstance().getMarkets();
            // With no installed store, only a snackbar with store_not_installed appears (duration
            // argument 3000) and no dialog is built.
            if (markets.size() == 0) {
                AppUtils.showSnackbar(findViewById(android.R.id.content), R.string.store_not_installed, 3000);
            } else {
                // items is filled in the same order as markets, so the index `which` from the
                // dialog selects both the label and the matching package.
                final String[] items = new String[markets.size()];
                for (int i = 0; i < markets.size(); i++)
                    items[i] = markets.get(i).getSecond();


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dispatch is by exact label text. Each branch builds an intent carrying
                        // that store's own URI scheme for this app's package and limits it with
                        // setPackage, so only that store app receives it. A label that matches
                        // none of the five branches does nothing.
                        if (items[which].equals("بازار")) {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=com.jalvirex.myquran"));
                            intent.setPackage(markets.get(which).getFirst());
                            startActivity(intent);
                        } else if (items[which].equals("ایران اپس")) {
                            Intent rateIntent = new Intent(android.content.Intent.ACTION_VIEW);
                            rateIntent.setPackage(markets.get(which).getFirst());
                            rateIntent.setData(Uri.parse("iranapps://app/com.jalvirex.myquran"));
                            startActivity(rateIntent);
                        } else if (items[which].equals("کندو")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setPackage(markets.get(which).getFirst());
                            intent.setData(Uri.parse("cando://details?id=com.jalvirex.myquran"));
                            startActivity(intent);
                        } else if (items[which].equals("پلازا")) {
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                            rateIntent.setPackage(markets.get(which).getFirst());
                            rateIntent.setData(Uri.parse("market://Plazza.ir/app/details?id=com.jalvirex.myquran"));
                            startActivity(rateIntent);
                        } else if (items[which].equals("مایکت")) {
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                            rateIntent.setPackage(markets.get(which).getFirst());
                            rateIntent.setData(Uri.parse("myket://application/#Intent;scheme=myket;package=com.jalvirex.myquran;end"));
                            startActivity(rateIntent);
                        }
                    }
                });
                builder.setTitle("انتخاب فروشگاه جهت امتیاز دهی");
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Three-button help dialog whose listeners follow the button labels in order: ok opens
     * ActVideoView with the video address as the "video_url" extra, no just dismisses, and
     * download_video queues the same video for download.
     */
    private void showHelpDialog() {
        AppUtils.showThreeButtonDialog(
                this,
                R.string.help_message_title, R.string.help_message,
                R.string.ok, R.string.no, R.string.download_video,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent(ActBaseDrawer.this, ActVideoView.class);
                        i.putExtra("video_url", "http://hw3.asset.aparat.com/aparat-video/b8c159287f7807dd3fd909c8f77384373446948-360p__18284.mp4");
                        startActivity(i);
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DownloadManager.Request request;
                        // The system DownloadManager runs the transfer, so it continues after this
                        // activity closes; the file is written under a fixed name at the root of
                        // the primary external storage directory.
                        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        request = new DownloadManager.Request(Uri.parse("http://hw3.asset.aparat.com/aparat-video/b8c159287f7807dd3fd909c8f77384373446948-360p__18284.mp4"));
                        request.setTitle("دریافت فایل راهنمای تصویری قرآن من");
                        request.setDescription("");
                        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/amoozesh.mp4")));
                        manager.enqueue(request);
                    }
                });
    }

    /**
     * One-button dialog; ok hands the store web address to whatever app handles ACTION_VIEW for
     * it.
     */
    private void showStoreMessage() {
        AppUtils.showOneButtonDialog(
                this,
                R.string.store_message_title, R.string.store_message,
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse("http://store.example"));
                        startActivity(browserIntent);
                    }
                });
    }

    /**
     * onCreate passes this to the drawer toggle so its indicator sits in the toolbar; it returns
     * null if the layout has no toolbar.
     */
    protected Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * true pins the content frame to the parent's top edge, where it lies under the toolbar; false
     * lays it out below the toolbar. onCreate calls this with false.
     */
    public void setContentAtTop(boolean value) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
        if (value)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        else
            params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        contentFrame.setLayoutParams(params);
    }

    public void setDoubleBackToExit(boolean value) {
        doubleBackToExit = value;
    }

    public boolean isDoubleBackToExit() {
        return doubleBackToExit;
    }

    /**
     * Three-way choice. The rating prompt comes first: while FIVE_STARRED is false and the saved
     * "later" date is not today, each back press shows the prompt and the activity stays open.
     * Otherwise the double-press rule applies when enabled, else the platform default runs.
     */
    @Override
    public void onBackPressed() {
        // Dates are compared as day-level strings, so pressing later suppresses the prompt until
        // the calendar day changes, whatever the hour.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // Ask for a rating until the user rates or ignores it, at most once per day after "later"
        if (!AppConfig.getInstance().getBooleanPref(PrefKey.FIVE_STARRED) && !
                AppConfig.getInstance().getStringPref(PrefKey.LAST_FIVE_STAR_LATER_DATE).equals(format.format(new Date()))) {

            if (!AppConfig.getInstance().getStringPref(PrefKey.LAST_FIVE_STAR_LATER_DATE).equals(format.format(new Date()))) {

                AppUtils.showThreeButtonDialog(
                        this,
                        R.string.five_start_title, R.string.five_star_message,
                        R.string.ok, R.string.later, R.string.ignore,
                        new DialogInterface.OnClickListener() {
                            // Setting FIVE_STARRED right after opening the chooser stops the
                            // prompt for good, even if the user leaves the chooser without rating.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showStoreChooser();
                                AppConfig.getInstance().putBooleanPref(PrefKey.FIVE_STARRED, true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Saving today's string makes the next back press today skip the
                                // prompt and reach the exit branches.
                                AppConfig.getInstance().putStringPref(PrefKey.LAST_FIVE_STAR_LATER_DATE, format.format(new Date()));
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            // ignore is stored the same way as ok, so the prompt never returns
                            // after it.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                AppConfig.getInstance().putBooleanPref(PrefKey.FIVE_STARRED, true);
                            }
                        });
            }
        } else if (isDoubleBackToExit()) {
            final Toast t = Toast.makeText(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT);
            // Example: a press at 0 ms shows the toast and sets the flag false; a press at 1500 ms
            // exits; if the second press comes at 2500 ms the flag is already true again, so it
            // counts as a new first press.
            if (awaitingFirstBackPress) {
                // The Handler is created on the main thread, so the reset runs there and needs no
                // locking with onBackPressed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        awaitingFirstBackPress = true;
                    }
                }, 2000);
                t.show();
                awaitingFirstBackPress = false;
            } else {
                super.onBackPressed();
                t.cancel();
            }
        } else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toggle is forwarded configuration changes so its indicator refreshes; this is
        // skipped when the drawer is off because drawerToggle is then null.
        super.onConfigurationChanged(newConfig);

        if (drawerEnabled)
            drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView bypasses this class's override, which would add to contentFrame
        // before it exists; the base layout must be installed before any findViewById below.
        super.setContentView(R.layout.act_base_drawer);
        // contentFrame has to be assigned here, before a subclass calls setContentView after
        // super.onCreate, because both overrides add views into it.
        contentFrame = findViewById(R.id.activity_content);

        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar,
            // which is why these calls sit inside the null check.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }


        if (drawerEnabled) {

            drawerContent = findViewById(R.id.drawer_content);
            drawerLayout = findViewById(R.id.drawer_layout);
            rightDrawerList = findViewById(R.id.right_drawer);

            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

            // Row taps go through DrawerItemClickListener into selectMenuItem.
            rightDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

            // Passing the toolbar puts the drawer indicator in it; the open and close callbacks
            // invalidate the options menu so it is rebuilt for the new drawer state.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(), R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }

                @Override
                public boolean onOptionsItemSelected(MenuItem item) {
                    // A home tap toggles the right-side drawer; the method returns false in all
                    // cases.
                    if (item != null && item.getItemId() == android.R.id.home) {
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        else
                            drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                    return false;
                }
            };

            // The toggle now receives the drawer's slide, open and close events.
            drawerLayout.setDrawerListener(drawerToggle);

            // Only on a fresh start: after recreation the fragment manager restores the current
            // fragment itself, and calling this again would replace it.
            if (savedInstanceState == null) {
                selectMenuItem(R.string.mnuListSooreh, 0);
            }


            loadMenuItems();
        }

        // By default content sits below the toolbar; a subclass can call setContentAtTop(true)
        // later to move it.
        setContentAtTop(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // syncState runs after state restore so the indicator matches whether the drawer is open.
        if (drawerEnabled)
            drawerToggle.syncState();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with the frame as parent but without attaching lets the frame's layout params
        // apply to the new root; removeAllViews then replaces any earlier content, so a subclass's
        // layout lands inside the frame rather than replacing the whole drawer layout.
        View view = getLayoutInflater().inflate(layoutResID, contentFrame, false);
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    @Override
    public void setContentView(View view) {
        // The view is added as given, with its own layout params and no inflation.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    @Override
    public void setTitle(int titleId) {
        try {
            // The font span and the white color span both cover the full length; any exception is
            // printed and the title stays as it was.
            SpannableString s = new SpannableString(getString(titleId));
            s.setSpan(new FontSpan(this, "DroidNaskh.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.White)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setTitle(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        try {
            // Same styling as the resource-id version; an empty title gives an empty spannable,
            // which clears the toolbar text.
            SpannableString s = new SpannableString(title);
            s.setSpan(new FontSpan(this, "DroidNaskh.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.White)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setTitle(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart(String url) {
            ActBaseDrawer.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }

        @Override
        public void onProgress(String url, final long downloaded, final long total) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress((int) ((float) downloaded / (float) total * 100));
                }
            });
        }

        @Override
        public void onFinish(String url, final boolean success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (!success)
                        AppUtils.extractZip(new File(AppConfig.getInstance().getSoorehayehFilePath().replace("trn", "zip")),
                                AppConfig.getInstance().getDataPath(), XorDecoder.decode("KxsJCnwxkYvzbmU0BxAedzWXi_BgeTUVFw1qfc6Usw"));
                }
            });
        }
    };


    /* The click listener for ListView in the drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tag under R.id.drawerMenuText holds the string resource id as text, parsed
            // back to an int; a tag that is missing or not numeric throws here.
            selectMenuItem(Integer.parseInt(view.getTag(R.id.drawerMenuText).toString()), position);
        }
    }
}
