/*
 * Renders game-detail action buttons, each labelled with its action text. A button whose URL
 * carries an action=appeal query parameter is restyled according to the appeal status held by the
 * adapter. The status comes from the constructor and can be changed with setStatus, and it shows
 * on rows bound after the change.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.wwj.bean.UserGameDetailBean;

import java.util.List;

public class GameDetailActionAdapter extends BaseQuickAdapter<UserGameDetailBean.ActionBean, BaseViewHolder> {
    /**
     * Holds the appeal state: 1 selects the processing label, 2 and 3 the complete label, and any
     * other value leaves the button as the item text set it.
     */
    private int status;

    public GameDetailActionAdapter(List<UserGameDetailBean.ActionBean> data, int status) {
        super(R.layout.adapter_game_detail_action, data);
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGameDetailBean.ActionBean item) {
        helper.setText(R.id.action_btn, item.getText());
        String url = item.getUrl();
        // Without a URL there is no query to inspect, so the row keeps only its text.
        if(StringUtils.isEmpty(url)) {
            return;
        }else {
            Uri uri = Uri.parse(url);
            String action = uri.getQueryParameter("action");
            // Checking isNotEmpty first keeps equals from being called on a missing parameter,
            // because getQueryParameter yields null when the key is absent.
            if(StringUtils.isNotEmpty(action) && action.equals("appeal")) {
                switch (status) {
                    case 1:
                        helper.setBackgroundResource(R.id.action_btn, R.drawable.bg_green_corners_btn)
                                .setText(R.id.action_btn, R.string.appeal_kefu_processing);
                        break;
                    case 2:
                    case 3:
                        helper.setBackgroundResource(R.id.action_btn, R.drawable.bg_green_corners_btn)
                                .setText(R.id.action_btn, R.string.appeal_complete);
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
