package com.qualavan.base.http;

import com.android.volley.VolleyError;
import com.qualavan.android.http.VolleyHttp;

public class HttpError {

   /**
    * Status codes carried in a response's code field.
    */
   public static final int RESPONSE_STATUS_CODE_SUCCEED = 0;
   public static final int RESPONSE_STATUS_CODE_NOT_AUTH = 2;


   /**
    * 0: the request failed on the way (transport, parse or local check); 1: the server answered
    * with an error of its own (a "detail" or "error" in the body), which may be shown to the user.
    */
   public int type;
   public int code;
   public String message;
   /** Raw body of the failed response, when there was one. */
   public byte[] responseData;

   public HttpError(int code, String message) {
      this(0, code, message);
   }

   public HttpError(int type, int code, String message) {
      this.type = type;
      this.code = code;
      this.message = message;
   }

   public HttpError(VolleyError error) {
      this(0, VolleyHttp.parseVolleyError(error), VolleyHttp.parseVolleyErrorMsg(error));
      if (error != null && error.networkResponse != null) {
         this.responseData = error.networkResponse.data;
      }
   }

   public boolean isServerError() {
      return type == 1;
   }

   /**
    * The message the server gave, or null when the error did not come from the server.
    */
   public String getServerErrorMsg() {
      return isServerError() ? message : null;
   }
}
