// Stand-in for the registrant that Flutter's tool generates from the Dart packages' Android
// plug-ins; none of those packages is part of this build, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
