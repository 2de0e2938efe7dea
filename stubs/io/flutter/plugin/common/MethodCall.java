// Stand-in for the Flutter embedding: a method-channel call. Only the type is used; no
// MethodChannel is ever created in this app.
package io.flutter.plugin.common;

public final class MethodCall {
}
