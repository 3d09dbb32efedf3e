package com.qualavan.android.v2.module.wwj.contract;

import java.util.List;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;

/**
 * ================================================
 * 展示 {@link IView} 和 {@link IPresenter} 的契约类
 * <p/>
 * <p/>
 * ================================================
 */
public interface EggUserViewContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
    }

    /**
     * Presenter side of the contract; the view adds nothing beyond IView, so all data flows
     * through getData.
     */
    interface Presenter extends IPresenter {
        /**
         * Returns the list the view displays, typed as Object so mixed item kinds can share one
         * list.
         */
        List<Object> getData();
    }
}
