package com.qualavan.latest.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier annotation.
 */
@Qualifier
@Retention(RetentionPolicy.CLASS)
public @interface RegisterApiClass {
}
