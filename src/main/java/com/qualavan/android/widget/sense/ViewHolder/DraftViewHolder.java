/*
 * Holds public references to the preview image, progress bar and the sending, failed, cancel and
 * resend views of a draft item. The constructor only passes the row view and view type up, so
 * every field stays null until it is set from outside.
 */
package com.qualavan.android.widget.sense.ViewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.widget.DraftProgressBar;

public class DraftViewHolder extends BaseRecyclerViewHolder {

    public FrameLayout mSensePreview;
    public NetworkImageView mSensePreviewNiv;
    public DraftProgressBar mSenseSendingProgressBar;
    public TextView mSensePreviewTv;
    public TextView mSenseSendingTv;
    public TextView mSenseSendFailedTv;
    public View mSenseCancelSendingTv;
    public View mSenseIndicatorFailed;
    public View mSenseResendTv;
    public ImageView mSensePreviewIv;

    public DraftViewHolder(View convertView, int viewType) {
        super(convertView, viewType);
    }
}
