// Stand-in for the Flutter embedding: gives an ActivityAware plugin its host activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
