/*
 * Uploads one byte array with an HTTP PUT to an upload URL obtained earlier, as a NetworkTask
 * whose callback gets either an empty UploadResponse or an ApiError carrying the HTTP status.
 * BackupSequence.uploadFile builds the request from the URL and the file's bytes.
 */
package app.backup;

import app.auth.ApiError;
import core.Logger;
import core.NetworkTask;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

public class FileUploader extends NetworkTask<FileUploader.UploadRequest, FileUploader.UploadResponse, ApiError> {

    private static final String logTag = "FileUploader";

    public FileUploader() {
    }

    /**
     * A null request returns without calling onError or onSuccess.
     */
    @Override
    protected void run(UploadRequest uploadRequest) {
        if (uploadRequest == null) {
            return;
        }

        // A new client per upload, so the header added below applies only to this request.
        HttpClient httpClient = new HttpClient();
        httpClient.addHeader("Content-Type", "binary/octet-stream");
        try {
            httpClient.putBytes(uploadRequest.getUploadUrl(), uploadRequest.getData(), 60000);
        } catch (HttpException e) {
            Logger.log(logTag, "HttpException " + e);
            // The HTTP status becomes the error type, so callers can compare it with HttpStatus
            // values.
            notifyError(new ApiError(e.getStatus(), null, null));
            return;
        }

        notifyUploadSuccess();
    }

    private void notifyError(ApiError error) {
        getCallback().onError(error);
    }

    private void notifyUploadSuccess() {
        getCallback().onSuccess(new UploadResponse());
    }

    /**
     * Holds the URL and the bytes as given; getData returns the same array.
     */
    final public static class UploadRequest implements Request {

        private final String uploadUrl;
        private final byte[] data;

        public UploadRequest(String uploadUrl, byte[] data) {
            this.uploadUrl = uploadUrl;
            this.data = data;
        }

        String getUploadUrl() {
            return uploadUrl;
        }

        byte[] getData() {
            return this.data;
        }
    }

    /**
     * Carries no data; its private constructor means only FileUploader creates one.
     */
    final public static class UploadResponse implements Response {
        private UploadResponse() {
        }
    }


}
