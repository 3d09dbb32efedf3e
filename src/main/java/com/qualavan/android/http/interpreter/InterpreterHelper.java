/*
 * Declares an empty final class whose only member is a public no-argument constructor.
 */
package com.qualavan.android.http.interpreter;

public final class InterpreterHelper {

    public InterpreterHelper() {

    }

}
