/*
 * Describes one translation source: its language, translator, text direction, sort order and an id
 * string. ORMLite fills all fields from rows. The public constructor sets only language and
 * translator, leaving direction null, order 0 and englishId null for a new row.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalvirex.myquran.constants.Language;
import com.jalvirex.myquran.constants.QuranEnums;

@DatabaseTable
public class TranslationType {

    // column names
    public final static String DIRECTION_FIELD_NAME = "direction";
    public final static String ENGLISH_ID_FIELD_NAME = "englishId";
    public final static String ID_FIELD_NAME = "id";
    public final static String LANGUAGE_FIELD_NAME = "language";
    public final static String ORDER_FIELD_NAME = "order";
    public final static String TRANSLATOR_FIELD_NAME = "translator";


    /**
     * Stored as the ordinal, so reordering QuranEnums.TextDirection changes what existing rows
     * mean.
     */
    @DatabaseField(columnName = DIRECTION_FIELD_NAME, dataType = DataType.ENUM_INTEGER)
    private QuranEnums.TextDirection direction;

    @DatabaseField(columnName = ENGLISH_ID_FIELD_NAME)
    private String englishId;

    /**
     * Assigned by the database on create.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = ORDER_FIELD_NAME)
    private int order;

    /**
     * Stored as the constant's name, so renaming a Language constant breaks reading existing rows,
     * while reordering the constants does not.
     */
    @DatabaseField(columnName = LANGUAGE_FIELD_NAME, dataType = DataType.ENUM_STRING)
    private Language language;

    @DatabaseField(columnName = TRANSLATOR_FIELD_NAME)
    private String translator;


    TranslationType() {
    } // used by ormlite

    public TranslationType(Language language, String translator) {
        this.language = language;
        this.translator = translator;
    }


    public QuranEnums.TextDirection getDirection() {
        return direction;
    }

    public String getEnglishId() {
        return englishId;
    }

    public int getId() {
        return id;
    }

    public Language getLanguage() {
        return language;
    }

    public int getOrder() {
        return order;
    }

    public String getTranslator() {
        return translator;
    }


    /**
     * Setters change only the in-memory object until a DAO saves it.
     */
    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

}
