/*
 * Maps each font constant to a font file name that toString returns; for example ZAR gives
 * "Zar.ttf". Other files pass these constants to ArabicText.getFont.
 */
package com.jalvirex.myquran.constants;

public enum FontFace
{
    ZAR("Zar.ttf"),
    DROID_NASKH("DroidNaskh.ttf"),
    YEKAN("Yekan.ttf"),
    YAGUT("Yagut.ttf"),
    ROYA("Roya.ttf"),
    SOLS("Sols.ttf"),
    TRAFFIC("Traffic.ttf"),
    YAS("Yas.ttf"),
    SCHEHERAZADE("Scheherazade.ttf"),
    SALEEM("saleem.ttf"),
    ME_QURAN("me_quran.ttf");

    FontFace(String fileName)
    {
        this.fileName = fileName;
    }

    private String fileName;

    @Override
    public String toString() {
        return fileName;
    }
}
