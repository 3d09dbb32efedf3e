/*
 * Unwraps a DataObject response. onNext calls onError directly for a null response, for a non-zero
 * code (using the server message as the error text) or for null data. Otherwise it hands the data
 * to onSuccess, followed by onSuccessMsg with the server message when isShowSuccessMsg is
 * overridden to return true.
 */
package com.qualavan.base.job;

import com.qualavan.base.bean.DataObject;

public abstract class HttpDataJob<T> extends BaseHttpJob<DataObject<T>> {

    public abstract void onSuccess(T data);

    protected void onSuccessMsg(String msg) {

    }

    protected boolean isShowSuccessMsg() {
        return false;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(DataObject<T> object) {
        if (object == null) {
            onError(new NullPointerException("data is null"));
            return;
        }
        if (object.getCode() != 0) {
            onError(new Exception(object.getMsg()));
            return;
        }
        if (object != null && object.data != null) {
            onSuccess(object.data);
            if (isShowSuccessMsg()) {
                onSuccessMsg(object.getMsg());
            }
        } else {
            onError(new NullPointerException("data is null"));
        }
    }
}
