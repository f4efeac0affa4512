package com.cydetec.pagetracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.cydetec.pagetracks.appstate.TracksActivityFrame;
import com.cydetec.pagetracks.appstate.TracksActivityStack;
import com.cydetec.pagetracks.dependency.TracksRefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Page tracks as the app starts them (ServicerApplication calls TracksManager.init) and as
 * non-fatal error reports read them: the frame stack and its top activity.
 */
@RunWith(RobolectricTestRunner.class)
public class TracksManagerTest {

    @TracksRefer(ignore = true)
    public static class IgnoredActivity extends Activity {
    }

    @Test
    public void pageStartsPushFramesAndGoingBackDropsTheFramesAbove() {
        TracksManager tracks = TracksManager.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, AppStartStopMonitor.getInstance().getAppState());

        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        List<TracksActivityFrame> stack = tracks.getFrameStack();
        assertSame(second.get(), stack.get(0).getActivity());
        assertSame(first.get(), stack.get(1).getActivity());
        assertSame(second.get(), tracks.getCurrentStackActivity());

        // Back from the second page to the first.
        second.pause();
        first.restart().start().resume();
        second.stop().destroy();
        assertSame(first.get(), tracks.getCurrentStackActivity());
        for (TracksActivityFrame frame : tracks.getFrameStack()) {
            assertFalse(frame.getActivity() == second.get());
        }

        // The app goes to the background once its last started page stops.
        first.pause().stop();
        assertEquals(1, AppStartStopMonitor.getInstance().getAppState());
        first.destroy();
    }

    @Test
    public void pagesMarkedIgnoredAreNotRecorded() {
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<IgnoredActivity> ignored =
                Robolectric.buildActivity(IgnoredActivity.class).setup();

        assertSame(shown.get(), TracksManager.getInstance().getCurrentStackActivity());
        ignored.pause().stop().destroy();
        shown.pause().stop().destroy();
    }

    @Test
    public void frameStackKeepsTheNewestFiftyPages() {
        TracksActivityStack stack = new TracksActivityStack();
        List<Activity> pages = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            Activity page = new Activity();
            pages.add(page);
            stack.setCurrentActivity(page, 3);
        }

        assertEquals(50, stack.getFrameStack().size());
        assertSame(pages.get(50), stack.getFrameStack().get(0).getActivity());
        assertSame(pages.get(1), stack.getFrameStack().get(49).getActivity());
        assertEquals(50, stack.getFrameList().size());
    }

    @Test
    public void frameStackKeepsTheNewestFiftyPagesAfterGoingBack() {
        TracksActivityStack stack = new TracksActivityStack();
        Activity first = new Activity();
        stack.setCurrentActivity(first, 3);
        stack.setCurrentActivity(new Activity(), 3);
        // Back to the first page, then on through 51 new ones.
        stack.setCurrentActivity(first, 3);
        List<Activity> pages = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            Activity page = new Activity();
            pages.add(page);
            stack.setCurrentActivity(page, 3);
        }

        List<TracksActivityFrame> frames = stack.getFrameStack();
        assertEquals(50, frames.size());
        for (int i = 0; i < 50; i++) {
            assertSame(pages.get(50 - i), frames.get(i).getActivity());
        }
    }
}
