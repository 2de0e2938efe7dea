// Pigeon API in the shape of Pigeon 1.x's Java output; the framing is in PigeonChannels.
package com.pelsatix.emo.pigeon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import static com.pelsatix.emo.pigeon.PigeonChannels.send;
import static com.pelsatix.emo.pigeon.PigeonChannels.setHandler;

/** Room pop-ups, banners and pop-up web views. */
@SuppressWarnings({"unused", "unchecked"})
public class PopUpSystem {
    // Page lifecycle events Dart reports to the host, each with the page name; none returns a
    // value, so each reply carries {"result": null}.
    public interface HostPopUpSystem {
        void init(String page);
        void onCreate(String page);
        void onResume(String page);
        void onPause(String page);
        void onStop(String page);
        void onDestroy(String page);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostPopUpSystem api) {
            // Each handler calls the api and returns null, which setHandler wraps as the result;
            // an exception thrown by the implementation is answered as the error map instead.
            setHandler(binaryMessenger, getCodec(), "HostPopUpSystem.init", api, args -> { api.init((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostPopUpSystem.onCreate", api, args -> { api.onCreate((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostPopUpSystem.onResume", api, args -> { api.onResume((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostPopUpSystem.onPause", api, args -> { api.onPause((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostPopUpSystem.onStop", api, args -> { api.onStop((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostPopUpSystem.onDestroy", api, args -> { api.onDestroy((String) args.get(0)); return null; });
        }
    }

    // Requests from Dart for activity data, keyed by an event name or by three socket arguments;
    // neither method returns a value.
    public interface HostPopUpSystemInfo {
        void getActivitiesHttpData(String eventName);
        void getActivitiesSocketData(String rUid, String typeId, String init);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostPopUpSystemInfo api) {
            // eventName is args.get(0); a null first element reaches the implementation as null.
            setHandler(binaryMessenger, getCodec(), "HostPopUpSystemInfo.getActivitiesHttpData", api, args -> { api.getActivitiesHttpData((String) args.get(0)); return null; });
            // Arguments are positional, rUid, typeId and then init, and all are cast to String.
            setHandler(binaryMessenger, getCodec(), "HostPopUpSystemInfo.getActivitiesSocketData", api, args -> { api.getActivitiesSocketData((String) args.get(0), (String) args.get(1), (String) args.get(2)); return null; });
        }
    }

    // Events from Dart's pop-up web views, each keyed by the view's tag; only jsEntry returns a
    // value to Dart.
    public interface HostPopUpWebView {
        void onWebViewCreated(String tag);
        void onPageStarted(String tag);
        void onPageFinished(String tag);
        void onDismiss(String tag);
        void onProgress(String tag, String progress);
        void getJavaScriptChanelVoid(String tag, String methodName, String params, String name);
        String jsEntry(String tag, String methodName, String params);

        /** Handles the messages to each method on binaryMessenger; a null api clears the handlers. */
        static void setup(BinaryMessenger binaryMessenger, HostPopUpWebView api) {
            // The created, started, finished and dismiss events each take only the tag.
            setHandler(binaryMessenger, getCodec(), "HostPopUpWebView.onWebViewCreated", api, args -> { api.onWebViewCreated((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostPopUpWebView.onPageStarted", api, args -> { api.onPageStarted((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostPopUpWebView.onPageFinished", api, args -> { api.onPageFinished((String) args.get(0)); return null; });
            setHandler(binaryMessenger, getCodec(), "HostPopUpWebView.onDismiss", api, args -> { api.onDismiss((String) args.get(0)); return null; });
            // progress is cast to String, so a numeric argument from Dart throws
            // ClassCastException and comes back as an error.
            setHandler(binaryMessenger, getCodec(), "HostPopUpWebView.onProgress", api, args -> { api.onProgress((String) args.get(0), (String) args.get(1)); return null; });
            // Four positional Strings, tag, methodName, params and name; nothing is returned to
            // Dart.
            setHandler(binaryMessenger, getCodec(), "HostPopUpWebView.getJavaScriptChanelVoid", api, args -> { api.getJavaScriptChanelVoid((String) args.get(0), (String) args.get(1), (String) args.get(2), (String) args.get(3)); return null; });
            // The String jsEntry returns is sent back to Dart as the result; a null return gives
            // {"result": null}.
            setHandler(binaryMessenger, getCodec(), "HostPopUpWebView.jsEntry", api, args -> api.jsEntry((String) args.get(0), (String) args.get(1), (String) args.get(2)));
        }
    }

    // Asks Dart to show chartlets and pop-ups; each call's callback gets null once Dart replies.
    public static class FlutterPopUpSystem {
        private final BinaryMessenger binaryMessenger;

        public FlutterPopUpSystem(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * Sends [json]; the JSON stays a String and is not parsed here.
         */
        public void showChartlet(String jsonArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterPopUpSystem.showChartlet", () -> callback.reply(null), jsonArg);
        }

        /**
         * Sends [info]; the callback runs once Dart replies, whatever the reply holds.
         */
        public void showPopUp(String infoArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterPopUpSystem.showPopUp", () -> callback.reply(null), infoArg);
        }
    }

    // Asks Dart to open pop-up web views, either normally or headless.
    public static class FlutterPopUpWebView {
        private final BinaryMessenger binaryMessenger;

        public FlutterPopUpWebView(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public void showPopUpNormal(String urlArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterPopUpWebView.showPopUpNormal", () -> callback.reply(null), urlArg);
        }

        /**
         * Sends [mode, url] in that order.
         */
        public void showPopUpHeadless(String modeArg, String urlArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterPopUpWebView.showPopUpHeadless", () -> callback.reply(null), modeArg, urlArg);
        }
    }

    // Forwards socket messages to a web view on the Dart side, addressed by name and tag.
    public static class FlutterSendSocketWebView {
        private final BinaryMessenger binaryMessenger;

        public FlutterSendSocketWebView(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * Sends [jsonSocketMsg, name, tag] in that order; the callback gets null after Dart
         * replies.
         */
        public void sendSocketToWebView(String jsonSocketMsgArg, String nameArg, String tagArg, Reply<Void> callback) {
            send(binaryMessenger, getCodec(), "FlutterSendSocketWebView.sendSocketToWebView", () -> callback.reply(null), jsonSocketMsgArg, nameArg, tagArg);
        }
    }

    // Every API of this class carries only Strings and null, so the standard codec is enough, and
    // both directions share it.
    static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
