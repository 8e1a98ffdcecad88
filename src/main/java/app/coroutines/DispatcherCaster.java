package app.coroutines;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Function that implements the casting logic from a generic context element to a dispatcher element.
 */
final
class DispatcherCaster
extends
Lambda<Dispatcher>
implements
Function1<CoroutineContext.Element, Dispatcher> {
   public static final DispatcherCaster instance = new DispatcherCaster();
   DispatcherCaster() {
      super(1);
   }

   @Override
   public final
   Dispatcher invoke(CoroutineContext.Element element) {
      // Elements of other types yield null rather than a ClassCastException, so a key lookup can
      // simply miss.
      return (element instanceof Dispatcher) ? (Dispatcher)element : null;
   }
}
