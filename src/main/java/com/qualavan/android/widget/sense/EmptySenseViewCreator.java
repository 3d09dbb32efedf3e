/*
 * Binds the placeholder row, which shows a text and an image. No views are cached on the holder,
 * and the base configNewViewHolder is not called, so updateView looks both views up on convertView
 * at each bind.
 */
package com.qualavan.android.widget.sense;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

/**
 * 图元“空”：显示一段说明文字和配图
 */
public class EmptySenseViewCreator extends CommonSenseViewCreator {

    @Override
    public int getClassCate() {
        return ChannelCategory.TYPE_EMPTY;
    }

    @Override
    public int getClassViewResId() {
        return R.layout.sense_list_empty_item;
    }

    @Override
    public void configNewViewHolder(final SenseViewHolder holder, FrameLayout vStubContainer) {

    }

    @Override
    public void updateView(int position, SenseViewHolder holder) {
        // Only ChannelSenseDto.Empty data is bound; for any other data the row is left as it was.
        if (holder.data == null || ! (holder.data instanceof ChannelSenseDto.Empty)) {
            return;
        }

        final ChannelSenseDto.Empty empty = (ChannelSenseDto.Empty) holder.data;

        TextView tv = (TextView) holder.convertView.findViewById(R.id.tv);
        tv.setText(empty.text);
        ImageView iv = (ImageView) holder.convertView.findViewById(R.id.iv);

        // An explicit image resource takes priority. Otherwise specialType 2 picks a fixed image
        // and returns, and specialCate 1 to 4 each pick an image. Any other specialCate leaves the
        // image that was set before, which for a recycled row is the previous row's image.
        if (empty.imageRes > 0) {
            iv.setImageResource(empty.imageRes);
        } else {
            if(empty.specialType == 2) {
                iv.setImageResource(R.drawable.zhibo_kongbai);
                return;
            }

            switch (empty.specialCate) {
                case 1:
                    iv.setImageResource(R.drawable.kongbai_dianzan);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.kongbai_huati);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.kongbai_renzhi);
                    break;
                case 4:
                    iv.setImageResource(R.drawable.kongbai_guanzhu);
                    break;
            }
        }

    }


}
