/*
 * Supplies rows for a list of ayehs. The full list is kept in ayehs and the subset currently shown
 * is kept in visibleAyehs, which the count, item lookup, view type and row methods all read. The
 * filter from getFilter matches the lower-cased constraint against each ayeh's clean text on a
 * worker thread. publishResults then swaps in the matches and notifies the list. Each row is an
 * AyehItemView built for its view type, and it gets a translation only when the translation list
 * is exactly as long as the visible list.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.database.model.Translation;
import com.jalvirex.myquran.items.AyehItemView;

import java.util.ArrayList;
import java.util.List;

public class AyehAdapter extends ArrayAdapter implements Filterable
{
    /**
     * Unfiltered source list. Every search scans this list rather than the previous result, so
     * successive searches replace one another instead of narrowing cumulatively.
     */
    private List<Ayeh> ayehs;
    /**
     * Starts as the same list object as ayehs and is replaced whenever a filter result is
     * published.
     */
    private List<Ayeh> visibleAyehs;
    private QuranEnums.NavigationUnit listType;
    private Context context;
    /**
     * Handed to every AyehItemView created in getView. The filter declares its own local of the
     * same name and leaves this field unchanged.
     */
    private String searchText = "";
    private List<Translation> translations;

    public AyehAdapter(Context context, List<Ayeh> ayehs, QuranEnums.NavigationUnit listType, List<Translation> translations, String searchText)
    {
        super(context, R.layout.ayeh_row, R.id.txtAyeh, ayehs);
        this.ayehs = ayehs;
        visibleAyehs = ayehs;
        this.listType = listType;
        this.context = context;
        this.translations = translations;
        this.searchText = searchText;
    }

    public Ayeh getAyeh(int position)
    {
        return visibleAyehs.get(position);
    }

    @Override
    public int getCount()
    {
        return visibleAyehs.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                // Both the constraint and each ayeh's clean text are lower-cased, so matching
                // ignores case: "ALLAH" and "allah" find the same rows. An empty constraint takes
                // the else branch and restores the full list.
                String searchText = constraint.toString().toLowerCase();
                if(!searchText.equals(""))
                {
                    List<Ayeh> localAyehs = ayehs;

                    int count = localAyehs.size();
                    // Sized to the full list, the largest number of matches possible.
                    final ArrayList<Ayeh> nlist = new ArrayList<>(count);

                    for (int i = 0; i < count; i++)
                    {
                        final Ayeh ayeh = localAyehs.get(i);
                        final String ayehText = ayeh.getTextClean().toLowerCase();
                        if (ayehText.contains(searchText))
                        {
                            nlist.add(ayeh);
                        }
                    }

                    filterResults.values = nlist;
                    filterResults.count = nlist.size();
                }
                else
                {
                    // An empty search publishes the original list object itself, so visibleAyehs
                    // becomes ayehs again.
                    filterResults.values = ayehs;
                    filterResults.count = ayehs.size();
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Runs on the UI thread. Replacing visibleAyehs before notifying makes getCount,
                // getItem and getView switch to the new rows together.
                visibleAyehs = (ArrayList<Ayeh>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int position)
    {
        return getAyeh(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are visible positions, so an ayeh's id changes once a filter is applied.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public int getItemViewType(int position)
    {
        // In a sura list, ayehId -1 returns -1, which ListView treats as an ignored type and never
        // recycles. The first row (unless the sura is 9) or any row with ayehId 0 gets type 0, and
        // the rest get 1. In juz, hezb or page lists, sura 1 ayeh 1 or ayeh 0 of any other sura
        // gets 0, and the rest get 1. For example, sura 2's row with ayehId 0 is type 0 and its
        // ayeh 5 is type 1.
        return listType == QuranEnums.NavigationUnit.SOOREH ?
                // Sooreh list
                visibleAyehs.get(position).getAyehId() == -1 ? -1 :
                (position == 0 && visibleAyehs.get(position).getSooreh().getId() != 9) || visibleAyehs.get(position).getAyehId() == 0 ? 0 :
                1 :
                // Joz, Hezb or Page list
                visibleAyehs.get(position).getSooreh().getId() == 1 && visibleAyehs.get(position).getAyehId() == 1 ? 0 :
                visibleAyehs.get(position).getSooreh().getId() != 1 && visibleAyehs.get(position).getAyehId() == 0 ? 0 :
                1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int itemViewType = getItemViewType(position);
        // ListView only passes back a recycled view of the same view type, so a reused
        // AyehItemView already has the layout built for itemViewType.
        AyehItemView view = (AyehItemView) convertView;
        if (view == null)
            view = new AyehItemView(context, itemViewType, searchText);

        // Translations are shown only when they line up with the visible ayehs
        Ayeh ayeh = visibleAyehs.get(position);
        // Example: with 7 translations loaded and a filter leaving 3 visible rows, the sizes
        // differ and every row is bound with a null translation.
        Translation translation = translations.size() == visibleAyehs.size() ? translations.get(position) : null;
        view.setItemData(ayeh, translation);

        // Stripes alternate by visible position, so they are recomputed after filtering.
        if (position % 2 == 0)
            view.setBackgroundResource(R.drawable.ayeh_even_row_selector);
        else
            view.setBackgroundResource(R.drawable.ayeh_odd_row_selector);

        return view;
    }
}
