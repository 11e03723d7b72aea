/*
 * Builds the whole dialog in code and holds the chosen colour in one field. Swatch taps and slider
 * drags both go through setColorInternal, which stores the value, repaints the preview, moves the
 * slider to the new alpha and then calls the listener. The alpha row stays hidden until
 * setAlphaSliderVisible(true) is called, and the confirm button only closes the dialog. A caller
 * therefore gets every change through the listener, or reads getColor() once the dialog has
 * closed.
 */
package com.jalvirex.myquran;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker dialog used by ActSetting: a preview bar, a grid of colour swatches, an optional
 * alpha slider and a confirm button. Every change is reported to the OnColorChangedListener, and
 * getColor() returns the colour chosen so far (ARGB).
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Only the low 24 bits of each entry are ever used, because a tap keeps the dialog's current
	 * alpha.
	 */
	private static final int[] SWATCHES = {
			0xFF000000, 0xFF424242, 0xFF9E9E9E, 0xFFFFFFFF,
			0xFF0D1223, 0xFF1A237E, 0xFF1565C0, 0xFF00838F,
			0xFF1B5E20, 0xFF558B2F, 0xFFF9A825, 0xFFEF6C00,
			0xFFB71C1C, 0xFFAD1457, 0xFF6A1B9A, 0xFF4E342E };

	/**
	 * Swatches per row: the 16 entries make 4 rows of 4. Each swatch has weight 1, so a row splits
	 * its width equally.
	 */
	private static final int COLUMNS = 4;

	/**
	 * ARGB value, starting as initialColor; after construction it changes only in
	 * setColorInternal.
	 */
	private int color;
	private OnColorChangedListener listener;
	private final View preview;
	private final LinearLayout alphaRow;
	private final SeekBar alphaSlider;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		color = initialColor;
		setTitle("\u0627\u0646\u062a\u062e\u0627\u0628 \u0631\u0646\u06af");
		setCanceledOnTouchOutside(true);

		int pad = dp(8);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		preview = new View(context);
		preview.setBackgroundColor(color);
		LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(36));
		previewParams.bottomMargin = pad;
		root.addView(preview, previewParams);

		// A new row starts whenever i is a multiple of COLUMNS (0, 4, 8, 12). Since i = 0 always
		// opens one, row is never null when a swatch is added.
		LinearLayout row = null;
		for (int i = 0; i < SWATCHES.length; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				root.addView(row, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			final int swatchColor = SWATCHES[i];
			View swatch = new View(context);
			swatch.setBackgroundColor(swatchColor);
			swatch.setClickable(true);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The swatch gives the hue; the current alpha is kept.
					setColorInternal((color & 0xFF000000) | (swatchColor & 0x00FFFFFF));
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(44), 1f);
			params.setMargins(dp(3), dp(3), dp(3), dp(3));
			row.addView(swatch, params);
		}

		alphaRow = new LinearLayout(context);
		alphaRow.setOrientation(LinearLayout.HORIZONTAL);
		alphaRow.setPadding(0, pad, 0, 0);
		TextView alphaLabel = new TextView(context);
		alphaLabel.setText("\u0634\u0641\u0627\u0641\u06cc\u062a");
		alphaRow.addView(alphaLabel, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		alphaSlider = new SeekBar(context);
		alphaSlider.setMax(255);
		// Range 0 to 255 matches the alpha byte; for example, 0x80336699 starts the slider at 128.
		alphaSlider.setProgress(Color.alpha(color));
		alphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setColorInternal calls setProgress, which calls back here with fromUser false
				// and is ignored; without this check one swatch tap would reach the listener
				// twice. A drag to 128 on 0xFF1565C0 gives 0x801565C0.
				if (fromUser)
					setColorInternal((progress << 24) | (color & 0x00FFFFFF));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		alphaRow.addView(alphaSlider, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		// While the row is hidden the alpha can't be changed, so it stays whatever initialColor
		// carried.
		alphaRow.setVisibility(View.GONE);
		root.addView(alphaRow, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button ok = new Button(context);
		ok.setText("\u062a\u0623\u06cc\u06cc\u062f");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No colour is passed here; the listener has already heard every change as it
				// happened.
				dismiss();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaRow.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public int getColor() {
		return color;
	}

	private void setColorInternal(int newColor) {
		color = newColor;
		preview.setBackgroundColor(color);
		// Keeps the slider in step after a swatch tap.
		alphaSlider.setProgress(Color.alpha(color));
		if (listener != null)
			listener.onColorChanged(color);
	}

	/**
	 * Converts dp to pixels, rounding to the nearest; for example, 36 dp at density 2.625 is 94.5,
	 * and adding 0.5 before truncating gives 95.
	 */
	private int dp(int value) {
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
