/*
 * Links a Tafsir and a Sooreh to a title and a file name. Its only constructor is package-private,
 * so outside code gets instances from ORMLite reads and can change them with the setters before
 * saving through a DAO.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TafsirDetail {

    public final static String FILE_NAME_FIELD_NAME = "fileName";
    public final static String ID_FIELD_NAME = "id";
    public final static String SOOREH_ID_FIELD_NAME = "soorehId";
    public final static String TAFSIR_ID_FIELD_NAME = "tafsirId";
    public final static String TITLE_FIELD_NAME = "title";


    @DatabaseField(columnName = FILE_NAME_FIELD_NAME)
    private String fileName;

    /**
     * Generated by the database on create.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * Both foreign fields auto-refresh, so each loaded row triggers extra queries for its Sooreh
     * and Tafsir.
     */
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Sooreh soorehId;

    @DatabaseField(columnName = TAFSIR_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Tafsir tafsirId;

    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;


    TafsirDetail() {
    } // used by ormlite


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
     * Only the given Sooreh's id is written to the column when this row is saved.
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
