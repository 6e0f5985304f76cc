/*
 * Checks the two coercions against their policies. NoopTypeCoercion converts matching Java values.
 * Under its starting policy it fails on wrong input types and over-long strings. With only
 * TRUNCATE_VALUES set, it cuts strings short and turns wrong types into null. NullTypeCoercion
 * converts nothing and gives null unless FAIL_UNSUPPORTED_TYPE is set.
 */
package com.nortebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;

import org.junit.Test;

public class CoercionTest {

    private static final VerticaType INT = new VerticaType(BaseDataOID.Int8OID, -1);
    /**
     * A CHAR(3), whose typmod is 3 plus VARHDRSZ.
     */
    private static final VerticaType CHAR3 = new VerticaType(BaseDataOID.CharOID, VerticaType.makeStringTypeMod(3));

    @Test
    public void coercesValuesUnderAPolicy() {
        NoopTypeCoercion c = new NoopTypeCoercion();
        assertEquals(Long.valueOf(5), c.asLong(5L, INT));
        assertNull(c.asLong(null, INT));
        assertEquals(new Timestamp(1000), c.asTimestamp(new java.util.Date(1000), INT));
        // The trailing space of a CHAR value is dropped before encoding, leaving two bytes.
        assertEquals("ab", StandardCharsets.UTF_8.decode(c.asCharBytes("ab ", 3, CHAR3)).toString());
        assertEquals(TypeCoercion.MetaType.MAP, c.getMetaType(Collections.emptyMap()));
        assertEquals(TypeCoercion.MetaType.LIST, c.getMetaType(Arrays.asList(1)));

        TypeCoercionException wrongType = assertThrows(TypeCoercionException.class, () -> c.asLong("5", INT));
        assertTrue(wrongType.getMessage().contains(TypeCoercionPolicy.FAIL_INVALID_INPUT_TYPE.getErrorReason()));
        // Putting four bytes into three fails, with the reason belonging to the truncation policy,
        // which is not set.
        TypeCoercionException tooLong = assertThrows(TypeCoercionException.class, () -> c.asCharBytes("abcd", 3, CHAR3));
        assertTrue(tooLong.getMessage().contains(TypeCoercionPolicy.TRUNCATE_VALUES.getErrorReason()));

        // setPolicy replaces the whole set, so FAIL_INVALID_INPUT_TYPE is off from here on.
        c.setPolicy(EnumSet.of(TypeCoercionPolicy.TRUNCATE_VALUES));
        assertEquals("abc", StandardCharsets.UTF_8.decode(c.asCharBytes("abcd", 3, CHAR3)).toString());
        assertNull(c.asLong("5", INT));
    }

    @Test
    public void nullCoercionConvertsNothing() {
        NullTypeCoercion c = new NullTypeCoercion();
        // Before any policy is set, even a valid long gives null.
        assertNull(c.asLong(5L, INT));
        c.setPolicy(EnumSet.of(TypeCoercionPolicy.FAIL_UNSUPPORTED_TYPE));
        TypeCoercionException e = assertThrows(TypeCoercionException.class, () -> c.asBoolean(true, INT));
        assertTrue(e.getMessage().contains(TypeCoercionPolicy.FAIL_UNSUPPORTED_TYPE.getErrorReason()));
    }
}
