package app.coroutines;

import java.util.List;
import java.util.ServiceLoader;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;

import kotlin.coroutines.CoroutineContext;

import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.internal.DiagnosticCoroutineContextException;

/** Reports uncaught coroutine exceptions to the loaded handlers and to the thread's handler.
 */
public final class ExceptionReporter {
   /**
    * Handlers are loaded once, at class initialization, with the class loader of ExceptionHandler.
    */
   private static final List<ExceptionHandler> handlers = SequencesKt.toList(SequencesKt.asSequence(ServiceLoader.load(ExceptionHandler.class, ExceptionHandler.class.getClassLoader())
         .iterator()));

   /** Handle an uncaught exception in this coroutine.
    *
    * This invokes all loaded exception handlers, then the uncaught exception
    * handler of the current thread.
    *
    * @param ctx       The context on which the exception occurred.
    * @param exception The exception to handle.
    */
   public static void handleUncaught(CoroutineContext ctx, Throwable exception) {
      Thread currentThread = Thread.currentThread();
      for (ExceptionHandler handler: handlers) {
         try {
            handler.handleException(ctx, exception);
         }
         catch (Throwable inner) {
            // A failing handler does not stop the loop. Its failure, joined with the original,
            // goes to the thread's handler, and the next handler still runs.
            Throwable t = ExceptionUtils.combineExceptions(exception, inner);
            Thread.UncaughtExceptionHandler eh = currentThread.getUncaughtExceptionHandler();
            eh.uncaughtException(currentThread, t);
         }
      }
      Throwable e = exception;
      // Any failure in this step is caught, so the thread's handler below is still reached with e.
      try {
         {
            ExceptionsKt.addSuppressed(e, new DiagnosticCoroutineContextException(ctx));
         }
      }
      catch (Throwable th) {
         // The failure becomes a Result that is dropped; Result's constructor-impl, not
         // nameable in Java, returns it as is.
         ResultKt.createFailure(th);
      }
      currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
   }
}
