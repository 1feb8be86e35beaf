// Stand-in for Expo's activity delegate wrapper (host): it forwards to the React delegate and
// attaches the app's Expo modules to the activity.
package expo.modules

import android.content.Intent
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.events.OnActivityResultPayload

class ReactActivityDelegateWrapper(
  private val activity: ReactActivity,
  val isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, null) {
  lateinit var appContext: AppContext
    private set

  override fun getMainComponentName(): String? = delegate.mainComponentName

  override fun onCreate(savedInstanceState: Bundle?) {
    appContext = AppContext.of(activity.application)
    appContext.currentActivity = activity
    delegate.onCreate(savedInstanceState)
  }

  override fun onNewIntent(intent: Intent?) {
    delegate.onNewIntent(intent)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    delegate.onActivityResult(requestCode, resultCode, data)
    appContext.onActivityResult(activity, OnActivityResultPayload(requestCode, resultCode, data))
  }

  override fun onDestroy() {
    delegate.onDestroy()
    // The modules end with the activity that hosts them.
    if (appContext.currentActivity === activity) {
      appContext.currentActivity = null
      appContext.onDestroy()
    }
  }

  override fun onBackPressed(): Boolean = delegate.onBackPressed()
}
