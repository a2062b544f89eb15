package com.sydato.persistence.util

/**
 * Process-wide state that callers set and reset by hand.
 */
object GlobalsUtil {
    /** The open guide's id; below 0 when no guide is open. */
    var GUIDE_ID = -1
}
