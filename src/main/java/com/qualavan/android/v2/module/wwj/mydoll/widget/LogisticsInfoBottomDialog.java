/*
 * Shows a shipment in a CommonDialog-styled dialog pinned to the bottom of the screen at full
 * width. The LogisticsBean given to the constructor is read only in onCreate: its company and
 * number fill two text views and its traces feed a LogisticsInfoAdapter in a vertical list. A null
 * bean leaves the texts as the layout has them and gives the adapter null. The close icon
 * dismisses the dialog.
 */
package com.qualavan.android.v2.module.wwj.mydoll.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.v2.module.wwj.bean.LogisticsBean;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.LogisticsInfoAdapter;

/**
 * Bottom sheet showing an order's shipment: the carrier, the tracking number and the stations
 * passed, newest first.
 */
public class LogisticsInfoBottomDialog extends Dialog {

    private final LogisticsBean logistics;

    public LogisticsInfoBottomDialog(Context context, LogisticsBean logistics) {
        super(context, R.style.CommonDialog);
        this.logistics = logistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logistics_bottom_layout);
        Window window = getWindow();
        // Without a window, the dialog keeps the position and size its style gives it.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView company = findViewById(R.id.id_dialog_logistics_co_tv);
        TextView number = findViewById(R.id.id_dialog_logistics_no_tv);
        if (logistics != null) {
            company.setText(logistics.getCompany());
            number.setText(logistics.getNumber());
        }
        RecyclerView recyclerView = findViewById(R.id.id_logistics_dialog_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new LogisticsInfoAdapter(logistics == null ? null : logistics.getTraces()));
        findViewById(R.id.id_logistics_dialog_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
