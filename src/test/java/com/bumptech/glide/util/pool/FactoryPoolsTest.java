/*
 * Checks two pools from Glide's FactoryPools. The list pool clears a released list and hands that
 * same list out again. A fixed-size pool of one keeps a single released item, marks it recycled
 * while it is pooled, and clears the mark when the item is acquired.
 */
package com.bumptech.glide.util.pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools.Pool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void aReleasedListComesBackEmptyAndIsReused() {
        Pool<List<String>> pool = FactoryPools.threadSafeList();
        List<String> list = pool.acquire();
        list.add("used");
        assertTrue(pool.release(list));
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
        assertNotSame(again, pool.acquire()); // an empty pool makes a new list
    }

    @Test
    public void aFullPoolDropsTheExtraInstanceAndMarksRecycling() {
        Pool<Item> pool = FactoryPools.threadSafe(1, Item::new);
        Item first = pool.acquire();
        Item second = pool.acquire();
        assertTrue(pool.release(first));
        // The one slot is taken by first, so second is refused and left out of the pool.
        assertFalse(pool.release(second));
        try {
            first.getVerifier().throwIfRecycled();
            fail("a released instance is marked recycled");
        } catch (IllegalStateException expected) {
        }
        assertSame(first, pool.acquire());
        // No exception here, because acquiring takes the item out of the recycled state.
        first.getVerifier().throwIfRecycled();
    }
}
