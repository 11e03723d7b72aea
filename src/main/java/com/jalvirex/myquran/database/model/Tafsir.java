/*
 * Read-only mapping of one Tafsir row with an author, title, id string and content type,
 * referenced by TafsirDetail and TafsirDetailGheraati through their foreign columns.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalvirex.myquran.constants.QuranEnums;

@DatabaseTable
public class Tafsir {

    public final static String AUTHOR_FIELD_NAME = "author";
    public final static String ENGLISH_ID_FIELD_NAME = "englishId";
    public final static String ID_FIELD_NAME = "id";
    public final static String TITLE_FIELD_NAME = "title";
    public final static String TYPE_FIELD_NAME = "type";


    @DatabaseField(columnName = AUTHOR_FIELD_NAME)
    private String author;

    @DatabaseField(columnName = ENGLISH_ID_FIELD_NAME)
    private String englishId;

    /**
     * Primary key supplied with the row, so it must stay equal to the ids stored in those foreign
     * columns.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;

    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;

    /**
     * Stored as the constant's ordinal, so reordering QuranEnums.ContentType changes what existing
     * rows mean.
     */
    @DatabaseField(columnName = TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER)
    private QuranEnums.ContentType type;


    Tafsir() {
    } // used by ormlite


    public String getAuthor() {
        return author;
    }

    public String getEnglishId() {
        return englishId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public QuranEnums.ContentType getType() {
        return type;
    }

}
