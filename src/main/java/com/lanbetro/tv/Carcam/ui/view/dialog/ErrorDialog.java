/*
 * Builds a title-less notice from the dialog_error layout and sets its message. btn_2 always
 * shows; btn_1 shows only for type 1. Both buttons start out dismissing the dialog, and the
 * constructor's listener or later setter calls replace those defaults.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.custom.wifidvr.R;

/**
 * A notice with an OK button that closes it. Type 1 adds a second button (btn_1) beside OK
 * (btn_2); the caller sets both listeners. A listener given to the constructor replaces OK's.
 */
public class ErrorDialog extends Dialog {
    private TextView btn_1;
    private TextView btn_2;

    public ErrorDialog(Context context, String message) {
        // A plain notice: type 0 hides btn_1, and with no listener btn_2 just dismisses the
        // dialog.
        this(context, message, 0);
    }

    public ErrorDialog(Context context, String message, int type) {
        this(context, message, type, null);
    }

    public ErrorDialog(Context context, String message, int type, View.OnClickListener listener) {
        super(context);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error);
        ((TextView) findViewById(R.id.dialog_msg)).setText(message);
        btn_1 = (TextView) findViewById(R.id.btn_1);
        btn_2 = (TextView) findViewById(R.id.btn_2);
        btn_1.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A given listener replaces the dismiss, so it has to call dismiss() itself if the dialog
        // should close.
        setBtn2Listener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getBtn_1() {
        return btn_1;
    }

    public TextView getBtn_2() {
        return btn_2;
    }

    public void setBtn1Listener(View.OnClickListener listener) {
        btn_1.setOnClickListener(listener);
    }

    public void setBtn2Listener(View.OnClickListener listener) {
        btn_2.setOnClickListener(listener);
    }
}
