// Stand-in for Expo's splash screen (host). The splash here is the window background of the
// activity's theme (Theme.App.SplashScreen); there is no animation to hold or hide.
package expo.modules.splashscreen

import android.app.Activity
import android.util.Log

object SplashScreenManager {
  fun registerOnActivity(activity: Activity) {
    Log.d("SplashScreenManager", "Splash screen registered on ${activity.javaClass.simpleName}")
  }
}
