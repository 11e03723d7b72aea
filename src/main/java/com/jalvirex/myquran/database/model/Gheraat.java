/*
 * Maps one Gheraat row: an id supplied by the caller, a file name, a note and a GheraatType, plus
 * the owning Ghari. The Ghari's gheraats collection is built from these rows through the idGhari
 * column.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalvirex.myquran.fragments.GheraatFragment;

@DatabaseTable
public class Gheraat {
    public static final String FILE_FIELD_NAME = "file";
    public static final String ID_FIELD_NAME = "id";
    public static final String ID_GHARI_FIELD_NAME = "idGhari";
    public static final String NOTE_FIELD_NAME = "note";
    public static final String TYPE_FIELD_NAME = "type";

    @DatabaseField(columnName = FILE_FIELD_NAME)
    private String file;
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;
    /**
     * Auto refresh loads the full Ghari row on query, so getGhari returns filled fields rather
     * than just the id.
     */
    @DatabaseField(columnName = ID_GHARI_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Ghari ghari;
    @DatabaseField(columnName = NOTE_FIELD_NAME)
    private String note;
    /**
     * ENUM_INTEGER stores the ordinal of GheraatFragment.GheraatType, so reordering that enum's
     * constants changes what existing rows mean.
     */
    @DatabaseField(columnName = TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER)
    private GheraatFragment.GheraatType gheraatType;

    Gheraat() {
        // for ORMLite to run
    }

    /**
     * The id comes from the caller because the key is not generated. The given Ghari becomes the
     * value written to the idGhari column when the row is saved.
     */
    public Gheraat(int id, Ghari ghari, String note, String file, GheraatFragment.GheraatType gheraatType) {
        this.id = id;
        this.ghari = ghari;
        this.note = note;
        this.file = file;
        this.gheraatType = gheraatType;
    }

    public String getFile() {
        return file;
    }

    public Ghari getGhari() {
        return ghari;
    }

    public GheraatFragment.GheraatType getGheraatType() {
        return gheraatType;
    }

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setGhari(Ghari ghari) {
        this.ghari = ghari;
    }

    public void setGheraatType(GheraatFragment.GheraatType gheraatType) {
        this.gheraatType = gheraatType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
