/*
 * Adapts a reflective Method to Mockito's MockitoMethod interface, passing name, return type,
 * varargs and exception queries to the wrapped method. Parameter types are computed once in the
 * constructor with any trailing Kotlin continuation removed, so suspend functions report only
 * their declared parameters. Hashing and equality follow the wrapped Method.
 */
package mock.creation;

import org.mockito.internal.invocation.MockitoMethod;

import java.lang.reflect.Method;

public class MethodInfo implements MockitoMethod {
    public final Method method;
    public final Class<?>[] parameterTypes;

    public MethodInfo(Method method) {
        this.method = method;
        this.parameterTypes = MethodParamUtils.stripContinuationParam(method.getParameterTypes());
    }

    @Override
    public Method getJavaMethod() {
        return this.method;
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return this.parameterTypes;
    }

    @Override
    public String getName() {
        return this.method.getName();
    }

    @Override
    public Class<?> getReturnType() {
        return this.method.getReturnType();
    }

    @Override
    public boolean isVarArgs() {
        return this.method.isVarArgs();
    }

    @Override
    public Class<?>[] getExceptionTypes() {
        return this.method.getExceptionTypes();
    }

    @Override
    public boolean isAbstract() {
        // Tests the ABSTRACT bit of the modifier mask, which is set for interface methods without
        // a default body.
        return (this.method.getModifiers() & java.lang.reflect.Modifier.ABSTRACT) != 0;
    }

    @Override
    public int hashCode() {
        return this.method.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof MethodInfo) {
            MethodInfo target = (MethodInfo)o;
            return this.method.equals(target.method);
        } else {
            // A bare Method compares equal to the wrapped one; any other type gives false through
            // Method.equals.
            return this.method.equals(o);
        }
    }
}
