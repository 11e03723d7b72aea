/*
 * Binds each Subject into a list row that shows its title and a count, and sends taps either
 * deeper into the subject tree or to the subject's ayeh list. getView reuses recycled rows through
 * JozRowViewHolder, then asks ContentQueries how many child subjects exist. A positive count picks
 * the branch behaviour and zero picks the leaf behaviour. The click listener captures the same
 * childCount, so the row's display and its tap always agree on which branch applies.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActListSubjectAyeh;
import com.jalvirex.myquran.activity.ActSubject;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.Subject;
import com.jalvirex.myquran.database.query.ContentQueries;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class JozListAdapter extends ArrayAdapter<Subject>
{
  private List<Subject> subjects;
  private Context context;
  int rowLayoutResId;

  /**
   * Looks up the row's three views once per inflated row and sets their typeface there, so
   * recycled rows keep the font without redoing the work.
   */
  public static class JozRowViewHolder
  {
    TextView titleView;
    TextView childCountView;
    ImageView hasChildImage;

    public JozRowViewHolder(View itemView) {
      titleView = (TextView)itemView.findViewById(R.id.txtTitle);
      childCountView = (TextView)itemView.findViewById(R.id.txtChildCount);
      hasChildImage = (ImageView)itemView.findViewById(R.id.imgHasChild);

      titleView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
      childCountView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
    }
  }

  /**
   * getView inflates rows from rowLayoutResId, not from the layout passed to the superclass.
   */
  public JozListAdapter(Context context, List<Subject> objects, int rowLayoutResId) {
    super(context, R.layout.joz_list_row, R.id.txtJozTitle, objects);
    this.subjects = objects;
    this.context = context;
    this.rowLayoutResId = rowLayoutResId;
  }
  @Override
  public int getCount() {
    return subjects.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = convertView;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    JozRowViewHolder holder;

    if (rowView == null) {
      rowView = inflater.inflate(rowLayoutResId, parent, false);
      holder = new JozRowViewHolder(rowView);
      rowView.setTag(holder);
    }
    else {
      holder = (JozRowViewHolder) rowView.getTag();
    }

    final Subject subject = subjects.get(position);

    holder.titleView.setText(ArabicText.toArabicDigits(subject.getTitle()));

    final int childCount = ContentQueries.countSubjectsByParent(subject.getId());
    // Both branches set the image visibility because a recycled row may still carry the previous
    // row's state. Example: a subject with 3 children shows 3 in Arabic digits and the image; a
    // subject with none shows its ayeh count and hides the image.
    if (childCount > 0) {
      holder.childCountView.setText(ArabicText.toArabicDigits(Integer.toString(childCount)));
      holder.hasChildImage.setVisibility(View.VISIBLE);
    }
    else {
      holder.childCountView.setText(ArabicText.toArabicDigits(Integer.toString(ContentQueries.countSubjectAyehs(subject.getId()))));
      holder.hasChildImage.setVisibility(View.GONE);
    }

    rowView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (childCount > 0) {
          // The cast requires the hosting context to be an ActSubject whenever a subject has
          // children; the child level is shown as a fragment and this title is added to the
          // breadcrumb trail.
          ActSubject actSubject = (ActSubject)context;
          actSubject.showSubjectFragment(subject.getId());
          actSubject.addBreadcrumb(subject.getTitle());
        }
        else {
          // show ayehs of this subject
          Intent i = new Intent(context, ActListSubjectAyeh.class);
          // Leaf subjects open ActListSubjectAyeh, which receives the subject's id and title under
          // these keys.
          i.putExtra("subject_id", subject.getId());
          i.putExtra("subject_title", subject.getTitle());
          context.startActivity(i);
        }

      }
    });

    return rowView;
  }
}
