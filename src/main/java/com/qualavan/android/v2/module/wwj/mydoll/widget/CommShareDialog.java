/*
 * A dialog in the CommonDialog style that shows the comm_view_dialog_share layout once created; it
 * attaches no listeners of its own.
 */
package com.qualavan.android.v2.module.wwj.mydoll.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.qualavan.android.R;

/**
 * The share dialog a titled doll-machine screen can hold.
 */
public class CommShareDialog extends Dialog {

    public CommShareDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_view_dialog_share);
    }
}
