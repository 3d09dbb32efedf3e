package com.qualavan.android.net.request;

/**
 * Body for findPsdByEmail; the constructor sets the single email field.
 */
public class FindPsdByEmialRequest {

    public String email;

    public FindPsdByEmialRequest(String email) {
        this.email = email;
    }
}
