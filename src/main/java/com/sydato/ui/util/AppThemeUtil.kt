/*
 * Resolves a colour resource to its colour value for the given context.
 */
package com.sydato.ui.util

import android.content.Context

import androidx.core.content.ContextCompat

object AppThemeUtil {

    fun getColor(context: Context, colorRes: Int) = ContextCompat.getColor(context, colorRes)
}
