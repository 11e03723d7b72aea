/*
 * Adapts a list of Ayeh results to rows inflated from search_result_row and reuses rows through
 * AyehViewHolder. Each bind fills in the sooreh name, the ayeh number run through
 * AppUtils.numberToWords and the highlighted clean text. It then attaches a click that opens
 * ActViewSooreh at that ayeh with a scene transition. The constructor's search string drives both
 * the highlight and the search_string extra.
 */
package com.jalvirex.myquran.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums.NavigationUnit;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

/**
 * Search-result rows. Each ayeh shows its sooreh name, its number in words, and its clean text
 * with searchText highlighted.
 */
public class SearchAyehAdapter extends ArrayAdapter<Ayeh> {

    /**
     * Used for inflation and strings, and cast to Activity when a row is clicked.
     */
    private Context context;
    /**
     * The same list given to the base class; getCount reads its size directly.
     */
    private List<Ayeh> ayehList;
    /**
     * The initial "" is always replaced by the constructor argument.
     */
    private String searchText = "";

    public SearchAyehAdapter(Context context, List<Ayeh> ayehs, String searchText) {
        super(context, R.layout.subject_ayeh_row, R.id.txtSoorehName, ayehs);
        ayehList = ayehs;
        this.context = context;
        this.searchText = searchText;
    }

    @Override
    public int getCount() {
        return ayehList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AyehViewHolder holder;
        if (convertView == null) {
            // Rows always inflate search_result_row, whatever layout was given to the base
            // constructor.
            convertView = inflater.inflate(R.layout.search_result_row, parent, false);
            holder = new AyehViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already has its holder and fonts, so only the data is bound again.
            holder = (AyehViewHolder) convertView.getTag();
        }

        final Ayeh ayeh = ayehList.get(position);
        // getSooreh() must not return null here, because its name and id are read directly.
        final Sooreh sooreh = ayeh.getSooreh();

        holder.soorehNameView.setText(sooreh.getName());
        // Label is the R.string.ayeh text, a space, and the ayeh id converted to words from its
        // decimal string.
        holder.ayehNumberView.setText(context.getString(R.string.ayeh) + " " + AppUtils.numberToWords(Integer.toString(ayeh.getAyehId())));
        // Highlighting runs on the clean text, so searchText is matched against that form.
        holder.summaryView.setText(ArabicText.highlight(ayeh.getTextClean(), searchText));

        // A new listener on every bind, so a recycled row opens the ayeh it now shows rather than
        // the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
                // Opens the viewer in sooreh mode at this ayeh and forwards searchText under
                // search_string. The mode is sent as an ordinal, so NavigationUnit's order
                // matters, and context must be an Activity.
                ActivityCompat.startActivity(((Activity) context), new Intent(context, ActViewSooreh.class)
                                .putExtra("list_ayeh_type", NavigationUnit.SOOREH.ordinal())
                                .putExtra("sooreh_id", sooreh.getId()).putExtra("sooreh_name", sooreh.getName())
                                .putExtra("ayeh_id", ayeh.getAyehId())
                                .putExtra("search_string", searchText),
                        options.toBundle());
            }
        });

        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; its fields are package-private so getView
     * can reach them.
     */
    public static class AyehViewHolder {

        TextView soorehNameView;
        TextView ayehNumberView;
        TextView summaryView;

        /**
         * Sets the fonts once per inflated row, not on every bind.
         */
        public AyehViewHolder(View view) {
            soorehNameView = (TextView) view.findViewById(R.id.txtSoorehName);
            ayehNumberView = (TextView) view.findViewById(R.id.txtAyehNumber);
            summaryView = (TextView) view.findViewById(R.id.txtAyehSummary);

            soorehNameView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
            ayehNumberView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
            summaryView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
        }
    }
}
