/*
 * Maps one stored row describing a span that starts and ends at a given Sooreh and Ayeh. Each end
 * is held twice, once as a plain integer column and once as foreign references. ORMLite builds
 * instances by reflection and fills the fields. Since every foreign field auto-refreshes, reading
 * one Joz also queries its two Ayeh and two Sooreh rows. Only getters are offered, so rows are
 * read, not written, through this class.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Joz {

    public final static String END_AYEH_ID_FIELD_NAME = "endAyehId";
    public final static String END_AYEH_REAL_ID_FIELD_NAME = "endAyehRealId";
    public final static String END_SOOREH_ID_FIELD_NAME = "endSoorehId";
    public final static String ID_FIELD_NAME = "id";
    public final static String START_AYEH_ID_FIELD_NAME = "startAyehId";
    public final static String START_AYEH_REAL_ID_FIELD_NAME = "startAyehRealId";
    public final static String START_SOOREH_ID_FIELD_NAME = "startSoorehId";

    /**
     * Returned by getEndAyehSerialId; this integer is separate from the endAyehRealId column, and
     * nothing in the class keeps the two in step.
     */
    @DatabaseField(columnName = END_AYEH_ID_FIELD_NAME)
    private int endAyehId;

    @DatabaseField(columnName = END_AYEH_REAL_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Ayeh endAyehReal;

    @DatabaseField(columnName = END_SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Sooreh endSooreh;

    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;

    @DatabaseField(columnName = START_AYEH_ID_FIELD_NAME)
    private int startAyehId;

    @DatabaseField(columnName = START_AYEH_REAL_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Ayeh startAyehReal;

    @DatabaseField(columnName = START_SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Sooreh startSooreh;

    Joz() {
    } // used by ormlite


    public Ayeh getEndAyeh() {
        return endAyehReal;
    }

    public int getEndAyehSerialId() {
        return endAyehId;
    }

    public Sooreh getEndSooreh() {
        return endSooreh;
    }

    public int getId() {
        return id;
    }

    public Ayeh getStartAyeh() {
        return startAyehReal;
    }

    public int getStartAyehSerialId() {
        return startAyehId;
    }

    public Sooreh getStartSooreh() {
        return startSooreh;
    }
}
