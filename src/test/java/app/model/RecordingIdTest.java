/*
 * Checks that RecordingId equality and hashing compare phone-number keys by their last ten digits,
 * so a country-code prefix and spacing make no difference.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingIdTest {

    /**
     * Builds an id by assigning its key field directly, with no other setup.
     */
    private static RecordingId id(String key) {
        RecordingId id = new RecordingId();
        id.key = key;
        return id;
    }

    @Test
    public void numbersMatchOnTheirLastTenDigits() {
        assertEquals(id("+1 555 123 4567"), id("555 123 4567"));
        assertNotEquals(id("555 123 4567"), id("555 123 4568"));
        // The HashSet lookup shows hashCode agrees with equals: "+1 555 123 4567" has digits
        // 15551234567, whose last ten are 5551234567, the bare key's digits.
        assertTrue(new HashSet<>(List.of(id("+1 555 123 4567"))).contains(id("5551234567")));
    }
}
