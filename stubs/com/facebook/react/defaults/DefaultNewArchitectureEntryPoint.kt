// Stand-in for React Native's new-architecture switch (host runtime): no renderer runs here.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  val fabricEnabled: Boolean = false
}
