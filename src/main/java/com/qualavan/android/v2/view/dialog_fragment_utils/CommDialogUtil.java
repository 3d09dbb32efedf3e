/*
 * Shows a full-screen purchase-success dialog through CommDialogFragment's layout path. Its create
 * callback wires a close button that dismisses, a second button that dismisses and then runs the
 * caller's listener, and loads the given image url into a Fresco view.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;

public class CommDialogUtil {

    public static void showGoodsBuySuccessDialog(FragmentManager fragmentManager,String url,View.OnClickListener gotoBeiBao) {
        CommDialogFragment commDialogFragment = CommDialogFragment.newInstance(R.layout.dialog_sc_super_item_buy_success, true, new CommDialogFragment.OnCreateListener() {
            @Override
            public void onCreate(View rootview, CommDialogFragment commDialogFragment) {
                rootview.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commDialogFragment.dismiss();
                    }
                });
                rootview.findViewById(R.id.btn_open_beibao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before calling gotoBeiBao, and passes it the clicked button. A
                        // null callback just closes the dialog.
                        commDialogFragment.dismiss();
                        if (gotoBeiBao != null) {
                            gotoBeiBao.onClick(v);
                        }
                    }
                });
                SimpleDraweeView sdvImg = rootview.findViewById(R.id.sdv_bg_show);
                //fresco
                sdvImg.setImageURI(url);
            }
        });


        // Each call creates and adds a new fragment instance under this tag.
        commDialogFragment.show(fragmentManager, "CommDialogUtil");
    }
}
