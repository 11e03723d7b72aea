/*
 * Acts as the process-wide OrmLite helper for myquran.db under the data path and exposes one
 * lazily cached DAO per model class. getInstance builds the helper once. Each getter calls getDao
 * on first use and then reuses the result. close shuts the connection and resets all seventeen
 * cached DAOs to null so they are rebuilt on later use.
 */
package com.jalvirex.myquran.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.database.model.Bookmark;
import com.jalvirex.myquran.database.model.Education;
import com.jalvirex.myquran.database.model.EducationDetail;
import com.jalvirex.myquran.database.model.Favorite;
import com.jalvirex.myquran.database.model.Ghari;
import com.jalvirex.myquran.database.model.Gheraat;
import com.jalvirex.myquran.database.model.Hezb;
import com.jalvirex.myquran.database.model.Joz;
import com.jalvirex.myquran.database.model.Message;
import com.jalvirex.myquran.database.model.Page;
import com.jalvirex.myquran.database.model.Reminder;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.database.model.SoorehNote;
import com.jalvirex.myquran.database.model.Tafsir;
import com.jalvirex.myquran.database.model.TafsirDetail;
import com.jalvirex.myquran.database.model.TranslationType;

import java.io.File;

/**
 * Database helper for the main database file, which holds the Quran data
 * and the tables created on first run (favorite, bookmark, note, message, reminder).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static String databaseName = "myquran.db";

    private static final String dataPath = AppConfig.getInstance().getDataPath();
    private static DatabaseHelper instance = null;

    /**
     * None of these five tables is created in onCreate, so they have to be present in the file as
     * it is opened.
     */
    private Dao<Sooreh, Integer> soorehDao = null;
    private Dao<Ayeh, Integer> ayehDao = null;
    private Dao<Joz, Integer> jozDao = null;
    private Dao<Hezb, Integer> hezbDao = null;
    private Dao<Page, Integer> pageDao = null;

    /**
     * Of this group, only Favorite, Bookmark and SoorehNote get tables in onCreate; Ghari and
     * Gheraat must already exist in the file.
     */
    private Dao<Favorite, Integer> favoriteDao = null;
    private Dao<Bookmark, Integer> bookmarkDao = null;
    private Dao<Ghari, Integer> ghariDao = null;
    private Dao<Gheraat, Integer> gheraatDao = null;
    private Dao<SoorehNote, Integer> soorehNoteDao = null;

    // Messages table
    private Dao<Message, Integer> messageDao = null;

    // Reminder table
    private Dao<Reminder, Integer> reminderDao = null;

    /**
     * TranslationType rows are read from this main file, while Translation rows are opened through
     * AyehQuery from separate per-language files.
     */
    private Dao<TranslationType, Integer> translationTypeDao = null;

    // Education table
    private Dao<Education, Integer> educationDao = null;
    private Dao<EducationDetail, Integer> educationDetailDao = null;

    // Tafsir table
    private Dao<Tafsir, Integer> tafsirDao = null;
    private Dao<TafsirDetail, Integer> tafsirDetailDao = null;

    /**
     * Synchronized so two first calls cannot build two helpers; the helper keeps the context from
     * whichever call creates it.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context);
        return instance;
    }

    /**
     * Every getter below follows the same pattern: the first call asks OrmLite's getDao for the
     * class, and later calls return the cached field until close resets it.
     */
    public Dao<Sooreh, Integer> getSoorehDao() throws java.sql.SQLException {
        if (null == soorehDao)
            soorehDao = getDao(Sooreh.class);
        return soorehDao;
    }

    public Dao<Ayeh, Integer> getAyehDao() throws java.sql.SQLException {
        if (null == ayehDao)
            ayehDao = getDao(Ayeh.class);
        return ayehDao;
    }

    public Dao<Joz, Integer> getJozDao() throws java.sql.SQLException {
        if (null == jozDao)
            jozDao = getDao(Joz.class);
        return jozDao;
    }

    public Dao<Hezb, Integer> getHezbDao() throws java.sql.SQLException {
        if (null == hezbDao)
            hezbDao = getDao(Hezb.class);
        return hezbDao;
    }

    public Dao<Page, Integer> getPageDao() throws java.sql.SQLException {
        if (null == pageDao)
            pageDao = getDao(Page.class);
        return pageDao;
    }

    public Dao<Favorite, Integer> getFavoriteDao() throws java.sql.SQLException {
        if (null == favoriteDao)
            favoriteDao = getDao(Favorite.class);
        return favoriteDao;
    }

    public Dao<Bookmark, Integer> getBookmarkDao() throws java.sql.SQLException {
        if (null == bookmarkDao)
            bookmarkDao = getDao(Bookmark.class);
        return bookmarkDao;
    }

    public Dao<Ghari, Integer> getGhariDao() throws java.sql.SQLException {
        if (null == ghariDao)
            ghariDao = getDao(Ghari.class);
        return ghariDao;
    }

    public Dao<Gheraat, Integer> getGheraatDao() throws java.sql.SQLException {
        if (null == gheraatDao)
            gheraatDao = getDao(Gheraat.class);
        return gheraatDao;
    }

    public Dao<SoorehNote, Integer> getSoorehNoteDao() throws java.sql.SQLException {
        if (null == soorehNoteDao)
            soorehNoteDao = getDao(SoorehNote.class);
        return soorehNoteDao;
    }

    public Dao<Message, Integer> getMessageDao() throws java.sql.SQLException {
        if (null == messageDao)
            messageDao = getDao(Message.class);
        return messageDao;
    }

    public Dao<TranslationType, Integer> getTranslationTypeDao() throws java.sql.SQLException {
        if (null == translationTypeDao)
            translationTypeDao = getDao(TranslationType.class);
        return translationTypeDao;
    }

    public Dao<Education, Integer> getEducationDao() throws java.sql.SQLException {
        if (null == educationDao)
            educationDao = getDao(Education.class);
        return educationDao;
    }

    public Dao<EducationDetail, Integer> getEducationDetailDao() throws java.sql.SQLException {
        if (null == educationDetailDao)
            educationDetailDao = getDao(EducationDetail.class);
        return educationDetailDao;
    }

    public Dao<Tafsir, Integer> getTafsirDao() throws java.sql.SQLException {
        if (null == tafsirDao)
            tafsirDao = getDao(Tafsir.class);
        return tafsirDao;
    }

    public Dao<TafsirDetail, Integer> getTafsirDetailDao() throws java.sql.SQLException {
        if (null == tafsirDetailDao)
            tafsirDetailDao = getDao(TafsirDetail.class);
        return tafsirDetailDao;
    }

    public Dao<Reminder, Integer> getReminderDao() throws java.sql.SQLException {
        if (null == reminderDao)
            reminderDao = getDao(Reminder.class);
        return reminderDao;
    }

    /**
     * SQLiteOpenHelper calls this only when the file reports version 0, meaning it is treated as
     * new; the five user tables are then created in order. All five calls share one try block, so
     * if one createTable throws, its stack trace is printed and the tables after it are not
     * created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try{
            TableUtils.createTable(connectionSource, Favorite.class);
            TableUtils.createTable(connectionSource, Bookmark.class);
            TableUtils.createTable(connectionSource, SoorehNote.class);
            TableUtils.createTable(connectionSource, Message.class);
            TableUtils.createTable(connectionSource, Reminder.class);
        }catch (java.sql.SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * With the version fixed at 1, this is never reached: version 0 goes to onCreate instead, and
     * no version lies between 0 and 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    public DatabaseHelper(Context context) {
        // File.separator is inserted here, so a data path ending in files resolves to
        // files/myquran.db whether or not the configured path has a trailing slash.
        super(context, dataPath + File.separator + databaseName, null, 1);
    }

    @Override
    public void close() {
        // The connection closes before the seventeen DAO fields are cleared, so any later getter
        // call builds a new DAO instead of returning the one cached before the close.
        super.close();

        soorehDao = null;
        ayehDao = null;
        jozDao = null;
        hezbDao = null;
        pageDao = null;
        favoriteDao = null;
        bookmarkDao = null;
        ghariDao = null;
        gheraatDao = null;
        soorehNoteDao = null;
        messageDao = null;
        translationTypeDao = null;
        educationDao = null;
        educationDetailDao = null;
        tafsirDao = null;
        tafsirDetailDao = null;
        reminderDao = null;
    }
}
