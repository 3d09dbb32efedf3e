// Stand-in for Sina Weibo SDK (old auth API, com.sina.weibo.sdk): a failed Weibo call.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
