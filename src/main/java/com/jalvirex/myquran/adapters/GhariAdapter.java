/*
 * Shows a list of gharis, each row with a name, an image loaded from assets and, outside tartil
 * reading, a count of available gheraats. The list can be narrowed by a case-insensitive name
 * match. The filter swaps which list getCount and getView read, while the full list stays as
 * given. Tapping a row starts ActDownloadGhari with the ghari's id and names plus the three mode
 * values given to the constructor. The context must be an Activity, because clicks cast it to one.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActDownloadGhari;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums.MediaAction;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.database.model.Ghari;
import com.jalvirex.myquran.fragments.GheraatFragment.GheraatType;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.ArrayList;
import java.util.List;

public class GhariAdapter extends ArrayAdapter<Ghari> implements Filterable {

    private Context context;
    /**
     * Full list handed to the constructor, the same object passed to the superclass; filtering
     * reads it but never changes it.
     */
    private List<Ghari> ghariList;
    /**
     * fromWhere, gheraatType and downloadPlayType are fixed per adapter and forwarded unchanged in
     * every row's click intent; fromWhere also decides whether the count line is shown.
     */
    private ReadingType fromWhere;
    private GheraatType gheraatType;
    private MediaAction downloadPlayType;
    /**
     * List the rows currently show; it starts as the same list object as ghariList and is replaced
     * by each published filter result.
     */
    private List<Ghari> visibleGharis;

    public enum ReadingType {
        TARTIL, GHERAAT, TAFSIR
    }

    public GhariAdapter(Context context, int resource, int textViewResourceId, List<Ghari> gharis, ReadingType fromWhere,
                        GheraatType gheraatType, MediaAction downloadPlayType) {
        super(context, resource, textViewResourceId, gharis);
        this.ghariList = gharis;
        this.visibleGharis = gharis;
        this.context = context;
        this.fromWhere = fromWhere;
        this.gheraatType = gheraatType;
        this.downloadPlayType = downloadPlayType;
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so the number of rows follows the last published filter and
        // not the list held by the superclass.
        return visibleGharis.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Runs after performFiltering; swapping the reference and notifying makes the list
                // redraw with only the matching rows.
                visibleGharis = (ArrayList<Ghari>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Lowercasing both sides makes the match case-insensitive, so a constraint "AB"
                // keeps a ghari whose name contains "ab" or "Ab". The constraint must be non-null,
                // since toString is called on it.
                String filterString = constraint.toString().toLowerCase();
                if (!filterString.equals("")) {
                    final List<Ghari> list = ghariList;
                    int count = list.size();
                    final ArrayList<Ghari> nlist = new ArrayList<Ghari>(count);
                    Ghari ghari;
                    for (int i = 0; i < count; i++) {
                        ghari = list.get(i);
                        if (ghari.getName().toLowerCase().contains(filterString)) {
                            nlist.add(ghari);
                        }
                    }
                    filterResults.values = nlist;
                    filterResults.count = nlist.size();
                } else {
                    // An empty constraint republishes the full list itself rather than a copy, so
                    // clearing the search shows every ghari again.
                    filterResults.values = ghariList;
                    filterResults.count = ghariList.size();
                }
                return filterResults;
            }
        };
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        GhariViewHolder holder;
        // A row is inflated only when there is no view to recycle; storing the holder as the tag
        // saves repeated findViewById calls on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ghari_list_row, parent, false);
            holder = new GhariViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GhariViewHolder) convertView.getTag();
        }

        // getView reads the filtered list directly by position, so position must be below
        // getCount.
        final Ghari ghari = visibleGharis.get(position);

        holder.nameView.setText(ghari.getName());
        // Because fromWhere is fixed for the adapter, a row hidden here is never recycled into the
        // branch that shows the count.
        if (fromWhere == ReadingType.TARTIL) {
            holder.countView.setVisibility(View.GONE);
        } else {
            // Runs a database query on every bind, recycled rows included. A count of 3 shows as
            // the localized label, then " : ", then "3" with its digits converted by
            // toArabicDigits.
            int count = DatabaseQueries.countGheraats(ghari, gheraatType);
            holder.countView.setText(context.getString(R.string.available_gheraat_count) + " : " +
                    ArabicText.toArabicDigits(Integer.toString(count)));
        }
        // set Ghari image
        holder.imageView.setImageBitmap(AppUtils.loadAssetBitmap("ghari/" + ghari.getEnglishName() + ".jpg"));

        // A new listener replaces the old one on every bind, so a recycled row opens the ghari it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene-transition bundle animates the switch to ActDownloadGhari. The enum
                // extras travel as Serializable values.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
                ActivityCompat.startActivity((Activity) context, new Intent(context, ActDownloadGhari.class)
                                .putExtra("ghari_id", ghari.getId())
                                .putExtra("ghari_name", ghari.getName())
                                .putExtra("ghari_english_name", ghari.getEnglishName())
                                .putExtra("from_where", fromWhere)
                                .putExtra("gheraat_type", gheraatType)
                                .putExtra("download_play_type", downloadPlayType),
                        options.toBundle());
            }
        });

        return convertView;
    }

    public static class GhariViewHolder {

        TextView nameView;
        TextView countView;
        ImageView imageView;

        /**
         * Looks up the three row views once and sets their fonts, so recycled rows keep their
         * typefaces without further calls.
         */
        public GhariViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.txtGhariName);
            countView = (TextView) view.findViewById(R.id.txtGheraatCount);
            imageView = (ImageView) view.findViewById(R.id.imgGhari);

            nameView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
            countView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
        }
    }
}
