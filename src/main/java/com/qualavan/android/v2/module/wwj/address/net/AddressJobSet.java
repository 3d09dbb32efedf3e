/*
 * Defines four abstract request jobs for a user's delivery addresses: paged listing, creating,
 * deleting and modifying. Each job keeps its constructor arguments in fields and turns them into a
 * request only when create() runs. List, Create and Modify add named parameters with addParam,
 * pack them with buildBody() and pass that body to the matching AddressService method reached
 * through getApi. Delete instead hands its id straight to the service. Each create() returns the
 * service's Flowable.
 */
package com.qualavan.android.v2.module.wwj.address.net;

import com.qualavan.android.v2.http.HttpJobSet;
import com.qualavan.android.v2.module.wwj.bean.UserAddressBean;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;

import io.reactivex.Flowable;

public interface AddressJobSet {

    abstract class List extends HttpJobSet.WwjHttpListJob<UserAddressBean> {
        private int next_id; //用来做分页，传0代表首次获取
        private int limit; //每页大小

        public List(int limit, int next_id) {
            this.limit = limit;
            this.next_id = next_id;
        }

        @Override
        public Flowable<ListObject<UserAddressBean>> create() {
            // A next_id of 0 is left out of the request, so the first page carries no cursor. For
            // example, List(20, 0) sends only limit=20, while List(20, 57) sends next_id=57 and
            // limit=20.
            if (next_id != 0) {
                addParam("next_id", next_id);
            }
            addParam("limit", limit);
            // The parameters must be added before buildBody() is called, because the body is built
            // from them; a parameter added afterwards would not be in this request.
            return getApi(AddressService.class).getUserAddress(buildBody());
        }
    }

    abstract class Create extends HttpJobSet.WwjHttpDataJob<UserAddressBean> {

        private String recipentAddress; //收货地址
        private String recipentName; //收货人名字
        private String recipentMobile; //收货人电话

        public Create(String address, String name, String mobilephone) {
            this.recipentAddress = address;
            this.recipentName = name;
            this.recipentMobile = mobilephone;
        }

        @Override
        public Flowable<DataObject<UserAddressBean>> create() {
            // The keys spell recipent as the service expects them; Modify sends the same three
            // keys, so a change to one key needs the same change in both jobs.
            addParam("recipent_address", recipentAddress);
            addParam("recipent_name", recipentName);
            addParam("recipent_mobile", recipentMobile);
            return getApi(AddressService.class).userAddressCreate(buildBody());
        }
    }

    abstract class Delete extends HttpJobSet.WwjHttpDataJob<Object> {
        private int addressId; //地址id

        public Delete(int id) {
            this.addressId = id;
        }

        @Override
        public Flowable<DataObject<Object>> create() {
            // Delete skips addParam and buildBody. The id goes to the service as the form field
            // address_id, so anything added with addParam is not part of this request.
            return getApi(AddressService.class).getUserAddressDelete(addressId);
        }
    }

    abstract class Modify extends HttpJobSet.WwjHttpDataJob<Object> {
        private int addressId; //地址id
        private String recipentAddress; //收货地址
        private String recipentName; //收货人名字
        private String recipentMobile;//收货人电话

        /**
         * The id comes last among the arguments, after the address, name and phone strings, which
         * keep the same order as in Create.
         */
        public Modify(String address, String name, String mobilephone,int id) {
            this.addressId = id;
            this.recipentAddress = address;
            this.recipentName  = name;
            this.recipentMobile = mobilephone;
        }

        @Override
        public Flowable<DataObject<Object>> create() {
            // Modify sends address_id to pick which stored address to change, alongside the same
            // three recipient fields that Create sends.
            addParam("address_id", addressId);
            addParam("recipent_address", recipentAddress); //收货地址
            addParam("recipent_name", recipentName); //收货人名字
            addParam("recipent_mobile", recipentMobile); //收货人电话
            return getApi(AddressService.class).getUserAddressModify(buildBody());
        }
    }
}
