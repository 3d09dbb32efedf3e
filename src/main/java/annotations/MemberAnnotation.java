package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import mb.d_2;

/**
 * No retention is given, so the default CLASS retention applies.
 */
@Target({ ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD })
@d_2
public @interface MemberAnnotation {}
