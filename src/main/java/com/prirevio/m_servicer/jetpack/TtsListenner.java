package com.prirevio.m_servicer.jetpack;

/**
 * End of the playback of one spoken text, ended normally or by an error.
 */
public interface TtsListenner {

    void onPlayerFinish();

    void onPlayerError();
}
