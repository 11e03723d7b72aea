/*
 * Shows translation search hits, one row per pair whose first element is a translator's English id
 * and whose second is the matching Translation. getView fills the row from the translation's
 * sooreh, ayeh id and text, highlights the search string inside the text, and looks up the
 * translator's display name from the pair's first element. Tapping a row opens ActViewSooreh at
 * that ayeh with a scene transition and forwards the same search string as an extra.
 */
package com.jalvirex.myquran.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.database.model.Translation;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class SearchTranslationAdapter extends ArrayAdapter<Pair<String, Translation>>
{
  /**
   * Holds the four row views, found once per inflation; each gets its typeface here, so recycled
   * rows need no further font work.
   */
  public static class SearchTranslationViewHolder
  {
    TextView soorehNameView;
    TextView ayehNumberView;
    TextView ayehSummaryView;
    TextView translatorNameView;

    public SearchTranslationViewHolder(View itemView) {
      soorehNameView = (TextView)itemView.findViewById(R.id.txtSoorehName);
      ayehNumberView = (TextView)itemView.findViewById(R.id.txtAyehNumber);
      ayehSummaryView = (TextView)itemView.findViewById(R.id.txtAyehSummary);
      translatorNameView = (TextView)itemView.findViewById(R.id.txtTranslatorName);

      soorehNameView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
      ayehNumberView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
      ayehSummaryView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
      translatorNameView.setTypeface(ArabicText.getFont(FontFace.ZAR));
    }
  }

  private List<Pair<String, Translation>> translations;
  private Context context;
  /**
   * Starts empty, but the constructor overwrites it with whatever the caller passes; it is used
   * both for highlighting and as the "search_string" extra.
   */
  private String searchString = "";

  public SearchTranslationAdapter(Context context, List<Pair<String, Translation>> objects, String searchString) {
    super(context, R.layout.search_translation_row, R.id.txtSoorehName, objects);
    this.translations = objects;
    this.context = context;
    this.searchString = searchString;
  }

  @Override
  public int getCount() {
    return translations.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = convertView;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    SearchTranslationViewHolder viewHolder;

    // A reused row carries its holder in the view tag, so the tag set here is what the else branch
    // reads back.
    if (rowView == null) {
      rowView = inflater.inflate(R.layout.search_translation_row, parent, false);
      viewHolder = new SearchTranslationViewHolder(rowView);
      rowView.setTag(viewHolder);
    }
    else {
      viewHolder = (SearchTranslationViewHolder) rowView.getTag();
    }

    // Only the pair's second element is needed for the sooreh, ayeh and text; the first element is
    // read again below for the translator name.
    final Translation translation = translations.get(position).second;
    final Sooreh sooreh = translation.getSooreh();

    viewHolder.soorehNameView.setText(sooreh.getName());
    // The ayeh id is turned into a string, passed through AppUtils.numberToWords, and prefixed
    // with the localized ayeh label and a space.
    viewHolder.ayehNumberView.setText(context.getString(R.string.ayeh) + " " + AppUtils.numberToWords(Integer.toString(translation.getAyehId())));
    viewHolder.ayehSummaryView.setText(ArabicText.highlight(translation.getText(), searchString));
    // The translator name is looked up per bind from the pair's first element rather than stored
    // in the row data.
    viewHolder.translatorNameView.setText(DatabaseQueries.getTranslatorByEnglishId(translations.get(position).first));

    rowView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The cast means the adapter's context must be an Activity for taps to work.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context);

        // list_ayeh_type carries the ordinal of NavigationUnit.SOOREH, so the receiving screen
        // must read it against the same enum order.
        android.support.v4.app.ActivityCompat.startActivity((Activity)context, new Intent(context, ActViewSooreh.class)
                .putExtra("list_ayeh_type", QuranEnums.NavigationUnit.SOOREH.ordinal())
                .putExtra("sooreh_id", sooreh.getId())
                .putExtra("sooreh_name", sooreh.getName())
                .putExtra("ayeh_id", translation.getAyehId())
                .putExtra("search_string", searchString), options.toBundle());
      }
    });

    return rowView;
  }
}
