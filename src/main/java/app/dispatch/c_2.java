package app.dispatch;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * The marker argument is ignored. HandlerContext passes null.
 */
public abstract class c_2 extends MainCoroutineDispatcher implements Delay {
    public c_2(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }
}
