/*
 * Stand-in written for this project from its caller (preferences/ColorPickerDialogPreference).
 * It replaces the listener of the library uz.shift.colorpicker (LineColorPicker), which no registry
 * serves, and is not that library's code.
 */
package uz.shift.colorpicker;

/** Told the colour each time the user picks a different swatch on a {@link LineColorPicker}. */
public interface OnColorChangedListener {
    void onColorChanged(int c);
}
