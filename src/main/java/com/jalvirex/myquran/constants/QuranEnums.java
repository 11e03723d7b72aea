/*
 * Groups small nested enums for revelation place, obligation level, navigation unit, text or audio
 * content, download or play action, and text direction.
 */
package com.jalvirex.myquran.constants;

public class QuranEnums
{
    public enum RevelationPlace
    {
        Meccan, Medinan
    }

    public enum Obligation
    {
        NONE, RECOMMENDED, OBLIGATORY
    }

    public enum NavigationUnit
    {
        SOOREH, JOZ, HEZB, PAGE, NONE
    }

    public enum ContentType
    {
        TEXT, AUDIO
    }

    public enum MediaAction
    {
        DOWNLOAD, PLAY
    }

    public enum TextDirection
    {
        RTL, LTR;
    }
}
