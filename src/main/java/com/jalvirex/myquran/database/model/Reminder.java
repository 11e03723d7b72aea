/*
 * ORMLite maps this class to a table whose column names come from the public constants, so queries
 * can name columns through them. The database assigns id when a row is created. The no-argument
 * constructor lets ORMLite build objects when reading rows, and the public constructor and setters
 * keep message, time and enable editable.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Reminder {

    /**
     * Renaming a constant's value renames the column, which no longer matches a table created
     * under the old name.
     */
    public final static String ENABLE_FIELD_NAME = "enable";
    public final static String ID_FIELD_NAME = "id";
    public final static String MESSAGE_FIELD_NAME = "message";
    public final static String TIME_FIELD_NAME = "time";


    /**
     * Set by the database on create; also used as the alarm's request code.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = MESSAGE_FIELD_NAME)
    private String message;

    /**
     * Jalali date and time as "yyyy/MM/dd - HH:mm" with Western digits, e.g. "1395/03/07 - 08:30".
     */
    @DatabaseField(columnName = TIME_FIELD_NAME)
    private String time;

    @DatabaseField(columnName = ENABLE_FIELD_NAME)
    private boolean enable;

    Reminder() { // used by ormlite
    }

    public Reminder(String message, String time, boolean enable) {
        this.message = message;
        this.time = time;
        this.enable = enable;
    }


    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
