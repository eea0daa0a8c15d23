package com.ralvalor.basecode.config;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Checks by reflection that every public field of ErrorCodeConst holds a message starting with its
 * own code in brackets, and that exactly 99 such fields exist.
 */
public class ErrorCodeConstTest {

    @Test
    public void everyConstantCarriesItsOwnNumber() throws Exception {
        int count = 0;
        for (Field field : ErrorCodeConst.class.getFields()) {
            // The code is the field name minus its first two characters. It must appear as
            // "[code]:" at the start of the value.
            String code = field.getName().substring(2);
            assertEquals(field.getName(), "[" + code + "]:", ((String) field.get(null)).substring(0, code.length() + 3));
            count++;
        }
        assertEquals(99, count);
    }
}
