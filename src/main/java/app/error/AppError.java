/*
 * Unchecked exception that carries only a message; the lettered error classes extend it.
 */
package app.error;

public class AppError extends RuntimeException {

	public AppError(String msg) {
		super(msg);
	}

}
