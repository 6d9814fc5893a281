/*
 * Abstract base for a main-thread coroutine dispatcher that also schedules delays; its constructor
 * keeps no state.
 */
package app.dispatch;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * The marker argument is ignored. HandlerContext passes null.
 */
public abstract class HandlerDispatcher extends MainCoroutineDispatcher implements Delay {
    public HandlerDispatcher(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }
}
