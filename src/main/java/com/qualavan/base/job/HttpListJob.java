/*
 * Unwraps a ListObject response for paged lists. onNext calls onError for a null response, a
 * non-zero code, or missing data or list; otherwise it passes the list and the page info to
 * onSuccess.
 */
package com.qualavan.base.job;

import com.qualavan.base.bean.ListObject;
import com.qualavan.base.bean.PageBean;

import java.util.List;

public abstract class HttpListJob<T> extends BaseHttpJob<ListObject<T>> {

    public abstract void onSuccess(List<T> ts, PageBean pageBean);

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(ListObject<T> object) {
        if (object == null) {
            onError(new NullPointerException("data is null"));
            return;
        }
        if (object.getCode() != 0) {
            onError(new Exception(object.getMsg()));
            return;
        }
        if (object != null && object.data != null && object.data.getListData() != null) {
            // Only the list is checked; page is passed on even if it is null.
            onSuccess(object.data.getListData(), object.data.page);
        } else {
            onError(new NullPointerException("data is null"));
        }
    }
}
