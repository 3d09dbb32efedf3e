/*
 * Logger writing to standard error: a prints an "Error: " line even when silent, while f and g
 * print "Warning:  " lines, g adding the throwable's stack trace, and both stay quiet once e has
 * set silent to true.
 */
package logging;

import tb.c_2;

public class ConsoleLogger extends c_2
{
	public boolean silent = false;

	/**
	 * @see tb.c_2#a(java.lang.Object)
	 */
	@Override
	public void a(Object m)
	{
		System.err.print("Error: ");
		System.err.println(m);
	}

	/**
	 * @see tb.c_2#f(java.lang.Object)
	 */
	@Override
	public void f(Object m)
	{
		if (silent)
			return;

		System.err.print("Warning:  ");
		System.err.println(m);
	}

	/**
	 * @see tb.c_2#g(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void g(Object m, Throwable t)
	{
		if (silent)
			return;

		System.err.print("Warning:  ");
		System.err.println(m);
		t.printStackTrace();
	}

	/**
	 * @see tb.c_2#c(java.lang.Class)
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public c_2 c(Class type)
	{
		// The class argument is ignored, so all callers share this instance and its silent flag.
		return this;
	}

	/**
	 * @see tb.c_2#e(boolean)
	 */
	@Override
	public void e(boolean silent)
	{
		this.silent = silent;
	}
}
