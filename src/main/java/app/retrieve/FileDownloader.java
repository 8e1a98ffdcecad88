/*
 * Fetches a URL's body as bytes inside a network task and reports the result through the task
 * callback. Each run makes a new HTTP client and calls getBytes with a timeout argument of 60000.
 * It sends either the bytes wrapped in a DownloadResponse or an ApiError that carries the HTTP
 * status.
 */
package app.retrieve;

import core.Logger;
import core.NetworkTask;
import app.auth.ApiError;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

public class FileDownloader
      extends NetworkTask<FileDownloader.DownloadRequest, FileDownloader.DownloadResponse, ApiError> {

  private static final String LOG_TAG = "FileDownloader";

  private void notifyError(ApiError errorInfo) {
    getCallback().onError(errorInfo);
  }

  private void notifyData(byte[] data) {
    getCallback().onSuccess(new DownloadResponse(data));
  }

  @Override
  protected void run(DownloadRequest request) {
    // A null request returns without calling either callback method, so the caller never hears
    // back.
    if (request == null) {
      return;
    }

    byte[] responseData;

    try {
      HttpClient httpClient = new HttpClient();
      responseData = httpClient.getBytes(request.getUrl(), 60000);
    } catch (HttpException e) {
      Logger.d(LOG_TAG, "HttpException " + e);
      notifyError(new ApiError(e.getStatus(), null, null));
      return;
    }

    notifyData(responseData);
  }

  public static final class DownloadRequest implements Request {
    private final String url;

    public DownloadRequest(String url) {
      this.url = url;
    }

    String getUrl() {
      return url;
    }
  }

  public static final class DownloadResponse implements Response {
    private byte[] data;

    private DownloadResponse(byte[] data) {
      this.data = data;
    }

    byte[] getData() {
      return data;
    }
  }
}
