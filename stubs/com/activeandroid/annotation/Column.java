// Stand-in for ActiveAndroid (com.activeandroid): marks a model field stored in a column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    enum ConflictAction {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }

    String name() default "";

    boolean notNull() default false;

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /** Same as onUniqueConflict; the first entry, if any, is used. */
    ConflictAction[] onUniqueConflicts() default {};

    /**
     * There is no indexGroups counterpart, so only single-column indexes can be declared.
     */
    boolean index() default false;
}
