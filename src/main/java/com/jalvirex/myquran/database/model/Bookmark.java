/*
 * Records a saved ayeh together with its sooreh. Both are stored as indexed foreign ids, and the
 * row id is assigned by the database.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Bookmark {
    public static final String AYEH_ID_FIELD_NAME = "ayehId";
    public static final String ID_FIELD_NAME = "id";
    public static final String SOOREH_ID_FIELD_NAME = "soorehId";

    /**
     * generatedId means the database assigns id on create, so a Bookmark built with the public
     * constructor reports 0 until it is saved.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private Sooreh sooreh;
    /**
     * Despite its name, this field holds the whole Ayeh. The ayehId column stores that Ayeh's id,
     * and auto refresh reloads the rest of the Ayeh when a bookmark is queried.
     */
    @DatabaseField(columnName = AYEH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private Ayeh ayehId;

    Bookmark() {
        // for ORMLite to run
    }

    public Bookmark(Sooreh sooreh, Ayeh ayeh) {
        this.sooreh = sooreh;
        this.ayehId = ayeh;
    }

    public Ayeh getAyeh() {
        return ayehId;
    }

    public int getId() {
        return id;
    }

    public Sooreh getSooreh() {
        return sooreh;
    }

    public void setAyeh(Ayeh ayeh) {
        this.ayehId = ayeh;
    }

    public void setSooreh(Sooreh sooreh) {
        this.sooreh = sooreh;
    }
}
