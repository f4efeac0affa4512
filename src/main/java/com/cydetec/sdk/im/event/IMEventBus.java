/*
 * Holds one process-wide EventBus that init builds from optional subscriber indexes; get returns
 * null until init runs, and calling init again replaces the bus.
 */
package com.cydetec.sdk.im.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class IMEventBus {

    private static EventBus sEventBus;

    public static void init(SubscriberInfoIndex... indexes) {
        EventBusBuilder builder = EventBus.builder();
        if (indexes != null) {
            for (SubscriberInfoIndex index : indexes) {
                builder.addIndex(index);
            }
        }
        sEventBus = builder.build();
    }

    public static EventBus get() {
        return sEventBus;
    }
}
