/*
 * Manages a stack of full-size sticker item views in which at most one is normally unlocked and
 * editable while the rest are locked. Each added item reports drop, click and delete events back
 * through its listener: a drop on another sticker unlocks that one and raises it, and a delete
 * removes the item and may unlock the topmost one. The stickers list mirrors the stacking order,
 * with its last element on top, and primaryItem is kept above every other sticker. Each draw
 * schedules another invalidate after 50 ms, so the container redraws about 20 times a second while
 * attached.
 */
package com.qualavan.android.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class StickerMergeContainerView extends RelativeLayout{

    /**
     * Order matters: the last element is the topmost sticker, and onDropAt searches from the end
     * so the highest sticker under a point wins.
     */
    public ArrayList<StickerMergeItemView> stickers = new ArrayList<StickerMergeItemView>();
    /**
     * Set only by addSticker with isPrimary true and cleared by removeSticker; while set, it is
     * re-raised after every add or reorder so it stays drawn above all other stickers.
     */
    public StickerMergeItemView primaryItem = null;

    /**Invalidates the container; onDraw schedules it again 50 ms after each draw*/
    public Handler redrawHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };


    public StickerMergeContainerView(Context context) {
        this(context, null);
    }

    public StickerMergeContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerMergeContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default, and the redraw loop depends on onDraw running.
        setWillNotDraw(false);
    }

    /**
     * Locks every existing sticker first, so the new one starts as the only unlocked item, and
     * appends it to the end of the list to match its top position among the child views.
     */
    public StickerMergeItemView addSticker(Uri stickerUri, int[] size, final View.OnClickListener onClickListener, boolean isPrimary){

        if(stickers.size()>0){
            for(StickerMergeItemView smiv:stickers){
                smiv.setLock(true);
            }
        }
        final StickerMergeItemView sv = new StickerMergeItemView(getContext());
        stickers.add(sv);
        sv.setStickerUri(stickerUri, size);
        sv.setLock(false);
        sv.setActionListener(new StickerMergeItemView.StickerActionListener() {
            @Override
            public void onDropAt(float x, float y) {

                // Walks the list from top to bottom and skips the sticker that reported the drop.
                // For example, with stickers [A, B, C] and C reporting a drop at a point inside
                // both A and B, B is chosen, unlocked and moved to the end, giving [A, C, B].
                int n = stickers.size();
                for(int i = n-1; i>=0; i--){
                    final StickerMergeItemView smiv = stickers.get(i);
                    //处理被点击中的 StickerView
                    if(sv == smiv)continue;

                    if(smiv.containsPoint(x, y)){
                        smiv.setLock(false);
                        sv.setLock(true);
                        //把点击中的 StickerView 移动到 View 队列最上面
                        bringChildToFront(smiv);

                        // Raising the chosen sticker would otherwise cover the primary item, so
                        // the primary is raised again right after it.
                        if(primaryItem != null && primaryItem != smiv){
                            bringChildToFront(primaryItem);
                        }
                        // Removing and re-adding keeps the list order in step with the
                        // bringChildToFront call above.
                        stickers.remove(smiv);
                        stickers.add(smiv);

                        break;
                    }
                }
            }

            @Override
            public void onClick() {
                if(onClickListener != null) {
                    // The listener receives a null View, so it must not depend on its argument.
                    onClickListener.onClick(null);
                }
            }

            @Override
            public void onDragging() {

            }

            @Override
            public boolean canMoveUp() {
                return false;
            }

            @Override
            public boolean canMoveDown() {
                return false;
            }

            @Override
            public void onTouchEnd() {

            }

            @Override
            public void onDelete() {
                removeSticker(sv);
            }

            @Override
            public void onSend() {

            }
        });

        if(isPrimary) {
            primaryItem = sv;
        }
        // Every item fills the whole container, so each item decides hits itself with
        // containsPoint against its mapped sticker bounds.
        addView(sv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A newly added non-primary sticker is placed below the primary one.
        if(primaryItem != null && primaryItem != sv) {
            bringChildToFront(primaryItem);
        }

        return sv;
    }

    public void lockAllExcept(StickerMergeItemView stickerMergeItemView){
        if(stickers.size()>0) {
            for (StickerMergeItemView smiv : stickers) {
                if (smiv != stickerMergeItemView) {
                    smiv.setLock(true);
                } else {
                    smiv.setLock(false);
                }
            }
        }
    }

    /**
     * If the removed sticker was the unlocked one, the sticker now at the end of the list, the
     * topmost, takes over as the unlocked item. A sticker that is not in the list still goes
     * through the unlock and primary checks.
     */
    public void removeSticker(StickerMergeItemView sticker) {
        //Update stickers
        if(stickers.contains(sticker)) {
            stickers.remove(sticker);
            removeView(sticker);
        }
        if(!sticker.isLocked() ){
            if(stickers.size()>0){
                stickers.get(stickers.size()-1).setLock(false);
            }
        }
        if(sticker == primaryItem) {
            primaryItem = null;
        }

    }

    public boolean containsSticker(StickerMergeItemView sticker) {
        return stickers.size() > 0 && stickers.contains(sticker);
    }

    /**
     * Returns the container's own list, so changes made by callers also change the stacking
     * bookkeeping.
     */
    public ArrayList<StickerMergeItemView> getStickerItems() {
        return stickers;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending invalidate so the 50 ms redraw loop stops once the view leaves the
        // window.
        redrawHandler.removeMessages(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing the pending message before sending a new one leaves at most one redraw queued,
        // however often draw runs.
        redrawHandler.removeMessages(0);
        redrawHandler.sendEmptyMessageDelayed(0, 50);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


}
