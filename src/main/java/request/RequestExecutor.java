package request;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import model.Request;

import jp.co.draratro.support_sdk.request.data.RequestData;

/**
 * Implementations receive the request and optional data and return the parsed result, or throw on
 * network or TLS failure.
 */
public interface RequestExecutor<T> {
    /**
     * Execute the request over the network.
     *
     * @param requestData Optional data to include in request.
     * @return Processed result data returned from server.
     */
    T execute(Request<T> request, RequestData... requestData)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException;
}
