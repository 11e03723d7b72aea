/*
 * Static lookups over the DAOs that MyQuranApplication.getAyehRepository() returns: sooreh data,
 * ayeh data, subjects by parent and subject-ayeh links, each found by an integer key. Every method
 * catches SQLException, prints it and returns its starting default. Callers therefore get null,
 * false, an empty list or 0 both when nothing matches and when the database fails.
 */
package com.jalvirex.myquran.database.query;

import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.database.model.AyehData;
import com.jalvirex.myquran.database.model.SoorehData;
import com.jalvirex.myquran.database.model.Subject;
import com.jalvirex.myquran.database.model.SubjectAyeh;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContentQueries {

    /**
     * Returns null both when no SoorehData has this id and when the query throws.
     */
    public static SoorehData getSooreh(int soorehId) {
        SoorehData result = null;

        try {
            result = MyQuranApplication.getAyehRepository().getSoorehDataDao().queryForId(soorehId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static AyehData getAyehData(int ayehId) {
        AyehData result = null;
        try {
            result = MyQuranApplication.getAyehRepository().getAyehDataDao().queryForId(ayehId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Fetches the full AyehData row only to test it for null, so the result is true exactly when a
     * row with this primary key exists.
     */
    public static boolean hasAyeh(int ayehId) {
        boolean result = false;
        AyehData temp;
        try {
            temp = MyQuranApplication.getAyehRepository().getAyehDataDao().queryForId(ayehId);
            if(temp != null) result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<Subject> getSubjectsByParent(int parentId) {
        List<Subject> result = new ArrayList<>();

        try {
            // The string parentId must match the Subject column name exactly, since queryForEq
            // compares by column name.
            result = MyQuranApplication.getAyehRepository().getSubjectDao().queryForEq("parentId", parentId);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static int countSubjectsByParent(int parentId) {
        int result = 0;
        try {
            // countOf returns a long; the cast to int is exact while the count stays at or below
            // Integer.MAX_VALUE.
            result = (int) MyQuranApplication.getAyehRepository().getSubjectDao().queryBuilder().where().eq("parentId", parentId).countOf();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<SubjectAyeh> getSubjectAyehs(int subjectId) {
        List<SubjectAyeh> result = new ArrayList<>();

        try {
            // As with parentId above, subjectId must be the exact column name in the SubjectAyeh
            // table.
            result = MyQuranApplication.getAyehRepository().getSubjectAyehDao().queryForEq("subjectId", subjectId);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int countSubjectAyehs(int subjectId) {
        int result = 0;

        try {
            result = (int) MyQuranApplication.getAyehRepository().getSubjectAyehDao().queryBuilder().where().eq("subjectId", subjectId).countOf();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

}
