/*
 * Wraps the latest-user gacha request as a data job. create() calls EggUserService.userList() with
 * no arguments, and getBaseUrl() points it at UrlContants.WWJ.BASE_URL.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.http.HttpJobSet;
import com.qualavan.android.v2.module.wwj.bean.EggUserBean;
import com.qualavan.base.bean.DataObject;

import io.reactivex.Flowable;

public interface EggUserJobSet {
    abstract class GetEggUserListJob extends HttpJobSet.WwjHttpDataJob<EggUserBean> {
        @Override
        public Flowable<DataObject<EggUserBean>> create() {
            return getApi(EggUserService.class).userList();
        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }
}
