/*
 * Lists soorehs with their ayeh count, revelation place, sajdeh, favorite and note markers, and
 * gives each row a popup menu for favorites, notes and sooreh data. A name filter swaps the
 * visible list (filteredSoorehs) while always searching the full list (soorehs). When sooreh data
 * is requested but not yet downloaded, startDownload builds a progress dialog and starts a
 * download whose listener callbacks update that dialog on the UI thread and unpack the finished
 * archive. Favorite changes are written through DatabaseQueries and announced on EventBus.
 */
package com.jalvirex.myquran.adapters;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.DownloadService;
import com.jalvirex.myquran.DownloadTask;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.activity.ActViewSoorehAyehData;
import com.jalvirex.myquran.activity.ActViewSoorehNote;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.constants.UpdateEvent;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;
import com.jalvirex.myquran.util.XorDecoder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SoorehListAdapter extends ArrayAdapter<Sooreh> implements Filterable
{
  /**
   * LIST_SOOREH marks favorites on each row; FAVORITE hides that marker and drops a row as soon as
   * its sooreh is unfavorited.
   */
  public enum SoorehListMode
  {
    LIST_SOOREH,
    FAVORITE
  }

  /**
   * soorehs is the full list the filter scans, while filteredSoorehs is what getCount and getView
   * read; both start as the same list object.
   */
  private List<Sooreh> soorehs;
  private List<Sooreh> filteredSoorehs;
  private Context context;
  /**
   * Created in startDownload and used by the downloadListener callbacks, so startDownload must run
   * before any callback reaches it.
   */
  ProgressDialog progressDialog;
  protected SoorehListMode mode;

  public static class SoorehRowViewHolder
  {
    TextView nameView;
    TextView countView;
    ImageView meccanMedinanImage;
    ImageView sajdehImage;
    ImageView menuImage;
    ImageView favoriteImage;
    ImageView noteImage;

    public SoorehRowViewHolder(View itemView) {
      nameView = (TextView)itemView.findViewById(R.id.txtSoorehName);
      countView = (TextView)itemView.findViewById(R.id.txtAyehCount);
      meccanMedinanImage = (ImageView)itemView.findViewById(R.id.imgMeccanMedinan);
      sajdehImage = (ImageView)itemView.findViewById(R.id.imgSajdeh);
      menuImage = (ImageView)itemView.findViewById(R.id.imgMenu);
      favoriteImage = (ImageView)itemView.findViewById(R.id.imgFavorite);
      noteImage = (ImageView)itemView.findViewById(R.id.imgNote);

      nameView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
      countView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
    }
  }

  public SoorehListAdapter(Context context, int resource, int textViewResourceId, List<Sooreh> objects, SoorehListMode mode) {
    super(context, resource, textViewResourceId, objects);
    this.soorehs = objects;
    this.filteredSoorehs = objects;
    this.context = context;

    this.mode = mode;
  }

  /**
   * Download callbacks are moved onto the UI thread through ActMain, so this adapter's context
   * must be an ActMain while a download runs.
   */
  private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
    @Override
    public void onStart(final String url) {
      ((ActMain) getContext()).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          progressDialog.show();
        }
      });
    }

    @Override
    public void onProgress(final String url, final long current, final long total) {
      ((ActMain) getContext()).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Turns the byte counts into a 0 to 100 percent that matches the dialog's max; for
          // example, current 512 of total 2048 gives 0.25 * 100 = 25.
          progressDialog.setProgress((int) (((float) current / (float) total) * 100));
        }
      });
    }

    @Override
    public void onFinish(String url, final boolean canceled) {
      ((ActMain) getContext()).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          progressDialog.dismiss();

          if (!canceled) {
            // Rebuilds the same path startDownload wrote to, replacing every "trn" in the
            // sooreh-ayeh file path with "zip", so the two expressions must stay in step.
            File translationZip = new File(AppConfig.getInstance().getSoorehayehFilePath().replace("trn", "zip"));
            // Extracts the archive into the configured data path, passing a string produced by
            // XorDecoder as the third argument; a canceled download skips this step.
            AppUtils.extractZip(translationZip, AppConfig.getInstance().getDataPath(), XorDecoder.decode("KxsJCnwxkYvzbmU0BxAedzWXi_BgeTUVFw1qfc6Usw"));
          }
        }
      });
    }
  };


  /**
   * Prepares a horizontal progress dialog without showing it; onStart shows it once the download
   * begins. The back key can cancel it, but a touch outside cannot.
   */
  private void startDownload() {
    progressDialog = new ProgressDialog(getContext());
    progressDialog.setIndeterminate(false);
    progressDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMax(100);

    DownloadService downloadService = MyQuranApplication.getDownloadService();
    // The listener is registered for the URL before the download is requested, so it is attached
    // by the time the service reports a start.
    downloadService.addListener(AppConfig.getInstance().getSoorehayehUrl(), downloadListener);
    downloadService.download(AppConfig.getInstance().getSoorehayehUrl(), AppConfig.getInstance().getSoorehayehFilePath().replace("trn", "zip"));

    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
      }
    });
  }

  private void showSoorehMenu(View v, final Sooreh sooreh) {
    PopupMenu popupMenu = new PopupMenu(context, v);
    popupMenu.inflate(R.menu.sooreh_item_menu);

    // Keeps only one of the two favorite items: remove when the sooreh is already a favorite, add
    // otherwise.
    if (DatabaseQueries.isFavorite(sooreh))
      popupMenu.getMenu().removeItem(R.id.mnuAddToFavorite);
    else
      popupMenu.getMenu().removeItem(R.id.mnuRemoveFromFavorite);

    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
          case R.id.mnuAddToFavorite:
            DatabaseQueries.addFavorite(sooreh);
            // Posts SOOREH_ITEM_UPDATED with no payload on the default EventBus so other
            // subscribers can refresh.
            EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.SOOREH_ITEM_UPDATED, null));
            break;

          case R.id.mnuRemoveFromFavorite:
            DatabaseQueries.removeFavorite(sooreh);

            EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.SOOREH_ITEM_UPDATED, null));

            // In FAVORITE mode the unfavorited row disappears at once. Until a filter has run,
            // both fields point to the same list, so the second remove finds nothing; after
            // filtering they are separate lists and each loses the sooreh.
            if (mode == SoorehListMode.FAVORITE) {
              soorehs.remove(sooreh);
              filteredSoorehs.remove(sooreh);
              SoorehListAdapter.this.notifyDataSetChanged();
            }
            break;

          case R.id.mnuShowSoorehData:
            // show data for this sooreh
            if (AppConfig.getInstance().isSoorehayehDownloaded()) {
              Intent i = new Intent(context, ActViewSoorehAyehData.class);
              i.putExtra("from_where", "sooreh");
              i.putExtra("sooreh_id", sooreh.getId());
              i.putExtra("sooreh_name", sooreh.getName());

              context.startActivity(i);
            }
            else {
              AppUtils.showTwoButtonDialog(getContext(), 0, R.string.sooreh_data_not_available_message,
                      R.string.yes, R.string.no,
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                          startDownload();
                        }
                      },
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                          dialogInterface.dismiss();
                        }
                      }
              );
            }
            break;

          case R.id.mnuAddSoorehNote:
            Intent i = new Intent(context, ActViewSoorehNote.class);
            i.putExtra("sooreh_id", sooreh.getId());
            context.startActivity(i);
            break;

          default:
            // Unknown items return false, so they are not reported as handled.
            return false;
        }

        return true;
      }
    });



    // ----- show icons in the popup menu -----

    try {
      // Reaches PopupMenu's private mPopup helper by reflection and calls its
      // setForceShowIcon(true) so menu icons appear. If any step throws, the menu is still shown,
      // only without icons.
      Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
      mPopup.setAccessible(true);
      Object menuPopupHelper = mPopup.get(popupMenu);
      Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(
              "setForceShowIcon", boolean.class);
      setForceIcons.invoke(menuPopupHelper, true);
    } catch (Exception e) {
      popupMenu.show();
      return;
    }
    popupMenu.show();
  }

  @Override
  public int getCount() {
    // Reports the filtered size, which must stay in step with the list that getView indexes.
    return filteredSoorehs.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();

        String searchString = charSequence.toString().toLowerCase();

        if (!searchString.equals("")) {
          // need to filter
          final List<Sooreh> tlist = SoorehListAdapter.this.soorehs;
          int count = tlist.size();
          final List<Sooreh> nlist = new ArrayList<Sooreh>(count);
          Sooreh sooreh;

          for (int i = 0; i < count; i++) {
            sooreh = tlist.get(i);
            if (sooreh.getName().toLowerCase().contains(searchString))
              nlist.add(sooreh);
          }

          results.values = nlist;
          results.count = nlist.size();
        }
        else {
          results.values = soorehs;
          results.count = soorehs.size();
        }
        return results;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Replaces the visible list with the filter result, then redraws so getCount and getView
        // see it.
        filteredSoorehs = (ArrayList<Sooreh>)filterResults.values;
        SoorehListAdapter.this.notifyDataSetChanged();
      }
    };
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = convertView;

    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    SoorehRowViewHolder holder;

    if (rowView == null) {
      rowView = inflater.inflate(R.layout.sooreh_list_row, parent, false);
      holder = new SoorehRowViewHolder(rowView);
      rowView.setTag(holder);
    }
    else {
      holder = (SoorehRowViewHolder) rowView.getTag();
    }

    final Sooreh sooreh = filteredSoorehs.get(position);

    holder.nameView.setText(sooreh.getName());
    holder.countView.setText(context.getString(R.string.ayeh_count) + " : " + ArabicText.toArabicDigits(Integer.toString(sooreh.getAyehCount())));

    // Any revelation type other than Meccan gets the Medinan icon.
    if (sooreh.getType() == QuranEnums.RevelationPlace.Meccan)
      holder.meccanMedinanImage.setImageResource(R.drawable.ic_meccan);
    else
      holder.meccanMedinanImage.setImageResource(R.drawable.ic_medinan);

    // NONE hides the sajdeh icon; otherwise it is shown, as obligatory for OBLIGATORY and as
    // recommended for any other value.
    if (sooreh.getSajdehType() == QuranEnums.Obligation.NONE)
      holder.sajdehImage.setVisibility(View.GONE);
    else {
      holder.sajdehImage.setVisibility(View.VISIBLE);
      if (sooreh.getSajdehType() == QuranEnums.Obligation.OBLIGATORY)
        holder.sajdehImage.setImageResource(R.drawable.sajdeh_obligatory);
      else
        holder.sajdehImage.setImageResource(R.drawable.sajdeh_recommended);
    }

    // The favorite marker is set in both modes because a recycled row may still hold the previous
    // row's visibility; FAVORITE mode always hides it.
    if (mode == SoorehListMode.LIST_SOOREH) {
      if (DatabaseQueries.isFavorite(sooreh))
        holder.favoriteImage.setVisibility(View.VISIBLE);
      else
        holder.favoriteImage.setVisibility(View.GONE);
    }
    else if (mode == SoorehListMode.FAVORITE) {
      holder.favoriteImage.setVisibility(View.GONE);
    }

    // The note icon shows whenever the stored note is non-empty; getSoorehNote must not return
    // null here.
    String note = DatabaseQueries.getSoorehNote(sooreh.getId());
    if (note.equals(""))
      holder.noteImage.setVisibility(View.GONE);
    else
      holder.noteImage.setVisibility(View.VISIBLE);


    rowView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context);

        android.support.v4.app.ActivityCompat.startActivity((Activity)context, new Intent(context, ActViewSooreh.class)
          .putExtra("list_ayeh_type", QuranEnums.NavigationUnit.SOOREH.ordinal())
          .putExtra("sooreh_id", sooreh.getId())
          .putExtra("sooreh_name", sooreh.getName()), options.toBundle());
      }
    });

    holder.menuImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The tapped menu icon becomes the popup's anchor view.
        showSoorehMenu(view, sooreh);
      }
    });

    return rowView;
  }
}
