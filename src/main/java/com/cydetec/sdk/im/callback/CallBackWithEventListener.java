package com.cydetec.sdk.im.callback;

/**
 * A callback that is also told of the steps before the result: a cached value loaded, or the
 * upload progress of a video message.
 */
public interface CallBackWithEventListener<T> extends CallBackListener<T> {

    enum MessageProcessEvent {
        CACHE_LOADED,
        VIDEOMSG_STATE_UPLOAD_BEGIN,
        VIDEOMSG_STATE_UPLOAD_PROCESSING,
        VIDEOMSG_STATE_UPLOAD_END
    }

    /**
     * args carries the event's data: the cached value, or the upload percentage.
     */
    void onProcessMessageEvent(MessageProcessEvent event, Object... args);
}
