package app.coroutines;

import kotlin.coroutines.AbstractCoroutineContextKey;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.internal.LimitedDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

/** Context element that intercepts continuations and dispatches blocks to run.
 */
public abstract class Dispatcher extends CoroutineDispatcher {
   /** Key for dispatcher elements. */
   public static final Key Key = new Key(null);
   /**
    * The superclass keys this element by ContinuationInterceptor.Key, the same key object that Key
    * passes to its superclass, so lookups by Key find this element.
    */
   public Dispatcher() {
      super();
   }

   @Override
   public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
      return ContinuationInterceptor.DefaultImpls.get(this, key);
   }
   @Override
   public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
      return ContinuationInterceptor.DefaultImpls.minusKey(this, key);
   }

   /** Do the actual dispatching.
    *
    * All dispatcher implementations must override this function.
    *
    * @param ctx coroutine context.
    * @param block the Runnable to run.
    */
   public abstract void dispatch(CoroutineContext ctx, Runnable block);

   /** Tells whether the block has to be dispatched in the given context; always {@code true} here.
    */
   public boolean isDispatchNeeded(CoroutineContext ctx) {
      // Returning true sends every block through dispatch; subclasses may override this.
      return true;
   }

   /** Checks the given parallelism and returns a dispatcher wrapping this one with it. */
   @Override
   public CoroutineDispatcher limitedParallelism(int parallelism) {
      // The check runs before the wrapper is built.
      LimitedDispatcherKt.checkParallelism(parallelism);
      return new LimitedDispatcher(this, parallelism);
   }

   @Override
   public String toString() {
      // Gives the simple class name, '@', and a hex identity, as DebugStrings formats them.
      return DebugStringsKt.getClassSimpleName(this) + '@' + DebugStringsKt.getHexAddress(this);
   }

   /** Key for <code>Dispatcher</code> instances in contexts.
    *
    * Matching context elements are cast to dispatchers by {@link DispatcherCaster}.
    */
   public static final class Key extends AbstractCoroutineContextKey<ContinuationInterceptor, Dispatcher> {
      /**
       * The marker argument is ignored; this only delegates to the private constructor.
       */
      public Key(DefaultConstructorMarker marker) {
         this();
      }

      private Key() {
         super(ContinuationInterceptor.Key, DispatcherCaster.instance);
      }
   }
}
