package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
        // The Recreator goes to addObserver before performAttach receives the lifecycle. If either
        // call throws, attached stays false.
        lifecycle.addObserver(new Recreator(this.owner));
        this.registry.performAttach$savedstate_release(lifecycle);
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
            throw new IllegalStateException(message);
        }
        this.registry.performRestore$savedstate_release(savedState);
    }

    /**
     * Saves the state of the registry.
     *
     * @param outBundle The {@link Bundle} in which the registry values will be saved.
     */
    public final void performSave(Bundle outBundle) {
        Intrinsics.checkNotNullParameter(outBundle, "outBundle");
        this.registry.performSave(outBundle);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only selects this constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final SavedStateRegistryController create(SavedStateOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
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
     * The marker argument is ignored; this constructor only delegates to the private one.
     */
    public SavedStateRegistryController(SavedStateOwner savedStateOwner, DefaultConstructorMarker marker) {
        this(savedStateOwner);
    }

    /**
     * Static shortcut to Companion.create.
     */
    public static final SavedStateRegistryController create(SavedStateOwner savedStateOwner) {
        return Companion.create(savedStateOwner);
    }
}
