/*
 * AuthError subtype using the description as its message and also storing an integer error code
 * and the failing URL.
 */
package exception;

public class WebErrorException extends AuthError {
	private static final long serialVersionUID = 1L;
	private int mErrorCode;
	private String mFailingUrl;
	
	public WebErrorException(String description, int errorCode,
			String failingUrl) {
		super(description);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}
}
