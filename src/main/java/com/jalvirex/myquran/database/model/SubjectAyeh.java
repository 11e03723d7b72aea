/*
 * Read through ORMLite or built with the public constructor before saving.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One record links an Ayeh to a Subject.
 */
@DatabaseTable
public class SubjectAyeh {

    public final static String AYEH_ID_FIELD_NAME = "ayehId";
    public final static String ID_FIELD_NAME = "id";
    public final static String SOOREH_ID_FIELD_NAME = "soorehId";
    public final static String SUBJECT_ID_FIELD_NAME = "subjectId";


    /**
     * Set by the database on create; reads 0 before saving.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * Auto-refreshed, so loading a link also loads its Subject and, through Subject's own
     * auto-refresh, that Subject's parent.
     */
    @DatabaseField(columnName = SUBJECT_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Subject subject;

    /**
     * Plain ints rather than foreign fields, so no Sooreh or Ayeh is loaded; callers query those
     * by these numbers themselves.
     */
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME)
    private int soorehId;

    @DatabaseField(columnName = AYEH_ID_FIELD_NAME)
    private int ayehId;


    SubjectAyeh() {
    } // used by ormlite

    public SubjectAyeh(Subject subject, int soorehId, int ayehId) {
        this.subject = subject;
        this.soorehId = soorehId;
        this.ayehId = ayehId;
    }


    public int getAyehId() {
        return ayehId;
    }

    public int getId() {
        return id;
    }

    public int getSoorehId() {
        return soorehId;
    }

    public Subject getSubject() {
        return subject;
    }

}
