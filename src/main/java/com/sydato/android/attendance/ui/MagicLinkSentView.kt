/*
 * Shows the confirmation that a sign-in link was emailed, with a styled resend action and an
 * optional manual sign-in action. onFinishInflate styles the resend text and wires its click.
 * setEmail stores the address and bolds it in the subtitle, and setManualLoginAllowed reveals the
 * keyline and the manual button. Both clicks pass the stored email to the Listener, so setListener
 * and setEmail must run before either can be tapped, or the lateinit fields throw.
 */
package com.sydato.android.attendance.ui

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.ui.component.Keyline
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DrawableUtil

class MagicLinkSentView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Resolved once at construction for the resend highlight; the icons are tinted from the same
     * colour resource.
     */
    private val colorPrimary = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary)
    private lateinit var email: String
    private lateinit var listener: Listener

    private fun getManualLoginDrawable(): Drawable {
        val drawable = context.getDrawable(R.drawable.ic_arrowforward_12)
        return DrawableUtil.tint(context, drawable, R.color.app_bgd_icon_primary)
    }

    private fun getResendDrawable(): Drawable {
        val drawable = context.getDrawable(R.drawable.ic_refresh_18)
        return DrawableUtil.tint(context, drawable, R.color.app_bgd_icon_primary)
    }

    /**
     * Joins the two parts with a space and styles from the first occurrence of the second part to
     * the end: parts of 3 and 6 characters give a 10-character string with both spans over 4 to
     * 10.
     */
    private fun setResendEmailSpannable() {
        val normalText = context.getString(R.string.MAGIC_LINK_EMAIL_RESEND_PT_1)
        val highlightText = context.getString(R.string.MAGIC_LINK_EMAIL_RESEND_PT_2)
        val resendText = "$normalText $highlightText"

        val spannable = SpannableStringBuilder(resendText)
        val start = resendText.indexOf(highlightText)
        val end = resendText.length

        spannable.setSpan(
                ForegroundColorSpan(colorPrimary),
                start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.resendMagicLink).text = spannable
        // The refresh icon sits on the right side at its intrinsic size.
        findViewById<TextView>(R.id.resendMagicLink).setCompoundDrawablesWithIntrinsicBounds(null, null, getResendDrawable(), null)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setResendEmailSpannable()
        findViewById<TextView>(R.id.resendMagicLink).setOnClickListener {
            listener.onResendInviteClicked(email)
        }
    }

    /**
     * Builds the subtitle as the resource text, a line break and the address, bolded from the
     * address's first occurrence to the end; each call rebuilds it from scratch.
     */
    fun setEmail(email: String) {
        this.email = email
        val subtitleString = StringBuilder()
                .append(context.getString(R.string.MAGIC_LINK_EMAIL_SUBTITLE))
                .append("\n")
                .append(email)
                .toString()
        val spannable = SpannableStringBuilder(subtitleString)
        val start = subtitleString.indexOf(email)
        spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<SpaceAwareEmptyState>(R.id.emailSent).setSubtitle(spannable)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setManualLoginAllowed() {
        findViewById<Keyline>(R.id.keyline).visibility = VISIBLE
        findViewById<TextView>(R.id.signInManuallyButton).apply {
            visibility = VISIBLE
            setCompoundDrawablesWithIntrinsicBounds(null, null, getManualLoginDrawable(), null)
            // Reads email when tapped, so the latest setEmail value is sent.
            setOnClickListener { listener.onSignInManuallyButtonClicked(email) }
        }
    }

    interface Listener {
        fun onResendInviteClicked(email: String)
        fun onSignInManuallyButtonClicked(email: String)
    }
}
