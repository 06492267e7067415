// Stand-in for Flutter's embedding (io.flutter.plugin.common.BinaryMessenger), which no registry
// reached here serves: instead of encoded bytes it carries method calls between a channel's name
// and its handler.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the app to the Dart side. */
    void send(String channel, MethodCall call);
}
