/*
 * Holds one stored message with a title, body, timestamp and alert text; the public constructor
 * builds a new message for saving, and ORMLite uses the package-private one when reading rows.
 */
package com.jalvirex.myquran.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Message {

    public final static String ALERT_FIELD_NAME = "alert";
    public final static String DATE_TIME_FIELD_NAME = "date_time";
    public final static String ID_FIELD_NAME = "id";
    public final static String MESSAGE_FIELD_NAME = "message";
    public final static String TITLE_FIELD_NAME = "title";


    /**
     * Set by neither the constructor nor any setter, so it is only non-null on objects read from
     * rows that hold a value.
     */
    @DatabaseField(columnName = ALERT_FIELD_NAME)
    private String alert;

    /**
     * Assigned by the database when the row is created, so a new Message reads 0 from getId until
     * it is saved.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * Kept in the column as formatted text rather than a number.
     */
    @DatabaseField(columnName = DATE_TIME_FIELD_NAME, dataType = DataType.DATE_STRING)
    private Date dateTime;

    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;

    @DatabaseField(columnName = MESSAGE_FIELD_NAME)
    private String message;

    Message() { // used by ormlite
    }

    public Message(Date dateTime, String title, String message) {
        this.dateTime = dateTime;
        this.title = title;
        this.message = message;
    }


    public String getAlert() {
        return alert;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
