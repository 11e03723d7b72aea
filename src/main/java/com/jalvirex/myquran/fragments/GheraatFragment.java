/*
 * Shows a searchable list of reciters for gheraat readings, taking the audio or the video list
 * from the database according to its arguments. onCreateView reads the "gheraat_type" and
 * "download_play_type" arguments and builds a GhariAdapter in GHERAAT mode with both values.
 * onCreateOptionsMenu then wires the search field to that adapter's filter. The menu is requested
 * only by setHasOptionsMenu inside onCreateView, so the adapter already exists when the filter is
 * used.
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

public class GheraatFragment extends Fragment {
    /**
     * Chooses the reciter query here, and is handed to GhariAdapter and sent as an intent extra by
     * TafsirAdapter.
     */
    public enum GheraatType {AUDIO, VIDEO}

    ListView ghariListView;
    GhariAdapter ghariAdapter;
    SearchView searchView;
    private GheraatType gheraatType;
    private MediaAction playType;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_ghari_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.mnuSearchGhari);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.enter_ghari_name));
        // Every keystroke refilters the list; submit is consumed without extra work since the list
        // already matches the text.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                ghariAdapter.getFilter().filter(newText);
                return true;
            }
        });

        // Both callbacks return true so the search field is allowed to expand and collapse.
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
        View view = inflater.inflate(R.layout.frag_download_list_ghari_gheraat, container, false);
        setHasOptionsMenu(true);
        // Arguments must be set, or getArguments() returns null here; a missing "gheraat_type"
        // gives null, which fails the AUDIO test and loads the video list.
        gheraatType = (GheraatType) getArguments().getSerializable("gheraat_type");
        playType = (MediaAction) getArguments().getSerializable("download_play_type");
        ghariListView = (ListView) view.findViewById(R.id.lstGhariGheraat);
        List<Ghari> gharis;
        if (gheraatType == GheraatType.AUDIO) gharis = DatabaseQueries.getGheraatAudioGharis();
        else gharis = DatabaseQueries.getGheraatVideoGharis();
        ghariAdapter = new GhariAdapter(getActivity(), R.layout.ghari_list_row, R.id.txtGhariName, gharis, ReadingType.GHERAAT, gheraatType, playType);
        // The empty view takes the list's place when the query or the filter leaves no reciters.
        ghariListView.setEmptyView(view.findViewById(R.id.emptyView));
        ghariListView.setAdapter(ghariAdapter);
        return view;
    }

}
