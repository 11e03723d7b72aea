/*
 * Lists the soorehs in the order DatabaseQueries.getSoorehsByAyehCount returns them and lets a
 * search box in the options menu filter them as the user types. It uses the same row layout and
 * LIST_SOOREH mode as the alphabetical page, listens on the default EventBus between onCreateView
 * and onDestroy, and on SOOREH_ITEM_UPDATED redraws its rows from the objects it already holds.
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
import com.jalvirex.myquran.adapters.SoorehListAdapter;
import com.jalvirex.myquran.constants.UpdateEvent;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

import de.greenrobot.event.EventBus;

public class SoorehAyehCountFragment extends Fragment {
    ListView soorehList;
    SoorehListAdapter soorehAdapter;
    SearchView searchView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_sooreh_menu, menu);
        MenuItem mnuSearch = menu.findItem(R.id.mnuSearchSooreh);
        searchView = (SearchView) MenuItemCompat.getActionView(mnuSearch);
        searchView.setQueryHint(getString(R.string.enter_sooreh_name));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The query text goes to the adapter's filter on every change, so emptying the box
                // passes an empty string, while pressing submit is consumed with no further
                // action.
                soorehAdapter.getFilter().filter(s);
                return true;
            }
        });
        // Both expand and collapse return true, so the search action view opens and closes as
        // usual.
        MenuItemCompat.setOnActionExpandListener(mnuSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_list_sooreh_ayeh_count, container, false);
        setHasOptionsMenu(true);

        soorehList = (ListView) view.findViewById(R.id.lstSoorehList);
        List<Sooreh> soorehs = DatabaseQueries.getSoorehsByAyehCount();
        soorehAdapter = new SoorehListAdapter(getActivity(), R.layout.sooreh_list_row, R.id.txtSoorehName, soorehs, SoorehListAdapter.SoorehListMode.LIST_SOOREH);
        soorehList.setAdapter(soorehAdapter);

        // EventBus rejects registering the same subscriber twice, and onCreateView can run again
        // for this instance when its view is recreated.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(UpdateEvent event) {
        // Other event types are ignored, and no database read happens here.
        if (event.getType() == UpdateEvent.EventType.SOOREH_ITEM_UPDATED) {
            soorehAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
