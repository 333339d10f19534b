/*
 * Checked exception that doInBackground may declare; AsyncTaskManager catches it like any other
 * Exception and reports REQUEST_ERROR_CODE with the exception as result.
 */
package cn.rongcloud.im.server.network.http;

/**
 * A failed call to the IM server (no connection, a bad HTTP status or a reply that can't be
 * read), and a failed JSON conversion in JsonMananger.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
