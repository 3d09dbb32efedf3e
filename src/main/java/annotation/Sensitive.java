/*
 * Marker annotation stored in class files, not visible to runtime reflection.
 */
package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import java.lang.annotation.Documented;

@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Sensitive {}
