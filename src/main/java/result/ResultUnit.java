package result;

/**
 * The unit of result that a ResponseCallback is handed.
 */
public final class ResultUnit {
}
