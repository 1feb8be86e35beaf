// Stand-in for the Mintegral ad SDK (an ad service): it keeps the consent it is given and sends
// nothing anywhere.
package com.mbridge.msdk.out

import android.content.Context

object MBridgeSDKFactory {
  private val sdk = MBridgeSDK()

  @JvmStatic
  fun getMBridgeSDK(): MBridgeSDK = sdk
}

class MBridgeSDK {
  /** The last GDPR consent status: 1 consent, 0 none; null until set. */
  @Volatile
  var consentStatus: Int? = null
    private set

  /** The last CCPA do-not-track flag; null until set. */
  @Volatile
  var doNotTrack: Boolean? = null
    private set

  fun setConsentStatus(context: Context, status: Int) {
    consentStatus = status
  }

  fun setDoNotTrackStatus(status: Boolean) {
    doNotTrack = status
  }
}
