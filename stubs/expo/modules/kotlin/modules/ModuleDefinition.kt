// Stand-in for Expo's module runtime (host): the builder that a module's definition() runs, with
// the calls this app's modules make.
package expo.modules.kotlin.modules

import android.app.Activity
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload

/** What a module offers the JavaScript side. Arguments arrive as JavaScript types. */
class ModuleDefinitionData {
  var name = ""
  val constants = mutableMapOf<String, Any?>()
  val events = mutableListOf<String>()
  val onCreate = mutableListOf<() -> Unit>()
  val onDestroy = mutableListOf<() -> Unit>()
  val onActivityResult = mutableListOf<(Activity, OnActivityResultPayload) -> Unit>()
  val asyncFunctions = mutableMapOf<String, (List<Any?>, Promise) -> Unit>()
  val functions = mutableMapOf<String, (List<Any?>) -> Any?>()
}

class ModuleDefinitionBuilder {
  @PublishedApi
  internal val data = ModuleDefinitionData()

  fun Name(name: String) {
    data.name = name
  }

  fun Constants(vararg constants: Pair<String, Any?>) {
    data.constants.putAll(constants)
  }

  fun Events(vararg names: String) {
    data.events.addAll(names)
  }

  fun OnCreate(body: () -> Unit) {
    data.onCreate.add(body)
  }

  fun OnDestroy(body: () -> Unit) {
    data.onDestroy.add(body)
  }

  fun OnActivityResult(body: (Activity, OnActivityResultPayload) -> Unit) {
    data.onActivityResult.add(body)
  }

  fun AsyncFunction(name: String, body: (Promise) -> Unit) {
    data.asyncFunctions[name] = { _, promise -> body(promise) }
  }

  inline fun <reified P0> AsyncFunction(name: String, crossinline body: (P0, Promise) -> Unit) {
    // Here, and in Function below, the argument is only cast, with no conversion or argument-count
    // check, so a wrong type or empty list throws a plain Kotlin exception; Expo instead converts
    // JavaScript values and rejects mismatches with a coded error.
    data.asyncFunctions[name] = { args, promise -> body(args[0] as P0, promise) }
  }

  inline fun <reified P0, R> Function(name: String, crossinline body: (P0) -> R) {
    data.functions[name] = { args -> body(args[0] as P0) }
  }
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).data
