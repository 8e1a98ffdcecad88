package params;

/**
 * Per-call options of a request; the support request uses none.
 */
public class RequestParams {
}
