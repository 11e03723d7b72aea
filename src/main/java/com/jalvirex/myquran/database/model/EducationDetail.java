/*
 * Maps one item belonging to an Education entry, with a title and a file name, and links it to its
 * parent through the educationId column.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EducationDetail {
    public static final String EDUCATION_ID_FIELD_NAME = "educationId";
    public static final String FILE_NAME_FIELD_NAME = "fileName";
    public static final String ID_FIELD_NAME = "id";
    public static final String TITLE_FIELD_NAME = "title";

    /**
     * Auto refresh loads the full parent Education whenever a detail row is queried, so
     * getEducation returns filled fields rather than just an id.
     */
    @DatabaseField(columnName = EDUCATION_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Education education;
    @DatabaseField(columnName = FILE_NAME_FIELD_NAME)
    private String fileName;
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;
    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;

    EducationDetail() {
        // for ORMLite to run
    }

    public Education getEducation() {
        return education;
    }

    /**
     * Returns the stored name as is; it is not joined to any directory here.
     */
    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
