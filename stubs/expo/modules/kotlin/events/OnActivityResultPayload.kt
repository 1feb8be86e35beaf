// Stand-in for Expo's module runtime (host): an activity result handed to the modules.
package expo.modules.kotlin.events

import android.content.Intent

data class OnActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)
