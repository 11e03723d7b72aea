/*
 * Read through ORMLite or built with the public constructor; each text row is tied to a Sooreh by
 * a foreign column and to an Ayeh only by a plain number.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This is reference table for getting Ayeh's translation.
 */
@DatabaseTable
public class Translation {


    public final static String AYEH_ID_FIELD_NAME = "ayehId";
    public final static String ID_FIELD_NAME = "id";
    public final static String SOOREH_ID_FIELD_NAME = "soorehId";
    public final static String TEXT_FIELD_NAME = "text";


    /**
     * Supplied with the row, not generated; the public constructor leaves it at 0, and a saved row
     * takes that value as it stands.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;

    /**
     * Not auto-refreshed, so getSooreh returns a Sooreh holding only its id.
     */
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = false)
    private Sooreh sooreh;

    @DatabaseField(columnName = AYEH_ID_FIELD_NAME)
    private int ayehId;

    @DatabaseField(columnName = TEXT_FIELD_NAME)
    private String text;


    Translation() {
    } // used by ormlite

    public Translation(Sooreh sooreh, int ayehId, String text) {
        this.sooreh = sooreh;
        this.ayehId = ayehId;
        this.text = text;
    }


    public int getAyehId() {
        return ayehId;
    }

    public int getId() {
        return id;
    }

    public Sooreh getSooreh() {
        return sooreh;
    }

    public String getText() {
        return text;
    }

}
