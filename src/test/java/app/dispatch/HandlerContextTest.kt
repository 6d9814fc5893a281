/*
 * Runs HandlerContext on Robolectric's paused main looper. A launched coroutine starts only when
 * the looper is idled, and its delay resumes exactly when the looper clock reaches it. The
 * immediate twin skips dispatch only on the handler's own looper. Both twins compare equal and
 * hash alike, and their names differ only by an immediate marker.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.garbenor.buswakeup.forgetSingletons
import java.time.Duration
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class HandlerContextTest {

    private val handler = Handler(Looper.getMainLooper())
    private val main = HandlerContext(handler, "main", false)
    private val twin = (main as MainCoroutineDispatcher).immediate

    @After
    fun tearDown() = forgetSingletons()

    @Test
    fun coroutineRunsAndDelaysOnTheHandler() {
        val steps = mutableListOf<String>()
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(main) {
            steps += "started"
            delay(100)
            steps += "resumed"
        }
        // Launch only posts to the handler, so nothing runs until the looper is idled.
        assertEquals(emptyList<String>(), steps)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("started"), steps)
        // 99 ms is one short of the 100 ms delay, so the resume stays queued; the next 1 ms
        // reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99))
        assertEquals(listOf("started"), steps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf("started", "resumed"), steps)
    }

    @Test
    fun onlyTheImmediateTwinOnItsLooperSkipsDispatch() {
        assertTrue(main.isDispatchNeeded(EmptyCoroutineContext))
        assertFalse(twin.isDispatchNeeded(EmptyCoroutineContext))
        var neededElsewhere = false
        // On a new thread the current looper is not the handler's, so even the immediate twin
        // reports that it must dispatch.
        Thread { neededElsewhere = twin.isDispatchNeeded(EmptyCoroutineContext) }.apply { start(); join() }
        assertTrue(neededElsewhere)
    }

    @Test
    fun twinsAreEqualAndNamed() {
        assertEquals(main, twin)
        assertEquals(main.hashCode(), twin.hashCode())
        assertEquals("main", main.toString())
        assertEquals("main [immediate]", twin.toString())
        // With a null name, toString falls back to the handler's own text, and the immediate flag
        // adds no suffix.
        assertEquals(handler.toString(), HandlerContext(handler, null, true).toString())
    }
}
