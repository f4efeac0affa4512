// Stand-in of the Flutter engine (not served): whether a Flutter view would be see-through.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
