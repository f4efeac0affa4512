package com.cydetec.sdk.audio_engine;

/**
 * A recording session: start begins capturing, stop ends it; both report whether they were accepted.
 */
public interface IRecorder {
    boolean start();

    boolean stop();
}
