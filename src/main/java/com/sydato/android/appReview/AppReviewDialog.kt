/*
 * Runs as a dialog-styled activity that asks for a star rating and then offers one of two
 * follow-ups: a full rating leads to the store listing, and anything lower leads to a support
 * email. The rating bar's listener picks the path, swaps the matching detail layout into the view
 * switcher and rebinds the positive button. The negative button and outside touches dismiss. Every
 * exit reports to the request manager, and following either link also records never-show-again
 * before finishing.
 */
package com.sydato.android.appReview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat

import com.sydato.android.R
import com.sydato.android.appReview.persistence.AppReviewRequestManager
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.ContactUtil

class AppReviewDialog : ObservableActivity() {

    private lateinit var positiveView: View
    private lateinit var negativeView: View

    /**
     * Looked up inside the button bar on each access rather than cached; the rating handlers
     * change its label and listener as the rating changes.
     */
    private val negativeButton: ComponentButton
        get() = this.findViewById<View>(R.id.buttonBar).findViewById<ComponentButton>(R.id.negative_button)

    private val positiveButton: ComponentButton
        get() = this.findViewById<View>(R.id.buttonBar).findViewById<ComponentButton>(R.id.positive_button)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Not-touch-modal lets touches outside the window reach whatever lies behind it, and
        // watch-outside-touch makes them arrive here as ACTION_OUTSIDE, which onTouchEvent treats
        // as a dismissal.
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )

        this.setContentView(R.layout.app_review)

        val titleBackgroundColor = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(this, R.color.layer_bgd), .02f, true)
        findViewById<TextView>(R.id.reviewDialogTitle).setBackgroundColor(titleBackgroundColor)

        val starRatings = this.findViewById<AppCompatRatingBar>(R.id.stars)

        // on star selection switch to the selected view
        starRatings.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating < this.findViewById<AppCompatRatingBar>(R.id.stars).numStars)
                // Only a full rating counts as positive: with five stars, 4 or 4.5 comes here and
                // 5 goes to onPositiveRating. The listener fires on each change, so the user can
                // switch paths repeatedly.
                onNegativeRating()
            else
                onPositiveRating()
        }

        // Inflated without a parent so populateDetailView can add them to the switcher, remove
        // them and add them again.
        positiveView = LayoutInflater.from(this).inflate(R.layout.positive_review, null)
        negativeView = LayoutInflater.from(this).inflate(R.layout.negative_review, null)
        positiveButton.text = this.getString(R.string.DISMISS)
        positiveButton.setOnClickListener {
            AppReviewRequestManager.get().logPromptDismissed(findViewById<AppCompatRatingBar>(R.id.stars).rating)
            finish()
        }
        // Stays inert until a rating is chosen and setNegativeButtonClickListener enables it.
        negativeButton.isClickable = false
    }

    private fun onNegativeRating() {
        setNegativeButtonClickListener()

        populateDetailView(negativeView)

        positiveButton.setOnClickListener {

            val intent = ContactUtil.getEmailIntent(this.getString(R.string.SUPPORT_EMAIL))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Example App Issue")
            // The rating is cut to an integer, so 3.5 stars reports as 3, and a negative guide id
            // is sent as N/A.
            intent.putExtra(Intent.EXTRA_TEXT, this.getString(
                    R.string.REVIEW_PROMPT_EMAIL_ATTACHMENT,
                    Build.VERSION.RELEASE,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    SpacesManager.get().currentSpace.id,
                    if (GlobalsUtil.GUIDE_ID < 0) "N/A" else GlobalsUtil.GUIDE_ID,
                    findViewById<AppCompatRatingBar>(R.id.stars).rating.toInt(),
                    "v7.17.0"))

            val chooseEmailClient = Intent.createChooser(intent, this.getString(R.string.REVIEW_PROMPT_CHOOSE_EMAIL_CLIENT))
            ContextCompat.startActivity(this@AppReviewDialog, chooseEmailClient, null)

            AppReviewRequestManager.get()
                    .logFeedbackLinkTapped(findViewById<AppCompatRatingBar>(R.id.stars).rating)

            // Sending feedback counts as a final answer, so the prompt is marked never to show
            // again.
            onPositiveAction()
        }
    }

    private fun onPositiveAction() {
        AppReviewRequestManager.get().logNeverShowAgain()
        finish()
    }

    private fun onPositiveRating() {
        setNegativeButtonClickListener()

        populateDetailView(positiveView)
        positiveButton.setOnClickListener {
            try {
                // Tries the store app through the market scheme first; if no app handles it, the
                // catch opens the web listing built from a string resource and the package name.
                startActivity(
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("market://details?id=$packageName")
                        })
            } catch (ignored: ActivityNotFoundException) {
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(this.getString(R.string.guidebook_play_store, this.packageName))))
            }

            AppReviewRequestManager.get()
                    .logReviewLinkTapped(findViewById<AppCompatRatingBar>(R.id.stars).rating)

            onPositiveAction()
        }
    }

    /**
     * Keeps one child in the switcher. The first view is untagged, so the first call relabels the
     * buttons OK and Later. Adding negativeView gives two children, showNext displays it and
     * removeViewAt(0) drops the old one. The removal detaches that view, so it can be added again
     * later. A matching tag means the view already shows, and nothing changes.
     */
    private fun populateDetailView(view: View) {
        if (findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView.tag == null) {
            positiveButton.setText(R.string.OK)
            negativeButton.setText(R.string.LATER)
        }
        if (findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView.tag != view.tag) {
            findViewById<ViewSwitcher>(R.id.viewSwitcher).addView(view)
            findViewById<ViewSwitcher>(R.id.viewSwitcher).showNext()
        }
        if (findViewById<ViewSwitcher>(R.id.viewSwitcher).childCount > 1)
            findViewById<ViewSwitcher>(R.id.viewSwitcher).removeViewAt(0)
    }

    /**
     * Runs on each rating change, turning the negative button into Later, which logs a dismissal
     * with the current rating.
     */
    private fun setNegativeButtonClickListener() {
        negativeButton.isClickable = true
        negativeButton.setOnClickListener {
            AppReviewRequestManager.get().logPromptDismissed(findViewById<AppCompatRatingBar>(R.id.stars).rating)
            finish()
        }
    }

    /**
     * Handled like Later; other events fall through to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (MotionEvent.ACTION_OUTSIDE == event.action) {
            AppReviewRequestManager.get().logPromptDismissed(findViewById<AppCompatRatingBar>(R.id.stars).rating)
            finish()
            return true
        }
        return super.onTouchEvent(event)
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK is added because callers may pass a non-activity context, which
         * Android requires that flag for.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                    Intent(context, AppReviewDialog::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
        }
    }
}
