/*
 * Holds extra per-ayeh text columns (manabe, panevis, shanNozool) keyed by ayehId; ContentQueries
 * reads these rows and tests whether they exist by that key.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AyehData {
    public static final String AYEH_ID_FIELD_NAME = "ayehId";
    public static final String MANABE_FIELD_NAME = "manabe";
    public static final String PANEVIS_FIELD_NAME = "panevis";
    public static final String SHAN_NOZOOL_FIELD_NAME = "shanNozool";

    /**
     * ayehId is the primary key here, so there is at most one row per ayeh, and queryForId(ayehId)
     * finds it directly.
     */
    @DatabaseField(columnName = AYEH_ID_FIELD_NAME, id = true)
    private int ayehId;
    @DatabaseField(columnName = MANABE_FIELD_NAME)
    private String manabe;
    @DatabaseField(columnName = PANEVIS_FIELD_NAME)
    private String panevis;
    @DatabaseField(columnName = SHAN_NOZOOL_FIELD_NAME)
    private String shanNozool;

    AyehData() {
        // for ORMLite to run
    }

    /**
     * The nozool argument is stored in the shanNozool column, and getNozool returns that column.
     */
    public AyehData(int ayehId, String nozool, String panevis, String manabe) {
        this.ayehId = ayehId;
        this.shanNozool = nozool;
        this.panevis = panevis;
        this.manabe = manabe;
    }

    public int getAyehId() {
        return ayehId;
    }

    public String getManabe() {
        return manabe;
    }

    public String getNozool() {
        return shanNozool;
    }

    public String getPanevis() {
        return panevis;
    }
}
