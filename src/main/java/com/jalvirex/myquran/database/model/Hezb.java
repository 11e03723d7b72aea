/*
 * Maps a Hezb as a range of ayehs, kept in two forms: start and end serial numbers as plain ints,
 * and the same ends as foreign Ayeh and Sooreh references. TranslationLoader.getHezbTranslations
 * uses only the serial numbers, passing them to an inclusive between query on Translation ids.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Hezb {
    public static final String END_AYEH_ID_FIELD_NAME = "endAyehId";
    public static final String END_AYEH_REAL_ID_FIELD_NAME = "endAyehRealId";
    public static final String END_SOOREH_ID_FIELD_NAME = "endSoorehId";
    public static final String ID_FIELD_NAME = "id";
    public static final String START_AYEH_ID_FIELD_NAME = "startAyehId";
    public static final String START_AYEH_REAL_ID_FIELD_NAME = "startAyehRealId";
    public static final String START_SOOREH_ID_FIELD_NAME = "startSoorehId";

    /**
     * This is a plain int column, so reading it needs no extra query. The Ayeh and Sooreh fields
     * are different: each is fetched through auto refresh whenever a Hezb is loaded.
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

    Hezb() {
        // for ORMLite to run
    }

    public Ayeh getEndAyeh() {
        return endAyehReal;
    }

    /**
     * Returns the endAyehId column, not endAyehReal's id. The two columns are stored
     * independently, and nothing here keeps them equal.
     */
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
