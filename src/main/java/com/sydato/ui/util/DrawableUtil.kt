package com.sydato.ui.util

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Use the returned drawable; it is the mutated one that carries the tint.
 */
object DrawableUtil {

    /** Mutated first, so that other users of the drawable stay untinted. */
    fun tint(context: Context, drawable: Drawable, colorRes: Int): Drawable =
            drawable.mutate().apply { setTint(AppThemeUtil.getColor(context, colorRes)) }
}
