/*
 * Checks a remote version file on a background thread and, when its version code is higher than
 * the running app's, offers to download and install the newer APK. onPreExecute shows a spinner
 * unless silent, doInBackground fetches and compares, and onPostExecute reports the result or
 * shows the update dialog. The updateInfo field carries the fetched data from the background step
 * to the UI step. Choosing Yes registers the listener before the download starts, and the
 * installer opens only after the downloaded file's signatures match the installed app's. The
 * context is cast to ActBaseDrawer for snackbars, so it must be one.
 */
package com.jalvirex.myquran.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;

import com.koushikdutta.ion.Ion;
import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.DownloadService;
import com.jalvirex.myquran.DownloadTask;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActBaseDrawer;
import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.constants.UpdateCheckResult;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;

/*
 This class checks if app is updated and then downloads newer version if available
 */
public class UpdateChecker extends AsyncTask<Void, Void, UpdateCheckResult> {
    private Context context;
    ProgressDialog progressDialog;
    UpdateInfo updateInfo = null;
    /**
     * When true, the check runs without the spinner and without the error or no-update snackbars,
     * and the update dialog is further gated by the ignored version and the last check date.
     */
    private boolean silent = false;
    private DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart(String url) {
            ((ActBaseDrawer) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showSnackbar(((ActBaseDrawer) context).findViewById(android.R.id.content), R.string.new_version_downloading, 3000);
                }
            });
        }

        @Override
        public void onProgress(String url, long downloaded, long total) {

        }

        @Override
        public void onFinish(String url, final boolean failed) {
            // Runs the signature check before posting to the UI thread, and skips it when the
            // download failed because && short-circuits; both kinds of failure end in the same
            // error snackbar.
            final boolean signatureMatches = !failed && hasMatchingSignature(AppConfig.getInstance().getApkDownloadPath());
            ((ActBaseDrawer) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (failed || !signatureMatches) {
                        AppUtils.showSnackbar(((ActBaseDrawer) context).findViewById(android.R.id.content), R.string.new_version_download_error, 3000);

                    } else {
                        // Hands the file to the system installer through the package-archive MIME
                        // type; NEW_TASK starts the installer in its own task.
                        Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(AppConfig.getInstance().getApkDownloadPath())), "application/vnd.android.package-archive");
                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(promptInstall);
                    }
                }
            });
        }
    };

    public UpdateChecker(Context context, boolean silent) {
        this.context = context;
        this.silent = silent;
    }

    /**
     * Returns true only when the file parses as a package, carries at least one signature, has
     * this app's package name, and has a signature set equal to the installed app's. Sets are
     * compared, so order does not matter: installed {A,B} and archive {B,A} match, while {A}
     * against {A,B} does not.
     */
    private boolean hasMatchingSignature(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName))
            return false;
        try {
            Signature[] installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return installed != null && installed.length > 0
                    && new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startDownload() {
        DownloadService downloadService = MyQuranApplication.getDownloadService();

        // Register listener
        downloadService.addListener(AppConfig.getInstance().getApkUrl(), listener);
        // Start downloading
        downloadService.download(AppConfig.getInstance().getApkUrl(), AppConfig.getInstance().getApkDownloadPath());
    }

    private void showUpdateDialog(final UpdateInfo updateInfo) {

        // The pattern holds only the day, so the date comparisons below work per calendar day.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Do not show in following cases:
        //      - Auto check requested and last ignored version is the same as new
        //      - Auto check requested and date of this check and last check are the same
        if (silent && (AppConfig.getInstance().getIntPref(PrefKey.LAST_IGNORED_UPDATE_VERSION) == updateInfo.getVersionCode() ||
                AppConfig.getInstance().getStringPref(PrefKey.LAST_UPDATE_CHECK_DATE).equals(sdf.format(new Date()))))
            return;

        // update_message receives the current version name, the new version name and the note, in
        // that order; toArabicDigits then converts the digits.
        String msg = String.format(context.getString(R.string.update_message), AppConfig.getInstance().getVersionName(), updateInfo.getVersionName(), updateInfo.getNote());

        AppUtils.showStringTitleDialog(context, R.string.update_available, ArabicText.toArabicDigits(msg), R.string.yes, R.string.ignore, R.string.later,
                // Yes
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startDownload();
                    }
                },
                // Ignore
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Stores the offered code so silent checks skip exactly this version.
                        AppConfig.getInstance().putIntPref(PrefKey.LAST_IGNORED_UPDATE_VERSION, updateInfo.getVersionCode());
                        dialog.dismiss();
                    }
                },
                // Later
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Stores today's date so silent checks later on the same day skip the
                        // dialog.
                        AppConfig.getInstance().putStringPref(PrefKey.LAST_UPDATE_CHECK_DATE, sdf.format(new Date()));
                        dialog.dismiss();
                    }
                });
    }

    protected UpdateCheckResult checkForUpdate(Void... params) {
        UpdateCheckResult res = null;
        try {
            // The get() call blocks this background thread until Ion returns, and noCache asks for
            // a fresh response. An update counts only when the remote code is strictly greater; an
            // equal code is not an update.
            updateInfo = Ion.with(context).load("GET", AppConfig.getInstance().getVersionUrl()).noCache().as(UpdateInfo.class).get();

            if (updateInfo.getVersionCode() > AppConfig.getInstance().getVersionCode())
                res = UpdateCheckResult.UPDATE_AVAILABLE;
            else
                res = UpdateCheckResult.UPDATE_NOT_AVAILABLE;

        } catch (InterruptedException e) {
            e.printStackTrace();
            res = UpdateCheckResult.CHECK_ERROR;
        } catch (ExecutionException e) {
            e.printStackTrace();
            res = UpdateCheckResult.CHECK_ERROR;
        }
        return res;
    }

    protected void handleResult(UpdateCheckResult result) {
        super.onPostExecute(result);

        // The spinner exists only when not silent, so the same test guards its dismissal.
        if (!silent)
            progressDialog.dismiss();

        switch (result) {

            case CHECK_ERROR:
                if (!silent)
                    AppUtils.showSnackbar(((ActBaseDrawer) context).findViewById(android.R.id.content), R.string.connection_error, 3000);
                break;
            case UPDATE_NOT_AVAILABLE:
                if (!silent)
                    AppUtils.showSnackbar(((ActBaseDrawer) context).findViewById(android.R.id.content), R.string.update_not_available, 3000);
                break;
            // The dialog path is taken even when silent; showUpdateDialog applies the silent
            // filters itself.
            case UPDATE_AVAILABLE:
                showUpdateDialog(updateInfo);
                break;
        }
    }

    @Override
    protected UpdateCheckResult doInBackground(Void... params) {
        return checkForUpdate(params);
    }

    @Override
    protected void onPostExecute(UpdateCheckResult updateCheckResult) {
        handleResult(updateCheckResult);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!silent) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.connecting_to_server));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner stays until handleResult dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
