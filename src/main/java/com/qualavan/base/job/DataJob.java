/*
 * Job that unwraps a DataObject response, sending a usable payload to onSuccess and every other
 * case to onError.
 */
package com.qualavan.base.job;

import com.qualavan.base.bean.DataObject;

public abstract class DataJob<T> extends ParamJob<DataObject<T>> {

   @Override
   public void onNext(DataObject<T> dataObject) {
      // Checks run in order: null response, nonzero code (the error carries the server message),
      // then a null payload with code 0, each ending in onError.
      if (dataObject == null) {
         onError(new NullPointerException("data is null"));
      } else if (dataObject.getCode() != 0) {
         onError(new Exception(dataObject.getMsg()));
      } else if (dataObject.data != null) {
         onSuccess(dataObject.data);
         if (isShowSuccessMsg()) {
            onSuccessMsg(dataObject.getMsg());
         }
      } else {
         onError(new NullPointerException("data is null"));
      }
   }

   //如果接口有成功提示信息，返回值为true
   public boolean isShowSuccessMsg() {
      return false;
   }

   @Override
   public void onComplete() {

   }

   //用户提示接口成功提示信息，可有业务重写
   public void onSuccessMsg(String msg) {

   }

   public abstract void onSuccess(T data);
}
