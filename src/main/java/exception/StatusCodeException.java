/*
 * AuthError subtype pairing its detail message with an integer status code in a final field.
 */
package exception;

public class StatusCodeException extends AuthError {
	private static final long serialVersionUID = 1L;
	private final int mStatusCode;
	
	public StatusCodeException(String detailMsg, int statusCode) {
		super(detailMsg);
        this.mStatusCode = statusCode;
	}
}
