// Stand-in for Expo's module runtime (host): the base class of a native module.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  /** Set by the host when it creates the module. */
  lateinit var appContext: AppContext
    internal set

  abstract fun definition(): ModuleDefinitionData
}
