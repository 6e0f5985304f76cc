/*
 * Checks named parameters: ParamWriter stores values under names matched without regard to case,
 * and reads them back as a ParamReader, and a ParamWriter built from a reader carries the same
 * values. ExecutorParamWriter keeps objects beside a wrapped writer's parameters, and
 * PerColumnParamReader maps column names to their own readers.
 */
package com.nortebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParamsTest {

    /**
     * Microseconds included, so a round trip that kept only milliseconds would fail assertValues.
     */
    private static final Timestamp AT = Timestamp.valueOf("2021-03-04 05:06:07.891234");

    private static ParamWriter filled() {
        ParamWriter w = new ParamWriter();
        // Names set here in one case are read in assertValues in another, e.g. "Count" as "COUNT".
        w.setLong("Count", 7L);
        w.setDouble("ratio", 0.5);
        w.setBool("flag", true);
        w.setDate("day", Date.valueOf("2021-03-04"));
        // A null date still creates the parameter; it reads back as null with isDateNull true.
        w.setDate("noDay", null);
        w.setTimestamp("at", AT);
        w.setTimestampInfinitePos("later");
        w.setNumeric("price", new BigDecimal("-12.345"));
        w.setString("name", "hello");
        w.setLongString("text", "a longer text");
        // clearParameter adds "gone" as a name, so clearing it again in
        // refusesDuplicateAndMissingNames counts as a duplicate.
        w.clearParameter("gone");
        return w;
    }

    private static void assertValues(ParamReader r) {
        assertEquals(7L, r.getLong("COUNT"));
        assertEquals(0.5, r.getDouble("Ratio"), 0.0);
        assertTrue(r.getBoolean("flag"));
        assertFalse(r.isBooleanNull("flag"));
        assertEquals(Date.valueOf("2021-03-04"), r.getDate("day"));
        assertTrue(r.isDateNull("noDay"));
        assertNull(r.getDate("noDay"));
        assertEquals(AT, r.getTimestamp("at"));
        assertEquals(new BigDecimal("-12.345"), r.getVNumeric("price").words);
        assertEquals("hello", r.getString("name"));
        assertFalse(r.isStringNull("name"));
        assertEquals("a longer text", r.getString("text"));
        assertEquals(1L, r.getLong("gone"));
    }

    @Test
    public void passesNamedParameters() {
        ParamWriter w = filled();
        ParamReader r = w;
        assertValues(r);
        assertTrue(r.isTimestampInfinitePos("later"));
        assertNull(r.getTimestamp("later"));
        // setLongString, unlike setString, gives the long varchar type.
        assertEquals(BaseDataOID.LongVarcharOID, r.getType("TEXT").getTypeOid());

        // A writer built from the reader must carry every value, checked by the same assertions.
        assertValues(new ParamWriter(r));
    }

    @Test
    public void refusesDuplicateAndMissingNames() {
        ParamWriter w = filled();
        // "count" clashes with "Count" from filled, since the check ignores case.
        UdfException dup = assertThrows(UdfException.class, () -> w.setString("count", "x"));
        assertTrue(dup.getMessage().contains("already exists"));
        assertThrows(UdfException.class, () -> w.clearParameter("GONE"));
        // Reading an absent name throws rather than giving a default, while containsParameter
        // gives false.
        assertThrows(UdfException.class, () -> w.getLong("missing"));
        assertFalse(w.containsParameter("missing"));
    }

    @Test
    public void carriesObjectsToTheExecutors() {
        List<Integer> list = Arrays.asList(1, 2, 3);
        ExecutorParamWriter w = new ExecutorParamWriter(filled());
        w.setObject("list", list);
        w.setString("plain", "other");
        assertSame(list, w.getObject("list"));
        // getObject sees only setObject values; a plain string parameter gives null.
        assertNull(w.getObject("plain"));
        // Parameters of the writer passed to the constructor stay readable, again in any case.
        assertEquals(7L, w.getLong("count"));
        assertSame(list, w.viewObjects().get("list"));
    }

    @Test
    public void readsParametersPerColumn() {
        PerColumnParamReader perColumn = new PerColumnParamReader();
        ParamWriter priceParams = new ParamWriter();
        priceParams.setLong("scale", 2L);
        perColumn.paramReaderByCol.put("price", priceParams);

        assertTrue(perColumn.containsColumn("price"));
        // Column names, unlike parameter names, match only in their exact case.
        assertFalse(perColumn.containsColumn("PRICE"));
        assertEquals(Arrays.asList("price"), perColumn.getColumnNames());
        assertEquals(2L, perColumn.getColumnParamReader("price").getLong("scale"));
        // A column with no reader gives null, not an exception.
        assertNull(perColumn.getColumnParamReader("name"));
    }
}
