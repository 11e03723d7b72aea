/*
 * Opens a screen of data about a sooreh or a single ayeh by putting one SoorehDataFragment into
 * dataLayout. The "from_where" extra picks which id is passed on and what title to show.
 */
package com.jalvirex.myquran.activity;

import android.os.Bundle;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.fragments.SoorehDataFragment;
import com.jalvirex.myquran.util.ArabicText;

public class    ActViewSoorehAyehData extends ActBaseNoDrawer {

    String fromWhere = "";
    int soorehId, ayehId;
    String soorehName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_sooreh_data);
        Bundle args = new Bundle();

        setHomeUpEnabled(true);

        // Only "sooreh" and "ayeh" are handled. Any other value passes just from_where to the
        // fragment and keeps the default title.
        fromWhere = getIntent().getExtras().getString("from_where");

        if (fromWhere.equals("sooreh")) {
            soorehId = getIntent().getExtras().getInt("sooreh_id");
            soorehName = getIntent().getExtras().getString("sooreh_name");
            setTitle(getString(R.string.sooreh_data) + " " + soorehName);
            args.putInt("sooreh_id", soorehId);
        } else if (fromWhere.equals("ayeh")) {
            ayehId = getIntent().getExtras().getInt("ayeh_id");
            args.putInt("ayeh_id", ayehId);
            // The title uses the "current_ayeh_number" extra, and the fragment gets the "ayeh_id"
            // extra.
            setTitle(getString(R.string.ayeh) + " " + ArabicText.toArabicDigits(Integer.toString((getIntent().getExtras().getInt("current_ayeh_number")))));
        }

        // Passed on to the fragment in every case, so it can tell which id to read.
        args.putString("from_where", fromWhere);

        SoorehDataFragment fragment = new SoorehDataFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.dataLayout, fragment).commit();
    }
}
