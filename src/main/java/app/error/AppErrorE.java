/*
 * AppError subtype whose single constructor only hands its message on.
 */
package app.error;

public class AppErrorE extends AppError {

	public AppErrorE(String msg) {
		super(msg);
	}
}
