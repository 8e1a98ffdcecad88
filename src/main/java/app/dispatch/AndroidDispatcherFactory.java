package app.dispatch;

import android.os.Looper;

import app.coroutines.MainDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Supplies the main dispatcher, backed by the main Looper.
 */
public final class AndroidDispatcherFactory implements MainDispatcherFactory {
    @Override // kotlinx.coroutines.internal.MainDispatcherFactory
    public int a() {
        return 1073741823;
    }

    @Override // kotlinx.coroutines.internal.MainDispatcherFactory
    public String b() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    @Override // kotlinx.coroutines.internal.MainDispatcherFactory
    public MainDispatcher createDispatcher(List<? extends MainDispatcherFactory> list) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Looper mainLooper = Looper.getMainLooper();
        // getMainLooper() returns null when no main looper was prepared, as on a plain JVM.
        // Creation then fails with IllegalStateException rather than returning a dispatcher.
        if (mainLooper != null) {
            return new MainHandlerDispatcher(MainHandlerProvider.createHandler(mainLooper, true), null, 2, null);
        }
        throw new IllegalStateException("The main looper is not available".toString());
    }
}
