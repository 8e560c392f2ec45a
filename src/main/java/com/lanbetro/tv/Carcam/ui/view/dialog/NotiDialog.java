/*
 * Shows a title-less dialog from the dialog_noti layout with a title and a message. The positive
 * answer is wired to btn_2 and the negative to btn_1, and neither gets a listener until the caller
 * sets one.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.custom.wifidvr.R;

/** A question with a title and two answers; the caller sets what each does. */
public class NotiDialog extends Dialog {

    public NotiDialog(Context context, String title, String message) {
        super(context);
        // Has to precede setContentView, after which Android locks window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_noti);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_msg)).setText(message);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.btn_2).setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        findViewById(R.id.btn_1).setOnClickListener(listener);
    }
}
