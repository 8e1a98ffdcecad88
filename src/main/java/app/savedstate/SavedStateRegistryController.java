package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import b2.e_2;
import b2.g_2;

/**
 * Attaches, restores and saves the {@link SavedStateRegistry} of a {@link SavedStateOwner}.
 */
public final class SavedStateRegistryController {
    public static final Companion Companion = new Companion(null);
    private final SavedStateOwner owner;
    private final SavedStateRegistry registry;

    /**
     * The {@link SavedStateRegistry} managed by this controller.
     */
    public final SavedStateRegistry getSavedStateRegistry() {
        return this.registry;
    }

    /**
     * Attaches the registry to the owner's lifecycle. Only allowed while that lifecycle
     * is still INITIALIZED.
     */
    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        // The Recreator goes to lifecycle.a before registry.e receives the lifecycle. If either
        // call throws, attached stays false.
        lifecycle.a(new Recreator(this.owner));
        this.registry.e(lifecycle);
        // Set last, so performRestore tries the attach again if a call above threw.
        this.attached = true;
    }

    /**
     * Restores the registry from previously saved state, attaching it first if needed.
     * Fails once the owner has reached STARTED.
     *
     * @param savedState The state previously provided by {@link #performSave(Bundle)}, or null.
     */
    public final void performRestore(Bundle savedState) {
        // Attaching here means the first restore still needs the lifecycle to be INITIALIZED, or
        // performAttach throws.
        if (!this.attached) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Only states below STARTED pass, so INITIALIZED and CREATED are allowed.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            String message = "performRestore cannot be called when owner is " + lifecycle.getCurrentState();
            throw new IllegalStateException(message.toString());
        }
        this.registry.f(savedState);
    }

    /**
     * Saves the state of the registry.
     *
     * @param outBundle The {@link Bundle} in which the registry values will be saved.
     */
    public final void performSave(Bundle outBundle) {
        g_2.e(outBundle, "outBundle");
        this.registry.g(outBundle);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The e_2 argument is ignored; it only selects this constructor.
         */
        public Companion(e_2 marker) {
            this();
        }

        public final SavedStateRegistryController create(SavedStateOwner owner) {
            g_2.e(owner, "owner");
            return new SavedStateRegistryController(owner, null);
        }
    }

    /**
     * False until performAttach completes. performRestore reads it so the attach runs only once.
     */
    private boolean attached;

    private SavedStateRegistryController(SavedStateOwner owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }

    /**
     * The e_2 argument is ignored; this constructor only delegates to the private one.
     */
    public SavedStateRegistryController(SavedStateOwner savedStateOwner, e_2 marker) {
        this(savedStateOwner);
    }

    /**
     * Static shortcut to Companion.create.
     */
    public static final SavedStateRegistryController create(SavedStateOwner savedStateOwner) {
        return Companion.create(savedStateOwner);
    }
}
