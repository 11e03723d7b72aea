/*
 * Three download states: none, downloading, or pending.
 */
package com.jalvirex.myquran.constants;

public enum DownloadStatus
{
    NONE, DOWNLOADING, PENDING
}
