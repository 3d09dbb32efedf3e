package com.qualavan.android.widget.sense.ViewHolder;

/**
 * <pre>
 * 封装动态详情界面的更多操作设置
 * </pre>
 */
public interface SenseMoreActionCallback {

    /**
     * 从UI上删除这条数据，并且删除缓存
     */
    public void onDeleteSenseFromUIAndClearCache(SenseViewHolder mSenseViewHolder);

    /**
     * 删除Sense
     */
    public void onClickDelete(SenseViewHolder mSenseViewHolder);

    /**
     * 编辑Sense
     */
    public void onEditSense(String content, SenseViewHolder mSenseViewHolder);

    /**
     * 举报sense
     */
    public void onClickReport(SenseViewHolder mSenseViewHolder);
}
