/*
 * Maps one Sooreh row with its names, counts, ordering and two enum-coded attributes, plus a lazy
 * collection of its Ayeh rows. ORMLite creates instances through the package-private constructor
 * and fills every field. Apart from setAyehs the class is read-only, and other models refer to it
 * through foreign columns that store its id.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalvirex.myquran.constants.QuranEnums;

@DatabaseTable
public class Sooreh {

    public final static String ENGLISH_NAME_FIELD_NAME = "englishName";
    public final static String NAME_FIELD_NAME = "name";
    public final static String AYEH_COUNT_FIELD_NAME = "ayehCount";
    public final static String DATA_FIELD_NAME = "data";
    public final static String ENGLISH_TRANSLATE_NAME_FIELD_NAME = "englishTranslateName";
    public final static String ID_FIELD_NAME = "id";
    public final static String ORDER_FIELD_NAME = "order";
    public final static String SAJDEH_TYPE_FIELD_NAME = "sajdehType";
    public final static String START_AYEH_FIELD_NAME = "startAyeh";
    public final static String TYPE_FIELD_NAME = "type";


    @DatabaseField(columnName = AYEH_COUNT_FIELD_NAME)
    private int ayehCount;

    /**
     * Lazy: nothing is loaded with the Sooreh, and each iteration of the collection runs a query
     * for the Ayeh rows whose foreign field points at this id, so it needs an open database
     * connection at the time of use.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<Ayeh> ayehs;

    @DatabaseField(columnName = DATA_FIELD_NAME)
    private String data;

    @DatabaseField(columnName = ENGLISH_NAME_FIELD_NAME)
    private String englishName;

    @DatabaseField(columnName = ENGLISH_TRANSLATE_NAME_FIELD_NAME)
    private String englishTranslateName;

    /**
     * Primary key supplied with the row rather than generated; Joz, Page, TafsirDetail and the
     * other models here store this value in their foreign columns.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    @DatabaseField(columnName = ORDER_FIELD_NAME)
    private int order;

    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering QuranEnums.Obligation or
     * RevelationPlace changes the meaning of existing rows.
     */
    @DatabaseField(columnName = SAJDEH_TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER)
    private QuranEnums.Obligation sajdehType;

    @DatabaseField(columnName = START_AYEH_FIELD_NAME)
    private int startAyeh;

    /**
     * Stored as an ordinal, like sajdehType.
     */
    @DatabaseField(columnName = TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER)
    private QuranEnums.RevelationPlace type;


    Sooreh() {
    } // used by ormlite


    public int getAyehCount() {
        return ayehCount;
    }

    public ForeignCollection<Ayeh> getAyehs() {
        return ayehs;
    }

    public String getData() {
        return data;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getEnglishTranslateName() {
        return englishTranslateName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public QuranEnums.Obligation getSajdehType() {
        return sajdehType;
    }

    public int getStartAyeh() {
        return startAyeh;
    }

    public QuranEnums.RevelationPlace getType() {
        return type;
    }

    /**
     * Replaces the collection ORMLite injected; a collection set here is what getAyehs returns
     * afterward.
     */
    public void setAyehs(ForeignCollection<Ayeh> ayehs) {
        this.ayehs = ayehs;
    }

}
