package com.qualavan.android.v2.module.wwj.contract;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;

/**
 * ================================================
 * 展示 {@link IView} 和 {@link IPresenter} 的契约类
 * <p/>
 * <p/>
 * ================================================
 */
public interface FragmentContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
    }

    /**
     * Presenter with no methods of its own beyond IPresenter; add shared fragment calls here so
     * both sides see them.
     */
    interface Presenter extends IPresenter {
    }
}
