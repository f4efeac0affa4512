package com.vivo.push;

/**
 * Stand-in for the vivo push SDK (not served): result of turning push on or off; 0 is success.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
