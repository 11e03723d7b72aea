/*
 * Lists every tafsir from the database through a TafsirAdapter, passing on the
 * "download_play_type" argument so each row's detail screen gets the same media action.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.TafsirAdapter;
import com.jalvirex.myquran.constants.QuranEnums.MediaAction;
import com.jalvirex.myquran.database.model.Tafsir;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

public class TafsirDownloadFragment extends Fragment {
	ListView listView;
	TafsirAdapter tafsirAdapter;
    MediaAction playType;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_download_list_tafsir, container, false);
		setHasOptionsMenu(true);
        // Arguments must be present; a missing key gives a null media action, which the adapter
        // forwards as it is.
        playType = (MediaAction) getArguments().getSerializable("download_play_type");

        listView = (ListView) view.findViewById(R.id.lstTafsir);
		List<Tafsir> tafsirs = DatabaseQueries.getAllTafsirs();
		tafsirAdapter = new TafsirAdapter(getActivity(), R.layout.tafsir_list_row, R.id.txtTitle, tafsirs, playType);
		listView.setAdapter(tafsirAdapter);
		return view;
	}
}
