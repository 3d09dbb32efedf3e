/*
 * AppError subtype that adds nothing but a message-only constructor.
 */
package app.error;

public class AppErrorC extends AppError {

	public AppErrorC(String msg) {
		super(msg);
	}
}
