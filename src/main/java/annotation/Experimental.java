package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.Marker;

/**
 * Recorded in class files but not readable through reflection at runtime.
 */
@Retention(RetentionPolicy.CLASS)
@Marker
public @interface Experimental {}
