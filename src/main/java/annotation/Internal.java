/*
 * Marker annotation kept in class files but absent from runtime reflection.
 */
package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import java.lang.annotation.Documented;

@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Internal {}
