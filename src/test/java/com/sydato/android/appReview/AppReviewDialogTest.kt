/*
 * Drives the review prompt activity under Robolectric, opening it from the intent that start sends
 * and then setting a star rating. Each test taps the two buttons by id, then checks the activity
 * started, whether the dialog is finishing and the values saved in the review preferences. Zero
 * stars shows the question, five stars the positive detail, and anything lower the negative one.
 * The current space and GUIDE_ID are static state that a test sets before opening.
 */
package com.sydato.android.appReview

import android.content.*
import android.content.pm.*
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.MotionEvent
import android.widget.*

import androidx.core.graphics.ColorUtils.calculateLuminance

import com.sydato.android.R
import com.sydato.android.appReview.persistence.*
import com.sydato.persistence.spaces.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppReviewDialogTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Uses the same file name and mode as AppReviewRequestManager, so the test reads what the
     * dialog saved.
     */
    private val prefs get() = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Starts the prompt through the intent that start sends, and rates it. */
    private fun open(stars: Float = 0f) = Robolectric.buildActivity(AppReviewDialog::class.java,
            AppReviewDialog.start(app).let { shadowOf(app).nextStartedActivity }).setup().get().apply { rate(stars) }

    private fun AppReviewDialog.rate(stars: Float) { findViewById<RatingBar>(R.id.stars).rating = stars }
    private fun AppReviewDialog.tap(id: Int) = findViewById<TextView>(id).performClick()
    private fun AppReviewDialog.opened() = shadowOf(this).nextStartedActivity
    private fun AppReviewDialog.detail() = findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView
    /**
     * Negative button text comes first, then positive, which is the order every labels assertion
     * uses.
     */
    private fun AppReviewDialog.labels() = listOf(R.id.negative_button, R.id.positive_button).map { findViewById<TextView>(it).text.toString() }

    @Test
    fun opensWithStarsQuestionAndDismissOnly() {
        val dialog = open()
        val titleBgd = (dialog.findViewById<TextView>(R.id.reviewDialogTitle).background as ColorDrawable).color
        assertTrue(calculateLuminance(titleBgd) > calculateLuminance(app.getColor(R.color.layer_bgd)))
        assertEquals(5, dialog.findViewById<RatingBar>(R.id.stars).numStars)
        assertEquals(app.getString(R.string.REVIEW_PROMPT_QUESTION), (dialog.detail() as TextView).text)
        // At zero stars the negative button is blank, and tapping it leaves the dialog open.
        assertEquals(listOf("", "Dismiss"), dialog.labels())
        dialog.tap(R.id.negative_button)
        assertFalse(dialog.isFinishing)
    }

    @Test
    fun dismissLaterAndOutsideTapRecordTheRating() {
        // With no stars only the positive button dismisses, saving 0; the -1 default would show if
        // nothing had been saved.
        assertTrue(open().apply { tap(R.id.positive_button) }.isFinishing)
        assertEquals(0f, prefs.getFloat(PROMPT_DISMISSED, -1f))
        assertTrue(open(3f).apply { tap(R.id.negative_button) }.isFinishing)
        assertEquals(3f, prefs.getFloat(PROMPT_DISMISSED, -1f))
        // An ACTION_OUTSIDE touch, outside the dialog's window, dismisses it like Later and saves
        // the rating 2.
        assertTrue(open(2f).apply { dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0)) }.isFinishing)
        assertEquals(2f, prefs.getFloat(PROMPT_DISMISSED, -1f))
    }

    @Test
    fun fullStarsOpenTheStoreOrElseItsWebPage() {
        val dialog = open(5f)
        assertEquals(listOf("positive", "Later", "OK"), listOf(dialog.detail().tag) + dialog.labels())
        dialog.tap(R.id.positive_button)
        // OK first targets the store app through the market scheme, logs the rating and sets never
        // show again.
        assertEquals("market://details?id=com.sydato.android", dialog.opened().dataString)
        assertEquals(5f, prefs.getFloat(REVIEW_LINK_TAPPED, -1f))
        assertTrue(prefs.getBoolean(NEVER_SHOW_AGAIN, false) && dialog.isFinishing)

        // No store app answers; a browser opens the web page.
        val page = Uri.parse("https://play.google.com/store/apps/details?id=com.sydato.android")
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, page),
                ResolveInfo().apply { activityInfo = ActivityInfo() })
        // With checkActivities on, starting an intent that nothing resolves throws, so only the
        // web page registered above can open.
        shadowOf(app).checkActivities(true)
        assertEquals(page, open(5f).apply { tap(R.id.positive_button) }.opened().data)
    }

    /** Taps OK; the text of the email offered through the chooser. */
    private fun sendFeedback(dialog: AppReviewDialog): String {
        dialog.tap(R.id.positive_button)
        val email = dialog.opened().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps a mailto intent, whose scheme-specific part is the address.
        assertEquals("support@example.com", email.data!!.schemeSpecificPart)
        assertEquals("Example App Issue", email.getStringExtra(Intent.EXTRA_SUBJECT))
        return email.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun lowerRatingsSendFeedbackByEmail() {
        SpacesManager.get().currentSpace = Space(42)
        GlobalsUtil.GUIDE_ID = 7
        val dialog = open(3f)
        assertEquals("negative", dialog.detail().tag)
        val text = sendFeedback(dialog)
        // The body must carry device, build, space, guide, rating and app version; a failure
        // message names the missing part.
        for (part in listOf(Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL, "Space: 42", "Guide: 7", "Rating: 3", "v7.17.0"))
            assertTrue(part, text.contains(part))
        assertEquals(3f, prefs.getFloat(FEEDBACK_LINK_TAPPED, -1f))
        assertTrue(prefs.getBoolean(NEVER_SHOW_AGAIN, false) && dialog.isFinishing)

        // Just under full stars is lower too; with no guide open its id reads N/A.
        GlobalsUtil.GUIDE_ID = -1
        // At 4.5 stars the rating is below five, so it still goes to feedback, and the body shows
        // it as 4.
        assertTrue(sendFeedback(open(4.5f)).contains("Guide: N/A\nRating: 4"))
    }

    @Test
    fun changingTheRatingSwapsTheDetailWithoutStacking() {
        val dialog = open()
        // Moving to the other side and back checks that each switch replaces the detail, leaving a
        // single child in the switcher.
        for ((stars, side) in listOf(5f to "positive", 2f to "negative", 4f to "negative", 5f to "positive")) {
            dialog.rate(stars)
            assertEquals(side, dialog.detail().tag)
            assertEquals(1, dialog.findViewById<ViewSwitcher>(R.id.viewSwitcher).childCount)
        }
    }
}
