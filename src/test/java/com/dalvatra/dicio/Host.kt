package com.dalvatra.dicio

import android.content.Intent
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.CodedException
import expo.modules.kotlin.JsPromise
import org.junit.Assert.assertThrows
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/** The intent the launcher starts the app with. */
fun launcherIntent(): Intent {
  val app = RuntimeEnvironment.getApplication()
  return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
}

/** Starts MainActivity as the launcher does; the modules come with it. */
fun startMainActivity(): ActivityController<MainActivity> =
  Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup()

/** The Expo host that MainActivity's delegate attached the modules to. */
val MainActivity.host: AppContext
  get() = (reactActivityDelegate as ReactActivityDelegateWrapper).appContext

fun JsPromise.await(): Any? = get(20, TimeUnit.SECONDS)

/** The code the call was rejected with. */
fun JsPromise.rejection(): String =
  (assertThrows(ExecutionException::class.java) { await() }.cause as CodedException).code
