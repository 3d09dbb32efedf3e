// Stand-in for an outside library's abstract logger base (shipped obfuscated as tb.c_2; the library
// is not known): the members logging.ConsoleLogger overrides.
package tb;

public abstract class c_2 {

    /** Logs an error. */
    public abstract void a(Object m);

    /** Logs a warning. */
    public abstract void f(Object m);

    /** Logs a warning with its throwable. */
    public abstract void g(Object m, Throwable t);

    /** The logger for a type. */
    @SuppressWarnings("rawtypes")
    public abstract c_2 c(Class type);

    /** Turns warnings off or on. */
    public abstract void e(boolean silent);
}
