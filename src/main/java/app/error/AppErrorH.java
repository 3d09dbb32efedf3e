/*
 * Unchecked AppError subtype that only forwards its message to AppError.
 */
package app.error;

public class AppErrorH extends AppError {

	public AppErrorH(String msg) {
		super(msg);
	}
}
