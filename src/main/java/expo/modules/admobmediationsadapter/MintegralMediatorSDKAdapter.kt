/*
 * Passes GDPR and do-not-track choices to the Mintegral SDK, catching exceptions here so the
 * module's error log never sees them.
 */
package expo.modules.admobmediationsadapter

import android.content.Context
import com.mbridge.msdk.out.MBridgeSDKFactory

class MintegralMediatorSDKAdapter : MediatorSDKAdapter {
  override fun setGDPRConsent(context: Context, consent: Boolean) {
    try {
      // Maps true to status 1 and false to 0.
      val status = if (consent) 1 else 0
      MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, status)
    } catch (e: Exception) {
    }
  }
  
  override fun setCCPAConsent(doNotTrack: Boolean) {
    try {
      MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(doNotTrack)
    } catch (e: Exception) {
    }
  }
  
  override fun setAdvertisingTrackingEnabled(enabled: Boolean) {
  }
}
