package request;

import android.os.AsyncTask;

import app.logging.SupportLogger;

import api.RedirectException;
import api.RequestCallback;
import config.Settings;
import model.Request;
import params.RequestParams;
import response.ResponseData;
import server.UrlConstants;

import java.util.Arrays;

import jp.co.draratro.support_sdk.request.data.AppInfo;
import jp.co.draratro.support_sdk.request.data.EnvironmentInfo;
import jp.co.draratro.support_sdk.request.data.PartnerInfo;
import jp.co.draratro.support_sdk.request.data.RequestData;

/**
 * Runs one request off the main thread and reports exactly one outcome to the callback. A redirect
 * counts as success only when the expected type is ResponseData.
 */
public class RequestTask<T> extends AsyncTask<RequestData, Void, T> {
    //region Variables
    /**
     * Request to process.
     */
    private final Request<T> request;
    
    /**
     * Executor to configure, execute, and parse server response for the request.
     */
    private final RequestExecutor<T> executor;
    
    /**
     * Callback invoked with successful result or error.
     */
    private RequestCallback<T> callback;
    
    /**
     * Data sent ahead of the data given to execute: the app and environment info of the support
     * request.
     */
    private RequestData[] infoData = new RequestData[0];
    
    /**
     * An error returned from running the request.
     */
    private Exception error;
    //endregion
    
    
    //region Initialization
    /**
     * Initialize a new RequestTask instance.
     *
     * @param request  Request to process.
     * @param executor Executor to configure, execute, and parse server response for the request.
     * @param callback Callback invoked with successful result or error.
     */
    public RequestTask(Request<T> request, RequestExecutor<T> executor, RequestCallback<T> callback) {
        this.request = request;
        this.executor = executor;
        this.callback = callback;
    }
    
    /**
     * Initialize a support request: a JSON POST to the host's support path, answered with the
     * support page's URL (a redirect) or data (ResponseData). The callback is given to execute.
     */
    @SuppressWarnings("unchecked")
    public RequestTask(UrlConstants host, PartnerInfo partnerInfo, AppInfo appInfo, EnvironmentInfo environmentInfo) {
        this((Request<T>) new Request<>("POST", "/support", ResponseData.class), new DefaultRequestExecutor<>(
                new Settings("https://" + host.getAuthority(), false, Settings.Format.JSON), partnerInfo,
                new DefaultConnection(), new ResponseParser<>()), null);
        infoData = new RequestData[]{appInfo, environmentInfo};
    }
    //endregion
    
    
    /**
     * Runs the support request with the app and environment info followed by the given data.
     */
    public void execute(RequestParams params, RequestCallback<T> callback, RequestData... requestData) {
        this.callback = callback;
        RequestData[] data = Arrays.copyOf(infoData, infoData.length + requestData.length);
        System.arraycopy(requestData, 0, data, infoData.length, requestData.length);
        execute(data);
    }
    
    
    //region AsyncTask
    /**
     * Execute the request with server on background thread.
     *
     * @param requestData Optional data to include in request.
     * @return Processed result data returned from server.
     */
    @Override
    protected T doInBackground(RequestData... requestData) {
        // Stays null for Void responses and on any failure, so callers must not treat null as an
        // error.
        T result = null;
        
        try {
            // Execute the request.
            result = executor.execute(request, requestData);
        }
        catch (RedirectException redir) {
            // Redirect responses don't contain the requested data, only a URL with the data, so
            // process differently based on expected response.
            if (request.getResponseType() == ResponseData.class) {
                // Only the Location URL is handed back, so a redirect never fails when the caller
                // asked for ResponseData.
                try {
                    //noinspection unchecked
                    result = (T) new ResponseData(redir.getLocation());
                }
                catch (Exception ex) {
                    error = ex;
                }
            }
            else {
                // Any other response type cannot hold a bare URL, so the redirect is reported as
                // an error.
                error = redir;
            }
        }
        catch (Exception ex) {
            SupportLogger.logError("Request Error: " + ex + ".");
            error = ex;
        }
        
        return result;
    }
    
    @Override
    protected void onPostExecute(T response) {
        super.onPostExecute(response);
        
        // The error is checked first: a failed request never reaches onSuccess, even when a result
        // was set.
        if (error != null) {
            callback.onError(error);
        }
        else {
            callback.onSuccess(response);
        }
    }
    //endregion
}
