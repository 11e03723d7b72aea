/*
 * Gives lazily built OrmLite DAOs over one file, soorehayeh.trn, holding SoorehData, AyehData,
 * Subject and SubjectAyeh tables. One process-wide helper comes from getInstance. Each getter
 * creates its DAO on the first call and reuses it until close clears all four cached DAOs.
 */
package com.jalvirex.myquran.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.database.model.AyehData;
import com.jalvirex.myquran.database.model.SoorehData;
import com.jalvirex.myquran.database.model.Subject;
import com.jalvirex.myquran.database.model.SubjectAyeh;

public class AyehRepository extends OrmLiteSqliteOpenHelper {
    /**
     * Joined to the data path with no separator, unlike DatabaseHelper, which inserts
     * File.separator before its file name.
     */
    private static String soorehayehFileName = "soorehayeh.trn";

    private static final String dataPath = AppConfig.getInstance().getDataPath();
    private static AyehRepository instance = null;

    private Dao<SoorehData, Integer> soorehDataDao = null;
    private Dao<AyehData, Integer> ayehDataDao = null;
    private Dao<Subject, Integer> subjectDao = null;
    private Dao<SubjectAyeh, Integer> subjectAyehDao = null;

    /**
     * Only the first call's context builds the helper; later calls return the same object whatever
     * context they pass.
     */
    public static synchronized AyehRepository getInstance(Context context) {
        if (instance == null)
            instance = new AyehRepository(context);
        return instance;
    }

    public Dao<SoorehData, Integer> getSoorehDataDao() throws java.sql.SQLException {
        if (null == soorehDataDao)
            soorehDataDao = getDao(SoorehData.class);
        return soorehDataDao;
    }

    public Dao<AyehData, Integer> getAyehDataDao() throws java.sql.SQLException {
        if (null == ayehDataDao)
            ayehDataDao = getDao(AyehData.class);
        return ayehDataDao;
    }

    public Dao<Subject, Integer> getSubjectDao() throws java.sql.SQLException {
        if (null == subjectDao)
            subjectDao = getDao(Subject.class);
        return subjectDao;
    }

    public Dao<SubjectAyeh, Integer> getSubjectAyehDao() throws java.sql.SQLException {
        if (null == subjectAyehDao)
            subjectAyehDao = getDao(SubjectAyeh.class);
        return subjectAyehDao;
    }

    /**
     * Left empty, so no schema is built and all four tables must already exist in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    public AyehRepository(Context context) {
        super(context, dataPath + soorehayehFileName, null, 1);
    }

    /**
     * The connection is closed first, then the cached DAOs are cleared, so the next getter call
     * asks getDao for a fresh one.
     */
    @Override
    public void close() {
        super.close();

        soorehDataDao = null;
        ayehDataDao = null;
        subjectDao = null;
        subjectAyehDao = null;
    }
}
