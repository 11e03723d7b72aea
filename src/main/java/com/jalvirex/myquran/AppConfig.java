/*
 * Central source of storage paths, download URLs, version info and preference access, reached
 * through a lazily created singleton. Every preference getter and setter goes to one private
 * preferences file named "MyQuran", reopened from the application context on each call, and no
 * values are held in fields. Local paths are built on external storage, with internal files as the
 * fallback when that lookup throws. Remote URLs reuse the same folder names.
 */
package com.jalvirex.myquran;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.TextPair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    private static AppConfig instance = null;

    private AppConfig() {

    }

    /**
     * Synchronized so two threads calling at once can't both see null and build separate
     * instances.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyQuranApplication.getAppContext().getSharedPreferences("MyQuran", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the package manager can't find this app's own package; getVersionCode and
     * getVersionName turn that null into 0 and an empty string.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = MyQuranApplication.getAppContext().getPackageManager().getPackageInfo(MyQuranApplication.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Unset keys read as 0, as with the PrefKey overload; this String overload accepts keys built
     * at run time.
     */
    public int getIntPref(String key) {
        return getPreferences().getInt(key, 0);
    }

    public int getDefaultTextSize() {
        return 14;
    }
    public int getDefaultRepeatCount() {
        return 1;
    }

    public String getStringPref(PrefKey key) {
        return getPreferences().getString(key.toString(), "");
    }

    /**
     * Example: TARTIL gives the external storage root plus "/MyQuran/a/tartil/"; if that lookup
     * throws, the same suffix goes under the internal files directory. The trailing slash lets
     * callers append a file name directly.
     */
    public String getContentDirectory(ContentType type) {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyQuran/a/" + type.name().toLowerCase() + "/";
        } catch (Exception ex) {
            return MyQuranApplication.getAppContext().getFilesDir().getAbsolutePath() + "/MyQuran/a/" + type.name().toLowerCase() + "/";
        }
    }

    public void putIntPref(PrefKey key, int value) {
        // commit() writes synchronously, so the value is on disk when the call returns; the other
        // put methods work the same way.
        getPreferences().edit().putInt(key.toString(), value).commit();
    }

    public void putStringPref(PrefKey key, String value) {
        getPreferences().edit().putString(key.toString(), value).commit();
    }

    public void putBooleanPref(PrefKey key, boolean value) {
        getPreferences().edit().putBoolean(key.toString(), value).commit();
    }

    public void putIntPref(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public int getIntPref(PrefKey key) {
        return getPreferences().getInt(key.toString(), 0);
    }

    /**
     * getExternalFilesDir can return null, and the resulting exception sends the path to
     * "/MyQuran/data/" under internal storage instead.
     */
    public String getDataPath() {
        try {
            return MyQuranApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/data/";
        } catch (Exception ex) {
            return MyQuranApplication.getAppContext().getFilesDir().getAbsolutePath() + "/MyQuran/data/";
        }
    }

    /**
     * The lowercased enum name matches the folder used by getContentDirectory, so a remote file
     * and its local copy share a relative name.
     */
    public String getAudioUrl(ContentType type) {
        return "http://dl.content-host.example/audio/" + type.name().toLowerCase() + "/";
    }

    public String getTranslationPath() {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyQuran/data/translation/";
        } catch (Exception ex) {
            return MyQuranApplication.getAppContext().getFilesDir().getAbsolutePath() + "/MyQuran/data/translation/";
        }
    }

    public boolean getBooleanPref(PrefKey key) {
        return getPreferences().getBoolean(key.toString(), false);
    }

    public String getEducationPath() {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyQuran/a/education/";
        } catch (Exception ex) {
            return MyQuranApplication.getAppContext().getFilesDir().getAbsolutePath() + "/MyQuran/a/education/";
        }
    }

    public String getTafsirPath() {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyQuran/data/tafsir/";
        } catch (Exception ex) {
            return MyQuranApplication.getAppContext().getFilesDir().getAbsolutePath() + "/MyQuran/data/tafsir/";
        }
    }

    public String getTranslationUrl() {
        return "http://dl.content-host.example/data/translation/";
    }

    public String getSoorehayehUrl() {
        return "http://dl.content-host.example/data/soorehayeh.zip";
    }

    public String getEducationUrl() {
        return "http://dl.content-host.example/audio/education/";
    }

    public String getTafsirUrl() {
        return "http://dl.content-host.example/data/tafsir/";
    }

    public String getVersionUrl() {
        return "http://dl.content-host.example/app/ver.txt";
    }

    public String getApkUrl() {
        return "http://dl.content-host.example/app/MyQuran.apk";
    }

    /**
     * Uses the public Downloads folder when the external storage state is non-null; otherwise it
     * uses a Download folder under the data directory, with a different file name.
     */
    public String getApkDownloadPath() {
        return Environment.getExternalStorageState() != null ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/MyQuran.apk" :
                Environment.getDataDirectory() + "/Download/app.apk";
    }

    public int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null)
            return packageInfo.versionCode;
        return 0;
    }

    public String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null)
            return packageInfo.versionName;
        return "";
    }

    public String getSoorehayehFilePath() {
        return getDataPath() + "soorehayeh.trn";
            }

    public boolean isSoorehayehDownloaded() {
        File file = new File(getSoorehayehFilePath());

        // A file of 1 MiB (1,048,576 bytes) or less counts as not downloaded, so a partial file is
        // treated as missing.
        return file.exists() && file.length() > 1024 * 1024;
    }

    /**
     * Checks five store packages in a fixed order and adds each installed one as a package name
     * plus display label; returns an empty list when none is installed.
     */
    public List<TextPair> getMarkets() {
        List<TextPair> markets = new ArrayList<>();
        if (AppUtils.isPackageInstalled("com.farsitel.bazaar"))
            markets.add(new TextPair("com.farsitel.bazaar", "بازار"));
        if (AppUtils.isPackageInstalled("ir.tgbs.android.iranapp"))
            markets.add(new TextPair("ir.tgbs.android.iranapp", "ایران اپس"));
        if (AppUtils.isPackageInstalled("com.ada.market"))
            markets.add(new TextPair("com.ada.market", "کندو"));
        if (AppUtils.isPackageInstalled("com.nothio.plazza"))
            markets.add(new TextPair("com.nothio.plazza", "پلازا"));
        if (AppUtils.isPackageInstalled("ir.mservices.market"))
            markets.add(new TextPair("ir.mservices.market", "مایکت"));
        return markets;
    }

    /**
     * Each constant's lowercased name is its path and URL segment, so renaming a constant moves
     * both its local files and its download location.
     */
    public enum ContentType {
        TARTIL,
        GHERAAT,
        TRANSLATION,
        TAFSIR
    }
}
