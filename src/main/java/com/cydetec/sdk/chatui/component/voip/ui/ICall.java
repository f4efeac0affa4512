package com.cydetec.sdk.chatui.component.voip.ui;

/**
 * 通话页
 */
public interface ICall {

    interface ICallView {
        void configWaitingView();

        void switchToConnectedView();

        void switchToFinishedView();

        void exitCallView();

        void smallestCallView();

        void setCallViewState(int state);

        void updateMicIcon(boolean isMicMute);

        void updateOpenHandsFreeIcon(boolean isHandsFreeOff);
    }
}
