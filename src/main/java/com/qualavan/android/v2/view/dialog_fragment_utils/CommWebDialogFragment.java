/*
 * Shows a titled web page inside a CommDialogFragment, built from a layout resource and configured
 * in its creation callback. The close button dismisses the fragment, the title text is set when
 * non-blank, and the bridge web view loads the URL when non-blank.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.qualavan.android.R;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.wwj.web.jsbrige.BridgeWebView;

public class CommWebDialogFragment {
    /**
     * A blank title keeps the layout's own text, and a blank url leaves the web view unloaded. The
     * fragment is shown under the tag CommWebDialogFragment in the given manager.
     */
    public static void commWebDialog(FragmentManager fragmentManager, String url, String title){
        CommDialogFragment.newInstance(R.layout.dialog_comm_web, true, new CommDialogFragment.OnCreateListener() {
            @Override
            public void onCreate(View view, CommDialogFragment commDialogFragment) {
                view.findViewById(R.id.comm_dialog_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commDialogFragment.dismiss();
                    }
                });
                if (StringUtils.isNotBlank(title)) {
                    ((TextView)view.findViewById(R.id.comm_title_txt)).setText(title);
                }
                if (StringUtils.isNotBlank(url)) {
                    ((BridgeWebView)view.findViewById(R.id.comm_content_webview)).loadUrl(url);
                }

            }
        }).show(fragmentManager,"CommWebDialogFragment");

    }
}
