/*
 * Runtime exception that, in each constructor, saves its full stack trace and then hands itself to
 * Mockito's ConditionalStackTraceFilter to trim the trace callers see.
 */
package exceptions;

import org.mockito.internal.exceptions.stacktrace.ConditionalStackTraceFilter;

public class FilteredRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Overwritten by each filterStackTrace call, so a second call would store the already filtered
	 * trace.
	 */
	private StackTraceElement[] unfilteredStackTrace;
	
	public final void filterStackTrace()
	{
		// Keep the full trace before the filter trims it.
		unfilteredStackTrace = getStackTrace();
		
		new ConditionalStackTraceFilter().filter(this);
	}
	
	// =========================================================================
	// Constructors
	// -------------------------------------------------------------------------
	
	public FilteredRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
		filterStackTrace();
	}
	
	public FilteredRuntimeException(String message)
	{
		super(message);
		filterStackTrace();
	}
}
