package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A thin divider line; its layout gives its height and colour. */
class Keyline(context: Context, attrs: AttributeSet?) : View(context, attrs)
