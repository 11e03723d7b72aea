/*
 * Shows each hezb as a titled row with its start and end range, where the title spells the hezb id
 * in words and the last row's end is a fixed label. Tapping a row opens ActViewSooreh in hezb
 * navigation mode for that hezb id. The context must be an Activity, because the click casts it.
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
import com.jalvirex.myquran.database.model.Hezb;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class HezbAdapter extends ArrayAdapter<Hezb> {

    private Context context;
    /**
     * Same list passed to the superclass; getCount and getView both read it directly.
     */
    private List<Hezb> hezbList;

    public HezbAdapter(Context context, List<Hezb> hezbs) {
        super(context, R.layout.hezb_list_row, R.id.txtHezbTitle, hezbs);
        hezbList = hezbs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return hezbList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HezbViewHolder holder;
        // Inflates only when there is nothing to recycle; the tag keeps the holder so later binds
        // skip view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hezb_list_row, parent, false);
            holder = new HezbViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HezbViewHolder) convertView.getTag();
        }

        final Hezb hezb = hezbList.get(position);
        // Built as the sooreh label, the sooreh name, the ayeh label and the ayeh's number within
        // its sooreh, separated by spaces.
        String startName = context.getString(R.string.sooreh) + " " +
                hezb.getStartSooreh().getName() + " " + context.getString(R.string.ayeh) +
                " " + hezb.getStartAyeh().getAyehId();
        String endName;
        // Only the last row gets the fixed end label, and its end sooreh and end ayeh are never
        // read. Every other position uses the normal end range.
        if (position == hezbList.size() - 1) {
            endName = "آخر";
        } else {
            endName = context.getString(R.string.sooreh) + " " + hezb.getEndSooreh().getName() +
                " " + context.getString(R.string.ayeh) + " " + Integer.toString(hezb.getEndAyeh().getAyehId());
        }

        // The id goes through numberToWords as a string, so hezb 5 shows the hezb label followed
        // by numberToWords of "5".
        holder.titleView.setText(context.getString(R.string.hezb) + " " +
                AppUtils.numberToWords(Integer.toString(hezb.getId())));
        // The start and end ranges go on two lines, each after a fixed prefix word.
        holder.contentView.setText("از " + startName + "\nتا " + endName);

        // Set on every bind, so a recycled row always opens the hezb it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
                // The navigation unit is sent as its ordinal int, so the receiver must map it back
                // using the same enum order.
                ActivityCompat.startActivity(((Activity) context), new Intent(context, ActViewSooreh.class)
                        .putExtra("list_ayeh_type", NavigationUnit.HEZB.ordinal())
                        .putExtra("hezb_id", hezb.getId()), options.toBundle());
            }
        });

        return convertView;
    }

    public static class HezbViewHolder {

        TextView titleView;
        TextView contentView;

        /**
         * Fonts and the 1.3 line-spacing multiplier are set once here, and recycled rows keep
         * them.
         */
        public HezbViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.txtHezbTitle);
            contentView = (TextView) view.findViewById(R.id.txtHezbContent);

            titleView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
            contentView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
            contentView.setLineSpacing(0, 1.3f);
        }
    }
}
