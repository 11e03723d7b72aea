/*
 * Holds the fields Gson fills from the update JSON keys verCode, verName and note; UpdateChecker
 * compares versionCode and shows the other two.
 */
package com.jalvirex.myquran.tasks;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
    @SerializedName("verCode")
    private int versionCode;

    @SerializedName("verName")
    private String versionName;

    @SerializedName("note")
    private String note;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getNote() {
        return note;
    }
}
