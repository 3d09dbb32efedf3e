// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler): passes errors of Rx streams to one
// listener.
package me.jessyan.rxerrorhandler.core;

public class RxErrorHandler {

    /**
     * The library's listener also receives a Context, and the library builds the handler through
     * RxErrorHandler.builder().
     */
    public interface ResponseErrorListener {
        void handleResponseError(Throwable t);
    }

    private final ResponseErrorListener mListener;

    public RxErrorHandler(ResponseErrorListener listener) {
        this.mListener = listener;
    }

    public void handleResponseError(Throwable t) {
        if (mListener != null) {
            mListener.handleResponseError(t);
        }
    }
}
