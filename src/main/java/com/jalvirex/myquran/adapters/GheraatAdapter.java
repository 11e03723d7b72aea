/*
 * Lists gheraats in rows built as GheraatItemView, with a filter that keeps entries whose note
 * contains the typed text, ignoring case. Filtering swaps the visible list read by getCount and
 * getView while the full list is kept. The reading type and media action given to the constructor
 * are handed to each newly created row view.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.jalvirex.myquran.adapters.GhariAdapter.ReadingType;
import com.jalvirex.myquran.constants.QuranEnums.MediaAction;
import com.jalvirex.myquran.database.model.Gheraat;
import com.jalvirex.myquran.items.GheraatItemView;

import java.util.ArrayList;
import java.util.List;

public class GheraatAdapter extends ArrayAdapter<Gheraat> {

    private Context context;
    /**
     * gheraatList holds every entry. visibleGheraats is what the rows show, and it starts as the
     * same list object.
     */
    private List<Gheraat> gheraatList, visibleGheraats;
    private ReadingType readingType;
    private MediaAction downloadPlayType;

    public GheraatAdapter(Context context, int resource, int textViewResourceId, List<Gheraat> gheraats,
                          ReadingType readingType, MediaAction downloadPlayType) {
        super(context, resource, textViewResourceId, gheraats);
        this.gheraatList = gheraats;
        this.visibleGheraats = gheraats;
        this.context = context;
        this.readingType = readingType;
        this.downloadPlayType = downloadPlayType;
    }

    @Override
    public int getCount() {
        // Follows the last published filter result, not the superclass's list.
        return visibleGheraats.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Replacing the reference and notifying redraws the list with only the matching
                // entries.
                visibleGheraats = (ArrayList<Gheraat>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Each note gets a case-insensitive substring test. The constraint must be
                // non-null, because toString is called on it.
                String filterString = constraint.toString().toLowerCase();
                if (!filterString.equals("")) {
                    final List<Gheraat> list = gheraatList;
                    int count = list.size();
                    final ArrayList<Gheraat> nlist = new ArrayList<Gheraat>(count);
                    Gheraat gheraat;
                    for (int i = 0; i < count; i++) {
                        gheraat = list.get(i);
                        if (gheraat.getNote().toLowerCase().contains(filterString)) {
                            nlist.add(gheraat);
                        }
                    }
                    filterResults.values = nlist;
                    filterResults.count = nlist.size();
                } else {
                    // An empty constraint republishes the full list itself, showing every gheraat
                    // again.
                    filterResults.values = gheraatList;
                    filterResults.count = gheraatList.size();
                }
                return filterResults;
            }
        };
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        GheraatItemView itemView;
        // A recycled view is cast to GheraatItemView, so the list must pass back only views this
        // adapter created. New rows take the adapter's reading type and media action.
        if (view == null) {
            itemView = new GheraatItemView(context, readingType, downloadPlayType);
        } else {
            itemView = (GheraatItemView) view;
        }

        // setItemData rebinds the new or recycled view to the filtered entry at this position.
        itemView.setItemData(visibleGheraats.get(position));
        return itemView;
    }
}
