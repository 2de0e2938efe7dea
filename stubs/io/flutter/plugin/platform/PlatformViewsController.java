// Stand-in for the Flutter embedding: keeps the registered view factories and plays the engine
// side of creating and disposing platform views, which the Dart side (a test or the start
// example) asks for by view type. Call it on the main thread.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.MessageCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private ViewGroup container;
    private int nextViewId;

    /** The views are shown in this container; its context is handed to the factories. */
    public void attach(ViewGroup container) {
        this.container = container;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** Creates a view of a registered type, its params passed through the factory's codec. */
    public int createView(String viewType, Object params) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        MessageCodec<Object> codec = factory.getCreateArgsCodec();
        ByteBuffer encoded = codec.encodeMessage(params);
        if (encoded != null) {
            encoded.flip();
        }
        int viewId = nextViewId++;
        PlatformView platformView = factory.create(container.getContext(), viewId, codec.decodeMessage(encoded));
        views.put(viewId, platformView);
        View view = platformView.getView();
        if (view != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return viewId;
    }

    public PlatformView getView(int viewId) {
        return views.get(viewId);
    }

    public void disposeView(int viewId) {
        PlatformView platformView = views.remove(viewId);
        if (platformView == null) {
            return;
        }
        View view = platformView.getView();
        platformView.dispose();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Disposes every view left when the engine is destroyed. */
    public void disposeAll() {
        for (Integer viewId : views.keySet().toArray(new Integer[0])) {
            disposeView(viewId);
        }
    }
}
