/*
 * Renders one ayeh as a list row the user can check. Mode 0 gives the plain besm row. Mode 1 gives
 * the full row with Arabic text, translation, ayeh number, sajdeh icon and bookmark icon. The
 * constructor reads the display settings once and initViews applies them, so a row keeps the
 * settings it was built with. setItemData fills the widgets for each ayeh bound to the row. The
 * checked flag is kept in a field, shown as the state_checked drawable state and as opacity,
 * toggled on each click, and carried through SavedState when instance state is saved and restored.
 */
package com.jalvirex.myquran.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.Settings;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.Language;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.database.model.Translation;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.database.query.TranslationLoader;
import com.jalvirex.myquran.util.ArabicText;

public class AyehItemView extends LinearLayout implements Checkable {
    /**
     * Added to the drawable state while the row is checked, so a state-list background can show
     * the checked look.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * A value of 0 inflates the besm row, which has no widgets to bind; 1 inflates the full ayeh
     * row; any other value inflates nothing.
     */
    private int viewType = 0;
    private TextView ayehText;
    private TextView translationText;
    private TextView ayehNumberText;
    private ImageView sajdehIcon;
    private ImageView bookmarkIcon;
    private boolean colorErab;
    private boolean colorJalaleh;
    private boolean colorVaghf;
    private boolean hasTranslationFile;
    private boolean checked = false;

    /**
     * Search text to mark in both the ayeh and the translation; null or empty turns marking off.
     */
    private String highlightText = "";
    private int arabicSpacing = 1;
    private int translationSpacing = 1;

    /**
     * Every setting is copied here before initViews runs, because initViews reads the spacing
     * fields and setItemData reads the coloring flags and hasTranslationFile.
     */
    public AyehItemView(Context context, int mode, String highlight) {
        super(context);

        viewType = mode;
        highlightText = highlight;
        colorErab = Settings.isErabColoring();
        colorJalaleh = Settings.isJalalehColoring();
        colorVaghf = Settings.isVaghfColoring();
        // The translation file name is the language setting plus ".trn", checked once per row, so
        // a file added later is not seen by rows already built.
        hasTranslationFile = TranslationLoader.translationFileExists(Settings.getTranslationLanguage() + ".trn");
        arabicSpacing = Settings.getTextLineSpacing();
        translationSpacing = Settings.getTranslationLineSpacing();

        initViews();
    }

    public AyehItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (viewType == 0) {
            inflater.inflate(R.layout.ayeh_row_besm, this, true);
        } else if (viewType == 1) {
            inflater.inflate(R.layout.ayeh_row, this, true);

            ayehText = (TextView) findViewById(R.id.txtAyeh);
            translationText = (TextView) findViewById(R.id.txtTranslation);
            ayehNumberText = (TextView) findViewById(R.id.txtAyehNumber);
            sajdehIcon = (ImageView) findViewById(R.id.imgSajdeh);
            bookmarkIcon = (ImageView) findViewById(R.id.imgBookmark);

            ayehNumberText.setTypeface(ArabicText.getFont(FontFace.ZAR));
            // Spacing settings are steps of 0.6 times the normal line height
            if (arabicSpacing != 1)
                ayehText.setLineSpacing(0, 0.6f * arabicSpacing);
            // The translation follows the same rule: a setting of 3 gives 0.6 × 3 = 1.8 times the
            // line height, and a setting of 1 keeps the layout's own spacing.
            if (translationSpacing != 1)
                translationText.setLineSpacing(0, 0.6f * translationSpacing);

            ayehText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Settings.getTextSize());
            ayehText.setTextColor(Settings.getTextColor());
            ayehText.setTypeface(Settings.getTextFont());
            ayehNumberText.setTypeface(Settings.getTextFont());
            // The ayeh number uses a fixed 16sp rather than the text size setting.
            ayehNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            translationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Settings.getTranslationSize());
            translationText.setTextColor(Settings.getTranslationColor());
            translationText.setTypeface(Settings.getTranslationFont());

            // The language code is the part of the translation setting before the first "-",
            // upper-cased to match a Language constant, so "ab-cd" looks up AB. A prefix that
            // names no constant makes valueOf throw IllegalArgumentException. Right-to-left
            // translations are right-aligned and all others left-aligned.
            if (DatabaseQueries.getDirection(Language.valueOf(Settings.getTranslationLanguage().split("-")[0].toUpperCase())) == QuranEnums.TextDirection.RTL) {
                translationText.setGravity(Gravity.RIGHT);
            } else {
                translationText.setGravity(Gravity.LEFT);
            }
        }
    }

    /**
     * Only mode 1 rows do anything here, since besm rows have no widgets. A reused row can be
     * bound again because each call sets the text and visibility of every widget.
     */
    public void setItemData(Ayeh ayeh, Translation translation) {
        if (viewType == 1) {
            String ayehNumber = ArabicText.toArabicDigits(Integer.toString(ayeh.getAyehId()));

            // With a non-empty search text, harakat coloring runs first and marking second, so the
            // marks land on the colored text; the translation is marked but not colored.
            if (highlightText != null && !highlightText.equals("")) {
                ayehText.setText(ArabicText.highlight(ArabicText.colorHarakat(ayeh.getText(), colorErab, colorJalaleh, colorVaghf), highlightText));
                // The translation shows only when the setting is on and the file existed at
                // construction; a null translation still leaves an empty line that is visible.
                if (Settings.isShowTranslation() && hasTranslationFile) {
                    if (translation != null) {
                        translationText.setText(ArabicText.highlight(translation.getText(), highlightText));
                    } else {
                        translationText.setText("");
                    }
                    translationText.setVisibility(TextView.VISIBLE);
                } else {
                    translationText.setVisibility(TextView.GONE);
                }
            } else {
                ayehText.setText(ArabicText.colorHarakat(ayeh.getText(), colorErab, colorJalaleh, colorVaghf));
                if (Settings.isShowTranslation() && hasTranslationFile) {
                    if (translation != null) {
                        translationText.setText(translation.getText());
                    } else {
                        translationText.setText("");
                    }
                    translationText.setVisibility(TextView.VISIBLE);
                } else {
                    translationText.setVisibility(TextView.GONE);
                }
            }

            ayehNumberText.setText(ayehNumber);
            // With no sajdeh the icon is INVISIBLE, so its space stays reserved. Otherwise
            // OBLIGATORY shows the obligatory icon and any other value shows the recommended one.
            if (ayeh.getSajdehType() == QuranEnums.Obligation.NONE) {
                sajdehIcon.setVisibility(View.INVISIBLE);
            } else {
                sajdehIcon.setVisibility(View.VISIBLE);
                if (ayeh.getSajdehType() == QuranEnums.Obligation.OBLIGATORY) {
                    sajdehIcon.setImageResource(R.drawable.sajdeh_obligatory);
                } else {
                    sajdehIcon.setImageResource(R.drawable.sajdeh_recommended);
                }
            }

            // The bookmark is queried from the database on every bind; when there is none the icon
            // is GONE and takes no space, unlike the sajdeh icon.
            if (DatabaseQueries.isBookmarked(ayeh.getSooreh(), ayeh)) {
                bookmarkIcon.setVisibility(View.VISIBLE);
            } else {
                bookmarkIcon.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable background = getBackground();
        if (background != null) {
            background.setState(getDrawableState());
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked())
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);

        return drawableState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return onTouchEvent(motionEvent);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state built by onSaveInstanceState. The superclass gets its own
        // nested state back before setChecked reapplies the flag, which also restores the opacity.
        AyehItemView.SavedState savedState = (AyehItemView.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setChecked(savedState.checked);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        AyehItemView.SavedState ss = new AyehItemView.SavedState(superState);
        ss.checked = isChecked();
        return ss;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {

        this.checked = checked;
        refreshDrawableState();

        if (checked)
            ViewCompat.setAlpha(this, 1f);
        else
            ViewCompat.setAlpha(this, 0.3f);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Parcels the superclass state followed by the checked flag; the Parcel constructor must read
     * values in the same order that writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<AyehItemView.SavedState> CREATOR = new Parcelable.Creator<AyehItemView.SavedState>() {
            public AyehItemView.SavedState createSavedState(Parcel in) {
                return new AyehItemView.SavedState(in);
            }

            public AyehItemView.SavedState[] newSavedStateArray(int size) {
                return new AyehItemView.SavedState[size];
            }

            @Override
            public AyehItemView.SavedState createFromParcel(Parcel parcel) {
                return createSavedState(parcel);
            }

            @Override
            public AyehItemView.SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }
        };
        boolean checked;

        private SavedState(Parcel in) {
            super(in);
            // readValue returns the Boolean that writeValue stored, which is unboxed here.
            checked = (Boolean) in.readValue(null);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public String toString() {
            return "CheckableLinearLayout.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + checked + "}";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeValue(checked);
        }
    }
}
