/*
 * Maps one row of text columns keyed by a Sooreh's id, with every value held as a String. ORMLite
 * reads rows through the package-private constructor, while the public constructor and the setters
 * let code build or change an object in memory. Nothing here writes to the database, so changes
 * last only if the caller saves them through a DAO. There is no foreign reference to Sooreh, so
 * loading a row never loads the Sooreh itself.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SoorehData {

    // column names
    public final static String AHKAM_FIELD_NAME = "ahkam";
    public final static String ASAMI_FIELD_NAME = "asami";
    public final static String AYAT_MASHHOOR_FIELD_NAME = "ayatMashhoor";
    public final static String AYAT_NASEKH_FIELD_NAME = "ayatNasekh";
    public final static String ELLAT_FIELD_NAME = "ellat";
    public final static String FAZA_NOZOOL_FIELD_NAME = "fazaNozool";
    public final static String FAZILAT_FIELD_NAME = "fazilat";
    public final static String HADAF_FIELD_NAME = "hadaf";
    public final static String MANABE_FIELD_NAME = "manabe";
    public final static String MOHTAVA_FIELD_NAME = "mohtava";
    public final static String NATIJEH_FIELD_NAME = "natijeh";
    public final static String NOZOOL_FIELD_NAME = "nozool";
    public final static String PANEVIS_FIELD_NAME = "panevis";
    public final static String SOOREH_ID_FIELD_NAME = "soorehId";
    public final static String TEDAD_FIELD_NAME = "tedad";
    public final static String VIJEGI_FIELD_NAME = "vijegi";


    /**
     * Primary key supplied by the caller, not generated, so at most one row exists per value; it
     * is a plain int, so matching it to a Sooreh's id is left to the queries that use it.
     */
    @DatabaseField(columnName = SOOREH_ID_FIELD_NAME, id = true)
    private int soorehId;

    /**
     * All remaining columns are plain strings with no extra annotation options, so a NULL column
     * reads back as null rather than as an empty string.
     */
    @DatabaseField(columnName = ASAMI_FIELD_NAME)
    private String asami;

    @DatabaseField(columnName = FAZILAT_FIELD_NAME)
    private String fazilat;

    @DatabaseField(columnName = MOHTAVA_FIELD_NAME)
    private String mohtava;

    @DatabaseField(columnName = NOZOOL_FIELD_NAME)
    private String nozool;

    @DatabaseField(columnName = TEDAD_FIELD_NAME)
    private String tedad;

    @DatabaseField(columnName = AYAT_NASEKH_FIELD_NAME)
    private String ayatNasekh;

    @DatabaseField(columnName = AYAT_MASHHOOR_FIELD_NAME)
    private String ayatMashhoor;

    @DatabaseField(columnName = HADAF_FIELD_NAME)
    private String hadaf;

    @DatabaseField(columnName = FAZA_NOZOOL_FIELD_NAME)
    private String fazaNozool;

    @DatabaseField(columnName = VIJEGI_FIELD_NAME)
    private String vijegi;

    @DatabaseField(columnName = ELLAT_FIELD_NAME)
    private String ellat;

    @DatabaseField(columnName = AHKAM_FIELD_NAME)
    private String ahkam;

    @DatabaseField(columnName = NATIJEH_FIELD_NAME)
    private String natijeh;

    @DatabaseField(columnName = PANEVIS_FIELD_NAME)
    private String panevis;

    @DatabaseField(columnName = MANABE_FIELD_NAME)
    private String manabe;


    SoorehData() {
    } // used by ormlite


    /**
     * Arguments are assigned in the declaration order of the fields, which differs from the order
     * of the column-name constants. With fifteen Strings in a row, swapping two arguments compiles
     * without complaint and silently stores text in the wrong column.
     */
    @SuppressWarnings("unused")
    public SoorehData(int soorehId, String asami, String fazilat, String mohtava, String nozool, String tedad, String ayatNasekh, String ayatMashhoor, String hadaf, String fazaNozool, String vijegi, String ellat, String ahkam, String natijeh, String panevis, String manabe) {
        this.soorehId = soorehId;
        this.asami = asami;
        this.fazilat = fazilat;
        this.mohtava = mohtava;
        this.nozool = nozool;
        this.tedad = tedad;
        this.ayatNasekh = ayatNasekh;
        this.ayatMashhoor = ayatMashhoor;
        this.hadaf = hadaf;
        this.fazaNozool = fazaNozool;
        this.vijegi = vijegi;
        this.ellat = ellat;
        this.ahkam = ahkam;
        this.natijeh = natijeh;
        this.panevis = panevis;
        this.manabe = manabe;
    }

    /**
     * Getters return the stored values unchanged, null included.
     */
    public String getAhkam() {
        return ahkam;
    }

    public String getAsami() {
        return asami;
    }

    public String getAyatMashhoor() {
        return ayatMashhoor;
    }

    public String getAyatNasekh() {
        return ayatNasekh;
    }

    public String getEllat() {
        return ellat;
    }

    public String getFazaNozool() {
        return fazaNozool;
    }

    public String getFazilat() {
        return fazilat;
    }

    public String getHadaf() {
        return hadaf;
    }

    public String getManabe() {
        return manabe;
    }

    public String getMohtava() {
        return mohtava;
    }

    public String getNatijeh() {
        return natijeh;
    }

    public String getNozool() {
        return nozool;
    }

    public String getPanevis() {
        return panevis;
    }

    public int getSoorehId() {
        return soorehId;
    }

    public String getTedad() {
        return tedad;
    }

    public String getVijegi() {
        return vijegi;
    }

    /**
     * Each setter changes only this object; the row stays as it was until the object is passed to
     * a DAO update or create.
     */
    @SuppressWarnings("unused")
    public void setAhkam(final String value) {
        this.ahkam = value;
    }

    @SuppressWarnings("unused")
    public void setAsami(final String value) {
        this.asami = value;
    }

    @SuppressWarnings("unused")
    public void setAyatMashhoor(final String value) {
        this.ayatMashhoor = value;
    }

    @SuppressWarnings("unused")
    public void setAyatNasekh(final String value) {
        this.ayatNasekh = value;
    }

    @SuppressWarnings("unused")
    public void setEllat(final String value) {
        this.ellat = value;
    }

    @SuppressWarnings("unused")
    public void setFazaNozool(final String value) {
        this.fazaNozool = value;
    }

    @SuppressWarnings("unused")
    public void setFazilat(final String value) {
        this.fazilat = value;
    }

    @SuppressWarnings("unused")
    public void setHadaf(final String value) {
        this.hadaf = value;
    }

    @SuppressWarnings("unused")
    public void setManabe(final String value) {
        this.manabe = value;
    }

    @SuppressWarnings("unused")
    public void setMohtava(final String value) {
        this.mohtava = value;
    }

    @SuppressWarnings("unused")
    public void setNatijeh(final String value) {
        this.natijeh = value;
    }

    @SuppressWarnings("unused")
    public void setNozool(final String value) {
        this.nozool = value;
    }

    @SuppressWarnings("unused")
    public void setPanevis(final String value) {
        this.panevis = value;
    }

    /**
     * Changing the key moves the object's identity: a plain DAO update afterward targets the row
     * with the new value, not the one it was read from, while ORMLite's updateId is the call that
     * renames a stored key.
     */
    @SuppressWarnings("unused")
    public void setSoorehId(final int value) {
        this.soorehId = value;
    }

    @SuppressWarnings("unused")
    public void setTedad(final String value) {
        this.tedad = value;
    }

    @SuppressWarnings("unused")
    public void setVijegi(final String value) {
        this.vijegi = value;
    }
}
