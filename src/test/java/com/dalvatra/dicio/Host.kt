package com.dalvatra.dicio

import android.content.Intent
import android.speech.RecognizerIntent
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.CodedException
import expo.modules.kotlin.JsPromise
import org.junit.Assert.assertThrows
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity.IntentForResult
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

/**
 * Calls Voice.getSpeechSearch and waits until it has started the recognizer from this activity;
 * activities started before it (such as a link this one was opened with) are passed over.
 */
fun MainActivity.speechSearch(): Pair<JsPromise, IntentForResult> {
  val promise = host.call("Voice", "getSpeechSearch")
  repeat(2000) {
    val started = shadowOf(this).nextStartedActivityForResult
    if (started?.intent?.action == RecognizerIntent.ACTION_RECOGNIZE_SPEECH) return promise to started
    if (promise.isDone) return promise to IntentForResult(null, -1, null)
    Thread.sleep(5)
  }
  throw AssertionError("the recognizer was not started")
}

/** Answers the recognizer's intent as the recognizer app would. */
fun MainActivity.answerSpeechSearch(started: IntentForResult, resultCode: Int, matches: ArrayList<String>?) {
  val data = matches?.let { Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, it) }
  shadowOf(this).receiveResult(started.intent, resultCode, data)
}

fun JsPromise.await(): Any? = get(20, TimeUnit.SECONDS)

/** The code the call was rejected with. */
fun JsPromise.rejection(): String =
  (assertThrows(ExecutionException::class.java) { await() }.cause as CodedException).code
