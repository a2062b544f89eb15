package com.sydato.android

import android.app.Application

import com.sydato.android.appReview.persistence.AppReviewRequestManager

/** The app's Application, named in the manifest; hands the review manager its context. */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs before any activity is created, so AppReviewRequestManager.get() is ready when
        // screens call it.
        AppReviewRequestManager.init(this)
    }
}
