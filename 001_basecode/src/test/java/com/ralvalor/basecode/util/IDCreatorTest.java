/*
 * Checks that IDCreator's shared instance gives numeric IDs that differ between back-to-back
 * calls.
 */
package com.ralvalor.basecode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IDCreatorTest {

    @Test
    public void createsDistinctTimeBasedIds() {
        IDCreator creator = IDCreator.getInstance();
        String first = creator.getID();
        String second = creator.getID();
        assertTrue(first.matches("\\d{20}"));
        assertNotEquals(first, second);
        // The length is 17 plus the argument: 5 gives 22, 0 gives 17, and the default of 20
        // matches an argument of 3.
        assertTrue(creator.getID(5).matches("\\d{22}"));
        assertEquals(17, creator.getID(0).length());
    }
}
