/*
 * Checks that a filter chain, which can hold another chain, passes init, setSize and render on to
 * its filters in list order. It also checks that filters added, replaced or removed after setup
 * are initialised and sized on the next render, before anything draws. Every Recorder writes to
 * one shared log, so each assertion compares the whole call order as a single string. The second
 * test checks that a posted task runs once, at the start of the next render and ahead of the
 * filters.
 */
package com.camera.function.main.filter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {
    /**
     * All recorders append here, so the log holds calls from the outer and the nested chain in the
     * order they happened. JUnit makes a new test instance for each test, so every test starts
     * with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * A filter that only records calls, using its name as the prefix; render ignores the texture
     * id it is given.
     */
    private final class Recorder extends GLFilter {
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void init() {
            log.add(name + ".init");
        }

        @Override
        public void setSize(int width, int height) {
            log.add(name + ".size " + width + "x" + height);
        }

        @Override
        public void render(int textureId) {
            log.add(name + ".render");
        }
    }

    @Test
    public void filtersAreAppendedReplacedAndRemovedByIndexAndSetUpBeforeTheyDraw() {
        FilterChain chain = new FilterChain();
        FilterChain inner = new FilterChain();
        chain.append(new Recorder("a"));
        chain.append(inner);
        inner.append(new Recorder("b"));
        chain.init();
        chain.setSize(4, 3);
        chain.render(1);
        // Setup runs depth-first: a, then the nested chain's b. Each filter is fully initialised
        // before any is sized, and all are sized before any renders.
        assertEquals("[a.init, b.init, a.size 4x3, b.size 4x3, a.render, b.render]", log.toString());

        log.clear();
        // The chain is already set up, so c and later d are not initialised here; the next render
        // does it.
        inner.append(new Recorder("c"));
        inner.replace(new Recorder("d"), 0);
        chain.render(1);
        // After replace at index 0 the inner list is [d, c]. Filters are set up in the order they
        // were added (c, then d), using the last size 4x3, and then drawn in list order (d, then
        // c).
        assertEquals("[a.render, c.init, c.size 4x3, d.init, d.size 4x3, d.render, c.render]", log.toString());

        log.clear();
        // From [d, c], index 1 removes c; the outer removeAt(0) removes a, which leaves only the
        // nested chain holding d.
        inner.removeAt(1);
        chain.removeAt(0);
        chain.render(1);
        assertEquals("[d.render]", log.toString());
    }

    @Test
    public void aPostedTaskRunsOnTheNextDrawBeforeTheFilters() {
        FilterChain chain = new FilterChain();
        chain.append(new Recorder("a"));
        final boolean[] ran = new boolean[1];
        chain.post(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
                log.add("task");
            }
        });
        // Posting only queues the task.
        assertFalse(ran[0]);
        chain.render(1);
        assertTrue(ran[0]);
        assertEquals("[task, a.render]", log.toString());
        chain.render(1);
        // The second render does not repeat the task, so a posted task runs once.
        assertEquals("[task, a.render, a.render]", log.toString());
    }
}
