/*
 * Helpers for the Robolectric tests. Tests call runDiskWorkInPlace in @Before and forgetSingletons
 * in @After, idle to run posted main-looper work, and shownViews or shownTexts to read what is on
 * screen.
 */
package pl.garbenor.buswakeup

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import app.tracking.LocationProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.garbenor.buswakeup.data.AppDatabase

/** Runs Room's background work in place; main-thread work still goes through the main looper. */
fun runDiskWorkInPlace() {
    ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
        override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
        override fun postToMainThread(runnable: Runnable) {
            Handler(Looper.getMainLooper()).post(runnable)
        }
        // Compared with the main looper, so Room's main-thread checks pass on the test thread,
        // which Robolectric runs as the main thread.
        override fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
    })
}

/** Robolectric gives each test a new app: forget the singletons the last one made. */
fun forgetSingletons() {
    // null restores the default executor.
    ArchTaskExecutor.getInstance().setDelegate(null)
    // getInstance makes a database if this test made none, then closes it.
    AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close()
    for ((type, name) in listOf(AppDatabase::class.java to "INSTANCE", LocationProvider::class.java to "instance")) {
        // The fields are static, so the target is null. The names must match the declarations
        // exactly.
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The views under root that are shown, depth first. */
fun shownViews(root: View): List<View> =
    if (!root.isShown) emptyList()
    else listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shownViews(group.getChildAt(it)) } } ?: emptyList())

/**
 * Shown TextViews in depth-first order, Buttons included since they extend TextView.
 */
fun shownTexts(root: View) = shownViews(root).filterIsInstance<TextView>().map { it.text.toString() }
