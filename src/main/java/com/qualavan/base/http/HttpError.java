package com.qualavan.base.http;

public class HttpError {

   /**
    * Status codes carried in a response's code field.
    */
   public static final int RESPONSE_STATUS_CODE_SUCCEED = 0;
   public static final int RESPONSE_STATUS_CODE_NOT_AUTH = 2;

}
