/*
 * Unchecked base exception built from a message or a cause; the exceptions below extend it.
 */
package exception;

public class AuthError extends RuntimeException {

	private static final long serialVersionUID = 475022994858770424L;

	public AuthError(String detailMessage) {
		super(detailMessage);
	}

	public AuthError(Throwable throwable) {
		super(throwable);
	}

}
