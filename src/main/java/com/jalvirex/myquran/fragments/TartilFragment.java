/*
 * Shows a searchable list of reciters loaded with getTartilGharis, through a GhariAdapter in
 * TARTIL mode with the media action fixed to DOWNLOAD. onCreateView builds the adapter and turns
 * on the options menu. onCreateOptionsMenu inflates the search item and sends every text change to
 * the adapter's filter, which depends on that adapter already being set. No arguments are read and
 * no empty view is set.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.GhariAdapter;
import com.jalvirex.myquran.adapters.GhariAdapter.ReadingType;
import com.jalvirex.myquran.constants.QuranEnums.MediaAction;
import com.jalvirex.myquran.database.model.Ghari;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

public class TartilFragment extends Fragment {
	ListView ghariListView;
	GhariAdapter ghariAdapter;
        SearchView searchView;


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_ghari_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.mnuSearchGhari);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getString(R.string.enter_ghari_name));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each change refilters the reciter list; submit is consumed with no further
				// action.
				ghariAdapter.getFilter().filter(newText);
				return true;
			}
		});
		// Both callbacks return true so the search field may open and close.
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return true;
			}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_download_list_ghari_tartil, container, false);
		setHasOptionsMenu(true);
		ghariListView = (ListView) view.findViewById(R.id.lstGhariTartil);
		List<Ghari> gharis;
		gharis = DatabaseQueries.getTartilGharis();
		// No gheraat type is passed, and the action is always DOWNLOAD.
		ghariAdapter = new GhariAdapter(getActivity(), R.layout.ghari_list_row, R.id.txtGhariName, gharis, ReadingType.TARTIL, null, MediaAction.DOWNLOAD);
		ghariListView.setAdapter(ghariAdapter);
		return view;
	}

}
