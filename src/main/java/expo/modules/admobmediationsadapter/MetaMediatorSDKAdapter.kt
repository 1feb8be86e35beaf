/*
 * Meta entry in the module's adapter list, which the module calls second for each setting.
 */
package expo.modules.admobmediationsadapter

import android.content.Context

class MetaMediatorSDKAdapter : MediatorSDKAdapter {
  override fun setGDPRConsent(context: Context, consent: Boolean) {
  }
  
  override fun setCCPAConsent(doNotTrack: Boolean) {
  }
  
  override fun setAdvertisingTrackingEnabled(enabled: Boolean) {
  }
}
