package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.Marker;

/**
 * Class-level retention means tools can read it, while runtime reflection cannot.
 */
@Retention(RetentionPolicy.CLASS)
@Marker
public @interface Preview {}
