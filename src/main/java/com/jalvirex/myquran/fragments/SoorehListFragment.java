/*
 * Lists every sooreh from DatabaseQueries.getAllSoorehs in a ListView through SoorehListAdapter. A
 * search box in the action bar filters that adapter as the user types. The query listener reads
 * the adapter field only when the text changes, by which time onCreateView has set it. The
 * fragment also subscribes to the default EventBus and redraws the rows whenever a
 * SOOREH_ITEM_UPDATED event is posted.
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

public class SoorehListFragment extends Fragment {
    SoorehListAdapter adapter;
    ListView listView;
    SearchView searchView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_sooreh_menu, menu);
        MenuItem item = menu.findItem(R.id.mnuSearchSooreh);

        // The menu item's action view must be the support SearchView, or this cast throws.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getString(R.string.enter_sooreh_name));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { //called when the query is submitted
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters the adapter on each change of the text, so the list narrows while the
                // user types.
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
        View rootView = inflater.inflate(R.layout.frag_list_sooreh_default_order, container, false);
        // Asks the host to build this fragment's menu, which is what makes onCreateOptionsMenu
        // run.
        setHasOptionsMenu(true);
        listView = (ListView) rootView.findViewById(R.id.lstSoorehList);

        List<Sooreh> soorehList = DatabaseQueries.getAllSoorehs();
        adapter = new SoorehListAdapter(getActivity(), R.layout.sooreh_list_row, R.id.txtSoorehName,
                soorehList, SoorehListAdapter.SoorehListMode.LIST_SOOREH);
        listView.setAdapter(adapter);

        // onCreateView can run more than once for the same fragment, for example when it comes
        // back from the back stack. EventBus throws if a subscriber registers twice, so this check
        // skips the repeat.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call. The subscription lasts until the fragment itself is
        // destroyed, not just its view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus 2 finds this handler by its onEvent name and by default calls it on the
     * posting thread. Update events must therefore be posted from the main thread, because
     * notifyDataSetChanged touches the list.
     */
    public void onEvent(UpdateEvent event) {
        if (event.getType() == UpdateEvent.EventType.SOOREH_ITEM_UPDATED) {
            // Only redraws the rows from the adapter's current list. Nothing is read again from
            // the database.
            adapter.notifyDataSetChanged();
        }
    }
}
