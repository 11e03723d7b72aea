/*
 * Records a favourited sooreh as a foreign key, with an id that the database generates.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Favorite {
    public static final String ID_FIELD_NAME = "id";
    public static final String SOOREH_ID_FIELD_NAME = "soorehId";

    /**
     * Assigned by the database when the row is created; an unsaved Favorite reports 0.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;
    /**
     * Auto refresh fills in the whole Sooreh when a favorite is queried.
     */
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Sooreh sooreh;

    Favorite() {
        // for ORMLite to run
    }

    public Favorite(Sooreh sooreh) {

        this.sooreh = sooreh;
    }


    public int getId() {
        return id;
    }

    public Sooreh getSooreh() {
        return sooreh;
    }

    public void setSooreh(Sooreh sooreh) {
        this.sooreh = sooreh;
    }
}
