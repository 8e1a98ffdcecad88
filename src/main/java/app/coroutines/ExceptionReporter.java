package app.coroutines;

import java.util.List;
import java.util.ServiceLoader;

/** Reports uncaught coroutine exceptions to the loaded handlers and to the thread's handler.
 */
public final class ExceptionReporter {
   /**
    * Handlers are loaded once, at class initialization, with the class loader of ExceptionHandler.
    */
   private static final List<ExceptionHandler> handlers = g2.c_2.c(g2.c_2.a(ServiceLoader.load(ExceptionHandler.class, ExceptionHandler.class.getClassLoader())
         .iterator()));

   /** Handle an uncaught exception in this coroutine.
    *
    * This invokes all loaded exception handlers, then the uncaught exception
    * handler of the current thread.
    *
    * @param ctx       The context on which the exception occurred.
    * @param exception The exception to handle.
    */
   public static void handleUncaught(S1.i_2 ctx, Throwable exception) {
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
            Q1.a_2.a(e, new DiagnosticContextException(ctx));
         }
         Q1.k_2.a(Q1.q_2.a);
      }
      catch (Throwable th) {
         Q1.k_2.a(Q1.l_2.a(th));
      }
      currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
   }
}
