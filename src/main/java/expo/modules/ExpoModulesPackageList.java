/*
 * Names the Expo module classes that the host creates for the app. The host builds each one
 * through its no-argument constructor, and this order becomes the order of the host's module
 * names.
 */
package expo.modules;

import expo.modules.kotlin.ModulesProvider;
import expo.modules.kotlin.modules.Module;

import java.util.Arrays;
import java.util.List;

/** The app's Expo modules, listed as Expo's autolinking generates them. */
public class ExpoModulesPackageList implements ModulesProvider {
  @Override
  public List<Class<? extends Module>> getModulesList() {
    return Arrays.<Class<? extends Module>>asList(
      com.dalvatra.dicio.voice.VoiceModule.class,
      com.dalvatra.dicio.wordsdatabase.WordsDatabaseModule.class,
      expo.modules.admobmediationsadapter.AdMobMediationsAdapterModule.class
    );
  }
}
