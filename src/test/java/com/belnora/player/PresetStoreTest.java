/*
 * Checks DBManager against a fresh Robolectric application. query first returns 17 seeded presets,
 * named in order by the preseteq_valune string array. The test then adds a preset, has a duplicate
 * name rejected, renames and relevels the new row with update, and deletes it. The helpers preset
 * and levels convert between five band levels and PresetEqualizer's arg1 to arg5, in the same
 * order.
 */
package com.belnora.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.belnora.player.datas.DBManager;
import com.belnora.player.datas.PresetEqualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresetStoreTest {

    /**
     * levels needs at least five entries: fewer throws ArrayIndexOutOfBoundsException, and any
     * beyond the fifth are ignored.
     */
    static PresetEqualizer preset(String name, int... levels) {
        PresetEqualizer preset = new PresetEqualizer();
        preset.setName(name);
        preset.setArg1(levels[0]);
        preset.setArg2(levels[1]);
        preset.setArg3(levels[2]);
        preset.setArg4(levels[3]);
        preset.setArg5(levels[4]);
        return preset;
    }

    static int[] levels(PresetEqualizer preset) {
        return new int[]{preset.getArg1(), preset.getArg2(), preset.getArg3(), preset.getArg4(), preset.getArg5()};
    }

    @Test
    public void seededPresetsAddUpdateAndDelete() {
        Context context = RuntimeEnvironment.getApplication();
        DBManager store = new DBManager(context);
        List<PresetEqualizer> seeded = store.query();
        String[] names = context.getResources().getStringArray(R.array.preseteq_valune);
        // Only the first 17 entries of the string array are compared, so the array may hold more.
        assertEquals(17, seeded.size());
        for (int i = 0; i < 17; i++) {
            assertEquals(names[i], seeded.get(i).getName());
        }
        assertArrayEquals(new int[]{300, 0, 0, 0, 300}, levels(seeded.get(0)));
        assertArrayEquals(new int[]{600, 0, 400, 200, -900}, levels(seeded.get(16)));

        store.add(preset("Mine", 1, 2, 3, 4, 5));
        // The new row is read at index 17, right after the seeds, so the test relies on query
        // returning rows in insertion order.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5}, levels(store.query().get(17)));
        try {
            // "Jazz" is expected to clash with a seeded name. fail() throws an AssertionError,
            // which this RuntimeException catch does not swallow.
            store.add(preset("Jazz", 9, 9, 9, 9, 9));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("UNIQUE"));
        }
        // The rejected insert must leave the count at 18 and the seeded levels at index 7
        // unchanged.
        assertEquals(18, store.query().size());
        assertArrayEquals(new int[]{400, 200, -200, 200, 500}, levels(store.query().get(7)));

        // The passed preset carries the old name "Mine" and the new levels, and the second
        // argument is the new name.
        store.update(preset("Mine", -1, -2, -3, -4, -5), "Ours");
        PresetEqualizer updated = store.query().get(17);
        assertEquals("Ours", updated.getName());
        assertArrayEquals(new int[]{-1, -2, -3, -4, -5}, levels(updated));
        store.delete(updated);
        assertEquals(17, store.query().size());
    }
}
