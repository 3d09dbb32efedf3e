/*
 * AuthError subtype holding an error code and error type beside its message; constructor order is
 * code, type, then message.
 */
package exception;

public class ErrorCodeException extends AuthError {
	private static final long serialVersionUID = 1L;
    private final String mErrorType;
    private final String mErrorCode;
    
    public ErrorCodeException(String errorCode, String errorType, String msg) {
        super(msg);
        mErrorType = errorType;
        mErrorCode = errorCode;
    }
}
