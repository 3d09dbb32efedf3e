/*
 * Pairs an empty view interface with a presenter whose only extra duty is returning a list of
 * objects.
 */
package com.qualavan.android.v2.module.wwj.contract;

import java.util.List;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;

public interface EggFragmentContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
    }

    interface Presenter extends IPresenter {
        List<Object> getData();
    }
}
