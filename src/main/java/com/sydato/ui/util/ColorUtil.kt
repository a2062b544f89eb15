package com.sydato.ui.util

import androidx.core.graphics.ColorUtils

object ColorUtil {

    /** The color with its HSL lightness raised (lighten) or lowered by amount. */
    fun lightenOrDarkenColorByAmount(color: Int, amount: Float, lighten: Boolean): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        // Clamped to 0..1: lightness 0.8 lightened by 0.3 gives 1.0, not 1.1.
        hsl[2] = (hsl[2] + if (lighten) amount else -amount).coerceIn(0f, 1f)
        return ColorUtils.HSLToColor(hsl)
    }
}
