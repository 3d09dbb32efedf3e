/*
 * Shows a dialog with an optional title above a list of text rows. The title comes from the
 * constructor. Rows and the click listener are set before the dialog is shown, then onCreate
 * builds the layout and the adapter. A tap on a row closes the dialog and then passes the row's
 * position to the listener.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavan.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a title over a list of rows; tapping a row reports its position and closes the
 * dialog.
 */
public class CommListDialog extends Dialog {

    private final String title;
    /**
     * Starts empty, so the dialog still opens when setDataList is never called. onCreate hands
     * this list to the adapter when the dialog is first created; replacing the list after that
     * does not change the rows shown.
     */
    private List<String> dataList = new ArrayList<>();
    private OnListDialogItemClickListener onListDialogItemClickListener;

    public interface OnListDialogItemClickListener {
        void onItemClick(int position);
    }

    public CommListDialog(Context context, String title) {
        // The dialog uses the CommonDialog style.
        super(context, R.style.CommonDialog);
        this.title = title;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public void setOnListDialogItemClickListener(OnListDialogItemClickListener listener) {
        this.onListDialogItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_view_list_dialog_root);
        TextView titleView = findViewById(R.id.tv_title);
        // A null or empty title hides the title view instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ListView listView = findViewById(R.id.comm_lv_list_dialog);
        // Each row shows the string in the text view of the item layout.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.comm_view_list_dialog_item,
                R.id.comm_lv_list_dialog_tv, dataList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the listener runs. The position passed is the row's
                // index in dataList, from 0.
                dismiss();
                if (onListDialogItemClickListener != null) {
                    onListDialogItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
