/*
 * A DatePickerDialog whose onStop is overridden with an empty body, so DatePickerDialog's own stop
 * handling never runs.
 */
package com.telnolio.glycuresis.customview;

import android.app.DatePickerDialog;
import android.content.Context;

public class NoStopDatePickerDialog extends DatePickerDialog {
    public NoStopDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    protected void onStop() {
    }
}
