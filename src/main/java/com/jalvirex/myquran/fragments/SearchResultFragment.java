/*
 * Runs either an ayeh text search or a translation search off the main thread, then shows the
 * matches in a list with a count label. The scope and an initial search string come from the
 * arguments, but no search starts until search(String) is called. That call clears any results on
 * screen and starts a SearchTask: doInBackground builds the adapter from DatabaseQueries, and
 * onPostExecute installs it, the empty view and the count on the main thread. The TAFSIR scope
 * shows a coming-soon layout instead.
 */
package com.jalvirex.myquran.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActSearch;
import com.jalvirex.myquran.adapters.SearchAyehAdapter;
import com.jalvirex.myquran.adapters.SearchTranslationAdapter;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.database.model.Translation;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class SearchResultFragment extends Fragment {
    ListView listView;
    /**
     * Starts empty. search ignores an empty string, so no query runs until a non-empty one
     * arrives.
     */
    String searchString = "";
    ProgressBar progressBar;
    ActSearch.SearchScope scope;
    TextView resultCountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_search_result, container, false);
        setHasOptionsMenu(true);

        // The arguments must hold a SearchScope under "search_scope" and the query text under
        // "search_string".
        scope = (ActSearch.SearchScope) getArguments().getSerializable("search_scope");
        searchString = getArguments().getString("search_string");

        listView = (ListView) rootView.findViewById(R.id.lstSearchResult);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        resultCountView = (TextView) rootView.findViewById(R.id.txtResultCount);
        resultCountView.setTypeface(ArabicText.getFont(FontFace.YEKAN));

        // For TAFSIR the returned view is the coming-soon layout, while the fields found above
        // still point at views of the first layout, which is not returned.
        if (scope == ActSearch.SearchScope.TAFSIR) {
            rootView = inflater.inflate(R.layout.coming_soon, container, false);
            rootView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    public void search(String str) {
        searchString = str;

        // Only this equals check guards the input, so a null str throws.
        if (!searchString.equals("")) {
            // Clears the old results at once so they do not stay on screen while the new query
            // runs. The casts rely on the adapter being an ArrayAdapter, which both adapters built
            // by SearchTask are.
            if (listView.getAdapter() != null) {
                ((ArrayAdapter) listView.getAdapter()).clear();
                ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

            // Each call starts its own task, which reads searchString and scope when its
            // doInBackground runs.
            new SearchTask().execute();
        }
    }

    private class SearchTask extends AsyncTask<Void, Void, ArrayAdapter> {
        /**
         * Taken while the fragment is attached, since the user may leave the screen before the
         * search ends and getActivity() is null then.
         */
        Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activity = getActivity();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayAdapter doInBackground(Void... params) {
            ArrayAdapter adapter = null;

            // Any scope other than TEXT or TRANSLATION leaves the adapter null.
            if (scope == ActSearch.SearchScope.TEXT) {
                List<Ayeh> ayehs = DatabaseQueries.searchAyehs(searchString);
                adapter = new SearchAyehAdapter(activity, ayehs, searchString);
            } else if (scope == ActSearch.SearchScope.TRANSLATION) {
                // Each result pairs a String with its Translation, and the query text goes to the
                // adapter along with the results.
                List<Pair<String, Translation>> translations = DatabaseQueries.searchTranslations(searchString);
                adapter = new SearchTranslationAdapter(activity, translations, searchString);
            }

            return adapter;
        }

        @Override
        protected void onPostExecute(ArrayAdapter adapter) {
            super.onPostExecute(adapter);

            // The empty view is wired only while the fragment still has a view. ListView shows it
            // when the adapter is null or has no rows.
            if (getView() != null)
                listView.setEmptyView(getView().findViewById(R.id.emptyView));
            listView.setAdapter(adapter);
            // With a null adapter the count label is left as it was.
            if (listView.getAdapter() != null) {
                ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                resultCountView.setVisibility(View.VISIBLE);
                // Example: 12 matches give "12" from Integer.toString. That string passes through
                // ArabicText.toArabicDigits and is appended to the result_count string.
                resultCountView.setText(activity.getString(R.string.result_count) +
                        ArabicText.toArabicDigits(Integer.toString(listView.getAdapter().getCount())));
            }

            // Runs on every path, including a null adapter, so the progress bar never stays
            // visible after a search finishes.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
