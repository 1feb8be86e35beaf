// Stand-in for Expo's module runtime (host): how a function answers the JavaScript side.
package expo.modules.kotlin

import java.util.concurrent.CompletableFuture

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?, cause: Throwable?)
}

/** A rejection as the JavaScript side sees it: a code and a message. */
class CodedException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)

/** One call's answer: it settles once, with a value or a [CodedException]. */
class JsPromise : CompletableFuture<Any?>(), Promise {
  override fun resolve(value: Any?) {
    complete(value)
  }

  override fun reject(code: String, message: String?, cause: Throwable?) {
    completeExceptionally(CodedException(code, message, cause))
  }
}
