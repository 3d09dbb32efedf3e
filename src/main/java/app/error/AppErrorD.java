/*
 * Unchecked AppError subtype that forwards its message and adds nothing else.
 */
package app.error;

public class AppErrorD extends AppError {

	public AppErrorD(String msg) {
		super(msg);
	}
}
