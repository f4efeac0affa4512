// Stand-in of the Flutter engine (not served): how a Flutter view would render.
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture
}
