/*
 * Maps a Ghari row: an id supplied by the caller, a unique name and englishName, four availability
 * flags, and the Gheraat rows that point back to it through their idGhari column. ORMLite loads
 * the gheraats collection eagerly with each queried Ghari, while an object built with the public
 * constructor starts without it. Every field has a setter, so an instance can be filled in step by
 * step before it is saved.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Ghari {
    public static final String ENGLISH_NAME_FIELD_NAME = "englishName";
    public static final String HAS_GHERAAT_AUDIO_FIELD_NAME = "hasGheraatAudio";
    public static final String HAS_GHERAAT_VIDEO_FIELD_NAME = "hasGheraatVideo";
    public static final String HAS_GOOYA_FIELD_NAME = "hasGooya";
    public static final String HAS_TARTIL_FIELD_NAME = "hasTartil";
    public static final String ID_FIELD_NAME = "id";
    public static final String NAME_FIELD_NAME = "name";

    /**
     * unique makes the database reject a second Ghari with the same englishName. setEnglishName
     * does no check of its own, so a clash only fails on create or update.
     */
    @DatabaseField(columnName = ENGLISH_NAME_FIELD_NAME, unique = true)
    private String englishName;
    /**
     * Eager loading reads every linked Gheraat when the Ghari is queried, so the whole collection
     * is already in memory when it is iterated.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<Gheraat> gheraats;
    @DatabaseField(columnName = HAS_GHERAAT_AUDIO_FIELD_NAME)
    private boolean hasGheraatAudio;
    @DatabaseField(columnName = HAS_GHERAAT_VIDEO_FIELD_NAME)
    private boolean hasGheraatVideo;
    @DatabaseField(columnName = HAS_GOOYA_FIELD_NAME)
    private boolean hasGooya;
    @DatabaseField(columnName = HAS_TARTIL_FIELD_NAME)
    private boolean hasTartil;
    /**
     * id is a plain primary key and is not generated, so the caller must pick a value not yet in
     * use before creating a row.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private int id;
    /**
     * Like englishName, the name must be unique across all Ghari rows, or the database rejects the
     * write.
     */
    @DatabaseField(columnName = NAME_FIELD_NAME, unique = true)
    private String name;

    Ghari() {
        // for ORMLite to run
    }

    /**
     * This does not set gheraats, so getGheraats returns null on an object built here until
     * setGheraats is called.
     */
    public Ghari(int id, String name, String englishName, boolean hasTartil, boolean hasGheraatAudio, boolean hasGheraatVideo, boolean hasGooya) {
        this.id = id;
        this.name = name;
        this.englishName = englishName;
        this.hasTartil = hasTartil;
        this.hasGheraatAudio = hasGheraatAudio;
        this.hasGheraatVideo = hasGheraatVideo;
        this.hasGooya = hasGooya;
    }

    public String getEnglishName() {
        return englishName;
    }

    public ForeignCollection<Gheraat> getGheraats() {
        return gheraats;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The is-getters return the has* fields, while the column constants keep the has prefix for
     * use in queries.
     */
    public boolean isGheraatAudio() {
        return hasGheraatAudio;
    }

    public boolean isGheraatVideo() {
        return hasGheraatVideo;
    }

    public boolean isGooya() {
        return hasGooya;
    }

    public boolean isTartil() {
        return hasTartil;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setGheraats(ForeignCollection<Gheraat> gheraats) {
        this.gheraats = gheraats;
    }

    public void setHasGheraatAudio(boolean hasGheraatAudio) {
        this.hasGheraatAudio = hasGheraatAudio;
    }

    public void setHasGheraatVideo(boolean hasGheraatVideo) {
        this.hasGheraatVideo = hasGheraatVideo;
    }

    public void setHasGooya(boolean hasGooya) {
        this.hasGooya = hasGooya;
    }

    public void setHasTartil(boolean hasTartil) {
        this.hasTartil = hasTartil;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
