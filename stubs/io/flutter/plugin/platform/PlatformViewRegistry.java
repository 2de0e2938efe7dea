// Stand-in for the Flutter embedding: where plugins register platform view factories.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false, keeping the first factory, when the view type is already registered. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
