/*
 * Exposes a native module to JavaScript with three functions that pass privacy settings to each
 * adapter in a fixed list. Each function loops over the adapters in list order, calls the matching
 * interface method, and logs either success or the caught exception for that adapter, so one
 * failing adapter does not stop the rest.
 */
package expo.modules.admobmediationsadapter

import android.util.Log
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AdMobMediationsAdapterModule : Module() {
  /**
   * Iteration order, and so the index in log lines, follows this list: Mintegral is 0 and Meta is
   * 1.
   */
  private val adapters: List<MediatorSDKAdapter> = listOf(
    MintegralMediatorSDKAdapter(),
    MetaMediatorSDKAdapter()
  )
  
  override fun definition() = ModuleDefinition {
    Name("AdMobMediationsAdapter")

    // When the React context is null, the whole call is skipped and nothing is logged.
    Function("setGDPRConsent") { hasConsent: Boolean ->
      appContext.reactContext?.let { context ->
        Log.d("AdMobMediationsAdapter", "setGDPRConsent called with: $hasConsent")
        adapters.forEachIndexed { index, adapter ->
          try {
            adapter.setGDPRConsent(context, hasConsent)
            Log.d("AdMobMediationsAdapter", "Adapter $index (${adapter.javaClass.simpleName}) GDPR consent set to: $hasConsent")
          } catch (e: Exception) {
            Log.e("AdMobMediationsAdapter", "Error setting GDPR consent for adapter $index: ${e.message}", e)
          }
        }
      }
      // Returns Unit explicitly so the function's result does not depend on whether the let block
      // ran.
      Unit
    }

    Function("setCCPAConsent") { doNotTrack: Boolean ->
      Log.d("AdMobMediationsAdapter", "setCCPAConsent called with: $doNotTrack")
      adapters.forEachIndexed { index, adapter ->
        try {
          adapter.setCCPAConsent(doNotTrack)
          Log.d("AdMobMediationsAdapter", "Adapter $index (${adapter.javaClass.simpleName}) CCPA consent set to: $doNotTrack")
        } catch (e: Exception) {
          Log.e("AdMobMediationsAdapter", "Error setting CCPA consent for adapter $index: ${e.message}", e)
        }
      }
    }

    Function("setAdvertisingTrackingEnabled") { enabled: Boolean ->
      Log.d("AdMobMediationsAdapter", "setAdvertisingTrackingEnabled called with: $enabled")
      adapters.forEachIndexed { index, adapter ->
        try {
          adapter.setAdvertisingTrackingEnabled(enabled)
          Log.d("AdMobMediationsAdapter", "Adapter $index (${adapter.javaClass.simpleName}) advertising tracking set to: $enabled")
        } catch (e: Exception) {
          Log.e("AdMobMediationsAdapter", "Error setting advertising tracking for adapter $index: ${e.message}", e)
        }
      }
    }
  }
}
