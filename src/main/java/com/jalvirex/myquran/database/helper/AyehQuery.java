/*
 * Opens one translation SQLite file, chosen by language and translation type name, and provides a
 * lazily created OrmLite DAO for its Translation rows. Callers get a helper from getInstance,
 * fetch the DAO, and call close, which also drops the cached DAO so the next call rebuilds it.
 */
package com.jalvirex.myquran.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.constants.Language;
import com.jalvirex.myquran.database.model.Translation;

public class AyehQuery extends OrmLiteSqliteOpenHelper {
    /**
     * Filled as lowercased language name, dash, type name; a constant ENGLISH with type name sahih
     * gives english-sahih.trn.
     */
    private static String fileNameFormat = "%s-%s.trn";

    /**
     * The file name is appended with no separator, so this path is used exactly as it ends.
     */
    private static final String dataPath = AppConfig.getInstance().getTranslationPath();
    /**
     * Holds only the helper from the latest getInstance call, because every call replaces it.
     */
    private static AyehQuery instance = null;

    private Dao<Translation, Integer> translationDao = null;

    // Always opens a new helper for the requested translation file
    public static synchronized AyehQuery getInstance(Context context, Language lang, String transName) {
        instance = new AyehQuery(context, lang, transName);
        return instance;
    }

    public Dao<Translation, Integer> getTranslationDao() throws java.sql.SQLException {
        if (null == translationDao)
            translationDao = getDao(Translation.class);
        return translationDao;
    }

    /**
     * No tables are created here, so the opened file must already contain the Translation table
     * for DAO queries to find rows.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    public AyehQuery(Context context, Language language, String translationTypeName) {
        super(context, dataPath + String.format(fileNameFormat, language.name().toLowerCase(), translationTypeName), null, 1);
    }

    @Override
    public void close() {
        super.close();
        translationDao = null;
    }
}
