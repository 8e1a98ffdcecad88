/*
 * Categories an HTTP result is reported under: success codes, client and server status groups,
 * network failures and app-side failures.
 */
package app.http;

public enum ErrorType {
	OK,
	Created,

	// 400番系
	BadRequest,
	Unauthorized,
	Forbidden,
	NotFound,
	MethodNotAllowed,
	NotAcceptable,
	RequestTimeout,
	ApiServiceTerminated,
	RequestEntityTooLarge,

	// 500番系
	InternalServerError,
	NotImplemented,
	ServiceUnavailable,

	// その他
	Unknown,

	// ネットワークエラー
	NetworkError,

	// アプリ側エラー
	ApplicationException,
	SocketTimeoutError,
	SSLException;
}
