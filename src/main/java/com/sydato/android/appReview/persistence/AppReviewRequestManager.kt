/*
 * Records how the review prompt ended. Each of three outcomes saves the star rating under its own
 * key in a private preferences file, and a flag marks the prompt as never to show again.
 */
package com.sydato.android.appReview.persistence

import android.content.Context
import android.content.SharedPreferences

const val PREFS_NAME = "app_review_requests"
const val PROMPT_DISMISSED = "prompt_dismissed"
const val REVIEW_LINK_TAPPED = "review_link_tapped"
const val FEEDBACK_LINK_TAPPED = "feedback_link_tapped"
const val NEVER_SHOW_AGAIN = "never_show_again"

/** Keeps the review prompt's outcomes, with their ratings, in SharedPreferences. */
class AppReviewRequestManager private constructor(private val prefs: SharedPreferences) {

    /**
     * Writes apply asynchronously, and a later call replaces the rating stored under the same key.
     */
    fun logPromptDismissed(rating: Float) = prefs.edit().putFloat(PROMPT_DISMISSED, rating).apply()

    fun logReviewLinkTapped(rating: Float) = prefs.edit().putFloat(REVIEW_LINK_TAPPED, rating).apply()

    fun logFeedbackLinkTapped(rating: Float) = prefs.edit().putFloat(FEEDBACK_LINK_TAPPED, rating).apply()

    fun logNeverShowAgain() = prefs.edit().putBoolean(NEVER_SHOW_AGAIN, true).apply()

    companion object {
        // Only init sets this, so calling get before init runs throws, because the field is
        // lateinit.
        private lateinit var instance: AppReviewRequestManager

        /** Called by the Application at start. */
        fun init(context: Context) {
            instance = AppReviewRequestManager(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
        }

        fun get() = instance
    }
}
