/*
 * Lets the user choose where the bundled myquran.db asset is copied on first launch, then opens
 * ActMainGrid. onCreate reads the "MyQuran" preferences and picks one of three paths: show the
 * storage chooser, copy again to the recorded location, or just start the delayed launcher. Both
 * Install methods build a progress dialog and run CopyDatabaseTask. That task streams the asset on
 * a worker thread, reports a percentage to the dialog, records WHERE_INSTALLED and FIRST_TIME only
 * when the copy completes, and then starts IntentLauncher. IntentLauncher opens ActMainGrid after
 * three seconds and finishes this activity.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Window;
import android.widget.Toast;

import com.jalvirex.myquran.util.ArabicText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * First-launch screen. It copies the bundled database asset to internal or external storage,
 * records where it went, and then opens ActMainGrid.
 */
public class ActMain extends Activity {
    ProgressDialog mProgressDialog;
    /**
     * Free space is kept in whole megabytes (bytes divided by 1048576). It is 0 when StatFs fails,
     * so the matching button then refuses to install.
     */
    long FreeInternal = 0;
    long FreeExternal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actmain);

        // ActMainGrid reads WHERE_INSTALLED from this same preferences file to find the database.
        SharedPreferences settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
        // FIRST_TIME stays true until CopyDatabaseTask finishes a full copy. If a copy fails, the
        // storage chooser appears again on the next launch.
        boolean FIRST_TIME = settings.getBoolean("FIRST_TIME", true);

        if (FIRST_TIME) {
            try {
                StatFs stat = new StatFs(Environment.getDataDirectory()
                        .getAbsolutePath());
                double sdAvailSize = (double) stat.getAvailableBlocks()
                        * (double) stat.getBlockSize();
                // The cast applies to the double before the division, so the result is truncated:
                // 20,000,000 bytes gives 19.
                FreeInternal = (long) sdAvailSize / 1048576L;
            } catch (Exception e) {
                FreeInternal = 0;
            }

            try {
                StatFs stat = new StatFs(Environment
                        .getExternalStorageDirectory().getAbsolutePath());
                double sdAvailSize = (double) stat.getAvailableBlocks()
                        * (double) stat.getBlockSize();
                FreeExternal = (long) sdAvailSize / 1048576L;
            } catch (Exception e) {
                FreeExternal = 0;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String str1 = "برای نصب داده های برنامه نیاز به 8 مگابایت حافظه می باشد.\n";
            str1 = str1 + "محل نصب داده ها را مشخص کنید\n\n";
            str1 = str1 + "مقدار فضای موجود در حافظه داخلی : " + Long.toString(FreeInternal) + " مگابایت\n";
            // Digits are converted after both sizes are appended, so both numbers appear in
            // Arabic-Indic form.
            str1 = ArabicText.toArabicDigits(str1 + "مقدار فضای موجود در حافظه خارجی : " + Long.toString(FreeExternal) + " مگابایت");
            builder.setMessage(str1);

            builder.setCancelable(false);
            builder.setNegativeButton("حافظه داخلی", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    // The check uses the truncated megabyte count, so 7.9 MB of free space reads
                    // as 7 and is refused.
                    if (FreeInternal < 8L) {
                        Toast tst1 = Toast.makeText(ActMain.this, "فضای حافظه داخلی کافی نیست", Toast.LENGTH_LONG);
                        tst1.show();
                        // The button closes the chooser after this; it is shown again for another pick.
                        new Handler().post(new Runnable() { public void run() { ((AlertDialog) dialog).show(); } });
                    } else {
                        InstallInternal();
                    }
                }
            });
            builder.setPositiveButton("حافظه خارجی", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    if (FreeExternal < 8L) {
                        Toast tst = Toast.makeText(ActMain.this, "فضای حافظه خارجی کافی نیست", Toast.LENGTH_LONG);
                        tst.show();
                        new Handler().post(new Runnable() { public void run() { ((AlertDialog) dialog).show(); } });
                    } else {
                        InstallExternal();
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            // APP_NEW2 is stored as soon as the chooser appears, before any copy starts, so a
            // later launch does not take the re-copy branch below.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("APP_NEW2", true);
            editor.commit();
        } else {
            // If FIRST_TIME is false but APP_NEW2 is missing or false, the database is copied
            // again to the recorded location. Any value other than "internal", including an empty
            // one, goes to external.
            if (!settings.getBoolean("APP_NEW2", false)) {
                String Where = settings.getString("WHERE_INSTALLED", "");
                if (Where.equalsIgnoreCase("internal")) {
                    InstallInternal();
                } else {
                    InstallExternal();
                }
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("APP_NEW2", true);
                editor.commit();
            } else {
                // Normal start: after a 3 s delay, ActMainGrid opens.
                IntentLauncher launcher = new IntentLauncher();
                launcher.start();
            }
        }
    }

    /**
     * Identical to InstallInternal except for the location argument. mProgressDialog must be
     * assigned before execute, because onPreExecute shows it on the main thread.
     */
    protected void InstallExternal() {
        mProgressDialog = new ProgressDialog(ActMain.this);
        mProgressDialog.setTitle("در حال آماده سازی اولیه");
        mProgressDialog.setMessage("لطفا صبور باشید...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        CopyDatabaseTask copyTask = new CopyDatabaseTask();
        copyTask.execute("external");
    }

    protected void InstallInternal() {
        mProgressDialog = new ProgressDialog(ActMain.this);
        mProgressDialog.setTitle("در حال آماده سازی اولیه");
        mProgressDialog.setMessage("لطفا صبور باشید...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        CopyDatabaseTask copyTask = new CopyDatabaseTask();
        copyTask.execute("internal");
    }

    /**
     * Copies the myquran.db asset to the location given, "internal" or "external".
     */
    private class CopyDatabaseTask extends AsyncTask<String, Integer, String> {
        /**
         * Runs on the AsyncTask worker thread. UI work here goes through publishProgress or
         * runOnUiThread.
         */
        @Override
        protected String doInBackground(String... location) {
            InputStream myInput = null;
            OutputStream myOutput = null;
            String DestinationAddress = "";
            File recitationFolder;

            try {
                if (location[0].equalsIgnoreCase("internal")) {
                    // For internal storage the destination is the app's databases directory. The
                    // file written there is "myquran", which ActMainGrid opens by that bare name.
                    DestinationAddress = getDatabasePath("myquran").getParent();
                } else if (location[0].equalsIgnoreCase("external")) {
                    DestinationAddress = Environment.getExternalStorageDirectory() + "/MyQuran/data";
                    File MyFile = new File(DestinationAddress + "/myquran");
                    // Any earlier external copy is deleted first, so the new file is written from
                    // scratch.
                    if (MyFile.exists()) MyFile.delete();
                }
                File fDest = new File(DestinationAddress);
                if (!fDest.exists()) fDest.mkdirs();
                fDest.createNewFile();
                myInput = getBaseContext().getAssets().open("myquran.db");
                myOutput = new FileOutputStream(DestinationAddress + "/myquran");
                // fileLength is the divisor for the progress percentage. For example, after
                // 690,892 bytes the task publishes 690892 * 100 / 6908928 = 10. total is a long,
                // so the multiplication by 100 does not overflow int.
                int fileLength = 6908928;
                byte data[] = new byte[10240];
                int count;
                long total = 0;
                while ((count = myInput.read(data)) > 0) {
                    total += count;
                    myOutput.write(data, 0, count);
                    // Each chunk of up to 10240 bytes publishes a progress value. onProgressUpdate
                    // then applies it to the dialog on the main thread.
                    publishProgress((int) (total * 100 / fileLength));
                }
                myInput.close();
                myOutput.close();
                SharedPreferences settings = getSharedPreferences("MyQuran", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // These preferences are written only after the read loop ends without an
                // exception. A failed copy therefore leaves FIRST_TIME true and WHERE_INSTALLED
                // unchanged.
                editor.putString("WHERE_INSTALLED", location[0]);
                editor.putBoolean("FIRST_TIME", false);
                editor.commit();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                // This runs on the task's worker thread; the toast is shown on the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast tst = Toast.makeText(ActMain.this, e.getMessage().toString(), 10000);
                        tst.show();
                    }
                });
            } catch (final IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast tst = Toast.makeText(ActMain.this, e.getMessage().toString(), 10000);
                        tst.show();
                    }
                });
            } finally {
                try {
                    if (myInput != null) myInput.close();
                    if (myOutput != null) myOutput.close();
                } catch (IOException e) {
                }
            }
            // The "MyQuran/a" folder on external storage is created on every run, whichever
            // location was chosen and whether or not the copy succeeded.
            recitationFolder = new File(Environment.getExternalStorageDirectory() + "/MyQuran/a");
            if (!recitationFolder.exists()) recitationFolder.mkdirs();

            // ActMainGrid is launched even when the copy failed.
            IntentLauncher launcher = new IntentLauncher();
            launcher.start();

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Called on the main thread after doInBackground returns, which is after
            // IntentLauncher has already been started.
            mProgressDialog.dismiss();
        }
    }

    private class IntentLauncher extends Thread {

        @Override
        public void run() {
            try {
                // The three-second pause always happens. An interrupt is ignored and the launch
                // still goes ahead.
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            // Runs on the launcher's own thread, not the main thread.
            Intent intent = new Intent(ActMain.this, ActMainGrid.class);
            ActMain.this.startActivity(intent);
            // ActMain is finished, so Back from ActMainGrid does not return to this screen.
            ActMain.this.finish();
        }
    }

    /**
     * Copies the stream in 10240-byte chunks until read returns 0 or -1, then closes both streams,
     * so the caller must not use either stream afterward.
     */
    public void CopyDB(InputStream inputStream, OutputStream outputStream) throws IOException {

        byte[] buffer = new byte[10240];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        inputStream.close();
        outputStream.close();

    }

}
