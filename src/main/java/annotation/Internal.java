package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.Marker;

/**
 * Class retention keeps this in bytecode but hides it from runtime reflection.
 */
@Retention(RetentionPolicy.CLASS)
@Marker
public @interface Internal {}
