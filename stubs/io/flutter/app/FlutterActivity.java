// Stand-in for Flutter's v1 host activity (io.flutter.app.FlutterActivity): no Dart engine runs;
// its messenger is a DartSide that the start and the tests drive.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.DartSide;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterActivity extends Activity implements PluginRegistry {
    private final DartSide dartSide = new DartSide();

    public DartSide getDartSide() {
        return dartSide;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // Ignores pluginKey; Flutter's throws when a key repeats.
        return new Registrar() {
            @Override
            public Activity activity() {
                return FlutterActivity.this;
            }

            @Override
            public Context context() {
                return getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return dartSide;
            }
        };
    }
}
