/*
 * Lists the soorehs in the order given by DatabaseQueries.getSoorehsByOrder, through a
 * SoorehListAdapter in sooreh-list mode. A search box in the action bar narrows that adapter's
 * rows as the query text changes. The fragment subscribes to the default EventBus while it exists
 * and redraws the rows when a SOOREH_ITEM_UPDATED event arrives. The adapter is created in
 * onCreateView and shared with both the search listener and the event handler, so neither may run
 * before the view is built.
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

public class SoorehListNozoolFragment extends Fragment {
    ListView listView;
    SoorehListAdapter adapter;
    SearchView searchView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_sooreh_menu, menu);
        MenuItem item = menu.findItem(R.id.mnuSearchSooreh);

        // The cast succeeds only if the menu item's action view is the support SearchView.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getString(R.string.enter_sooreh_name));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { //called when the query is submitted
                // Returning true marks the submit as handled without doing more, since the list is
                // already filtered while typing.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each edit reruns the adapter's filter with the whole current query.
                adapter.getFilter().filter(query);

                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Return true to allow the action view to expand
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Return true to allow the action view to collapse
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_list_sooreh_nozool_order, container, false);
        // Turns on this fragment's options menu, which triggers onCreateOptionsMenu above.
        setHasOptionsMenu(true);
        listView = (ListView) rootView.findViewById(R.id.lstSoorehList);

        // Sorting comes from this query alone; the adapter shows rows in the order they are given.
        List<Sooreh> soorehList = DatabaseQueries.getSoorehsByOrder();
        adapter = new SoorehListAdapter(getActivity(), R.layout.sooreh_list_row, R.id.txtSoorehName,
                soorehList, SoorehListAdapter.SoorehListMode.LIST_SOOREH);
        listView.setAdapter(adapter);

        // Guards against registering again when the view is rebuilt for the same fragment, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when the fragment is destroyed, so events can still arrive while its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has no cases, so every menu item, the search item included, goes to the
        // superclass.
        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus 2 finds this method by its onEvent name and runs it on the posting thread, so
     * posters must be on the main thread for the list to be updated.
     */
    public void onEvent(UpdateEvent event) {
        if (event.getType() == UpdateEvent.EventType.SOOREH_ITEM_UPDATED) {
            // Only refreshes the rows drawn from the existing list, without a new database query.
            adapter.notifyDataSetChanged();
        }
    }
}
