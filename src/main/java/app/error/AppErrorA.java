/*
 * Unchecked AppError subtype that only passes its message up to AppError.
 */
package app.error;

public class AppErrorA extends AppError {
	public AppErrorA(String msg) {
		super(msg);
	}
}
