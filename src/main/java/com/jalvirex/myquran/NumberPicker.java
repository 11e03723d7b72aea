/*
 * Builds a column of an increment button, a number field and a decrement button, each 96 dp wide.
 * The field's text is the only state: each button press parses it with getCurrent, steps by one
 * and writes it back through setCurrent, which clamps it to MIN..max. Until setMaxNum is called,
 * max is MIN, so every step stays at 1.
 */
package com.jalvirex.myquran;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Number picker used by ActViewMatn's go-to-ayeh dialog: an increment button, a number field
 * (id timepicker_input, read by the dialog's OK button) and a decrement button. The value runs
 * from 1 to the maximum set with setMaxNum and is shown in ASCII digits.
 */
public class NumberPicker extends LinearLayout {

	private static final int MIN = 1;

	/**
	 * Never below MIN.
	 */
	private int max = MIN;
	private final EditText input;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		Button increment = new Button(context);
		increment.setText("+");
		increment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrent(getCurrent() + 1);
			}
		});

		input = new EditText(context);
		// The dialog finds the field by this id, so the id must not change.
		input.setId(R.id.timepicker_input);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setGravity(Gravity.CENTER);
		input.setSingleLine(true);
		input.setText(Integer.toString(MIN));

		Button decrement = new Button(context);
		decrement.setText("-");
		decrement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrent(getCurrent() - 1);
			}
		});

		int width = (int) (96 * context.getResources().getDisplayMetrics().density + 0.5f);
		addView(increment, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(input, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(decrement, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setMaxNum(int maxNum) {
		// A maximum below 1 is raised to 1, and the shown value is clamped at once; for example,
		// text 50 with a maximum of 7 becomes 7.
		max = Math.max(MIN, maxNum);
		setCurrent(getCurrent());
	}

	private int getCurrent() {
		try {
			// Empty or non-numeric text, or a number outside int range, reads as MIN. Typed text
			// is not clamped here, so a typed 500 reads as 500 until a button press clamps it.
			return Integer.parseInt(input.getText().toString().trim());
		} catch (NumberFormatException e) {
			return MIN;
		}
	}

	private void setCurrent(int value) {
		if (value < MIN)
			value = MIN;
		if (value > max)
			value = max;
		input.setText(Integer.toString(value));
		// Moves the cursor to the end of the new text.
		input.setSelection(input.getText().length());
	}
}
