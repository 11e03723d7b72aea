/*
 * Constants naming stored preference entries, such as the last page read.
 */
package com.jalvirex.myquran.constants;

public enum PrefKey
{
    LAST_PAGE_READ, LAST_IGNORED_UPDATE_VERSION, LAST_UPDATE_CHECK_DATE, FIVE_STARRED, LAST_FIVE_STAR_LATER_DATE
}
