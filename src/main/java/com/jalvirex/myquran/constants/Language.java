/*
 * Lists the supported languages by short code, each tied to a string resource holding its display
 * name. getDisplayName resolves that resource through the application context each time it is
 * called, so the name comes from the app's current resources.
 */
package com.jalvirex.myquran.constants;

import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;

public enum Language
{
    FA(R.string.Persian),
    SQ(R.string.Albanian),
    BER(R.string.Amazigh),
    AR(R.string.Arabic),
    AM(R.string.Amharic),
    AZ(R.string.Azerbaijani),
    BN(R.string.Bengali),
    BS(R.string.Bosnian),
    BG(R.string.Bulgarian),
    ZH(R.string.Chinese),
    CS(R.string.Czech),
    DV(R.string.Divehi),
    NL(R.string.Dutch),
    EN(R.string.English),
    FR(R.string.French),
    DE(R.string.German),
    HA(R.string.Hausa),
    HI(R.string.Hindi),
    ID(R.string.Indonesian),
    IT(R.string.Italian),
    JA(R.string.Japanese),
    KO(R.string.Korean),
    KU(R.string.Kurdish),
    MS(R.string.Malay),
    ML(R.string.Malayalam),
    NO(R.string.Norwegian),
    PL(R.string.Polish),
    PT(R.string.Portuguese),
    RO(R.string.Romanian),
    RU(R.string.Russian),
    SD(R.string.Sindhi),
    SO(R.string.Somali),
    ES(R.string.Spanish),
    SW(R.string.Swahili),
    SV(R.string.Swedish),
    TG(R.string.Tajik),
    TA(R.string.Tamil),
    TT(R.string.Tatar),
    TH(R.string.Thai),
    TR(R.string.Turkish),
    UR(R.string.Urdu),
    UG(R.string.Uyghur),
    UZ(R.string.Uzbek);


    /**
     * R.string id set once by the constructor.
     */
    private int nameResId;

    Language(int resId)
    {
        nameResId = resId;
    }

    /**
     * Depends on MyQuranApplication.getAppContext() returning a usable context, and repeats the
     * resource lookup on every call with no caching.
     */
    public String getDisplayName()
    {
        return MyQuranApplication.getAppContext().getResources().getString(nameResId);
    }
}
