package com.prirevio.servicer;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.SystemClock;
import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Test host (robolectric.properties' shadows): Robolectric's clock stands still while it runs the main looper, so a
 * view that re-posts its scroll step at once (the chat's pull-to-refresh header) would poll its Scroller forever at
 * one instant. Polled again at the same instant, a running scroll sees the next frame, 16 ms on, as a phone's display
 * paces it; the scroll then ends as it does there.
 */
@Implements(Scroller.class)
public class FramePacedScroller {
    @RealObject
    private Scroller real;
    private long lastPoll = -1;

    @Implementation
    protected boolean computeScrollOffset() {
        if (SystemClock.uptimeMillis() == lastPoll && !real.isFinished()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        lastPoll = SystemClock.uptimeMillis();
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
