package app.coroutines;

/** Callback handler for unhandled exceptions of coroutines.
 */
public interface ExceptionHandler extends S1.i_2.b_2 {
   /** Key for ExceptionHandler instances in contexts. */
   Key KEY = Key.instance;

   /** Callback invoked on unhandled exception of coroutine.
    *
    * @param ctx context in which the exception occurred
    * @param ex  the exception to handle
    */
   void handleException(S1.i_2 ctx, Throwable ex);

   /** Key for ExceptionHandler instances in contexts.
    */
    static
    final
    class Key implements S1.i_2.c_2<ExceptionHandler> {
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
