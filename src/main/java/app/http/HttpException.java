/*
 * Checked exception carrying an ErrorType and a raw status code; both stay at success (OK, 200)
 * until whoever throws it sets them.
 */
package app.http;

import java.net.HttpURLConnection;

/**
 * HTTPエラー保持
 */
public class HttpException extends Exception {
	private int statusCode = HttpURLConnection.HTTP_OK;
	private ErrorType errorType = ErrorType.OK;

	public ErrorType getErrorType() {
		return errorType;
	}

	public void setStatusCode(int status) {
		statusCode = status;
	}

	public void setErrorType(ErrorType error) {
		errorType = error;
	}
}
