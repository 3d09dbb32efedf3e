/*
 * Job that unwraps a paged ListObject response and passes its items and page info to onSuccess, or
 * an exception to onError.
 */
package com.qualavan.base.job;

import com.qualavan.base.bean.ListObject;
import com.qualavan.base.bean.PageBean;

import java.util.List;

public abstract class ListJob<T> extends ParamJob<ListObject<T>> {

   @Override
   public void onNext(ListObject<T> dataObject) {
      if (dataObject == null) {
         onError(new NullPointerException("data is null"));
      } else if (dataObject.getCode() != 0) {
         onError(new Exception(dataObject.getMsg()));
      } else if (dataObject.data != null && dataObject.data.getListData() != null) {
         onSuccess(dataObject.data.getListData(), dataObject.data.page);
      } else {
         onError(new NullPointerException("data is null"));
      }
   }

   public abstract void onSuccess(List<T> data, PageBean page);

   @Override
   public void onComplete() {

   }
}
