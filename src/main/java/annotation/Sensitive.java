package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.Marker;

/**
 * Kept in compiled classes only; runtime reflection never sees this marker.
 */
@Retention(RetentionPolicy.CLASS)
@Marker
public @interface Sensitive {}
