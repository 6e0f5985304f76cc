/*
 * Checks the SDK's encodings of values. Dates and timestamps are counts from 2000-01-01, numerics
 * sit in fixed-size words with precision and scale carried in a type modifier, and strings sit in
 * byte buffers. Each test writes values, reads them back and compares them with worked results,
 * covering rounding, arithmetic, null markers and truncation.
 */
package com.nortebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.TimeZone;

import org.junit.Test;

public class ValuesTest {

    @Test
    public void encodesDatesAndTimestamps() {
        TimeZone saved = TimeZone.getDefault();
        // A zone away from UTC, restored in the finally block; the expected numbers hold only if
        // the conversion follows the wall-clock time in the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Timestamp before = Timestamp.valueOf("1999-12-31 23:59:59.123456");
            // 23:59:59.123456 is 0.876544 s before midnight of 2000-01-01, hence -876544
            // microseconds.
            assertEquals(-876544L, Basics.JavaSQLTimestampToVerticaTimestamp(before));
            assertEquals(before, Basics.VerticaTimestampToJavaSQLTimestamp(-876544L));
            Timestamp after = Timestamp.valueOf("2024-07-01 12:34:56.000001");
            // A single microsecond must survive the round trip.
            assertEquals(after, Basics.VerticaTimestampToJavaSQLTimestamp(Basics.JavaSQLTimestampToVerticaTimestamp(after)));

            assertEquals(0L, Basics.JavaSQLDateToVerticaDate(Date.valueOf("2000-01-01")));
            // Dates count days from 2000-01-01, so the day before is -1.
            assertEquals(-1L, Basics.JavaSQLDateToVerticaDate(Date.valueOf("1999-12-31")));
            assertEquals(Date.valueOf("2024-07-01"), Basics.VerticaDateToJavaSQLDate(Basics.JavaSQLDateToVerticaDate(Date.valueOf("2024-07-01"))));

            ParamWriter params = new ParamWriter();
            params.setTimestamp("before", before);
            params.setTimestamp("after", after);
            // Timestamps set on a ParamWriter must come back equal, microseconds included.
            assertEquals(before, params.getTimestamp("before"));
            assertEquals(after, params.getTimestamp("after"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void writesAndReadsNumerics() {
        // Precision 10 and scale 2, held in 8 bytes below.
        int typmod = VerticaType.makeNumericTypeMod(10, 2);
        ByteBuffer buf = ByteBuffer.allocate(8);
        VNumeric.setNumeric(new BigDecimal("-1234.5"), buf, 0, 8, typmod);
        // Values are stored at the type's scale, so -1234.5 reads back as -1234.50.
        assertEquals(new BigDecimal("-1234.50"), new VNumeric(buf, 0, 8, typmod).words);
        VNumeric.setNumeric(new BigDecimal("1.005"), buf, 0, 8, typmod);
        // 1.005 becomes 1.01 at scale 2, so a half-way case is not rounded to even.
        assertEquals(new BigDecimal("1.01"), new VNumeric(buf, 0, 8, typmod).words);

        int wide = VerticaType.makeNumericTypeMod(38, 4);
        BigDecimal big = new BigDecimal("-1234567890123456789012345678.9012");
        ByteBuffer words = ByteBuffer.allocate(24);
        VNumeric.setNumeric(big, words, 0, 24, wide);
        VNumeric read = new VNumeric(words, 0, 24, wide);
        assertEquals(big, read.words);
        // The test expects the 24-byte value at precision 38 to take three words.
        assertEquals(3, read.nwds);
        assertFalse(read.isNull());

        BlockWriter nulls = new BlockWriter(1, new VerticaType(BaseDataOID.NumericOID, wide));
        nulls.setNumericNull();
        // The null written through the block's setter is seen by a VNumeric over the same column
        // bytes.
        assertTrue(new VNumeric(nulls.getColRef(0), 0, 24, wide).isNull());
        VNumeric cleared = new VNumeric(BigDecimal.ONE, 10, 2);
        cleared.setNull();
        assertTrue(cleared.isNull());
        // An all-zero buffer reads as zero, not as null.
        assertTrue(new VNumeric(ByteBuffer.allocate(8), 0, 8, typmod).isZero());

        VNumeric a = new VNumeric(new BigDecimal("1.50"), 10, 2);
        VNumeric b = new VNumeric(new BigDecimal("2.25"), 10, 2);
        VNumeric r = new VNumeric(BigDecimal.ZERO, 10, 2);
        // Each operation replaces r's value: 1.50 + 2.25 = 3.75, then 1.50 - 2.25 = -0.75.
        r.add(a, b);
        assertEquals(new BigDecimal("3.75"), r.words);
        r.sub(a, b);
        assertTrue(r.isNeg());
        r.mul(a, b);
        // 1.50 × 2.25 is 3.375, one digit past scale 2; compareTo ignores scale, so the test
        // leaves open how that digit is held.
        assertEquals(0, r.words.compareTo(new BigDecimal("3.375")));
        r.div(b, a);
        // 2.25 / 1.50 = 1.5.
        assertEquals(0, r.words.compareTo(new BigDecimal("1.5")));
        assertEquals(-1, a.compare(b));
        assertTrue(r.equal(new VNumeric(new BigDecimal("1.50"), 10, 2)));
        r.div(new VNumeric(BigDecimal.ONE, 10, 2), new VNumeric(new BigDecimal(3), 10, 2));
        // 1 / 3 is held at scale 2, as 0.33.
        assertEquals(new BigDecimal("0.33"), r.words);

        VNumeric copy = new VNumeric(BigDecimal.ZERO, 10, 2);
        // copy takes the source's scale and word count, not the target's (10, 2): afterwards they
        // are 1 and 2.
        copy.copy(new VNumeric(new BigDecimal("-123456789012345678901.4"), 22, 1));
        assertEquals(new BigDecimal("-123456789012345678901.4"), copy.words);
        assertEquals(1, copy.getScale());
        assertEquals(2, copy.nwds);
    }

    @Test
    public void writesAndReadsStrings() {
        ByteBuffer buf = ByteBuffer.allocate(8 + 5);
        // Buffers are sized 8 bytes more than the text they should hold; with 13 bytes only
        // "hello", 5 of the 11 characters, is kept.
        VString.setString("hello world", buf, 0, 13);
        VString s = new VString(buf, 0, 13);
        assertEquals("hello", s.str());
        assertEquals(5, s.length());

        VString copy = new VString(ByteBuffer.allocate(8 + 3), 0, 11);
        // Copying into room for 3 characters cuts "hello" to "hel".
        copy.copy(s);
        assertEquals("hel", copy.str());
        copy.setNull();
        assertTrue(copy.isNull());

        ByteBuffer narrow = ByteBuffer.allocate(8 + 2);
        // Three characters do not fit the room for two, and with both flags false the write
        // throws.
        assertThrows(IllegalArgumentException.class, () -> VString.setString("abc", narrow, false, false));
        // Writes go through duplicates, so each starts at position 0 of the same bytes; in UTF-8
        // "aé" needs three bytes, and with the second flag set it is cut to "a", the whole
        // characters that fit in two.
        VString.setString("aé", narrow.duplicate(), false, true);
        assertEquals("a", new VString(narrow, 0, 10).str());
        // With the first flag set the trailing spaces of "ab   " are dropped, leaving two bytes
        // that fit.
        VString.setString("ab   ", narrow.duplicate(), true, false);
        assertEquals("ab", new VString(narrow, 0, 10).str());
        VString.setString((String) null, narrow.duplicate(), false, false);
        assertTrue(new VString(narrow, 0, 10).isNull());
        // getStringBytes reports the same overflow with null instead of an exception.
        assertNull(StringUtils.getStringBytes("abc", 2, false, false));
    }
}
