package com.jalvirex.myquran.util;

import android.graphics.Typeface;

import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.HashMap;
import java.util.List;

public class FontCache {
    /**
     * Keyed by the enum's toString, which is also the asset file name under fonts/.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
    private static HashMap<String, List> listCache = new HashMap<String, List>();

    public static Typeface getTypeface(FontFace fontFace) {
        Typeface tempTypeface;
        if (typefaceCache.containsKey(fontFace.toString()))
            tempTypeface = typefaceCache.get(fontFace.toString());
        else {
            tempTypeface = Typeface.createFromAsset(MyQuranApplication.getAppContext().getAssets(), "fonts/" + fontFace.toString());
            typefaceCache.put(fontFace.toString(), tempTypeface);
        }
        return tempTypeface;
    }

    /**
     * Only the key "cache_tafsir" loads and caches. Other keys return null and cache nothing. The
     * entry is keyed by key and id, so each tafsir keeps its own list.
     */
    public static List getTafsirList(String key, int tafsirId) {
        if (listCache.containsKey(key + tafsirId))
            return listCache.get(key + tafsirId);
        else {
            List list = null;
            if (key.equals("cache_tafsir")) {
                list = DatabaseQueries.getTafsirDetails(tafsirId);
                listCache.put(key + tafsirId, list);
            }
            return list;
        }
    }
}
