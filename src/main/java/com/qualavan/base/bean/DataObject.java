/*
 * Response envelope carrying a single typed payload in data.
 */
package com.qualavan.base.bean;

public class DataObject<T> extends BaseObject {

    private static final long serialVersionUID = 6848652760256946710L;

    public T data;
}
