// Stand-in for the Flutter embedding: only the handler and result types that the plugins
// implement; all Dart traffic of this app goes through the Pigeon channels.
package io.flutter.plugin.common;

public final class MethodChannel {
    private MethodChannel() {
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void notImplemented();
    }
}
