/*
 * Marker annotation retained in class files, not readable at run time.
 */
package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import java.lang.annotation.Documented;

@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Preview {}
