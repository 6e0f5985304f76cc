/*
 * Checks type descriptions and column layouts. The first test covers BaseDataOID lookups by
 * number, VerticaType sizes and names for string, boolean, timestamp and numeric types, and a
 * ColumnTypes prototype ending in a variable argument list. The second test adds argument,
 * partition and order columns in mixed order. It checks that SizedColumnTypes puts partition
 * columns first, then order columns, then arguments, and that copyValues keeps that layout.
 */
package com.nortebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ColumnTypesTest {

    @Test
    public void describesColumnTypes() {
        BaseDataOID oid = BaseDataOID.getBaseDataOID(114);
        assertEquals(BaseDataOID.IntervalYMOID, oid);
        assertEquals("IntervalYM", BaseDataOID.getTypeStr(oid.getLong()));
        // An oid that BaseDataOID does not list gives UnknownOID rather than an error.
        assertEquals(BaseDataOID.UnknownOID, BaseDataOID.getBaseDataOID(999));

        VerticaType varchar = new VerticaType(BaseDataOID.VarcharOID.getLong(), VerticaType.makeStringTypeMod(10));
        assertEquals(BaseDataOID.VarcharOID, varchar.getTypeOid());
        // The size is the 8-byte string header plus the declared 10 bytes.
        assertEquals(8 + 10, varchar.getMaxSize());
        assertEquals("Varchar(10)", varchar.toString());
        assertTrue(varchar.isStringType());
        assertFalse(varchar.isChar());
        assertEquals(1, new VerticaType(BaseDataOID.BoolOID, -1).getMaxSize());
        assertEquals(8, new VerticaType(BaseDataOID.TimestampOID, VerticaType.makeTimestampTypeMod(6)).getMaxSize());

        VerticaType numeric = new VerticaType(BaseDataOID.NumericOID, VerticaType.makeNumericTypeMod(38, 4));
        assertEquals(38, Basics.getNumericPrecision(numeric.getTypeMod()));
        assertEquals(4, Basics.getNumericScale(numeric.getTypeMod()));
        // The numeric size comes from Basics.getNumericLength on the typmod; for precision 38 it
        // is 24.
        assertEquals(24, numeric.getMaxSize());
        assertEquals("Numeric(38,4)", numeric.toString());
        // The two pairs differ only in precision: 10 and 18 count as similar, while 18 and 19 do
        // not.
        assertTrue(Basics.isSimilarNumericTypmod(VerticaType.makeNumericTypeMod(10, 2), VerticaType.makeNumericTypeMod(18, 2)));
        assertFalse(Basics.isSimilarNumericTypmod(VerticaType.makeNumericTypeMod(18, 2), VerticaType.makeNumericTypeMod(19, 2)));

        ColumnTypes prototype = new ColumnTypes();
        prototype.addInt();
        prototype.addVarchar();
        // addAny adds no column, so the count stays at 2, but it marks the prototype as taking
        // varargs.
        prototype.addAny();
        assertEquals(2, prototype.getColumnCount());
        assertEquals(BaseDataOID.VarcharOID, prototype.getColumnType(1));
        assertTrue(prototype.isVarArgs());
    }

    @Test
    public void laysOutPartitionOrderAndArgumentColumns() {
        SizedColumnTypes types = new SizedColumnTypes();
        types.addInt("v");
        types.addIntPartitionColumn("p");
        types.addVarcharOrderColumn(5, "o");
        types.addTimestampPartitionColumn(6, "q");

        // Added as v, p, o, q, the columns come out with the partitions first in the order they
        // were added, then the order column, then the argument.
        assertEquals(Arrays.asList("p", "q", "o", "v"), names(types));
        ArrayList<Integer> cols = new ArrayList<Integer>();
        types.getPartitionByColumns(cols);
        assertEquals(Arrays.asList(0, 1), cols);
        // The same list is reused here. getOrderByColumns gives [2] rather than [0, 1, 2], so each
        // getter replaces the list's contents instead of appending.
        types.getOrderByColumns(cols);
        assertEquals(Arrays.asList(2), cols);
        types.getArgumentColumns(cols);
        assertEquals(Arrays.asList(3), cols);
        assertTrue(types.isOrderByColumn(2));
        assertFalse(types.isPartitionByColumn(2));

        SizedColumnTypes copy = new SizedColumnTypes();
        copy.copyValues(types);
        assertEquals(names(types), names(copy));
        // The copy keeps the bounds: partition columns end at index 1 and order columns at index
        // 2.
        assertEquals(1, copy.getLastPartitionColumnIdx());
        assertEquals(2, copy.getLastOrderColumnIdx());
        assertEquals(BaseDataOID.VarcharOID, copy.getColumnType(2).getTypeOid());
    }

    private static ArrayList<String> names(SizedColumnTypes types) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < types.getColumnCount(); i++) {
            names.add(types.getColumnName(i));
        }
        return names;
    }
}
