// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry (v1 embedding).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

/**
 * Only registrarFor and three Registrar methods here; Flutter's declare more.
 */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();
    }
}
