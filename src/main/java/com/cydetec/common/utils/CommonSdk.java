package com.cydetec.common.utils;

/**
 * Holds what the host app tells the common libraries about itself. The Application installs the
 * dependency before anything reads it.
 */
public class CommonSdk {

    private static ICommonSdkDependency sDependency;

    public static void init(ICommonSdkDependency dependency) {
        sDependency = dependency;
    }

    public static ICommonSdkDependency getDependency() {
        return sDependency;
    }

    /**
     * Implemented by the host app.
     */
    public interface ICommonSdkDependency {
        boolean isDebug();
    }
}
