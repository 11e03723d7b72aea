/*
 * Read-only mapping of one Page row; ORMLite fills the fields and the getters hand them out.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This is reference table for finding out which Sooreh and Ayeh starts in what Page
 */
@DatabaseTable
public class Page {

    public final static String AYEH_SERIAL_ID_FIELD_NAME = "ayehSerialId";
    public final static String ID_FIELD_NAME = "id";
    public final static String SOOREH_ID_FIELD_NAME = "soorehId";

    /**
     * Not auto-refreshed, so getAyeh returns an Ayeh holding only its id; refresh it through its
     * DAO before reading other fields.
     */
    @DatabaseField(columnName = AYEH_SERIAL_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = false)
    private Ayeh ayehSerialId;

    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;

    /**
     * Auto-refreshed, so getSooreh returns a fully loaded Sooreh.
     */
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Sooreh soorehId;


    Page() {
    } // used by ormlite

    public Ayeh getAyeh() {
        return ayehSerialId;
    }

    public int getId() {
        return id;
    }

    public Sooreh getSooreh() {
        return soorehId;
    }

}
