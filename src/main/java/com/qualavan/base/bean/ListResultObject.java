/*
 * Response envelope whose nested Data carries its items in a results list, with no page
 * information.
 */
package com.qualavan.base.bean;

import java.util.List;

public class ListResultObject<T> extends BaseObject {

    private static final long serialVersionUID = -3303245844312470653L;

    public Data<T> data;

    public static class Data<T> extends BaseObject {

        private static final long serialVersionUID = 2542535091494336830L;

        public List<T> results;
    }
}
