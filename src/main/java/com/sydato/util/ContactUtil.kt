/*
 * Builds an intent that opens a mail app addressed to the given address.
 */
package com.sydato.util

import android.content.Intent
import android.net.Uri

object ContactUtil {

    fun getEmailIntent(address: String) = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null))
}
