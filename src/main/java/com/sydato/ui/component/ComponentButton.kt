/*
 * A button that uses the theme's borderless button style as its default style attribute.
 */
package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.sydato.android.R

class ComponentButton(context: Context, attrs: AttributeSet?) :
        AppCompatButton(context, attrs, R.attr.borderlessButtonStyle)
