// Stand-in for Flutter's io.flutter.app.FlutterApplication: with no Dart engine to load, it is a
// plain Application.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
