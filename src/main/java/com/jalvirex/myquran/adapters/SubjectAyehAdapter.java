/*
 * Lists the ayehs linked to a subject, one row per SubjectAyeh holding a sooreh id and an ayeh id.
 * For each row, getView loads the Sooreh by id for its name, then that sooreh's ayeh for its text,
 * and writes the ayeh number in words. Tapping a row opens ActViewSooreh at that ayeh with a scene
 * transition.
 */
package com.jalvirex.myquran.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.jalvirex.myquran.database.model.SubjectAyeh;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class SubjectAyehAdapter extends ArrayAdapter<SubjectAyeh>
{
  /**
   * Holds the list passed to the constructor; getCount and getView read it directly.
   */
  private List<SubjectAyeh> subjectAyehs;
  private Context context;

  /**
   * Finds the three row views once per inflation and sets their typefaces, so recycled rows skip
   * both steps.
   */
  public static class SubjectAyehViewHolder
  {
    TextView soorehNameView;
    TextView ayehNumberView;
    TextView ayehSummaryView;

    public SubjectAyehViewHolder(View itemView) {
      soorehNameView = (TextView)itemView.findViewById(R.id.txtSoorehName);
      ayehNumberView = (TextView)itemView.findViewById(R.id.txtAyehNumber);
      ayehSummaryView = (TextView)itemView.findViewById(R.id.txtAyehSummary);

      soorehNameView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
      ayehNumberView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
      ayehSummaryView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
    }
  }

  public SubjectAyehAdapter(Context context, List<SubjectAyeh> objects) {
    super(context, R.layout.subject_ayeh_row, R.id.txtSoorehName, objects);
    this.subjectAyehs = objects;
    this.context = context;
  }

  @Override
  public int getCount() {
    return subjectAyehs.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = convertView;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    SubjectAyehViewHolder viewHolder;

    // A reused row carries its holder in the view tag, so the tag set here is what the else branch
    // reads back.
    if (rowView == null) {
      rowView = inflater.inflate(R.layout.subject_ayeh_row, parent, false);
      viewHolder = new SubjectAyehViewHolder(rowView);
      rowView.setTag(viewHolder);
    }
    else {
      viewHolder = (SubjectAyehViewHolder) rowView.getTag();
    }

    final SubjectAyeh subjectAyeh = subjectAyehs.get(position);
    // Each bind runs two DatabaseQueries lookups: the Sooreh for its name, then the ayeh inside it
    // for its text. Example: a SubjectAyeh with sooreh id 2 and ayeh id 255 shows sooreh 2's name,
    // the label followed by 255 in words, and ayeh 255's text.
    final Sooreh sooreh = DatabaseQueries.getSooreh(subjectAyeh .getSoorehId());
    viewHolder.soorehNameView.setText(sooreh.getName());
    // The ayeh id is turned into a string, passed through AppUtils.numberToWords, and prefixed
    // with the localized ayeh label and a space.
    viewHolder.ayehNumberView.setText(context.getString(R.string.ayeh) + " " + AppUtils.numberToWords(Integer.toString(subjectAyeh.getAyehId())));
    viewHolder.ayehSummaryView.setText(DatabaseQueries.getAyeh(sooreh, subjectAyeh.getAyehId()).getText());

    rowView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
        {
          // The cast means the adapter's context must be an Activity for taps to work.
          ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context);

          // Sends the surah and ayeh ids, and the surah name for the viewer's title.
          android.support.v4.app.ActivityCompat.startActivity((Activity)context, new Intent(context, ActViewSooreh.class)
            .putExtra("list_ayeh_type", QuranEnums.NavigationUnit.SOOREH.ordinal())
            .putExtra("sooreh_id", subjectAyeh.getSoorehId()).putExtra("sooreh_name", sooreh.getName())
            .putExtra("ayeh_id", subjectAyeh.getAyehId()), options.toBundle());
        }
      });

    return rowView;
  }
}
