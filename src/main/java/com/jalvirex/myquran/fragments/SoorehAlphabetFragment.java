/*
 * Lists the soorehs in the order DatabaseQueries.getSoorehsByName returns them, with a search box
 * in the options menu that filters the list as the user types. It listens on the default EventBus
 * from its first onCreateView until onDestroy, and a SOOREH_ITEM_UPDATED event redraws the rows
 * from the data the adapter already holds.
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

public class SoorehAlphabetFragment extends Fragment {
    ListView soorehList;
    SoorehListAdapter soorehAdapter;
    SearchView searchView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_sooreh_menu, menu);
        MenuItem mnuSearch = menu.findItem(R.id.mnuSearchSooreh);
        searchView = (SearchView) MenuItemCompat.getActionView(mnuSearch);
        searchView.setQueryHint(getString(R.string.enter_sooreh_name));
        // Each text change, including clearing the box, hands the text to the adapter's filter,
        // which narrows the list, while a submit is consumed and does nothing more.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                soorehAdapter.getFilter().filter(s);
                return true;
            }
        });
        // Returning true from both callbacks lets the search item expand and collapse normally.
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
        View view = inflater.inflate(R.layout.frag_list_sooreh_alphabet, container, false);
        setHasOptionsMenu(true);

        soorehList = (ListView) view.findViewById(R.id.lstSoorehList);
        List<Sooreh> soorehs = DatabaseQueries.getSoorehsByName();
        soorehAdapter = new SoorehListAdapter(getActivity(), R.layout.sooreh_list_row, R.id.txtSoorehName, soorehs, SoorehListAdapter.SoorehListMode.LIST_SOOREH);
        soorehList.setAdapter(soorehAdapter);

        // Registration is guarded because the view can be rebuilt for the same instance, while
        // onDestroy unregisters only once.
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
        // notifyDataSetChanged shows changes to the Sooreh objects the adapter already holds, with
        // no new database read.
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
