/*
 * Groups the network jobs used for recharging. Each abstract job builds its request from
 * ChargeService in create(), and the caller subclasses it to add onSuccess and onError before
 * passing it to JobCenter. The product listing returns a list result and sets its own base URL.
 * The two charge jobs carry a product id and a price into form fields, reuse the shared data-job
 * base, and do not override getBaseUrl here.
 */
package com.qualavan.android.v2.module.wwj.recharge.net;

import com.qualavan.android.v2.http.HttpJobSet;
import com.qualavan.android.v2.module.wwj.net.UrlContants;
import com.qualavan.android.v2.module.wwj.recharge.bean.ChargeProductDto;
import com.qualavan.android.v2.module.wwj.recharge.bean.WechatChargeCreateDto;
import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListResultObject;
import com.qualavan.base.job.HttpListResultJob;

import io.reactivex.Flowable;

public interface ChargeJobSet {

    abstract class GetProductsJob extends HttpListResultJob<ChargeProductDto> {

        public GetProductsJob() {
        }

        @Override
        public Flowable<ListResultObject<ChargeProductDto>> create() {
            return getApi(ChargeService.class).products();
        }

        @Override
        protected String getBaseUrl() {
            // Only the product list sets the base URL here; the charge jobs keep whatever their
            // base class uses.
            return UrlContants.SAME.OKHTTP_BASE;
        }
    }

    abstract class WechatChargeJob extends HttpJobSet.SameHttpDataJob<WechatChargeCreateDto> {
        /**
         * ChargeHelper fills these from the selected product's id and price.
         */
        int pid;
        int price;

        public WechatChargeJob(int pid, int price) {
            this.pid = pid;
            this.price = price;
        }

        @Override
        public Flowable<DataObject<WechatChargeCreateDto>> create() {
            return getApi(ChargeService.class).wechatCharge(pid, price);
        }

    }

    abstract class SameChargeJob extends HttpJobSet.SameHttpDataJob<BaseObject> {
        /**
         * Same fields as the WeChat job, but the success body is a plain BaseObject that
         * ChargeHelper does not read.
         */
        int pid;
        int price;

        public SameChargeJob(int pid, int price) {
            this.pid = pid;
            this.price = price;
        }

        @Override
        public Flowable<DataObject<BaseObject>> create() {
            return getApi(ChargeService.class).sameCharge(pid, price);
        }
    }


}
