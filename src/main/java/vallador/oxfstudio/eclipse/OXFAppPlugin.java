/*
 * Static helpers over the Eclipse platform: this plug-in's preferences by key, bundles by id, and
 * bundle entries as local file paths.
 */
package vallador.oxfstudio.eclipse;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

/**
 * The plug-in class: preferences (defaults in preferences.ini) and bundle files.
 */
public class OXFAppPlugin extends Plugin {
  public static final String PLUGIN_ID= "vallador.oxfstudio.eclipse";

  public static String getPreference(String key) {
    // No default is given, so a key found in no scope gives null.
    return Platform.getPreferencesService().getString(PLUGIN_ID, key, null, null);
  }

  public static int getIntegerPreference(String key) {
    return Platform.getPreferencesService().getInt(PLUGIN_ID, key, 0, null);
  }

  public static Bundle getFragment(String id) {
    return Platform.getBundle(id);
  }

  public static Path getPluginFile(Bundle bndl, String name) throws IOException {
    // asLocalURL turns the bundle entry URL into a file URL, so getFile yields a path on local
    // disk.
    URL lclURL= Platform.asLocalURL(Platform.find(bndl, new Path(name)));
    return new Path(lclURL.getFile());
  }
}
