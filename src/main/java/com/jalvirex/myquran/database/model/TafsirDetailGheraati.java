/*
 * Holds the same columns as TafsirDetail in a separate table, so rows of one are never returned by
 * queries on the other. Unlike TafsirDetail, it has a public constructor for building new rows.
 * Its setters change the object in memory until a DAO saves it.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TafsirDetailGheraati {

    // column names
    public final static String FILE_NAME_FIELD_NAME = "fileName";
    public final static String ID_FIELD_NAME = "id";
    public final static String SOOREH_ID_FIELD_NAME = "soorehId";
    public final static String TAFSIR_ID_FIELD_NAME = "tafsirId";
    public final static String TITLE_FIELD_NAME = "title";


    /**
     * Generated by the database on create, so an object from the public constructor reads 0 until
     * it is saved.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * getTafsir and getSooreh return loaded objects; loading a row refreshes both.
     */
    @DatabaseField(columnName = TAFSIR_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Tafsir tafsirId;

    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Sooreh soorehId;

    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;

    @DatabaseField(columnName = FILE_NAME_FIELD_NAME)
    private String fileName;


    TafsirDetailGheraati() {
    } // used by ormlite

    /**
     * Only the ids of the given Tafsir and Sooreh are written to the foreign columns; their other
     * fields are ignored when saving.
     */
    public TafsirDetailGheraati(Tafsir tafsirId, Sooreh soorehId, String title, String fileName) {
        this.tafsirId = tafsirId;
        this.soorehId = soorehId;
        this.title = title;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public Sooreh getSooreh() {
        return soorehId;
    }

    public Tafsir getTafsir() {
        return tafsirId;
    }

    public String getTitle() {
        return title;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Changes the target in memory only; the stored row keeps its old reference until it is
     * updated.
     */
    public void setSooreh(Sooreh soorehId) {
        this.soorehId = soorehId;
    }

    public void setTafsir(Tafsir tafsirId) {
        this.tafsirId = tafsirId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
