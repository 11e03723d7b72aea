/*
 * Maps a note row tied to a Sooreh; the public constructor and the setters build or change a note
 * in memory for saving through a DAO.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SoorehNote {

    public final static String ID_FIELD_NAME = "id";
    public final static String NOTES_FIELD_NAME = "notes";
    public final static String SOOREH_ID_FIELD_NAME = "soorehId";


    /**
     * Assigned by the database on create; 0 until then.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * Stores only the Sooreh's id and is not auto-refreshed, so getSooreh on a loaded note returns
     * a Sooreh with just its id set.
     */
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = false)
    private Sooreh sooreh;

    @DatabaseField(columnName = NOTES_FIELD_NAME)
    private String notes;


    SoorehNote() {
    } // used by ormlite

    public SoorehNote(Sooreh sooreh, String notes) {
        this.sooreh = sooreh;
        this.notes = notes;
    }


    public int getId() {
        return id;
    }

    public String getNotes() {
        return notes;
    }

    public Sooreh getSooreh() {
        return sooreh;
    }


    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSooreh(Sooreh sooreh) {
        this.sooreh = sooreh;
    }

}
