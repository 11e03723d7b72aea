/*
 * Shows either every joz or every hezb in a dialog list, picked by the "joz_hezb" string argument.
 * The chosen list is read in full from DatabaseQueries and bound through its own adapter,
 * JozAdapter or HezbAdapter. This fragment sets no item listener of its own.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.HezbAdapter;
import com.jalvirex.myquran.adapters.JozAdapter;
import com.jalvirex.myquran.database.model.Hezb;
import com.jalvirex.myquran.database.model.Joz;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

public class JozHezbDialogFragment extends DialogFragment {
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_select_joz_hezb, container, false);

        listView = (ListView) view.findViewById(R.id.lstJozHezbList);

        // The arguments Bundle must be set and must hold "joz_hezb". A missing key gives null, and
        // the equals call below then throws. Any value other than "joz" or "hezb" leaves the list
        // without an adapter, so the dialog opens empty.
        String type = getArguments().getString("joz_hezb");

        if (type.equals("joz")) {
            List<Joz> jozs = DatabaseQueries.getAllJozs();
            JozAdapter adapter = new JozAdapter(getActivity(), jozs);

            listView.setAdapter(adapter);
        } else if (type.equals("hezb")) {
            List<Hezb> hezbs = DatabaseQueries.getAllHezbs();
            HezbAdapter adapter = new HezbAdapter(getActivity(), hezbs);

            listView.setAdapter(adapter);
        }

        return view;
    }
}
