/*
 * Shows a title-less dialog built from the dialog_progress layout, with the given message in its
 * dialog_msg view.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.custom.wifidvr.R;

/** A spinner with a message while something loads. */
public class ProgressDialg extends Dialog {

    public ProgressDialg(Context context, String message) {
        super(context);
        // Set before the content, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        ((TextView) findViewById(R.id.dialog_msg)).setText(message);
    }
}
