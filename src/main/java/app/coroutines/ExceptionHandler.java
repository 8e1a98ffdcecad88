package app.coroutines;

import kotlin.coroutines.CoroutineContext;

/** Callback handler for unhandled exceptions of coroutines.
 */
public interface ExceptionHandler extends CoroutineContext.Element {
   /** Key for ExceptionHandler instances in contexts. */
   Key KEY = Key.instance;

   /** Callback invoked on unhandled exception of coroutine.
    *
    * @param ctx context in which the exception occurred
    * @param ex  the exception to handle
    */
   void handleException(CoroutineContext ctx, Throwable ex);

   /** Key for ExceptionHandler instances in contexts.
    */
    static
    final
    class Key implements CoroutineContext.Key<ExceptionHandler> {
      /**
       * The private constructor keeps this the only Key instance, which KEY exposes for context
       * lookups.
       */
      static final Key instance = new Key();
      private Key() {
         super();
      }
   }
}
