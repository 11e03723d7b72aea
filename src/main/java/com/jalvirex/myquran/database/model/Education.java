/*
 * Maps an education entry (title, teacher, count, order, englishId) that ORMLite fills from the
 * database and that EducationDetail rows point to through a foreign key.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Education {
    public static final String COUNT_FIELD_NAME = "count";
    public static final String ENGLISH_ID_FIELD_NAME = "englishId";
    public static final String ID_FIELD_NAME = "id";
    /**
     * The column is literally named order, which is an SQL keyword, so hand-written SQL that names
     * it has to quote it.
     */
    public static final String ORDER_FIELD_NAME = "order";
    public static final String TEACHER_FIELD_NAME = "teacher";
    public static final String TITLE_FIELD_NAME = "title";

    @DatabaseField(columnName = COUNT_FIELD_NAME)
    private int count;
    @DatabaseField(columnName = ENGLISH_ID_FIELD_NAME)
    private String englishId;
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;
    @DatabaseField(columnName = ORDER_FIELD_NAME)
    private int order;
    @DatabaseField(columnName = TEACHER_FIELD_NAME)
    private String teacher;
    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;

    /**
     * There is no public constructor, so code outside this package cannot build entries; they come
     * only from queries.
     */
    Education() {
        // for ORMLite to run
    }

    public int getCount() {
        return count;
    }

    public String getEnglishId() {
        return englishId;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Unlike the other getters, this one returns an empty string when the teacher column is
     * missing rather than null.
     */
    public String getTeacher() {
        return teacher == null ? "" : teacher;
    }

    public String getTitle() {
        return title;
    }
}
