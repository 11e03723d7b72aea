/*
 * Static lookups and writes over the app's ORMLite DAOs, all reached through
 * MyQuranApplication.getDatabaseHelper() except the translation DAOs. Each method catches
 * SQLException, prints it and returns a fallback: null, an empty list, "", false or 0, or nothing
 * for the void methods. The reminder methods keep database rows and AlarmScheduler alarms together
 * by cancelling first, then writing, then scheduling. The juz, hezb and page readers load ayehs by
 * serial-id range and add heading entries. The two searches run LIKE queries and refresh each
 * hit's Sooreh through the sooreh DAO.
 */
package com.jalvirex.myquran.database.query;

import android.util.Pair;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.jalvirex.myquran.AlarmScheduler;
import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.constants.Language;
import com.jalvirex.myquran.constants.QuranEnums;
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
import com.jalvirex.myquran.database.model.Translation;
import com.jalvirex.myquran.database.model.TranslationType;
import com.jalvirex.myquran.fragments.GheraatFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The class has no fields, so no state is shared between calls; every method fetches its DAOs
 * again on each call.
 */
public class DatabaseQueries {
    /**
     * Returns 0 on SQLException, which a caller cannot tell apart from having no matching rows.
     */
    public static int countGheraats(Ghari ghari, GheraatFragment.GheraatType type) {
    	int res = 0;
    	
    	try {
			// Passing the Ghari object to eq makes ORMLite compare the foreign column by that
			// Ghari's id, and countOf's long result is narrowed to int.
			res = (int)MyQuranApplication.getDatabaseHelper().getGheraatDao().queryBuilder().where().eq("idGhari", ghari).and().eq("type", type).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    /**
     * Every translation in a language gets the direction of the first TranslationType row for that
     * language; null is returned on SQLException.
     */
    public static QuranEnums.TextDirection getDirection(Language ln) {
    	QuranEnums.TextDirection res = null;
    	
    	try {
			// Expects at least one row for the language: with none, get(0) throws
			// IndexOutOfBoundsException, which the SQLException handler does not catch.
			TranslationType t = MyQuranApplication.getDatabaseHelper().getTranslationTypeDao().queryForEq("language", ln).get(0);
			res = t.getDirection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    /**
     * Matches on the sooreh and the per-sooreh ayehId column, not on the serial id column that the
     * range readers below use.
     */
    public static Ayeh getAyeh(Sooreh s, int id) {
    	Ayeh res = null;
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getAyehDao().queryBuilder().where().eq("soorehId", s).and().eq("ayehId", id).query().get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    public static String getTranslatorByEnglishId(String id) {
    	String res = "";
    	
    	try {
    		// queryForFirst yields null when no row has this englishId, so the method then falls
    		// through to the empty string.
    		TranslationType t = MyQuranApplication.getDatabaseHelper().getTranslationTypeDao().queryBuilder().where().eq("englishId", id).queryForFirst();
    		if (t != null)
    			return t.getTranslator();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    /**
     * The Sooreh is resolved first so the foreign-key comparison has an entity to take its id
     * from.
     */
    public static List<Ayeh> getAyehsBySooreh(int id) {
    	List<Ayeh> res = new ArrayList<Ayeh>();
    	
    	Sooreh s = getSooreh(id);
    	
    	try {
			// Ordering by the serial id puts the ayehs in reading order.
			res = MyQuranApplication.getDatabaseHelper().getAyehDao().queryBuilder().orderBy("id", true).where().eq("soorehId", s).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static List<Gheraat> getGheraatsByType(int ghariId, GheraatFragment.GheraatType type) {
    	List<Gheraat> res = new ArrayList<Gheraat>();
    	
    	try {
			// getGhari turns the bare id into the entity that the foreign-key eq needs.
			res = MyQuranApplication.getDatabaseHelper().getGheraatDao().queryBuilder().where().eq("idGhari", getGhari(ghariId)).and().eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    /**
     * Works as an upsert: with no note for the sooreh a row is created, otherwise only the first
     * matching row is overwritten, so repeated saves keep a single row.
     */
    public static void saveSoorehNote(int id, String note) {
    	try {
    		Sooreh s = getSooreh(id);
    		
    		Dao<SoorehNote, Integer> dao = MyQuranApplication.getDatabaseHelper().getSoorehNoteDao();
    		List<SoorehNote> l = dao.queryForEq("soorehId", s);
    		
    		if (l.size() == 0) {
    			dao.create(new SoorehNote(s, note));
    		} else {
    			l.get(0).setNotes(note);
    			dao.update(l.get(0));
    		}
    		
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * The alarm is scheduled after the update whatever the value of enable.
     */
    public static void updateReminder(int id, String time, String message, boolean enable) {
    	try {
    		
    		// Cancelling before the update means the old schedule is gone before the new time is
    		// parsed and scheduled.
    		AlarmScheduler.getInstance().cancelAlarm(id);
    		
    		Dao<Reminder, Integer> dao = MyQuranApplication.getDatabaseHelper().getReminderDao();
    		Reminder rem = dao.queryForId(id);
    		rem.setTime(time);
    		rem.setMessage(message);
    		rem.setEnable(enable);
    		dao.update(rem);
    		
    		// add alarm
    		String[] s = time.split(" - ");
    		// The time string has the form "<a>/<b>/<c> - <m>": for "6/30/1 - x", s holds "6/30/1"
    		// and "x", t holds "6", "30" and "1", and those are parsed to ints for the scheduler.
    		String[] t = s[0].split("/");
    		String m = s[1];
    	    // A non-numeric part throws NumberFormatException here, after the row has already been
    	    // updated.
    	    AlarmScheduler.getInstance().scheduleDailyReminder(rem.getId(), Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2]), m);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * Only the flag is changed: the alarm is always cancelled, and no new one is scheduled even
     * when enable is true.
     */
    public static void setReminderEnabled(int id, boolean enable) {
    	try {
    		
    		AlarmScheduler.getInstance().cancelAlarm(id);
    		
    		Dao<Reminder, Integer> dao = MyQuranApplication.getDatabaseHelper().getReminderDao();
    		Reminder rem = dao.queryForId(id);
    		rem.setEnable(enable);
    		dao.update(rem);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * There is no duplicate check, but isFavorite only tests for any row and removeFavorite
     * deletes every row for the sooreh, so duplicates do not change either result.
     */
    public static void addFavorite(Sooreh s) {
    	try {
			MyQuranApplication.getDatabaseHelper().getFavoriteDao().create(new Favorite(s));
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * Same rules as addFavorite, keyed by the pair of sooreh and ayeh.
     */
    public static void addBookmark(Sooreh s, Ayeh a) {
    	try {
			MyQuranApplication.getDatabaseHelper().getBookmarkDao().create(new Bookmark(s, a));
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * A missing " - " fails at s[1] before any write. Too few "/" parts or non-numeric parts fail
     * only at the alarm call, after the row exists.
     */
    public static void createReminder(String time, String message) {
    	try {
    		String[] s = time.split(" - ");
    		String[] t = s[0].split("/");
    		String m = s[1];
    		
    		Dao<Reminder, Integer> dao = MyQuranApplication.getDatabaseHelper().getReminderDao();
    		Reminder rem = new Reminder(message, time, false);
    		// rem.getId() is read only after dao.create, which is where ORMLite fills in a
    		// generated id, so the alarm is keyed by the stored row.
    		dao.create(rem);
    		
    		// add alarm
    	    AlarmScheduler.getInstance().scheduleDailyReminder(rem.getId(), Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2]), m);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    public static boolean databaseExists() {
    	// The file name is joined directly to the data path, so that path must end with a
    	// separator.
    	String file = AppConfig.getInstance().getDataPath() + "myquran.db";
    	File f = new File(file);
    	
    	return f.exists();
    }
    
    /**
     * Returns null both for an unknown id and on SQLException; several methods here pass that
     * result straight into queries.
     */
    public static Sooreh getSooreh(int id) {
    	Sooreh res = null;
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getSoorehDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static List<Sooreh> getAllSoorehs() {
        List<Sooreh> res = new ArrayList<Sooreh>();

        try {
    		res = MyQuranApplication.getDatabaseHelper().getSoorehDao().queryForAll();
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	
    	return res;
    }
    
    public static List<Ayeh> searchAyehs(String text) {
    	List<Ayeh> res = new ArrayList<Ayeh>();
    	
    	try {
			Dao<Ayeh, Integer> ad = MyQuranApplication.getDatabaseHelper().getAyehDao();
	    	Dao<Sooreh, Integer> sd = MyQuranApplication.getDatabaseHelper().getSoorehDao();
	    	
	    	// The text is bound into the LIKE pattern unescaped, so % and _ typed by the user
	    	// act as wildcards.
	    	res = ad.queryBuilder().where().like("textClean", new SelectArg("%" + text + "%")).query();
	    	// Each hit costs one extra refresh query, which loads the full Sooreh row into that
	    	// ayeh's sooreh object.
	    	for (Ayeh ayeh : res)
				sd.refresh(ayeh.getSooreh());
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Deletes every favorite row for the sooreh, duplicates included.
     */
    public static void removeFavorite(Sooreh s) {
    	try {
    		DeleteBuilder<Favorite, Integer> del = MyQuranApplication.getDatabaseHelper().getFavoriteDao().deleteBuilder();
    		del.where().eq("soorehId", s);
    		del.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * Deletes every bookmark row matching both the sooreh and the ayeh.
     */
    public static void removeBookmark(Sooreh s, Ayeh a) {
    	try {
    		DeleteBuilder<Bookmark, Integer> del = MyQuranApplication.getDatabaseHelper().getBookmarkDao().deleteBuilder();
    		del.where().eq("soorehId", s).and().eq("ayehId", a);
    		del.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Null for an unknown id or on SQLException.
     */
    public static Ghari getGhari(int id) {
    	Ghari res = null;
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getGhariDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Ascending by the order column; getSoorehsByName and getSoorehsByAyehCount differ only in the
     * sort column.
     */
    public static List<Sooreh> getSoorehsByOrder() {
    	List<Sooreh> res = new ArrayList<Sooreh>();
    	
    	try {
    		res = MyQuranApplication.getDatabaseHelper().getSoorehDao().queryBuilder().orderBy("order", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Each Pair holds the translation's englishId and a matching row. Results are grouped file by
     * file in the order File.list returns, which is not sorted.
     */
    public static List<Pair<String, Translation>> searchTranslations(String text) {
    	List<Pair<String, Translation>> res = new ArrayList<Pair<String, Translation>>();
    	
    	try {
			File base = new File(AppConfig.getInstance().getTranslationPath());
			if (base.exists()) {
				// Only files ending in ".trn" are searched; they are expected to be named
				// "<language>-<englishId>.trn".
				String[] list = base.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                       return name.endsWith(".trn");
                    }
                 });
				
				for (String fileName : list) {
					// For "en-sample.trn", s becomes "en" and "sample". "EN" then selects the
					// Language constant, and a prefix with no constant makes valueOf throw
					// IllegalArgumentException, which is not caught here.
					String[] s = fileName.replace(".trn", "").split("-");
					
					// The DAO is opened per file, for the language and englishId taken from its
					// name; these names have the same shape as the keys built in
					// getTranslationChoices.
					Dao<Translation, Integer> dao = MyQuranApplication.getAyehQuery(Language.valueOf(s[0].toUpperCase()), s[1]).getTranslationDao();
					
			    	Dao<Sooreh, Integer> sd = MyQuranApplication.getDatabaseHelper().getSoorehDao();
			    	
					List<Translation> l = dao.queryBuilder().where().like("text", new SelectArg("%" + text + "%")).query();
					for (Translation translation : l) {
						// The refresh fills in the sooreh of each matched translation so callers
						// can show its data, at one query per hit.
						res.add(new Pair<String, Translation>(s[1], translation));
						sd.refresh(translation.getSooreh());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static boolean isFavorite(Sooreh s) {
    	boolean res = false;
    	
    	try {
			// Loads every matching row only to test that the list is non-empty.
			if (MyQuranApplication.getDatabaseHelper().getFavoriteDao().queryForEq("soorehId", s).size() > 0)
				res = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static boolean isBookmarked(Sooreh s, Ayeh a) {
    	boolean res = false;
    	
    	try {
			// Like isFavorite, but the match needs both the sooreh and the ayeh.
			if (MyQuranApplication.getDatabaseHelper().getBookmarkDao().queryBuilder().where().eq("soorehId", s).and().eq("ayehId", a).query().size() > 0)
				res = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Reloads the columns into the given object in place and returns that same instance.
     */
    public static Sooreh refreshSooreh(Sooreh s) {
    	try {
			MyQuranApplication.getDatabaseHelper().getSoorehDao().refresh(s);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return s;
    }

    public static List<Sooreh> getSoorehsByName() {
    	List<Sooreh> res = new ArrayList<Sooreh>();
    	
    	try {
    		res = MyQuranApplication.getDatabaseHelper().getSoorehDao().queryBuilder().orderBy("name", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    /**
     * Builds 114 unsaved Gheraat entries, one per sooreh id from 1 to 114, and writes nothing to
     * the database. getGhari and getSooreh run on every pass, so a missing sooreh row ends in a
     * NullPointerException.
     */
    public static List<Gheraat> createGheraatList(int id) {
    	List<Gheraat> res = new ArrayList<Gheraat>();
    	
    	for (int i = 1; i <= 114; i++)
    		res.add(new Gheraat(i, getGhari(id), getSooreh(i).getName(), String.format(Locale.US, "%03d", i) + ".zip", null));
    	
    	return res;
    }

    public static List<Sooreh> getSoorehsByAyehCount() {
    	List<Sooreh> res = new ArrayList<Sooreh>();
    	
    	try {
    		res = MyQuranApplication.getDatabaseHelper().getSoorehDao().queryBuilder().orderBy("ayehCount", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * The Tafsir is resolved first so the foreign column tafsirId is compared by its id.
     */
    public static List<TafsirDetail> getTafsirDetails(int id) {
    	List<TafsirDetail> res = new ArrayList<TafsirDetail>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getTafsirDetailDao().queryForEq("tafsirId", getTafsir(id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    public static Tafsir getTafsir(int id) {
    	Tafsir res = null;
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getTafsirDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static List<Bookmark> getAllBookmarks() {
        List<Bookmark> res = new ArrayList<Bookmark>();

        try {
    		res = MyQuranApplication.getDatabaseHelper().getBookmarkDao().queryForAll();
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	
    	return res;
    }

    /**
     * Returns the first note's text, or "" when the sooreh has no note or on SQLException.
     */
    public static String getSoorehNote(int id) {
    	String res = "";
    	
    	try {
    		Dao<SoorehNote, Integer> dao = MyQuranApplication.getDatabaseHelper().getSoorehNoteDao();
    		Sooreh s = getSooreh(id);
    		List<SoorehNote> l = dao.queryForEq("soorehId", s);
    		if (l.size() > 0)
    			return l.get(0).getNotes();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Each Favorite's sooreh is added as loaded, with no refresh as in the searches, and a sooreh
     * that was favorited twice appears twice.
     */
    public static List<Sooreh> getFavoriteSoorehs() {
    	List<Sooreh> res = new ArrayList<Sooreh>();
    	
    	try {
			List<Favorite> l = MyQuranApplication.getDatabaseHelper().getFavoriteDao().queryForAll();
			for (Favorite favorite : l)
				res.add(favorite.getSooreh());
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Filters reciters on a boolean column; the other reciter lists below follow the same pattern
     * with different flags.
     */
    public static List<Ghari> getTartilGharis() {
    	List<Ghari> res = new ArrayList<Ghari>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getGhariDao().queryForEq("hasTartil", true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static void deleteSoorehNote(int id) {
    	try {
    		DeleteBuilder<SoorehNote, Integer> del = MyQuranApplication.getDatabaseHelper().getSoorehNoteDao().deleteBuilder();
    		// Removes every note row for the sooreh, so getSoorehNote returns "" afterwards.
    		del.where().eq("soorehId", getSooreh(id));
    		del.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    public static List<Ghari> getGooyaGharis() {
    	List<Ghari> res = new ArrayList<Ghari>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getGhariDao().queryForEq("hasGooya", true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static List<Ayeh> getJozAyehs(int id) {
    	List<Ayeh> res = new ArrayList<Ayeh>();
    	
    	try {
			// An unknown juz id gives j == null, and the next line throws.
			Joz j = MyQuranApplication.getDatabaseHelper().getJozDao().queryForId(id);
			int startId = j.getStartAyehSerialId();
			int endId = j.getEndAyehSerialId();
			
			// between is inclusive at both ends, so the juz's first and last serial ids are both
			// included.
			res = MyQuranApplication.getDatabaseHelper().getAyehDao().queryBuilder().where().between("id", startId, endId).query();
			// insert a heading entry (ayeh 0) before each sooreh start, except sooreh 9
			for (int i = 0; i < res.size() - 1; i++) {
				if (res.get(i + 1).getAyehId() == 1 && res.get(i + 1).getSooreh().getId() != 9) {
					res.add(i + 1, new Ayeh(res.get(i + 1).getSooreh(), 0));
					// This skip, together with the loop's own i++, steps over the ayeh that was
					// just shifted right, so each sooreh start receives a single heading.
					i++;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    public static List<Ghari> getGheraatAudioGharis() {
    	List<Ghari> res = new ArrayList<Ghari>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getGhariDao().queryForEq("hasGheraatAudio", true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Same range-and-heading scheme as getJozAyehs, bounded by the hezb's start and end serial
     * ids.
     */
    public static List<Ayeh> getHezbAyehs(int id) {
    	List<Ayeh> res = new ArrayList<Ayeh>();
    	
    	try {
			// An unknown hezb id gives hezb == null, and the next line throws.
			Hezb hezb = MyQuranApplication.getDatabaseHelper().getHezbDao().queryForId(id);
			int startId = hezb.getStartAyehSerialId();
			int endId = hezb.getEndAyehSerialId();
			
			res = MyQuranApplication.getDatabaseHelper().getAyehDao().queryBuilder().where().between("id", startId, endId).query();
			// insert a heading entry (ayeh 0) before each sooreh start, except sooreh 9
			for (int i = 0; i < res.size() - 1; i++) {
				if (res.get(i + 1).getAyehId() == 1 && res.get(i + 1).getSooreh().getId() != 9) {
					res.add(i + 1, new Ayeh(res.get(i + 1).getSooreh(), 0));
					i++;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    public static List<Ghari> getGheraatVideoGharis() {
    	List<Ghari> res = new ArrayList<Ghari>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getGhariDao().queryForEq("hasGheraatVideo", true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * A page's range ends one ayeh before the next page's first ayeh: if page 5 starts at 30 and
     * page 6 at 38, page 5 covers 30 to 37.
     */
    public static List<Ayeh> getPageAyehs(int id) {
    	List<Ayeh> res = new ArrayList<Ayeh>();
    	
    	try {
			Dao<Page, Integer> dao = MyQuranApplication.getDatabaseHelper().getPageDao();
			Page page = dao.queryForId(id);
			// The next page is loaded only to find where this page ends.
			Page nextPage = dao.queryForId(id + 1);
			// A page id with no row gives page == null, and this line then throws.
			int startId = page.getAyeh().getId();
			// the last page runs to the last ayeh (6236)
			int endId = nextPage != null ? nextPage.getAyeh().getId() - 1 : 6236;
			
			res = MyQuranApplication.getDatabaseHelper().getAyehDao().queryBuilder().where().between("id", startId, endId).query();
			// insert a heading entry (ayeh 0) before each sooreh start, except sooreh 9
			for (int i = 0; i < res.size() - 1; i++) {
				if (res.get(i + 1).getAyehId() == 1 && res.get(i + 1).getSooreh().getId() != 9) {
					res.add(i + 1, new Ayeh(res.get(i + 1).getSooreh(), 0));
					i++;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static List<Tafsir> getAllTafsirs() {
        List<Tafsir> res = new ArrayList<Tafsir>();

        try {
    		res = MyQuranApplication.getDatabaseHelper().getTafsirDao().queryForAll();
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	
    	return res;
    }

    /**
     * Deletes by primary key; an id with no row deletes nothing.
     */
    public static void deleteMessage(int id) {
    	try {
    		MyQuranApplication.getDatabaseHelper().getMessageDao().deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * Null for an unknown id or on SQLException.
     */
    public static Message getMessage(int id) {
    	Message res = null;
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getMessageDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * An unordered query, so the rows come back in whatever order the database yields.
     */
    public static List<Joz> getAllJozs() {
    	List<Joz> res = new ArrayList<Joz>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getJozDao().queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static List<Hezb> getAllHezbs() {
    	List<Hezb> res = new ArrayList<Hezb>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getHezbDao().queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Details are matched on their educationId foreign column, compared by the id of the resolved
     * Education.
     */
    public static List<EducationDetail> getEducationDetails(int id) {
    	List<EducationDetail> res = new ArrayList<EducationDetail>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getEducationDetailDao().queryForEq("educationId", getEducation(id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    public static Education getEducation(int id) {
    	Education res = null;
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getEducationDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Passing false to orderBy sorts date_time descending.
     */
    public static List<Message> getMessages() {
    	List<Message> res = new ArrayList<Message>();
    	
    	try {
    		res = MyQuranApplication.getDatabaseHelper().getMessageDao().queryBuilder().orderBy("date_time", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * Sorted by the same order column as getTranslationChoices, so positions in the two results
     * line up.
     */
    public static List<TranslationType> getTranslationTypes() {
    	List<TranslationType> res = new ArrayList<TranslationType>();
    	
    	try {
    		res = MyQuranApplication.getDatabaseHelper().getTranslationTypeDao().queryBuilder().orderBy("order", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }

    /**
     * The alarm is cancelled before the row is deleted, so a failing delete still leaves no alarm.
     */
    public static void deleteReminder(int id) {
    	try {
    		Dao<Reminder, Integer> dao = MyQuranApplication.getDatabaseHelper().getReminderDao();
    		
    		AlarmScheduler.getInstance().cancelAlarm(id);
    		
    		dao.deleteById(id);
    		
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns null instead of empty arrays on SQLException, so callers must check for null.
     */
    public static Pair<CharSequence[], CharSequence[]> getTranslationChoices() {
    	try {
    		List<TranslationType> l = MyQuranApplication.getDatabaseHelper().getTranslationTypeDao().queryBuilder().orderBy("order", true).query();
			// labels and keys are parallel arrays. Index i in both refers to the same
			// TranslationType, so display labels and keys line up.
			CharSequence[] labels = new CharSequence[l.size()];
			CharSequence[] keys = new CharSequence[l.size()];
			for (int i = 0; i < l.size(); i++) {
				labels[i] = l.get(i).getLanguage().getDisplayName() + " - " + l.get(i).getTranslator();
				// Builds keys such as "fa-x" for Language FA with englishId "x", the same shape as
				// the translation file names without ".trn".
				keys[i] = l.get(i).getLanguage().name().toLowerCase() + "-" + l.get(i).getEnglishId();
			}
			return new Pair<CharSequence[], CharSequence[]>(labels, keys);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return null;
    }

    /**
     * Null for an unknown id or on SQLException.
     */
    public static Reminder getReminder(int id) {
    	Reminder res = null;
    	
    	try {
    		res = MyQuranApplication.getDatabaseHelper().getReminderDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    /**
     * Ascending by the order column.
     */
    public static List<Education> getAllEducations() {
    	List<Education> res = new ArrayList<Education>();
    	
    	try {
			res = MyQuranApplication.getDatabaseHelper().getEducationDao().queryBuilder().orderBy("order", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    /**
     * join makes an inner join, so only details with a matching Education row are returned.
     */
    public static List<EducationDetail> getSortedEducationDetails() {
    	List<EducationDetail> res = new ArrayList<EducationDetail>();
    	
    	try {
    		Dao<Education, Integer> ed = MyQuranApplication.getDatabaseHelper().getEducationDao();
    		Dao<EducationDetail, Integer> edd = MyQuranApplication.getDatabaseHelper().getEducationDetailDao();
    		
    		QueryBuilder<Education, Integer> eb = ed.queryBuilder();
    		// This ordering is set on the joined builder, so the returned details are sorted by
    		// their education's order column.
    		eb.orderBy("order", true);
    		res = edd.queryBuilder().join(eb).query();
    		
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
    
    /**
     * An unordered read of every reminder row.
     */
    public static List<Reminder> getAllReminders() {
    	List<Reminder> res = new ArrayList<Reminder>();
    	
    	try {
    		res = MyQuranApplication.getDatabaseHelper().getReminderDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return res;
    }
}
