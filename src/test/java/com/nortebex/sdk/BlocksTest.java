/*
 * Round-trips values through the SDK's column blocks. The first test points a PartitionWriter and
 * a BlockReader at the same buffers, so whatever one writes the other reads back: first a value of
 * each listed type, then nulls. The second test writes a VARCHAR result column with a BlockWriter,
 * checks that it refuses values of other types, and reads its buffer back.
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

import org.junit.Test;

public class BlocksTest {

    @Test
    public void readsRowsOfEveryType() throws DestroyInvocation {
        SizedColumnTypes types = new SizedColumnTypes();
        types.addInt();
        types.addFloat();
        types.addBool();
        types.addVarchar(5);
        types.addDate();
        types.addTimestamp();
        types.addNumeric(10, 2);
        // getWriteableBlock returns false, so the writer gets no new block and all writing stays
        // in the two rows set up below.
        PartitionWriter w = new PartitionWriter(0) {
            @Override
            public boolean getWriteableBlock() {
                return false;
            }
        };
        BlockReader r = new BlockReader();
        for (int i = 0; i < types.getColumnCount(); i++) {
            VerticaType t = types.getColumnType(i);
            // Each column buffer holds two values of the type's maximum size, for example 26 bytes
            // for VARCHAR(5): an 8-byte header plus 5 bytes, twice.
            ByteBuffer col = ByteBuffer.allocate(2 * t.getMaxSize());
            w.addCol(col, t.getMaxSize(), t);
            r.addCol(col, t.getMaxSize(), t);
        }
        // Both sides see two rows, and next() moves within them.
        w.count = 2;
        r.count = 2;
        Timestamp at = Timestamp.valueOf("2020-02-02 02:02:02.000002");
        w.setLong(0, 42);
        w.setDouble(1, 2.5);
        w.setBoolean(2, true);
        w.setString(3, "abc");
        w.setDate(4, Date.valueOf("2020-02-02"));
        w.setTimestamp(5, at);
        w.setNumeric(6, new BigDecimal("9.99"));
        // next() returns true when it moves onto the second of the two rows.
        assertTrue(w.next());
        // The second row is all nulls.
        w.setLongNull(0);
        w.setDoubleNull(1);
        w.setBooleanNull(2);
        w.setStringNull(3);
        w.setDateNull(4);
        w.setTimestampNull(5);
        w.setNumericNull(6);

        assertEquals(42, r.getLong(0));
        assertEquals(2.5, r.getDouble(1), 0.0);
        assertTrue(r.getBoolean(2));
        assertEquals("abc", r.getString(3));
        assertEquals(Date.valueOf("2020-02-02"), r.getDate(4));
        assertEquals(at, r.getTimestamp(5));
        assertEquals(new BigDecimal("9.99"), r.getVNumeric(6).words);
        // None of the first row's values is flagged null.
        assertFalse(r.isLongNull(0) || r.isDoubleNull(1) || r.isBooleanNull(2) || r.isStringNull(3));

        assertTrue(r.next());
        assertTrue(r.isLongNull(0));
        assertTrue(r.isDoubleNull(1));
        assertTrue(r.isBooleanNull(2));
        assertNull(r.getString(3));
        assertNull(r.getDate(4));
        assertNull(r.getTimestamp(5));
        assertTrue(r.getVNumeric(6).isNull());
        // There is no third row, because count is 2.
        assertFalse(r.next());
    }

    @Test
    public void writesAResultColumn() throws DestroyInvocation {
        VerticaType varchar = new VerticaType(BaseDataOID.VarcharOID, VerticaType.makeStringTypeMod(4));
        BlockWriter w = new BlockWriter(2, varchar);
        // "abcd" fills the declared length of 4 bytes exactly.
        w.setString("abcd");
        w.next();
        w.setStringNull();
        // Setting a long or a timestamp on a VARCHAR column throws UdfException.
        assertThrows(UdfException.class, () -> w.setLong(1));
        assertThrows(UdfException.class, () -> w.setTimestamp(new Timestamp(0)));

        BlockReader r = new BlockReader();
        // The reader takes the writer's column buffer, at 12 bytes per value (8 + 4).
        r.addCol(w.getColRef(0), varchar.getMaxSize(), varchar);
        r.count = 2;
        assertEquals("abcd", r.getString(0));
        assertTrue(r.next());
        assertTrue(r.isStringNull(0));
    }
}
