/*
 * Inflates the magic-link-sent layout on its own and gives it an address and a listener that logs
 * each callback into calls. Tests check its text spans, the drawn icon colours and the button
 * wiring. Native graphics mode draws the icons into a real bitmap so their tint can be read back
 * as a pixel.
 */
package com.sydato.android.attendance.ui

import android.graphics.*
import android.text.Spanned
import android.text.style.*
import android.view.*
import android.widget.TextView

import com.sydato.android.R
import com.sydato.ui.component.SpaceAwareEmptyState

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagicLinkSentViewTest {

    private val app = RuntimeEnvironment.getApplication()
    private val primary = app.getColor(R.color.app_bgd_icon_primary)
    private val calls = mutableListOf<String>()

    /** Inflated from its layout and handed the address and a listener, as the sending screen does. */
    private val view = (LayoutInflater.from(app).inflate(R.layout.magic_link_sent, null) as MagicLinkSentView).apply {
        setEmail("ada@example.com")
        setListener(object : MagicLinkSentView.Listener {
            override fun onResendInviteClicked(email: String) { calls += "resend $email" }
            override fun onSignInManuallyButtonClicked(email: String) { calls += "manual $email" }
        })
    }
    private val resend = view.findViewById<TextView>(R.id.resendMagicLink)
    private val signInManually = view.findViewById<TextView>(R.id.signInManuallyButton)

    /** The colour at the centre of the end icon, as drawn. */
    private fun endIconColor(text: TextView) = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).also {
        // Index 2 of compoundDrawables is the right-hand drawable; setting bounds makes it fill
        // the 40 by 40 bitmap, and the centre pixel is then read.
        text.compoundDrawables[2].apply { setBounds(0, 0, 40, 40) }.draw(Canvas(it))
    }.getPixel(20, 20)

    /**
     * single throws unless exactly one span of the type is found, so an extra span also fails the
     * test.
     */
    private fun <T> Spanned.only(type: Class<T>) = getSpans(0, length, type).single()
    /**
     * An inclusive range from span start to span end, compared with the expected offsets.
     */
    private fun Spanned.range(span: Any) = getSpanStart(span)..getSpanEnd(span)

    @Test
    fun showsBoldAddressAndStyledResend() {
        val subtitle = (view.findViewById<SpaceAwareEmptyState>(R.id.emailSent).getChildAt(1) as TextView).text as Spanned
        assertEquals("We sent a sign-in link to\nada@example.com", subtitle.toString())
        val bold = subtitle.only(StyleSpan::class.java)
        // The address starts at 26, just after the 25-character first line and its newline, and
        // ends at 41, the text length.
        assertEquals(Typeface.BOLD to 26..41, bold.style to subtitle.range(bold))

        val text = resend.text as Spanned
        assertEquals("Didn't get it? Resend", text.toString())
        val (style, color) = text.only(StyleSpan::class.java) to text.only(ForegroundColorSpan::class.java)
        // Only Resend is bold and in the primary colour; "Didn't get it? " is 15 characters, so
        // the span runs 15 to 21.
        assertEquals(listOf(Typeface.BOLD, 15..21, primary, 15..21),
                listOf(style.style, text.range(style), color.foregroundColor, text.range(color)))
        assertEquals(primary, endIconColor(resend))
    }

    @Test
    fun resendCallsTheListenerWithTheAddress() {
        resend.performClick()
        assertEquals(listOf("resend ada@example.com"), calls)
    }

    @Test
    fun manualSignInShowsOnlyWhenAllowed() {
        val shown = { listOf(view.findViewById<View>(R.id.keyline).visibility, signInManually.visibility) }
        // The keyline and the manual sign-in button stay gone until setManualLoginAllowed shows
        // them together.
        assertEquals(listOf(View.GONE, View.GONE), shown())
        view.setManualLoginAllowed()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), shown())
        assertEquals(primary, endIconColor(signInManually))
        signInManually.performClick()
        assertEquals(listOf("manual ada@example.com"), calls)
    }
}
