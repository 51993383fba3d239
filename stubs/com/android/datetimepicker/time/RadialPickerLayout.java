// Small replacement for the datetime picker (not served here): the picker view is the platform's
// TimePicker.
package com.android.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
