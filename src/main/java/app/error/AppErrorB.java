/*
 * Unchecked AppError subtype with no behavior beyond passing its message upward.
 */
package app.error;

public class AppErrorB extends AppError {
	public AppErrorB(String msg) {
		super(msg);
	}
}
