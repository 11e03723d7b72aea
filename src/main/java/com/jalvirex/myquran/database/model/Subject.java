/*
 * Maps one node of a subject tree: each row has a title and a foreign reference to its parent
 * Subject.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Subject {

    public final static String ID_FIELD_NAME = "id";
    public final static String PARENT_ID_FIELD_NAME = "parentId";
    public final static String TITLE_FIELD_NAME = "title";


    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;

    /**
     * Self-reference that auto-refreshes, so loading a Subject also loads its ancestors up to
     * ORMLite's refresh depth limit; a null column gives a null parent.
     */
    @DatabaseField(columnName = PARENT_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Subject parentId;

    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;


    Subject() {
    } // used by ormlite


    public int getId() {
        return id;
    }

    public Subject getParent() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

}
