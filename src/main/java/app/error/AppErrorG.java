/*
 * AppError subtype with one constructor that passes the message upward.
 */
package app.error;

public class AppErrorG extends AppError {

	public AppErrorG(String msg) {
		super(msg);
	}
}
