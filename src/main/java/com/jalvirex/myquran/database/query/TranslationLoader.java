/*
 * Loads Translation rows for a sooreh, joz, hezb or page from the DAO that
 * MyQuranApplication.getAyehQuery returns for a given language and translator, and checks whether
 * a translation file exists. The joz, hezb and page loaders first turn their unit into an
 * inclusive range of ayeh serial ids, read from Joz, Hezb or Page rows. They then query
 * Translation ids in that range and insert a blank entry before each sooreh that begins inside the
 * list. A caught SQLException leaves an empty list.
 */
package com.jalvirex.myquran.database.query;

import com.j256.ormlite.dao.Dao;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.constants.Language;
import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.database.model.Hezb;
import com.jalvirex.myquran.database.model.Joz;
import com.jalvirex.myquran.database.model.Page;
import com.jalvirex.myquran.database.model.Translation;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TranslationLoader {

    public static List<Translation> getTranslationsBySooreh(int soorehId, Language language, String translatorName) {
        List<Translation> translations = new ArrayList<>();
        try {
            // queryForEq receives a whole Sooreh object for the foreign soorehId column, and the
            // match is made on that Sooreh's id.
            translations = MyQuranApplication.getAyehQuery(language, translatorName).getTranslationDao().queryForEq("soorehId", DatabaseQueries.getSooreh(soorehId));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return translations;
    }

    public static boolean translationFileExists(String fileName) {
        // fileName is appended straight onto the configured path with no separator added, so the
        // file is only found if the path string already ends with one.
        String path = AppConfig.getInstance().getTranslationPath() + fileName;
        File file = new File(path);
        return file.exists();
    }

    public static List<Translation> getJozTranslations(int jozId, Language language, String translatorName) {
        List<Translation> translations = new ArrayList<>();
        try {
            Joz joz = MyQuranApplication.getDatabaseHelper().getJozDao().queryForId(jozId);
            int startAyehSerialId = joz.getStartAyehSerialId();
            int endAyehSerialId = joz.getEndAyehSerialId();
            // between is inclusive at both ends, so both boundary ayehs are returned.
            translations = MyQuranApplication.getAyehQuery(language, translatorName).getTranslationDao().queryBuilder().where().between("id", startAyehSerialId, endAyehSerialId).query();
            int size = translations.size();
            // insert a blank header entry before each sooreh that starts inside the range, except
            // sooreh 9, as DatabaseQueries does for the ayehs
            for(int i = 0 ; i < size - 1 ; i++) {
                // Each pass checks the entry after index i, so a range that begins exactly at ayeh
                // 1 gets no header at its head. Example: for [2:286, 3:1, 3:2] with size 3, at i =
                // 0 the next entry is 3:1, so a header goes in at index 1. Then i becomes 1 and
                // size becomes 4, and the next pass checks 3:2.
                if(translations.get(i + 1).getAyehId() == 1 && translations.get(i + 1).getSooreh().getId() != 9) {
                    translations.add(i + 1, new Translation(translations.get(i + 1).getSooreh(), 0, ""));
                    // Without this skip, the same first ayeh would sit at i + 1 again and gain
                    // another header on every pass. Raising size keeps the loop bound in step with
                    // the grown list.
                    i++;
                    size++;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return translations;
    }

    public static List<Translation> getHezbTranslations(int hezbId, Language language, String translatorName) {
        List<Translation> translations = new ArrayList<>();
        try {
            Hezb hezb = MyQuranApplication.getDatabaseHelper().getHezbDao().queryForId(hezbId);
            int startAyehSerialId = hezb.getStartAyehSerialId();
            int endAyehSerialId = hezb.getEndAyehSerialId();
            translations = MyQuranApplication.getAyehQuery(language, translatorName).getTranslationDao().queryBuilder().where().between("id", startAyehSerialId, endAyehSerialId).query();
            int size = translations.size();
            // insert a blank header entry before each sooreh that starts inside the range, except
            // sooreh 9, as DatabaseQueries does for the ayehs
            for(int i = 0 ; i < size - 1 ; i++) {
                // Same header insertion as in getJozTranslations, applied to the hezb's range.
                if(translations.get(i + 1).getAyehId() == 1 && translations.get(i + 1).getSooreh().getId() != 9) {
                    translations.add(i + 1, new Translation(translations.get(i + 1).getSooreh(), 0, ""));
                    i++;
                    size++;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return translations;
    }

    public static List<Translation> getPageTranslations(int pageId, Language language, String translatorName) {
        List<Translation> translations = new ArrayList<>();
        try {
            Dao<Page, Integer> pageDao = MyQuranApplication.getDatabaseHelper().getPageDao();
            Page page = pageDao.queryForId(pageId);
            Page nextPage = pageDao.queryForId(pageId + 1);
            // The page's range starts at the id of the Ayeh that the Page row points to.
            int startAyehSerialId = page.getAyeh().getId();
            int endAyehSerialId;
            if(nextPage != null) {
                // The page ends just before the next page's first ayeh. For example, a page
                // starting at id 100 whose next page starts at 110 covers ids 100 to 109.
                endAyehSerialId = nextPage.getAyeh().getId() - 1;
            } else {
                // last page: run to the final ayeh
                endAyehSerialId = 6236;
            }
            translations = MyQuranApplication.getAyehQuery(language, translatorName).getTranslationDao().queryBuilder().where().between("id", startAyehSerialId, endAyehSerialId).query();
            int size = translations.size();
            // insert a blank header entry before each sooreh that starts inside the range, except
            // sooreh 9, as DatabaseQueries does for the ayehs
            for(int i = 0 ; i < size - 1 ; i++) {
                // Same header insertion as in getJozTranslations, applied to the page's range.
                if(translations.get(i + 1).getAyehId() == 1 && translations.get(i + 1).getSooreh().getId() != 9) {
                    translations.add(i + 1, new Translation(translations.get(i + 1).getSooreh(), 0, ""));
                    i++;
                    size++;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return translations;
    }
}
