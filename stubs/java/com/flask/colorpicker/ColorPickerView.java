// Stand-in for the colour picker library com.flask.colorpicker, which Maven Central doesn't serve
// (see builder.ColorPickerDialogBuilder).
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
