/*
 * Shows the ayehs of one sooreh, joz, hezb or page as a list, chosen by the "list_ayeh_type"
 * argument, and handles taps, long-press selection, sharing and navigation. onCreateView loads the
 * ayehs and optional translations, inserts a header row where the unit starts at ayeh 1, builds
 * the AyehAdapter and restores a scroll position. A long press stores selectedPosition and starts
 * a contextual action mode; its bookmark, share and data items all read the ayeh at
 * selectedPosition, and ending the mode resets it to -1. The options menu opens number pickers
 * whose result reaches numberPickerListener, which either scrolls the list or hands the number to
 * the activity's callback.
 */
package com.jalvirex.myquran.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.DownloadService;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.Settings;
import com.jalvirex.myquran.activity.ActSettings;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.activity.ActViewSoorehAyehData;
import com.jalvirex.myquran.adapters.AyehAdapter;
import com.jalvirex.myquran.constants.Language;
import com.jalvirex.myquran.constants.UpdateEvent;
import com.jalvirex.myquran.constants.QuranEnums.NavigationUnit;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.database.model.Translation;
import com.jalvirex.myquran.database.query.ContentQueries;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.database.query.TranslationLoader;
import com.jalvirex.myquran.DownloadTask.DownloadListener;
import com.jalvirex.myquran.tasks.ParamStore;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;
import com.jalvirex.myquran.util.XorDecoder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewSoorehFragment extends Fragment {
    /**
     * Only SOOREH mode overwrites this. Bookmarks and sharing use the sooreh of the selected ayeh,
     * and only SOOREH mode saves scroll positions, so joz, hezb and page lists leave sooreh 1's
     * position alone.
     */
    int soorehId = 1;
    /**
     * Ayeh to scroll to, read from the arguments only in SOOREH mode; 0 means no target. In the
     * other modes it stays 0, so the list opens at its top.
     */
    int ayehId;
    /**
     * Unit numbers are each read only in their own mode and are passed as the picker's current
     * number.
     */
    int jozId;
    int hezbId;
    int pageNumber;

    ListView listView;
    /**
     * Taken from the NavigationUnit ordinal in the arguments; it selects the data source, the
     * visible goto item, what a picked number does and whether scroll positions are saved.
     */
    private NavigationUnit listType;

    /**
     * Created only by downloadData, so a non-null value also tells onDestroy that downloadListener
     * was registered.
     */
    ProgressDialog progressDialog;
    /**
     * Needed by numberPickerListener in PAGE, JOZ and HEZB modes, so the activity must set it
     * before a picker result arrives.
     */
    ActViewSooreh.ViewSoorehCallback callback;
    /**
     * Non-null while the contextual bar is shown; the click and long-click listeners branch on it.
     */
    private ActionMode actionMode;
    /**
     * Computed on each long press before the action mode starts, because onCreateActionMode reads
     * it to drop one of the two bookmark items.
     */
    private boolean bookmarked = false;
    /**
     * Adapter position of the selected row, header row included; -1 when nothing is selected.
     */
    private int selectedPosition = -1;

    /**
     * The list given to the adapter and to playAyeh, so positions in both match, including any
     * header row at 0.
     */
    List<Ayeh> ayehs = new ArrayList<>();

    /**
     * In SOOREH mode it comes from the arguments and may be null; a non-empty value turns off
     * restoring and saving the reading position.
     */
    private String searchString = "";

    /**
     * Drives the contextual bar for the long-pressed row; every action reads the ayeh through
     * selectedPosition, so this must stay valid until an action has read it.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.ayeh_item_context_menu, menu);

            // Keeps only the bookmark action that applies, so the menu offers either add or
            // remove.
            if (bookmarked) {
                menu.removeItem(R.id.action_add_to_bookmark);
            } else {
                menu.removeItem(R.id.action_remove_from_bookmark);
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is fixed when the mode is created, so nothing needs updating here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Respond to clicks on the actions in the CAB
            boolean handledClick = false;

            switch (item.getItemId()) {
                case R.id.action_add_to_bookmark:
                    // Bookmarks by the row's sooreh and ayeh; the event lets subscribers reload
                    // their bookmark lists, and finishing the mode clears the selection through
                    // onDestroyActionMode.
                    DatabaseQueries.addBookmark(((Ayeh) listView.getItemAtPosition(selectedPosition)).getSooreh(), (Ayeh) listView.getItemAtPosition(selectedPosition));
                    de.greenrobot.event.EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.BOOKMARKS_UPDATED, null));
                    mode.finish();
                    handledClick = true;
                    break;
                case R.id.action_remove_from_bookmark:
                    DatabaseQueries.removeBookmark(((Ayeh) listView.getItemAtPosition(selectedPosition)).getSooreh(), (Ayeh) listView.getItemAtPosition(selectedPosition));
                    de.greenrobot.event.EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.BOOKMARKS_UPDATED, null));
                    mode.finish();
                    handledClick = true;
                    break;
                case R.id.action_share:
                    // Leaves the mode open; the popup finishes it only after a share method has
                    // read selectedPosition.
                    showShareMenu(((ActViewSooreh) getActivity()).shareButton);
                    handledClick = true;
                    break;
                case R.id.action_show_data:
                    // When the extra data is present, it is shown only if the ayeh's database id
                    // has an entry; otherwise the user is offered the download.
                    if (AppConfig.getInstance().isSoorehayehDownloaded()) {
                        if (ContentQueries.hasAyeh(((Ayeh) listView.getItemAtPosition(selectedPosition)).getId())) {
                            Intent intent = new Intent(getActivity(), ActViewSoorehAyehData.class);
                            intent.putExtra("from_where", "ayeh");
                            // Passes both the database id and the ayeh's number within its sooreh.
                            intent.putExtra("ayeh_id", ((Ayeh) listView.getItemAtPosition(selectedPosition)).getId());
                            intent.putExtra("current_ayeh_number", ((Ayeh) listView.getItemAtPosition(selectedPosition)).getAyehId());
                            startActivity(intent);
                        } else {
                            AppUtils.showSnackbar(getView(), R.string.no_data_available, 3000);
                        }
                    } else {
                        AppUtils.showTwoButtonDialog(getActivity(), 0, R.string.download_sooreh_data_alert, R.string.yes, R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        downloadData();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    }
                    // The data action does not finish the mode, so the row stays selected when the
                    // user returns.
                    handledClick = true;
                    break;
                default:
                    break;
            }
            return handledClick;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing this first lets the next long press start a new mode.
            actionMode = null;

            if (listView != null) {
                int itemCount = listView.getCount();
                for (int i = 0; i < itemCount; i++) {
                    listView.setItemChecked(i, false);
                }

                // Only rows that currently have views are reset to full opacity; rows off screen
                // have no child view.
                for (int i = 0; i < listView.getChildCount(); i++) {
                    ViewCompat.setAlpha(listView.getChildAt(i), 1F);
                }
                listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                // Back to -1 so no action reads a stale position.
                selectedPosition = -1;
            }
        }
    };

    /**
     * Builds a horizontal 0-100 progress dialog but does not show it; the listener's onStart shows
     * it. The listener is registered under the same URL before the download begins. Replacing
     * "trn" with "zip" changes every occurrence in the path, so a path ending in .trn becomes one
     * ending in .zip; onFinish uses the same expression to locate the file.
     */
    private void downloadData() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        DownloadService service = MyQuranApplication.getDownloadService();
        service.addListener(AppConfig.getInstance().getSoorehayehUrl(), downloadListener);
        service.download(AppConfig.getInstance().getSoorehayehUrl(),
                AppConfig.getInstance().getSoorehayehFilePath().replace("trn", "zip"));

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Forwards download progress to the dialog; each callback posts its work through
     * runOnUiThread, so all dialog calls run on the UI thread.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(String path) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }

        @Override
        public void onProgress(String path, final long downloaded, final long total) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Float division keeps the fraction before scaling: 512 of 2048 bytes gives
                    // 0.25 * 100 = 25, where integer division would give 0 until the end.
                    progressDialog.setProgress((int) (((float) downloaded / total) * 100));
                }
            });
        }

        @Override
        public void onFinish(String path, final boolean isCancelled) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Extraction happens only for a download that was not cancelled, into the
                    // configured data path, from the same zip path used when the download started.
                    if(!isCancelled) {
                        AppUtils.extractZip(new File(AppConfig.getInstance().getSoorehayehFilePath().replace("trn", "zip")),
                                AppConfig.getInstance().getDataPath(), XorDecoder.decode("KxsJCnwxkYvzbmU0BxAedzWXi_BgeTUVFw1qfc6Usw"));
                    }
                }
            });
        }
    };

    /**
     * Popup anchored to the activity's share button; each choice builds its text from the selected
     * row.
     */
    private void showShareMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
        popupMenu.inflate(R.menu.share_ayeh_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnuShareAyeh:
                        shareAyeh();
                        break;
                    case R.id.mnuShareTarjomeh:
                        shareTranslation();
                        break;
                    case R.id.mnuShareAyehTarjomeh:
                        shareAyehAndTranslation();
                        break;
                    default:
                        return false;
                }
                // Ends the mode only for the three share items; an unknown item returns false and
                // leaves the mode open.
                actionMode.finish();
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Shares "sooreh name ، ayeh number" followed by the ayeh text on the next line. The ayeh and
     * text are captured before the dialog, so they stay valid after selectedPosition is reset.
     * "Yes" shares the text with harakat removed; "no" shares it unchanged.
     */
    private void shareAyeh() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final Ayeh ayeh = (Ayeh) listView.getItemAtPosition(selectedPosition);
        // The sooreh name comes from a fresh lookup by id rather than from the ayeh's own sooreh
        // object.
        String header = DatabaseQueries.getSooreh(ayeh.getSooreh().getId()).getName() + " ، " + ayeh.getAyehId();
        final String text = header + "\n" + ayeh.getText();
        AppUtils.showTwoButtonDialog(getActivity(), R.string.remove_erab, R.string.remove_erab_message,
                R.string.yes, R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        intent.putExtra(Intent.EXTRA_TEXT, ArabicText.removeHarakat(text));
                        startActivity(Intent.createChooser(intent, getActivity().getString(R.string.share_content)));
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(intent, getActivity().getString(R.string.share_content)));
                    }
                });
    }

    /**
     * Shares the header plus the translation exactly as displayed, with no harakat prompt.
     */
    private void shareTranslation() {
        Ayeh ayeh = (Ayeh) listView.getItemAtPosition(selectedPosition);
        String header = DatabaseQueries.getSooreh(ayeh.getSooreh().getId()).getName() + " ، " + ayeh.getAyehId();
        // The translation is read from the row view on screen. The adapter position is converted
        // to a child index, e.g. selected 12 with first visible 10 gives child 2. The basmala row
        // has no translation view and shares an empty translation.
        TextView translationView = (TextView) listView.getChildAt(selectedPosition - listView.getFirstVisiblePosition()).findViewById(R.id.txtTranslation);
        String text = header + "\n" + (translationView != null ? translationView.getText().toString() : "");
        // Fill it with Data
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getActivity().getString(R.string.share_content)));
    }

    /**
     * Shares the header, the ayeh and the displayed translation on separate lines. Answering yes
     * removes harakat from the combined string, including the translation.
     */
    private void shareAyehAndTranslation() {
        Ayeh ayeh = (Ayeh) listView.getItemAtPosition(selectedPosition);
        String header = DatabaseQueries.getSooreh(ayeh.getSooreh().getId()).getName() + " ، " + ayeh.getAyehId();
        final String ayehText = header + "\n" + ayeh.getText();
        // Same conversion from adapter position to child index as in shareTranslation, reading the
        // translation view before the dialog opens.
        TextView translationView = (TextView) listView.getChildAt(selectedPosition - listView.getFirstVisiblePosition()).findViewById(R.id.txtTranslation);
        final String translation = translationView != null ? translationView.getText().toString() : "";
        // Fill it with Data
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        AppUtils.showTwoButtonDialog(getActivity(), R.string.remove_erab, R.string.remove_erab_message,
                R.string.yes, R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        intent.putExtra(Intent.EXTRA_TEXT, ArabicText.removeHarakat(ayehText + "\n" + translation));
                        startActivity(Intent.createChooser(intent, getActivity().getString(R.string.share_content)));
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        intent.putExtra(Intent.EXTRA_TEXT, ayehText + "\n" + translation);
                        startActivity(Intent.createChooser(intent, getActivity().getString(R.string.share_content)));
                    }
                });
    }

    public void setCallback(ActViewSooreh.ViewSoorehCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the number chosen in a picker. In SOOREH mode ayeh n sits at position n - 1 in
     * soorehs 1 and 9 and at n elsewhere because of the header row; for example, ayeh 5 scrolls to
     * row 4 in sooreh 9 and to row 5 in sooreh 2. The other modes pass the number to the activity
     * callback, which opens that page, joz or hezb.
     */
    private PositionSelectListener numberPickerListener = new PositionSelectListener() {
        @Override
        public void onPositionSelected(int position) {
            if (listType == NavigationUnit.SOOREH) {
                if (soorehId == 1 || soorehId == 9) {
                    listView.setSelection(position - 1);
                } else {
                    listView.setSelection(position);
                }
            } else if (listType == NavigationUnit.PAGE) {
                callback.onSelect(position);
            } else if (listType == NavigationUnit.JOZ) {
                callback.onSelect(position);
            } else if (listType == NavigationUnit.HEZB) {
                callback.onSelect(position);
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.view_sooreh_menu, menu);

        // Leaves only the goto item that matches listType, plus the other items of the menu.
        if (listType == NavigationUnit.SOOREH) {
            menu.removeItem(R.id.action_goto_page);
            menu.removeItem(R.id.action_goto_hezb);
            menu.removeItem(R.id.action_goto_joz);
        } else if (listType == NavigationUnit.PAGE) {
            menu.removeItem(R.id.action_goto_ayeh);
            menu.removeItem(R.id.action_goto_hezb);
            menu.removeItem(R.id.action_goto_joz);
        } else if (listType == NavigationUnit.JOZ) {
            menu.removeItem(R.id.action_goto_ayeh);
            menu.removeItem(R.id.action_goto_page);
            menu.removeItem(R.id.action_goto_hezb);
        } else if (listType == NavigationUnit.HEZB) {
            menu.removeItem(R.id.action_goto_ayeh);
            menu.removeItem(R.id.action_goto_page);
            menu.removeItem(R.id.action_goto_joz);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_view_sooreh, container, false);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        // Stays empty when translations are off or the file is missing, so the adapter receives no
        // translations.
        List<Translation> translations = new ArrayList<>();
        // The argument must be a valid NavigationUnit ordinal, or the array index throws.
        listType = NavigationUnit.values()[getArguments().getInt("list_ayeh_type")];
        // A setting of the form "a-b" gives Language A (the first part uppercased) and b as the
        // second argument of the loaders; the second part is read only when a translation is
        // loaded.
        String language[] = Settings.getTranslationLanguage().split("-");
        if (listType == NavigationUnit.SOOREH) {
            soorehId = getArguments().getInt("sooreh_id");
            ayehId = getArguments().getInt("ayeh_id");
            ayehs = DatabaseQueries.getAyehsBySooreh(soorehId);

            searchString = getArguments().getString("search_string");

            Sooreh sooreh = DatabaseQueries.getSooreh(soorehId);
            // The translation file is named after the full setting plus ".trn".
            if(Settings.isShowTranslation() && TranslationLoader.translationFileExists(Settings.getTranslationLanguage() + ".trn")) {
                translations = TranslationLoader.getTranslationsBySooreh(soorehId, Language.valueOf(language[0].toUpperCase()), language[1]);
            }

            // Soorehs 1 and 9 get no header row at position 0
            if (soorehId != 1 && soorehId != 9) {
                // An ayeh numbered 0 is the header row; a matching empty translation keeps
                // translation indexes in step with ayeh indexes.
                ayehs.add(0, new Ayeh(sooreh, 0));
                translations.add(0, new Translation(sooreh, 0, ""));
            }

            // Records the sooreh name in ParamStore.
            ParamStore.storeSooreh(sooreh.getName());
        } else if (listType == NavigationUnit.JOZ) {
            jozId = getArguments().getInt("joz_id");
            ayehs = DatabaseQueries.getJozAyehs(jozId);
            if(Settings.isShowTranslation() && TranslationLoader.translationFileExists(Settings.getTranslationLanguage() + ".trn")) {
                translations = TranslationLoader.getJozTranslations(jozId, Language.valueOf(language[0].toUpperCase()), language[1]);
            }
            // Takes the sooreh of the first ayeh, so the query must return at least one ayeh.
            Sooreh sooreh = DatabaseQueries.refreshSooreh(ayehs.get(0).getSooreh());
            // A header is added only when the unit starts at the beginning of a sooreh. For sooreh
            // 1, a rebuilt ayeh 1 replaces the first row: it is added at 0 and the old first row,
            // now at index 1, is removed. Its translation is removed only when at least two exist,
            // which happens only if translations were loaded. Sooreh 9 gets nothing, and any other
            // sooreh gets a header row 0.
            if (ayehs.get(0).getAyehId() == 1) {
                if (sooreh.getId() == 1) {
                    ayehs.add(0, new Ayeh(DatabaseQueries.getSooreh(sooreh.getId()), 1));
                    translations.add(0, new Translation(DatabaseQueries.getSooreh(sooreh.getId()), 1, ""));
                    ayehs.remove(1);
                    if(translations.size() >= 2) translations.remove(1);
                } else if (sooreh.getId() != 9) {
                    ayehs.add(0, new Ayeh(DatabaseQueries.getSooreh(sooreh.getId()), 0));
                    translations.add(0, new Translation(DatabaseQueries.getSooreh(sooreh.getId()), 0, ""));
                }
            }

            // Records the joz number in ParamStore.
            ParamStore.storeJoz(jozId);
        } else if (listType == NavigationUnit.HEZB) {
            hezbId = getArguments().getInt("hezb_id");
            ayehs = DatabaseQueries.getHezbAyehs(hezbId);
            if(Settings.isShowTranslation() && TranslationLoader.translationFileExists(Settings.getTranslationLanguage() + ".trn")) {
                translations = TranslationLoader.getHezbTranslations(hezbId, Language.valueOf(language[0].toUpperCase()), language[1]);
            }
            // Same header rules as the joz branch, applied to the first ayeh of the hezb.
            Sooreh sooreh = DatabaseQueries.refreshSooreh(ayehs.get(0).getSooreh());
            if (ayehs.get(0).getAyehId() == 1) {
                if (sooreh.getId() == 1) {
                    ayehs.add(0, new Ayeh(DatabaseQueries.getSooreh(sooreh.getId()), 1));
                    translations.add(0, new Translation(DatabaseQueries.getSooreh(sooreh.getId()), 1, ""));
                    ayehs.remove(1);
                    if(translations.size() >= 2) translations.remove(1);
                } else if (sooreh.getId() != 9) {
                    ayehs.add(0, new Ayeh(DatabaseQueries.getSooreh(sooreh.getId()), 0));
                    translations.add(0, new Translation(DatabaseQueries.getSooreh(sooreh.getId()), 0, ""));
                }
            }

            ParamStore.storeHezb(hezbId);
        } else if (listType == NavigationUnit.PAGE) {
            pageNumber = getArguments().getInt("page_number");
            ayehs = DatabaseQueries.getPageAyehs(pageNumber);
            if(Settings.isShowTranslation() && TranslationLoader.translationFileExists(Settings.getTranslationLanguage() + ".trn")) {
                translations = TranslationLoader.getPageTranslations(pageNumber, Language.valueOf(language[0].toUpperCase()), language[1]);
            }
            // Same header rules as the joz branch, applied to the first ayeh of the page.
            Sooreh sooreh = DatabaseQueries.refreshSooreh(ayehs.get(0).getSooreh());
            if (ayehs.get(0).getAyehId() == 1) {
                if (sooreh.getId() == 1) {
                    ayehs.add(0, new Ayeh(DatabaseQueries.getSooreh(sooreh.getId()), 1));
                    translations.add(0, new Translation(DatabaseQueries.getSooreh(sooreh.getId()), 1, ""));
                    ayehs.remove(1);
                    if(translations.size() >= 2) translations.remove(1);
                } else if (sooreh.getId() != 9) {
                    ayehs.add(0, new Ayeh(DatabaseQueries.getSooreh(sooreh.getId()), 0));
                    translations.add(0, new Translation(DatabaseQueries.getSooreh(sooreh.getId()), 0, ""));
                }
            }
            // Page mode records the name of the page's first sooreh, not the page number.
            ParamStore.storeSooreh(sooreh.getName());
        }

        listView = (ListView) view.findViewById(R.id.lstAyeh);
        AyehAdapter adapter = new AyehAdapter(getActivity(), ayehs, listType, translations, searchString);
        listView.setAdapter(adapter);
        // Starts selection only when no mode is active and the list is not already in
        // single-choice mode. The check states are cleared and the bookmark state computed before
        // the mode starts, because onCreateActionMode reads bookmarked. Single-choice mode is set
        // before the row is checked so the check can take effect.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean consumed = false;
                if (actionMode == null && listView.getChoiceMode() != AbsListView.CHOICE_MODE_SINGLE) {
                    selectedPosition = position;
                    int itemCount = listView.getCount();
                    for (int i = 0; i < itemCount; i++) {
                        listView.setItemChecked(i, false);
                    }
                    Ayeh ayeh = (Ayeh) parent.getItemAtPosition(position);
                    if (DatabaseQueries.isBookmarked(ayeh.getSooreh(), ayeh)) {
                        bookmarked = true;
                    } else {
                        bookmarked = false;
                    }

                    listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    actionMode = ((ActViewSooreh) getActivity()).startSupportActionMode(actionModeCallback);
                    listView.setItemChecked(position, true);
                    consumed = true;
                }
                return consumed;
            }
        });
        // With no action mode, a tap scrolls to the row, refreshes the ayeh's sooreh from its DAO
        // and asks the activity to play from that position with the whole list. An SQLException is
        // only printed and playback still starts. During an action mode, tapping the selected row
        // ends the mode, and tapping another row moves the selection.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionMode == null) {
                    listView.setSelection(position);
                    Ayeh ayeh = (Ayeh) listView.getItemAtPosition(position);
                    try {
                        MyQuranApplication.getDatabaseHelper().getSoorehDao().refresh(ayeh.getSooreh());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    ((ActViewSooreh) getActivity()).playAyeh(ayeh.getSooreh(), position, listView, ayehs);
                } else {
                    if (position == selectedPosition) {
                        listView.setItemChecked(position, false);
                        // Finishing runs onDestroyActionMode, which also clears the checks and the
                        // choice mode.
                        actionMode.finish();
                        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                        selectedPosition = -1;
                    } else {
                        // Moves the selection; single-choice mode checks the new row, and the
                        // actions now read this row.
                        selectedPosition = position;
                    }
                }
            }
        });

        // Opening position: a requested ayeh wins; without one and with no search string, the
        // saved position for this sooreh is restored.
        if (listType == NavigationUnit.SOOREH) {
            if (ayehId != 0) {
                // Soorehs 1 and 9 have no header row, so ayeh n sits at position n - 1.
                listView.setSelection(soorehId == 1 || soorehId == 9 ? ayehId - 1 : ayehId);
            } else if (searchString == null || searchString.equals("")) {
                // Keyed by the sooreh's English name, the same key onScroll writes.
                int lastPos = AppConfig.getInstance().getIntPref(DatabaseQueries.getSooreh(soorehId).getEnglishName());
                listView.setSelection(lastPos);
            }
        } else {
            // ayehId is never set outside SOOREH mode, so these lists open at row 0.
            listView.setSelection(ayehId);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No position is saved while a search string is present, so search results never
                // overwrite the saved reading position; joz, hezb and page lists save none.
                if (listType == NavigationUnit.SOOREH && (searchString == null || searchString.equals(""))) {
                    // Runs on every scroll callback and stores the adapter position of the top
                    // row, header included, which is the same value setSelection takes back.
                    AppConfig.getInstance().putIntPref(DatabaseQueries.getSooreh(soorehId).getEnglishName(), firstVisibleItem);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a fragment that started the sooreh-ayeh download registered its listener. The
        // download goes on without it, so its callbacks no longer reach a detached fragment.
        if (progressDialog != null)
            MyQuranApplication.getDownloadService().removeListener(AppConfig.getInstance().getSoorehayehUrl(), downloadListener);
    }

    /**
     * Each goto item opens a NumberPickerDialogFragment with a maximum and a current number; the
     * chosen value goes to numberPickerListener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledClick = true;
        switch (item.getItemId()) {
            case R.id.action_goto_settings:
                Intent intent = new Intent(getActivity(), ActSettings.class);
                startActivity(intent);
                break;
            case R.id.action_goto_ayeh:
                NumberPickerDialogFragment numberPickerDialogFragment = new NumberPickerDialogFragment();
                Bundle bundle = new Bundle();
                // In soorehs 1 and 9 every row is an ayeh, so the row count is the maximum;
                // elsewhere the header row is subtracted, so a sooreh of 7 ayehs has 8 rows and a
                // maximum of 7. The current number is the selected position plus 2, so
                // INVALID_POSITION (-1) gives 1.
                if (soorehId == 1) {
                    bundle.putInt("max_number", listView.getCount());
                    bundle.putInt("current_number", listView.getSelectedItemPosition() + 2);
                } else if (soorehId == 9) {
                    bundle.putInt("max_number", listView.getCount());
                    bundle.putInt("current_number", listView.getSelectedItemPosition() + 2);
                } else {
                    bundle.putInt("max_number", listView.getCount() - 1);
                    bundle.putInt("current_number", listView.getSelectedItemPosition() + 2);
                }
                numberPickerDialogFragment.setArguments(bundle);
                numberPickerDialogFragment.setListener(numberPickerListener);
                numberPickerDialogFragment.setTitle("انتخاب آیه");
                numberPickerDialogFragment.show(getActivity().getSupportFragmentManager(), "");
                break;
            case R.id.action_goto_page:
                NumberPickerDialogFragment pickerDialogFragment = new NumberPickerDialogFragment();
                Bundle pageBundle = new Bundle();
                // Fixed upper bounds for the page, joz and hezb pickers, each starting at the
                // number this fragment shows.
                pageBundle.putInt("max_number", 604);
                pageBundle.putInt("current_number", pageNumber);
                pickerDialogFragment.setArguments(pageBundle);
                pickerDialogFragment.setListener(numberPickerListener);
                pickerDialogFragment.setTitle("انتخاب صفحه");
                pickerDialogFragment.show(getActivity().getSupportFragmentManager(), "");
                break;
            case R.id.action_goto_joz:
                NumberPickerDialogFragment jozPicker = new NumberPickerDialogFragment();
                Bundle jozBundle = new Bundle();
                jozBundle.putInt("max_number", 30);
                jozBundle.putInt("current_number", jozId);
                jozPicker.setArguments(jozBundle);
                jozPicker.setListener(numberPickerListener);
                jozPicker.setTitle("انتخاب جزء");
                jozPicker.show(getActivity().getSupportFragmentManager(), "");
                break;
            case R.id.action_goto_hezb:
                NumberPickerDialogFragment numberPickerDialog = new NumberPickerDialogFragment();
                Bundle hezbBundle = new Bundle();
                hezbBundle.putInt("max_number", 120);
                hezbBundle.putInt("current_number", hezbId);
                numberPickerDialog.setArguments(hezbBundle);
                numberPickerDialog.setListener(numberPickerListener);
                numberPickerDialog.setTitle("انتخاب حزب");
                numberPickerDialog.show(getActivity().getSupportFragmentManager(), "");
                break;
            default:
                // Items not handled here go to the default handling, whose result is returned.
                handledClick = super.onOptionsItemSelected(item);
                break;
        }
        return handledClick;
    }

    /**
     * Receives the number the user picked; its meaning depends on listType.
     */
    public interface PositionSelectListener {
        void onPositionSelected(int position);
    }
}
