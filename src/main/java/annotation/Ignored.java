package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.Marker;

/**
 * Stored in class files but not available through reflection at runtime.
 */
@Retention(RetentionPolicy.CLASS)
@Marker
public @interface Ignored {}
