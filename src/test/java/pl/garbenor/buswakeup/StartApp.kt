/*
 * Each pass builds and sets up the activity named by the current intent, then idles the main
 * looper so posted work and further starts happen. It then takes the next queued start intent, and
 * the loop ends when none is queued. Output is the final activity's class name, followed by each
 * non-empty text of its shown views, indented.
 */
package pl.garbenor.buswakeup

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start on its host here, Robolectric: launches the launcher activity as Android does,
 * follows each activity it starts and prints the screen it ends on. Surefire leaves it out of the
 * tests; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            idle()
            intent = shadowOf(app).nextStartedActivity
        }
        // Requires the package to have a launch intent, so that the loop ran at least once.
        println("Screen: " + activity!!.javaClass.name)
        shownTexts(activity.window.decorView).filter { it.isNotEmpty() }.forEach { println("  " + it) }
    }
}
