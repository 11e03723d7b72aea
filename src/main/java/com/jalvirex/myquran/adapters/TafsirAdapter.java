/*
 * Fills a list of Tafsir records, one row per record, showing title, author and an image loaded
 * from the app's assets. Each row is bound through a TafsirViewHolder kept in the row's tag, so
 * recycled rows skip the view lookups and font setup. Tapping a row opens ActDownloadTafsir with a
 * scene transition. It passes the record's id, author and English id, plus the media action given
 * to the constructor. The context must be an Activity, or the casts in the click handler throw.
 */
package com.jalvirex.myquran.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActDownloadTafsir;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums.MediaAction;
import com.jalvirex.myquran.database.model.Tafsir;
import com.jalvirex.myquran.fragments.GheraatFragment.GheraatType;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class TafsirAdapter extends ArrayAdapter<Tafsir> {
    private Context context;
    /**
     * The same list handed to the constructor; getCount and getView read it directly rather than
     * through ArrayAdapter's accessors.
     */
    private List<Tafsir> tafsirs;
    /**
     * Forwarded unchanged as "download_play_type" to every detail screen this adapter opens.
     */
    private MediaAction playType;

    public TafsirAdapter(final Context context, int resource, int textViewResourceId,
                         List<Tafsir> objects, MediaAction playType) {
        super(context, resource, textViewResourceId, objects);
        this.tafsirs = objects;
        this.context = context;
        this.playType = playType;
    }

    @Override
    public int getCount() {
        return tafsirs.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TafsirViewHolder holder;
        // A row is inflated and its holder attached only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tafsir_list_row, parent, false);
            holder = new TafsirViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TafsirViewHolder) convertView.getTag();
        }
        final Tafsir tafsir = tafsirs.get(position);
        holder.title.setText(tafsir.getTitle());
        holder.author.setText(tafsir.getAuthor());
        // The asset path is built from the English id, so a record whose English id is "x" loads
        // "ghari/x.jpg".
        holder.image.setImageBitmap(AppUtils.loadAssetBitmap("ghari/" + tafsir.getEnglishId() + ".jpg"));
        // The listener is replaced on every bind because a recycled row would otherwise still open
        // the record it showed before; the anonymous class captures the final tafsir for this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context));
                // The gheraat type sent is always AUDIO, whatever the record.
                ActivityCompat.startActivity(((Activity) context), new Intent(context, ActDownloadTafsir.class)
                        .putExtra("ghari_id", tafsir.getId())
                        .putExtra("ghari_name", tafsir.getAuthor())
                        .putExtra("ghari_english_name", tafsir.getEnglishId())
                        .putExtra("gheraat_type", GheraatType.AUDIO)
                        .putExtra("download_play_type", playType), options.toBundle());
            }
        });
        return convertView;
    }

    public static class TafsirViewHolder {
        TextView title;
        TextView author;
        ImageView image;

        public TafsirViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.txtTitle);
            author = (TextView) view.findViewById(R.id.txtAuthor);
            image = (ImageView) view.findViewById(R.id.imgTafsir);
            // Fonts are set once per inflated row, in the holder, not on each bind.
            title.setTypeface(ArabicText.getFont(FontFace.ZAR));
            author.setTypeface(ArabicText.getFont(FontFace.YEKAN));
        }
    }

}
