/*
 * Receives a ResultUnit together with whether the operation succeeded.
 */
package callback;

import result.ResultUnit;

public interface ResponseCallback {
    void onResult(ResultUnit resultUnit, boolean success);
}
