package app.coroutines;

import kotlin.ExceptionsKt;

import kotlin.coroutines.CoroutineContext;

/** Utility functions for handling exceptions that occur in coroutine code.
 */
public final class ExceptionUtils {
   /** Handle an exception that occurred in the context of a coroutine.
    *
    * @param ctx       Coroutine context.
    * @param exception Exception to handle.
    */
   public static void handleException(CoroutineContext ctx, Throwable exception) {
      try {
         // Both the lookup and the handler call are inside the try, so a failure in either is
         // reported together with the original exception.
         ExceptionHandler h = ctx.get(ExceptionHandler.KEY);
         if (h != null) {
            h.handleException(ctx, exception);
            // A context handler takes over fully, and the global reporter is not called.
            return;
         }
      } catch (Throwable cex) {
         // The combined exception keeps the original as suppressed and the handler failure as
         // cause.
         Throwable t = combineExceptions(exception, cex);
         ExceptionReporter.handleUncaught(ctx, t);
         return;
      }
      ExceptionReporter.handleUncaught(ctx, exception);
   }

   /** Combine the given exceptions into a single instance.
    *
    * - If `exception` and `next` reference the same object, then
    * that object is returned.
    * - Otherwise a RuntimeException instance is created with
    * the message "Exception while trying to handle coroutine
    * exception", `next` as the cause and `exception` added
    * as a suppressed exception.
    *
    * @param exception First exception.
    * @param next      Second exception.
    * @return Combined exception.
    */
   public static Throwable combineExceptions(Throwable exception, Throwable next) {
      // The same object is returned as is, never wrapped around itself.
      if (exception == next) return exception;
      RuntimeException e = new RuntimeException(
         "Exception while trying to handle coroutine exception", next);
      ExceptionsKt.addSuppressed(e, exception);
      return e;
   }

}
