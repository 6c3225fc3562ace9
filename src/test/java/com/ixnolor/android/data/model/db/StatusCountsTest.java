/*
 * Tests that StatusCounts, parsed by plain Gson from per-status counts, gives a whole percentage
 * for every status.
 */
package com.ixnolor.android.data.model.db;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ixnolor.android.data.model.db.StatusCounts.Status;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusCountsTest {

    private static Map<Status, Integer> percentages(String json) {
        return new Gson().fromJson(json, StatusCounts.class).getStatusPercentages();
    }

    @Test
    public void percentagesAddUpToHundredByLargestRemainder() {
        Map<Status, Integer> result =
                percentages("{\"completed\":1,\"not_started\":1,\"in_progress\":1,\"failed\":0}");
        // Each of three equal counts is 33.33; flooring gives 33 three times for 99, so the one
        // point left goes to a single status, giving 34, 33, 33 and 0.
        assertEquals(100, result.values().stream().mapToInt(Integer::intValue).sum());
        assertEquals(34, (int) result.values().stream().mapToInt(Integer::intValue).max().getAsInt());
        assertEquals(2, result.values().stream().filter(v -> v == 33).count());
        assertEquals(0, (int) result.get(Status.FAILED));
        // a negative count is taken as 0 and lowers no other share
        assertEquals(100, (int) percentages("{\"completed\":3,\"failed\":-1}").get(Status.COMPLETED));
    }

    @Test
    public void noPositiveCountGivesZeroForEveryStatus() {
        // Zero, null, negative and missing counts leave no positive total; all four statuses still
        // appear, each with 0.
        Map<Status, Integer> result =
                percentages("{\"completed\":0,\"not_started\":null,\"in_progress\":-3}");
        assertEquals(4, result.size());
        for (Integer value : result.values()) {
            assertEquals(0, (int) value);
        }
    }

}
