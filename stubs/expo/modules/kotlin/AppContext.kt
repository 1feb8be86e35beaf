// Stand-in for Expo's module host (the JavaScript side is not in this repository): it creates the
// modules that the app lists in expo.modules.ExpoModulesPackageList and takes the JavaScript
// side's calls through call().
package expo.modules.kotlin

import android.app.Activity
import android.app.Application
import android.content.Context
import expo.modules.kotlin.events.OnActivityResultPayload
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import java.util.concurrent.Executors

/** The generated list of the app's modules, as Expo's autolinking writes it. */
interface ModulesProvider {
  fun getModulesList(): List<Class<out Module>>
}

class AppContext private constructor(val reactContext: Context?) {
  /** The activity that hosts the modules while it lives. */
  @Volatile
  var currentActivity: Activity? = null

  private val worker = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "expo-modules").apply { isDaemon = true }
  }

  private val modules: Map<String, ModuleDefinitionData>

  init {
    val provider = Class.forName("expo.modules.ExpoModulesPackageList")
      .getDeclaredConstructor().newInstance() as ModulesProvider
    modules = provider.getModulesList().map { type ->
      val module = type.getDeclaredConstructor().newInstance()
      module.appContext = this
      module.definition()
    }.associateBy { it.name }
    modules.values.forEach { definition -> definition.onCreate.forEach { it() } }
  }

  /** The names of the modules, in the order the list gives them. */
  val moduleNames: List<String> get() = modules.keys.toList()

  fun constants(module: String): Map<String, Any?> = modules.getValue(module).constants

  /**
   * Calls [function] of [module] as the JavaScript side does, with JavaScript-typed arguments
   * (numbers as Double). A Function runs on the caller's thread; an AsyncFunction runs on a
   * worker thread. Either way the answer comes through the returned promise.
   */
  fun call(module: String, function: String, vararg args: Any?): JsPromise {
    val definition = modules.getValue(module)
    val promise = JsPromise()
    val sync = definition.functions[function]
    if (sync != null) {
      promise.resolve(sync(args.toList()))
      return promise
    }
    val body = definition.asyncFunctions[function]
      ?: throw IllegalArgumentException("$module has no function $function")
    worker.execute {
      try {
        body(args.toList(), promise)
      } catch (e: Exception) {
        promise.reject("ERR_UNEXPECTED", e.message, e)
      }
    }
    return promise
  }

  internal fun onActivityResult(activity: Activity, payload: OnActivityResultPayload) {
    modules.values.forEach { definition -> definition.onActivityResult.forEach { it(activity, payload) } }
  }

  internal fun onDestroy() {
    modules.values.forEach { definition -> definition.onDestroy.forEach { it() } }
  }

  companion object {
    private var shared: AppContext? = null

    /** The one AppContext of [application], with its modules created the first time. */
    @JvmStatic
    @Synchronized
    fun of(application: Application): AppContext =
      shared?.takeIf { it.reactContext === application } ?: AppContext(application).also { shared = it }
  }
}
