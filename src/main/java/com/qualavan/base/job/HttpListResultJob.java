/*
 * Unwraps a ListResultObject response. onNext turns a null response, a non-zero code or null data
 * into onError, and otherwise passes data.results to onSuccess.
 */
package com.qualavan.base.job;

import com.qualavan.base.bean.ListResultObject;

import java.util.List;

public abstract class HttpListResultJob<T> extends BaseHttpJob<ListResultObject<T>> {

    public abstract void onSuccess(List<T> results);

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(ListResultObject<T> object) {
        if (object == null) {
            onError(new NullPointerException("data is null"));
            return;
        }
        if (object.getCode() != 0) {
            onError(new Exception(object.getMsg()));
            return;
        }
        if (object != null && object.data != null) {
            // results itself is not null-checked, so onSuccess may receive null.
            onSuccess(object.data.results);
        } else {
            onError(new NullPointerException("data is null"));
        }
    }
}
