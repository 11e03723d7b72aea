/*
 * Shows the favourite soorehs from the database in a list, using the shared sooreh row layout in
 * FAVORITE mode, with an empty-state view when there are none. The list is read once when the view
 * is built, and this fragment does not refresh it afterwards.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.SoorehListAdapter;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

public class FavoriteFragment extends Fragment {
    ListView favoriteList;
    SoorehListAdapter favoriteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_list_favorites, container, false);
        setHasOptionsMenu(true);
        favoriteList = (ListView) view.findViewById(R.id.lstFavorite);

        List<Sooreh> soorehs = DatabaseQueries.getFavoriteSoorehs();
        favoriteAdapter = new SoorehListAdapter(getActivity(), R.layout.sooreh_list_row, R.id.txtSoorehName, soorehs, SoorehListAdapter.SoorehListMode.FAVORITE);
        // The list shows R.id.emptyView in place of rows whenever the adapter has no items.
        favoriteList.setEmptyView(view.findViewById(R.id.emptyView));
        favoriteList.setAdapter(favoriteAdapter);

        return view;
    }
}
