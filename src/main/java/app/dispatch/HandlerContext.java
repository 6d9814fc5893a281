/*
 * Runs coroutine blocks by posting them to one Android Handler's queue, and also serves as that
 * dispatcher's delay source by posting timed resumes to the same queue. Each instance is paired
 * with an immediate twin on the same handler and name, built in the constructor and returned by
 * getImmediate. The twin can run a block in place when already on the handler's looper. The two
 * instances count as equal because equality and hashing depend only on the handler.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * диспетчер, работающий через переданный Handler
 */

public final class HandlerContext extends HandlerDispatcher implements Delay {

    public final Handler handler;
    public final String name;
    public final boolean immediate;
    public volatile HandlerContext _immediate;

    public HandlerContext(Handler handler, String name, boolean immediate) {
        super(null);

        this.handler = handler;
        this.name = name;
        this.immediate = immediate;

        // An immediate instance is its own twin, so the nested construction with true stops after
        // one level instead of recursing.
        this._immediate = immediate ? this : (HandlerContext)null;
        if (this._immediate == null) {
            this._immediate = new HandlerContext(this.handler, this.name, true);
        }
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Always queues the block, even from the handler's own thread; the inline case is decided
        // only by isDispatchNeeded.
        this.handler.post(block);
    }

    /**
     * Only the immediate twin, called on its handler's looper, runs a block in place.
     */
    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return !this.immediate || Looper.myLooper() != this.handler.getLooper();
    }

    @Override
    public MainCoroutineDispatcher getImmediate() {
        return this._immediate;
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation<? super Unit> continuation) {
        // After timeMillis the continuation resumes directly on the handler thread, without a
        // second post through dispatch.
        this.handler.postDelayed(() -> continuation.resumeUndispatched(this, Unit.INSTANCE), timeMillis);
    }

    @Override
    public Object delay(long time, Continuation<? super Unit> continuation) {
        return Delay.DefaultImpls.delay(this, time, continuation);
    }

    @Override
    public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
        return Delay.DefaultImpls.invokeOnTimeout(this, timeMillis, block, context);
    }

    public boolean equals(Object other) {
        // Compares handler identity only, so a context and its immediate twin are equal despite
        // differing in immediate.
        return other instanceof HandlerContext && ((HandlerContext)other).handler == this.handler;
    }

    public int hashCode() {
        // Hashes the handler's identity to stay consistent with equals.
        return System.identityHashCode(this.handler);
    }

    public String toString() {
        String result = this.name;
        // A null name falls back to the handler's own text, which never gets the immediate suffix.
        if (result != null) {
            if (this.immediate) {
                result = this.name + " [immediate]";
            }

        } else {
           String hInnerString = this.handler.toString();
           result = hInnerString;
        }

        return result;
    }
}
