// Stand-in for the Flutter embedding: an engine with no Dart VM. It holds the plugins, the
// platform views and an in-process messenger whose other end plays Dart (getDartMessenger).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartMessenger dartExecutor;
    private final DartMessenger dartMessenger;
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        DartMessenger[] ends = DartMessenger.createPair();
        dartExecutor = ends[0];
        dartMessenger = ends[1];
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), this, dartExecutor, platformViewsController));
    }

    /** The app end of the messenger, handed to the plugins. */
    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    /** Stand-in only: the Dart end of the messenger. */
    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches every plugin and disposes the platform views left. */
    public void destroy() {
        plugins.removeAll();
        platformViewsController.disposeAll();
    }
}
