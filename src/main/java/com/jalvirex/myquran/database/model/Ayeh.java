/*
 * Maps one ayeh row for ORMLite: a primary key, a separate ayehId column, the owning Sooreh stored
 * by its id, a sajdeh type kept as an enum integer, and several text variants. ORMLite fills rows
 * through the package-private no-argument constructor. The public constructor builds an unsaved
 * entry whose only text comes from a string resource. Fields are read-only from outside;
 * TranslationLoader reaches an ayeh's primary key through getId, for example from a Page, and
 * compares it against Translation ids.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.QuranEnums;

@DatabaseTable
public class Ayeh {
    public static final String AYEH_ID_FIELD_NAME = "ayehId";
    public static final String ID_FIELD_NAME = "id";
    public static final String SAJDEH_TYPE_FIELD_NAME = "sajdehType";
    public static final String SOOREH_ID_FIELD_NAME = "soorehId";
    public static final String TEXT_CLEAN_FIELD_NAME = "textClean";
    public static final String TEXT_ENHANCED_FIELD_NAME = "textEnhanced";
    public static final String TEXT_FIELD_NAME = "text";
    public static final String TEXT_MIN_NAME = "textMin";
    public static final String TEXT_UTHMANI_MIN_NAME = "textUthmaniMin";
    public static final String TEXT_UTHMANI_NAME = "textUthmani";

    @DatabaseField(columnName = AYEH_ID_FIELD_NAME)
    private int ayehId;
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;
    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering the QuranEnums.Obligation
     * constants changes the meaning of rows already stored.
     */
    @DatabaseField(columnName = SAJDEH_TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER)
    private QuranEnums.Obligation sajdehType;
    /**
     * With foreignAutoRefresh off, a queried Ayeh holds a Sooreh with only its id filled in until
     * that Sooreh is refreshed through its own DAO.
     */
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = false)
    private Sooreh sooreh;
    @DatabaseField(columnName = TEXT_FIELD_NAME)
    private String text;
    @DatabaseField(columnName = TEXT_CLEAN_FIELD_NAME)
    private String textClean;
    @DatabaseField(columnName = TEXT_MIN_NAME)
    private String textMin;
    @DatabaseField(columnName = TEXT_UTHMANI_NAME)
    private String textUthmani;
    @DatabaseField(columnName = TEXT_UTHMANI_MIN_NAME)
    private String textUthmaniMin;
    @DatabaseField(columnName = TEXT_ENHANCED_FIELD_NAME)
    private String textEnhanced;

    Ayeh() {
        // for ORMLite to run
    }

    /**
     * Builds an entry that does not come from the database, and id stays 0. The text is the
     * R.string.besm resource when ayehId is 0 or 1, and R.string.aooz for any other value. Both
     * are read through MyQuranApplication.getAppContext(), so this can only run where that call
     * returns a usable context.
     */
    public Ayeh(Sooreh sooreh, int ayehId) {
        this.sooreh = sooreh;
        this.ayehId = ayehId;
        if(ayehId == 0 || ayehId == 1) {
            this.text = MyQuranApplication.getAppContext().getString(R.string.besm);
        } else {
            this.text = MyQuranApplication.getAppContext().getString(R.string.aooz);
        }
        // Every other text variant is set to an empty string, so on such an entry those getters
        // return "" rather than null.
        this.textClean = "";
        this.textMin = "";
        this.textUthmani = "";
        this.textUthmaniMin = "";
        this.textEnhanced = "";
        this.sajdehType = QuranEnums.Obligation.NONE;
    }

    public int getAyehId() {
        return ayehId;
    }

    public int getId() {
        return id;
    }

    public QuranEnums.Obligation getSajdehType() {
        return sajdehType;
    }

    public Sooreh getSooreh() {
        return sooreh;
    }

    public String getText() {
        return text;
    }

    public String getTextClean() {
        return textClean;
    }


    public String getTextEnhanced() {return textEnhanced;}

    public String getTextMin() {
        return textMin;
    }

    public String getTextUthmani() {
        return textUthmani;
    }

    public String getTextUthmaniMin() {
        return textUthmaniMin;
    }
}
