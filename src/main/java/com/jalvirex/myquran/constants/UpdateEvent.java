/*
 * Pairs an EventType with a Bundle of extras, both set in the constructor; only the type can be
 * read through a getter.
 */
package com.jalvirex.myquran.constants;

import android.os.Bundle;

public class UpdateEvent
{
    public UpdateEvent(EventType type, Bundle extras)
    {
        this.type = type;
        this.extras = extras;
    }

    private EventType type;
    private Bundle extras;

    public EventType getType()
    {
        return type;
    }

    public enum EventType
    {
        SOOREH_ITEM_UPDATED, BOOKMARKS_UPDATED
    }
}
