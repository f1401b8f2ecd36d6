/*
 * Pins the order of the FilterType constants and checks that FilterFactory builds a new, working
 * filter for every type.
 */
package com.camera.function.main.filter.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.camera.function.main.filter.base.GLFilter;
import com.camera.function.main.filter.effect.image.VignetteFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {

    @Test
    public void typesKeepTheOrderTheCodeIndexes() {
        // The test name says code picks types by position, so adding or moving a constant shifts
        // every later index; the count and these four positions detect that.
        assertEquals(137, FilterType.values().length);
        assertEquals(FilterType.STORE, FilterType.values()[0]);
        assertEquals(FilterType.NONE, FilterType.values()[1]);
        assertEquals(FilterType.XPROII, FilterType.values()[94]);
        assertEquals(FilterType.PORTRAIT_B1, FilterType.values()[95]);
    }

    @Test
    public void everyTypeGetsANewFilterWhoseShaderLinks() {
        for (FilterType type : FilterType.values()) {
            GLFilter filter = FilterFactory.create(type);
            // Two calls for the same type must give distinct objects, so filters are never shared
            // between calls.
            assertNotSame(type.name(), filter, FilterFactory.create(type));
            filter.init();
            // A non-zero program after init shows the type's shader compiled and linked. The type
            // name is the failure message, so a failure names the type.
            assertNotEquals(type.name(), 0, filter.program);
        }
        assertTrue(FilterFactory.create(FilterType.VIGNETTE_FILTER) instanceof VignetteFilter);
    }
}
