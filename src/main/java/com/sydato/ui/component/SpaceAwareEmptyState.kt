/*
 * Stacks a large title, read once from the layout's android:title, above a subtitle TextView that
 * code fills later.
 */
package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A title, android:title in the layout, over a subtitle set in code. */
class SpaceAwareEmptyState(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val subtitle = TextView(context)

    init {
        orientation = VERTICAL
        // Index 0 is android:title, the one attribute requested; the array is recycled as soon as
        // its text is read.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title))
        addView(TextView(context).apply {
            text = a.getText(0)
            setTextAppearance(android.R.style.TextAppearance_Large)
        })
        a.recycle()
        addView(subtitle)
    }

    fun setSubtitle(text: CharSequence) {
        subtitle.text = text
    }
}
