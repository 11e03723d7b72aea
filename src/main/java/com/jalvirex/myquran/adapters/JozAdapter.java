/*
 * Shows each joz as a titled row with its start and end range, where the title spells the joz id
 * in words and the row at index 29 ends with a fixed label. Tapping a row opens ActViewSooreh in
 * joz navigation mode for that joz id. The context must be an Activity, because the click casts
 * it.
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
import com.jalvirex.myquran.database.model.Joz;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class JozAdapter extends ArrayAdapter<Joz> {

    private Context context;
    /**
     * Same list passed to the superclass; getCount and getView both read it directly.
     */
    private List<Joz> jozList;

    public JozAdapter(Context context, List<Joz> jozs) {
        super(context, R.layout.joz_list_row, R.id.txtJozTitle, jozs);
        jozList = jozs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return jozList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        JozViewHolder holder;
        // Inflates only when there is nothing to recycle; the tag keeps the holder so later binds
        // skip view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.joz_list_row, parent, false);
            holder = new JozViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JozViewHolder) convertView.getTag();
        }

        final Joz joz = jozList.get(position);
        // Built as the sooreh label, the sooreh name, the ayeh label and the ayeh's number within
        // its sooreh, separated by spaces.
        String startName = context.getString(R.string.sooreh) + " " +
                joz.getStartSooreh().getName() + " " + context.getString(R.string.ayeh) +
                " " + joz.getStartAyeh().getAyehId();
        String endName;
        // Only the row at index 29, the thirtieth, gets the fixed end label, and its end sooreh
        // and ayeh are never read. Every other position, including any beyond it, builds the
        // normal end range.
        if (position == 29) {
            endName = "آخر";
        } else {
            endName = context.getString(R.string.sooreh) + " " + joz.getEndSooreh().getName() +
                " " + context.getString(R.string.ayeh) + " " + Integer.toString(joz.getEndAyeh().getAyehId());
        }

        // The id goes through numberToWords as a string, so joz 3 shows the joz label followed by
        // numberToWords of "3".
        holder.titleView.setText(context.getString(R.string.joz) + " " +
                AppUtils.numberToWords(Integer.toString(joz.getId())));
        // The start and end ranges go on two lines, each after a fixed prefix word.
        holder.contentView.setText("از " + startName + "\nتا " + endName);

        // Set on every bind, so a recycled row always opens the joz it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
                // The navigation unit is sent as its ordinal int, so the receiver must map it back
                // using the same enum order.
                ActivityCompat.startActivity(((Activity) context), new Intent(context, ActViewSooreh.class)
                        .putExtra("list_ayeh_type", NavigationUnit.JOZ.ordinal())
                        .putExtra("joz_id", joz.getId()), options.toBundle());
            }
        });

        return convertView;
    }

    public static class JozViewHolder {

        TextView titleView;
        TextView contentView;

        /**
         * Fonts and the 1.3 line-spacing multiplier are set once here, and recycled rows keep
         * them.
         */
        public JozViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.txtJozTitle);
            contentView = (TextView) view.findViewById(R.id.txtJozContent);

            titleView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
            contentView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
            contentView.setLineSpacing(0, 1.3f);
        }
    }
}
