// Stand-in for the Flutter embedding: the plugins of one engine. Each plugin class is added
// once and attached at once, to the engine and, when it is ActivityAware, to the host activity.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.util.Log;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PluginRegistry {
    private static final String TAG = "PluginRegistry";
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private ActivityPluginBinding activityBinding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine.");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public void attachToActivity(Activity activity) {
        // A second call replaces the binding without first detaching the plugins from the earlier
        // activity, whereas the Flutter embedding detaches the previous activity before attaching
        // the new one.
        activityBinding = () -> activity;
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    /** Detaches the plugins from the activity, then from the engine, newest first. */
    public void removeAll() {
        List<FlutterPlugin> attached = new ArrayList<>(plugins.values());
        plugins.clear();
        for (int i = attached.size() - 1; i >= 0; i--) {
            if (activityBinding != null && attached.get(i) instanceof ActivityAware) {
                ((ActivityAware) attached.get(i)).onDetachedFromActivity();
            }
        }
        activityBinding = null;
        for (int i = attached.size() - 1; i >= 0; i--) {
            attached.get(i).onDetachedFromEngine(binding);
        }
    }
}
