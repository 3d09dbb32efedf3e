/*
 * Response envelope for a paged list, with the items and page info nested in Data.
 */
package com.qualavan.base.bean;

import java.util.List;

public class ListObject<T> extends BaseObject {

    private static final long serialVersionUID = 5793615762092116700L;

    public Data<T> data;

    public static class Data<T> extends BaseObject {

        private static final long serialVersionUID = 5114259683820471972L;

        private java.util.List<T> list;
        private java.util.List<T> lists;

        public PageBean     page;

        /**
         * Prefers lists over list when both are set; returns null if neither was filled.
         */
        public List<T> getListData() {
            return lists != null ? lists : list;
        }
    }
}
