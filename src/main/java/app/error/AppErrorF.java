/*
 * Unchecked AppError subtype carrying just the message given to it.
 */
package app.error;

public class AppErrorF extends AppError {

	public AppErrorF(String msg) {
		super(msg);
	}
}
