/*
 * Checks SfzhValidate on 15- and 18-character numbers: check character, date part, length, region
 * prefix and 15-to-18 conversion.
 */
package com.ralvalor.basecode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SfzhValidateTest {

    @Test
    public void validatesAndConvertsIdNumbers() {
        assertTrue(SfzhValidate.is15IDCard("110105491231002"));
        // Conversion puts 19 before the two-digit year and appends a computed check character,
        // here X.
        assertEquals("11010519491231002X", SfzhValidate.convert15to18("110105491231002"));
        assertTrue(SfzhValidate.is18IDCard("11010519491231002X"));
        assertTrue(SfzhValidate.is18IDCard("11010519491231002x"));
    }

    @Test
    public void rejectsBadCheckDigitDateOrLength() {
        // Same digits with a final 1 instead of X, so only the check character is wrong.
        assertFalse(SfzhValidate.is18IDCard("110105194912310021"));
        // Month 13 here and February 30 next are both invalid dates.
        assertFalse(SfzhValidate.is15IDCard("110105491331002"));
        assertFalse(SfzhValidate.is15IDCard("110105490230002"));
        assertFalse(SfzhValidate.is18IDCard("11010529991231002X"));
        assertFalse(SfzhValidate.is15IDCard("11010549123100"));
        // Input that is not a 15-digit number comes back unchanged.
        assertEquals("abc", SfzhValidate.convert15to18("abc"));
    }

    @Test
    public void acceptsOnlyListedRegionCodes() {
        assertTrue(SfzhValidate.is18IDCard("650105194912310025"));
        // Prefixes 99, 71 and 16 are not accepted, while 65 above is.
        assertFalse(SfzhValidate.is18IDCard("990105194912310023"));
        assertFalse(SfzhValidate.is18IDCard("710105194912310021"));
        assertFalse(SfzhValidate.is18IDCard("160105194912310029"));
        assertFalse(SfzhValidate.is15IDCard("990105491231002"));
    }
}
