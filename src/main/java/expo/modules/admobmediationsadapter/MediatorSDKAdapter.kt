/*
 * Common contract the module calls on each mediation SDK for consent and tracking.
 */
package expo.modules.admobmediationsadapter

import android.content.Context

interface MediatorSDKAdapter {
  fun setGDPRConsent(context: Context, consent: Boolean)
  fun setCCPAConsent(doNotTrack: Boolean)
  fun setAdvertisingTrackingEnabled(enabled: Boolean)
}
