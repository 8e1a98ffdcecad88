package app.coroutines;

/** Function that implements the casting logic from a generic context element to a dispatcher element.
 */
final
class DispatcherCaster
extends
b2.h_2<Dispatcher>
implements
a2.l_2<S1.i_2.b_2, Dispatcher> {
   public static final DispatcherCaster instance = new DispatcherCaster();
   DispatcherCaster() {
      super(1);
   }

   @Override
   public final
   Dispatcher h(S1.i_2.b_2 element) {
      // Elements of other types yield null rather than a ClassCastException, so a key lookup can
      // simply miss.
      return (element instanceof Dispatcher) ? (Dispatcher)element : null;
   }
}
