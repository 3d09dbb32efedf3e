/*
 * Builds a long share image for a vote on a white canvas. The constructor measures the wrapped
 * title and reserves 70 pixels per choice. doInBackground paints the top mark, channel icon, name,
 * record text, optional picture, a white box holding the title, and the footer mark. Each choice
 * gets a row with a letter icon, truncated option text and, when mMyChoice is above zero, a vote
 * percentage. The result goes to the listener on the main thread with a null save path, or null
 * when no channel icon was given.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChoicesItemDto;

import java.util.List;

public class DrawShareVoteLongPicBitmap extends AsyncTask<Void, Integer, Bitmap> {

    private Context mContext;
    private Bitmap mChannelIconBitmap;
    private Bitmap mBitmap;
    private List<ChoicesItemDto> mChoicesList;
    /**
     * Only compared against zero: a positive value turns on the percentage column.
     */
    private int mMyChoice;
    /**
     * Divisor for every choice's percentage.
     */
    private int mTotal;
    private Canvas mCanvas;
    private String mChannelName;
    private String mRecordTxt;
    private String mTitle;
    private Bitmap mFooterBitmap;
    private Bitmap mMarkBitmap;
    private int mWidth = 640;
    private CallbackListener listener;
    private StaticLayout mLayout;
    private int h_margin;
    private int h_header;
    private int w_margin;
    private int h_title;
    private int h_vote_area;
    private int h_vote_item;
    private int h_footer;

    public interface CallbackListener{
        void returnResultBitmap(Bitmap bitmap, String localSavePicPath);
    }

    public DrawShareVoteLongPicBitmap(Context context, Bitmap channelIconBitmap, Bitmap bitmap, String channelName, String recordTxt, String title, List<ChoicesItemDto> choicesItemList, int myChoice,
                                      int total, int width, CallbackListener listener) {
        mContext = context;
        mChannelIconBitmap = channelIconBitmap;
        mBitmap = bitmap;
        // A channel name longer than 10 characters keeps 10 characters plus "..."; null stays
        // null.
        mChannelName = channelName != null && channelName.length() > 10 ? channelName.substring(0,10) + "..." : channelName;
        mRecordTxt = recordTxt;
        mTitle = title;
        mWidth = width;
        mChoicesList = choicesItemList;
        mMyChoice = myChoice;
        mTotal = total;

        h_margin = 20;
        h_header = 100;
        h_vote_item = 70;
        w_margin = 44;

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setColor(0xff666666);
        paint.setTextSize(28);

        // Title wraps at mWidth minus 80 pixels; h_title is its height plus one margin.
        mLayout = new StaticLayout(mTitle, paint, mWidth - h_margin * 4, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, true);
        h_title = h_margin + mLayout.getHeight();

        // Each choice row gets a fixed 70 pixels, so four choices reserve 280; the list must be
        // non-null because size() is read here.
        h_vote_area = mChoicesList.size() * h_vote_item;

        this.listener = listener;

        mFooterBitmap =((BitmapDrawable)mContext.getResources()
                .getDrawable(R.drawable.share_template_bottom_mark)).getBitmap();
        h_footer = mFooterBitmap.getHeight();

        mMarkBitmap =((BitmapDrawable)mContext.getResources()
                .getDrawable(R.drawable.share_template_top_mark)).getBitmap();;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        if (mChannelIconBitmap == null){
            return null;
        }
        int targetWidth = mWidth;

        int h_scale_pic = 0;
        if (mBitmap != null) {
            // Picture height after fitting its width to mWidth minus two margins: a 1000 by 500
            // picture at width 640 gives 500 / 1000 * 600 = 300.
            h_scale_pic = (int) ((float) mBitmap.getHeight() / mBitmap.getWidth() * (targetWidth - h_margin * 2));
        }

        // With a 300 picture, h_title 60, four choices and a 108 footer the height is 100 + 300 +
        // 20 + 60 + 280 + 20 + 108 + 48 = 936.
        int target_H = h_header + h_scale_pic + h_margin + h_title +  h_vote_area + h_margin + h_footer + 48;
        int[] mArgb = new int[targetWidth * target_H];
        for (int i = 0; i < target_H; i++) {
            for (int j = 0; j < targetWidth; j++) {
                mArgb[i * targetWidth + j] = 0xFFFFFFFF;
            }
        }
        Bitmap drawBitmap = Bitmap.createBitmap(targetWidth, target_H, Bitmap.Config.ARGB_8888);
        drawBitmap.setPixels(mArgb, 0, targetWidth, 0, 0, targetWidth, target_H);
        mCanvas = new Canvas(drawBitmap);

        Bitmap markBitmap = Bitmap.createScaledBitmap(mMarkBitmap, 336, 83, true);
        mCanvas.drawBitmap(markBitmap, null, new Rect(mWidth -336, h_margin, mWidth -336 + 336,
                h_margin + 83), new Paint());

        Bitmap channelIconBitmap = Bitmap.createScaledBitmap(mChannelIconBitmap, 100, 100, true);
        mCanvas.drawBitmap(channelIconBitmap, null, new Rect(w_margin, h_margin-10,
                w_margin + 100, h_margin-10 +  100), new Paint());

        Paint nameTxtPaint = new Paint();
        nameTxtPaint.setAlpha(255);
        nameTxtPaint.setAntiAlias(true);
        nameTxtPaint.setColor(mContext.getResources().getColor(R.color.text_blue));
        nameTxtPaint.setTextSize(38);

        mCanvas.drawText(mChannelName, w_margin + 120, h_margin * 3, nameTxtPaint);

        Paint matchNameTxtPaint = new Paint();
        matchNameTxtPaint.setAlpha(255);
        matchNameTxtPaint.setAntiAlias(true);
        matchNameTxtPaint.setColor(mContext.getResources().getColor(R.color.mc_share_grey_c));
        matchNameTxtPaint.setTextSize(20);
        mCanvas.drawText(mRecordTxt, w_margin + 120, h_margin * 3  + 30, matchNameTxtPaint);

        if (mBitmap != null) {
            int w_scale_pic = targetWidth - h_margin * 2;
            int h_draw_pic = (int) ((float) mBitmap.getHeight() * ((float) w_scale_pic / mBitmap.getWidth()));
            Bitmap punchBitmap = Bitmap.createScaledBitmap(mBitmap, w_scale_pic, h_draw_pic, true);
            // The picture starts right at h_header, spans the full width, and its rect adds
            // h_margin to the scaled height, so it is stretched to fill that rect.
            mCanvas.drawBitmap(punchBitmap, null, new Rect(0, h_header,  targetWidth,
                    h_header + h_margin + h_draw_pic), new Paint());
        }

        //画文本框
        Paint titleRectPaint = new Paint();
        titleRectPaint.setAlpha(255);
        titleRectPaint.setAntiAlias(true);
        titleRectPaint.setTextSize(36);
        titleRectPaint.setColor(mContext.getResources().getColor(R.color.white));

        // White box behind the title, from 20 pixels below the picture down by h_margin + h_title,
        // inset by w_margin on the left and h_margin on the right.
        mCanvas.drawRect(new Rect(w_margin, h_header + h_scale_pic + 10 + 10
                ,targetWidth - h_margin, h_header + h_scale_pic + 10 + 10 + h_margin + h_title),titleRectPaint);

        // save and restore bracket the translate, so the title layout draws at the box's position
        // while all later drawing uses the original coordinates.
        mCanvas.save();
        mCanvas.translate(w_margin, h_margin + h_header + h_scale_pic + 10);
        mLayout.draw(mCanvas);
        mCanvas.restore();

        for (int i = 0; i< mChoicesList.size();i++) {

            ChoicesItemDto choicesItemDto = mChoicesList.get(i);

            // Indexes 0 to 3 pick icon a to d and a matching percentage color; any index from 4 on
            // keeps the first choice's icon and color.
            int voteIconRes = R.drawable.share_template_vote_a;
            int textColor = R.color.vote_color_6;
            if (i == 0) {
                voteIconRes = R.drawable.share_template_vote_a;
                textColor = R.color.vote_color_6;
            } else if (i == 1) {
                voteIconRes = R.drawable.share_template_vote_b;
                textColor = R.color.vote_color_3;
            } else if (i == 2) {
                voteIconRes = R.drawable.share_template_vote_c;
                textColor = R.color.vote_color_5;
            } else if (i == 3) {
                voteIconRes = R.drawable.share_template_vote_d;
                textColor = R.color.vote_color_7;
            }
            // The icon drawable is loaded and scaled to 44 by 44 for every row.
            Bitmap voteIconBitmap =((BitmapDrawable)mContext.getResources()
                    .getDrawable(voteIconRes)).getBitmap();
            Bitmap voteIcon = Bitmap.createScaledBitmap(voteIconBitmap, 44, 44, true);

            // Row i starts h_vote_item * i below the title block; with h_scale_pic 300 and h_title
            // 60, the icon top for row 1 is 100 + 60 + 300 + 70 + 20 + 15 = 565.
            mCanvas.drawBitmap(voteIcon, null, new Rect(w_margin, h_header + h_title + h_scale_pic + h_vote_item * i + h_margin + 15, w_margin + 44,
                    h_header + h_title + h_scale_pic + h_vote_item * i + h_margin + 15 + 44), new Paint());

            Paint voteTxtPaint = new Paint();
            voteTxtPaint.setAlpha(255);
            voteTxtPaint.setAntiAlias(true);
            voteTxtPaint.setColor(mContext.getResources().getColor(R.color.vote_color_5));
            voteTxtPaint.setTextSize(30);
            String opt = choicesItemDto.getTitle();
            // Option titles over 13 characters are cut to 13 plus "..."; a null title passes
            // through unchanged.
            opt =  opt != null && opt.length() > 13 ? (opt.substring(0,13) + "..." ) : opt;
            // The text sits 70 pixels right of the row's left margin, its baseline 32 pixels below
            // the icon's top.
            mCanvas.drawText(opt, w_margin + 70, h_header + h_title +h_scale_pic + h_vote_item * i + h_margin * 2 + 15 + 12, voteTxtPaint);

            if (mMyChoice > 0) {
                Paint votesTxtPaint = new Paint();
                votesTxtPaint.setAlpha(255);
                votesTxtPaint.setColor(mContext.getResources().getColor(textColor));
                votesTxtPaint.setTextSize(25);
                votesTxtPaint.setAntiAlias(true);
                // The percentage is truncated toward zero: 1 vote out of 3 gives 33.33, drawn as
                // 33%. With mTotal 0 the double division gives NaN for zero votes and infinity
                // otherwise; the int cast turns these into 0 and Integer.MAX_VALUE.
                int percent = (int) (((double) choicesItemDto.getVotes()) / ((double) mTotal) * 100);
                // Percentages start 100 pixels left of the right edge.
                mCanvas.drawText(percent + "%", mWidth - 100,  h_header + h_title + h_scale_pic +  h_vote_item * i + h_margin * 2+ 12 + 12, votesTxtPaint);
            }

        }

        Bitmap footerBitmap = Bitmap.createScaledBitmap(mFooterBitmap, 406, 108, true);
        // The footer sits 25 pixels below the vote rows, within the height reserved for it.
        mCanvas.drawBitmap(footerBitmap, null, new Rect(w_margin, h_header + h_scale_pic + h_margin + h_title + h_vote_area + 25, w_margin + footerBitmap.getWidth(),
                h_header + h_scale_pic + h_margin + h_title + h_vote_area + 25 + footerBitmap.getHeight()), new Paint());

        return drawBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.returnResultBitmap(bitmap,null);
        }
    }
}
