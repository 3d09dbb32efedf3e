/*
 * Supplies the OkHttp client for a base URL, with or without a response cache.
 */
package com.qualavan.base.http;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public interface IOkHttpFactory {
   OkHttpClient createClient(String baseUrl);

   OkHttpClient createClient(Cache cache, String baseUrl);

}
