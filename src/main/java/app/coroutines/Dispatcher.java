package app.coroutines;

/** Context element that intercepts continuations and dispatches blocks to run.
 */
public abstract class Dispatcher extends S1.a_2 implements S1.f_2 {
   /** Key for dispatcher elements. */
   public static final Key Key = new Key(null);
   /**
    * Passes the same key object that Key passes to its superclass, so lookups by Key find this
    * element.
    */
   public Dispatcher() {
      super(S1.f_2.a_5);
   }

   @Override
   public <E extends S1.i_2.b_2> E b(S1.i_2.c_2<E> key) {
      return S1.f_2.a_2.a(this, key);
   }
   @Override
   public S1.i_2 p(S1.i_2.c_2<?> key) {
      return S1.f_2.a_2.b(this, key);
   }

   /** Do the actual dispatching.
    *
    * All dispatcher implementations must override this function.
    *
    * @param ctx coroutine context.
    * @param block the Runnable to run.
    */
   public abstract void dispatch(S1.i_2 ctx, Runnable block);

   /** Tells whether the block has to be dispatched in the given context; always {@code true} here.
    */
   public boolean isDispatchNeeded(S1.i_2 ctx) {
      // Returning true sends every block through dispatch; subclasses may override this.
      return true;
   }

   /** Releases a continuation created by this dispatcher. */
   @Override
   public final void s(S1.e_2<?> continuation) {
      ((kotlinx.coroutines.internal.d_2)continuation).l();
   }

   /** Checks the given parallelism and returns a dispatcher wrapping this one with it. */
   public Dispatcher limitedParallelism(int parallelism) {
      // The check runs before the wrapper is built.
      kotlinx.coroutines.internal.g_2.a(parallelism);
      return new kotlinx.coroutines.internal.f_2(this, parallelism);
   }

   /** Intercepts the given continuation. */
   @Override
   public final
   <T>
   S1.e_2<T> e(S1.e_2<? super T> continuation) {
      // Continuations made here are d_2 instances; s casts them back, so it accepts only these.
      return new kotlinx.coroutines.internal.d_2<T>(this, continuation);
   }

   @Override
   public String toString() {
      // Gives the simple class name, '@', and a hex identity, as DebugStrings formats them.
      return DebugStrings.classSimpleName(this) + '@' + DebugStrings.hexAddress(this);
   }

   /** Key for <code>Dispatcher</code> instances in contexts.
    *
    * Matching context elements are cast to dispatchers by {@link DispatcherCaster}.
    */
   public static final class Key extends S1.b_2<S1.f_2, Dispatcher> {
      /**
       * The marker argument is ignored; this only delegates to the private constructor.
       */
      public Key(b2.e_2 marker) {
         this();
      }

      private Key() {
         super(S1.f_2.a_5, DispatcherCaster.instance);
      }
   }
}
