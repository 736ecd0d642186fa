// Stand-in for the colour picker library com.flask.colorpicker (see builder.ColorPickerDialogBuilder).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
