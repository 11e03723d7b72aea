/*
 * Outcome of an update check: error, update available, or not.
 */
package com.jalvirex.myquran.constants;

public enum UpdateCheckResult
{
    CHECK_ERROR, UPDATE_AVAILABLE, UPDATE_NOT_AVAILABLE
}
