/*
 * Drives the Voice and AdMobMediationsAdapter modules through the host as JavaScript would. Speech
 * searches are answered by faking the recognizer's result on the activity, and each outcome is
 * read from the promise as a value or a rejection code. Consent calls are checked against the
 * state the Mintegral SDK object keeps.
 */
package com.dalvatra.dicio

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import com.mbridge.msdk.out.MBridgeSDKFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Speech search and ad consent, called as the JavaScript side calls them. */
@RunWith(RobolectricTestRunner::class)
class VoiceAndAdConsentTest {
  /**
   * JUnit makes a new instance for each test, so every test starts its own MainActivity. The
   * controller is kept so that a test can destroy the activity.
   */
  private val controller = startMainActivity()
  private val activity = controller.get()

  @Test
  fun speechSearchResolvesWithTheBestMatch() {
    val (promise, started) = activity.speechSearch()
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)
    // A result must come back with request code 0 for the module to treat it as its own, as the
    // request-7 test below shows.
    assertEquals(0, started.requestCode)
    assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
      started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL))
    activity.answerSpeechSearch(started, Activity.RESULT_OK, arrayListOf("casa", "caso"))
    // The first match wins: "casa" over "caso".
    assertEquals("casa", promise.await())
    assertEquals("1", activity.host.constants("Voice")["VERSION"])
  }

  @Test
  fun speechSearchRejectsCancelledEmptyAndFailedRecognition() {
    // The four searches run one after another on the same activity, and each is awaited through
    // rejection() before the next starts.
    val (cancelled, first) = activity.speechSearch()
    activity.answerSpeechSearch(first, Activity.RESULT_CANCELED, null)
    assertEquals("SPEECH_CANCELLED", cancelled.rejection())

    val (empty, second) = activity.speechSearch()
    activity.answerSpeechSearch(second, Activity.RESULT_OK, arrayListOf())
    assertEquals("NO_RESULTS", empty.rejection())

    val (noData, third) = activity.speechSearch()
    activity.answerSpeechSearch(third, Activity.RESULT_OK, null)
    assertEquals("NO_RESULTS", noData.rejection())

    // The recognizer answers with an error code of its own.
    val (failed, fourth) = activity.speechSearch()
    activity.answerSpeechSearch(fourth, RecognizerIntent.RESULT_AUDIO_ERROR, null)
    assertEquals("SPEECH_ERROR", failed.rejection())

    // No app on the device recognises speech, so starting the recognizer throws.
    shadowOf(activity.application).checkActivities(true)
    assertEquals("SPEECH_ERROR", activity.speechSearch().first.rejection())
  }

  @Test
  fun aResultForAnotherRequestLeavesTheSpeechSearchPending() {
    val (promise, _) = activity.speechSearch()
    val other = Intent(Intent.ACTION_PICK)
    activity.startActivityForResult(other, 7)
    // A result for request 7 must leave the speech promise untouched.
    shadowOf(activity).receiveResult(other, Activity.RESULT_OK, Intent())
    assertFalse(promise.isDone)
  }

  @Test
  fun speechSearchWithNoActivityRejects() {
    val host = activity.host
    // Destroying the activity clears the host's current activity, so the call has no activity to
    // start the recognizer from.
    controller.pause().stop().destroy()
    assertEquals("NO_ACTIVITY", host.call("Voice", "getSpeechSearch").rejection())
  }

  @Test
  fun consentReachesTheMintegralSdk() {
    val sdk = MBridgeSDKFactory.getMBridgeSDK()
    val host = activity.host
    host.call("AdMobMediationsAdapter", "setGDPRConsent", true).await()
    // true maps to status 1 and false to 0.
    assertEquals(1, sdk.consentStatus)
    host.call("AdMobMediationsAdapter", "setGDPRConsent", false).await()
    assertEquals(0, sdk.consentStatus)

    host.call("AdMobMediationsAdapter", "setCCPAConsent", true).await()
    assertEquals(true, sdk.doNotTrack)

    host.call("AdMobMediationsAdapter", "setAdvertisingTrackingEnabled", false).await()
    assertEquals(0, sdk.consentStatus)
    assertEquals(true, sdk.doNotTrack)
  }
}
