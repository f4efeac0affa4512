package com.ke.flutterrunner.internal;

/**
 * Told of the Flutter pages' lifecycle as the Dart side reports it, by page name.
 */
public interface RunnerPageObserver {

    void hasPushed(String pageName);

    void hasPoped(String pageName);

    void willAppear(String pageName);

    void willDisappear(String pageName);

    void willFinish(String pageName);
}
