/*
 * Checks the first screens. On the first launch, LaunchActivity sets the intro-shown flag and
 * opens IntroActivity. Once the flag is set, it opens MapsActivity instead, and it finishes either
 * way. IntroActivity shows three slides, each with a title, image, description and background
 * colour. It offers Next until the last slide, which offers Done. Either Done or Skip opens the
 * map and finishes the intro.
 */
package pl.garbenor.buswakeup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.garbenor.buswakeup.activities.IntroActivity
import pl.garbenor.buswakeup.activities.LaunchActivity
import pl.garbenor.buswakeup.activities.MapsActivity

@RunWith(RobolectricTestRunner::class)
class LaunchAndIntroTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preference file name and key are read directly, so they must match what LaunchActivity
     * writes.
     */
    private val preferences = app.getSharedPreferences("pl.garbenor.buswakeup.preferences", Context.MODE_PRIVATE)
    private val flag = "pl.garbenor.buswakeup.preferences.introlaunched"

    @After
    fun tearDown() = forgetSingletons()

    /**
     * nextStartedActivity takes the next queued start intent off the application, so each call
     * sees a later one.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity.component!!.className

    @Test
    fun firstLaunchMarksTheIntroShownAndOpensIt() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertTrue(preferences.getBoolean(flag, false))
        assertEquals(IntroActivity::class.java.name, nextStarted())
        assertTrue(launch.isFinishing)
    }

    @Test
    fun laterLaunchOpensTheMap() {
        // commit writes synchronously, so the flag is in place before the activity reads it.
        preferences.edit().putBoolean(flag, true).commit()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertEquals(MapsActivity::class.java.name, nextStarted())
        assertTrue(launch.isFinishing)
    }

    @Test
    fun introShowsThreeSlidesThenDoneOpensTheMap() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // Lets the first slide's fragment transaction, committed after creation, actually run.
        idle()
        val slides = listOf(
            listOf(R.string.hi, R.string.intro_description_1, R.drawable.ic_bus_172dp, R.color.colorPrimary),
            listOf(R.string.set_destination, R.string.intro_description_2, R.drawable.ic_my_location_172dp, R.color.colorPrimaryDark),
            listOf(R.string.have_nice_rest, R.string.intro_description_3, R.drawable.ic_moon, R.color.colorAccent))
        for ((index, slide) in slides.withIndex()) {
            // replace leaves one attached fragment at a time, so single() fails if two slides are
            // ever present.
            val page = intro.supportFragmentManager.fragments.single().view as LinearLayout
            assertEquals(app.getString(slide[0]), (page.getChildAt(0) as TextView).text.toString())
            // A page's children are the title, the image and the description, in that order.
            assertEquals(slide[2], shadowOf((page.getChildAt(1) as ImageView).drawable).createdFromResId)
            assertEquals(app.getString(slide[1]), (page.getChildAt(2) as TextView).text.toString())
            assertEquals(app.getColor(slide[3]), (page.background as ColorDrawable).color)
            // shownViews drops gone views, so only Next or Done is listed. Skip is absent, so the
            // intro must have hidden it.
            val buttons = shownViews(intro.window.decorView).filterIsInstance<Button>().map { it.text.toString() }
            assertEquals(if (index < 2) listOf("Next") else listOf("Done"), buttons)
            shownViews(intro.window.decorView).filterIsInstance<Button>().single().performClick()
            // Runs the replace committed by the click, so the next pass finds the new page.
            idle()
        }
        assertEquals(MapsActivity::class.java.name, nextStarted())
        assertTrue(intro.isFinishing)
    }

    @Test
    fun skipEndsTheIntroLikeDone() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // A null current slide is passed, so skipping must not depend on which slide is showing.
        intro.onSkipPressed(null)
        assertEquals(MapsActivity::class.java.name, nextStarted())
        assertTrue(intro.isFinishing)
    }
}
