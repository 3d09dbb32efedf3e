/*
 * Shows a parcel's tracking traces as a vertical timeline, one row per trace, in list order. Each
 * row has a top and a bottom connector line, a dot, the station text, and a date and time. The
 * row's position decides which lines show, and the first row is drawn highlighted.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.v2.module.wwj.bean.LogisticsBean;

import java.util.List;

/**
 * 物流轨迹列表适配器
 */
public class LogisticsInfoAdapter extends BaseQuickAdapter<LogisticsBean.TracesBean, BaseViewHolder> {

    public LogisticsInfoAdapter(List<LogisticsBean.TracesBean> data) {
        super(R.layout.dialog_logistics_bottom_adapter_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisticsBean.TracesBean item) {
        // Position picks the timeline segment: with 3 traces, row 0 hides its top line, row 2
        // hides its bottom line, and row 1 shows both. With a single trace, only the first branch
        // matches, so its bottom line stays visible.
        int position = helper.getLayoutPosition();
        if (position == 0) {
            helper.getView(R.id.id_logistics_bottom_adapter_line_top).setVisibility(View.INVISIBLE);
            helper.getView(R.id.id_logistics_bottom_adapter_line_bottom).setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            helper.getView(R.id.id_logistics_bottom_adapter_line_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.id_logistics_bottom_adapter_line_bottom).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.id_logistics_bottom_adapter_line_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.id_logistics_bottom_adapter_line_bottom).setVisibility(View.VISIBLE);
        }

        //第一条高亮
        if (position == 0) {
            ((ImageView) helper.getView(R.id.id_logistics_bottom_adapter_dot)).setImageResource(R.drawable.logistics_yellow_icon);
            // Only index 0 gets the yellow dot and dark text; every later row gets the gray dot
            // and 0xFFA3AAAF text. The highlighted trace is whatever the list holds first.
            helper.setTextColor(R.id.id_logistics_bottom_adapter_info_tv, 0xFF313234);
        } else {
            ((ImageView) helper.getView(R.id.id_logistics_bottom_adapter_dot)).setImageResource(R.drawable.logistics_gray_icon);
            helper.setTextColor(R.id.id_logistics_bottom_adapter_info_tv, 0XFFA3AAAF);
        }

        helper.setText(R.id.id_logistics_bottom_adapter_info_tv, item.getStation());
        // The same trace fills both views: getDate(true) goes to the date view and getDate(false)
        // to the time view.
        helper.setText(R.id.id_logistics_bottom_adapter_date_tv, item.getDate(true));
        helper.setText(R.id.id_logistics_bottom_adapter_time_tv, item.getDate(false));
    }
}
