/*
 * Stand-in for the database server: the blocks of rows that the server hands to a UDx and takes
 * back from it, with the server's StreamWriter, AnalyticPartitionReader and
 * AnalyticPartitionWriter over them. Compiled for tests and the example only, never into the SDK
 * jar.
 */
package com.nortebex.stubs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.nortebex.sdk.AnalyticPartitionReader;
import com.nortebex.sdk.AnalyticPartitionWriter;
import com.nortebex.sdk.BaseDataOID;
import com.nortebex.sdk.BlockReader;
import com.nortebex.sdk.DestroyInvocation;
import com.nortebex.sdk.PartitionWriter;
import com.nortebex.sdk.SizedColumnTypes;
import com.nortebex.sdk.StreamWriter;
import com.nortebex.sdk.VerticaBlock;
import com.nortebex.sdk.VerticaType;

/**
 * The full blocks that a writer has kept, each a BlockReader over a copy of its columns. Values
 * are in the SDK's own encoding: written with PartitionWriter's setters, read with BlockReader's
 * getters.
 */
class Blocks {

    private final SizedColumnTypes types;
    private final List<BlockReader> kept = new ArrayList<BlockReader>();

    /**
     * Gives the writer a column of writer.count rows for each of the types.
     */
    Blocks(SizedColumnTypes types, VerticaBlock writer) {
        this.types = types;
        for (int i = 0; i < types.getColumnCount(); i++) {
            VerticaType t = types.getColumnType(i);
            writer.addCol(ByteBuffer.allocate(writer.count * t.getMaxSize()), t.getMaxSize(), t, types.getColumnName(i));
        }
    }

    /**
     * Keeps the first rows of the writer's block, and starts the writer on an empty block.
     */
    void keep(VerticaBlock writer, int rows) {
        BlockReader block = new BlockReader();
        for (int i = 0; i < types.getColumnCount(); i++) {
            VerticaType t = types.getColumnType(i);
            byte[] col = Arrays.copyOf(writer.getColRef(i).array(), rows * t.getMaxSize());
            block.addCol(ByteBuffer.wrap(col), t.getMaxSize(), t, types.getColumnName(i));
        }
        block.count = rows;
        kept.add(block);
        writer.resetBuffers();
        writer.index = 0;
    }

    /**
     * Keeps the rows the writer has finished in its last block, and returns all the blocks.
     */
    List<BlockReader> finish(VerticaBlock writer) {
        if (writer.index > 0) {
            keep(writer, writer.index);
        }
        return kept;
    }

    /**
     * The finished rows of the writer, a list of values a row.
     */
    List<List<Object>> rows(VerticaBlock writer) throws DestroyInvocation {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (BlockReader block : finish(writer)) {
            do {
                List<Object> row = new ArrayList<Object>();
                for (int i = 0; i < types.getColumnCount(); i++) {
                    row.add(get(block, i));
                }
                rows.add(row);
            } while (block.next());
        }
        return rows;
    }

    private static Object get(BlockReader r, int i) {
        VerticaType t = r.getTypeMetaData().getColumnType(i);
        if (t.isStringType()) {
            return r.getString(i);
        }
        switch (t.getTypeOid()) {
            case Int8OID:
                return r.isLongNull(i) ? null : r.getLong(i);
            case BoolOID:
                return r.isBooleanNull(i) ? null : r.getBoolean(i);
            default:
                // Only string, Int8 and Bool columns are read back here and other types throw,
                // whereas the server hands a UDx columns of every type.
                throw new UnsupportedOperationException("The stand-in server does not read " + t);
        }
    }

    static void set(PartitionWriter w, int i, Object value) {
        VerticaType t = w.getTypeMetaData().getColumnType(i);
        if (t.getTypeOid() == BaseDataOID.Int8OID) {
            if (value == null) {
                w.setLongNull(i);
            } else {
                w.setLong(i, ((Number) value).longValue());
            }
        } else {
            throw new UnsupportedOperationException("The stand-in server does not write " + t);
        }
    }

    /**
     * The server's StreamWriter, with a column for each of the parser's return types.
     */
    static class RowWriter extends StreamWriter {
        final Blocks blocks;

        /**
         * @param rowsPerBlock the rows of a block; 0 sizes blocks by PartitionWriter.setRowCount
         */
        RowWriter(SizedColumnTypes types, int rowsPerBlock) {
            super(types.getColumnCount());
            if (rowsPerBlock > 0) {
                count = rowsPerBlock;
            } else {
                setRowCount(types);
            }
            blocks = new Blocks(types, this);
        }

        @Override
        public boolean getWriteableBlock() {
            blocks.keep(this, count);
            return true;
        }
    }

    /**
     * The server's AnalyticPartitionWriter, with a column for each of the function's return types.
     */
    static class AnalyticWriter extends AnalyticPartitionWriter {
        final Blocks blocks;

        AnalyticWriter(SizedColumnTypes types, int rowsPerBlock) {
            super(types.getColumnCount());
            if (rowsPerBlock > 0) {
                count = rowsPerBlock;
            } else {
                setRowCount(types);
            }
            blocks = new Blocks(types, this);
        }

        @Override
        public boolean getWriteableBlock() {
            blocks.keep(this, count);
            return true;
        }
    }

    /**
     * The server's AnalyticPartitionReader over the blocks of one partition, with a marker for
     * each row that is true where the order-by values change from the row before.
     */
    static class PartitionIn extends AnalyticPartitionReader {
        private final SizedColumnTypes types;
        private final Iterator<BlockReader> blocks;
        private final Iterator<Boolean> markers;

        PartitionIn(SizedColumnTypes types, List<BlockReader> blocks, List<Boolean> markers) {
            this.types = types;
            this.blocks = blocks.iterator();
            this.markers = markers.iterator();
        }

        @Override
        public void setupColsAndStrides() {
            readNextBlock();
        }

        @Override
        public boolean readNextBlock() {
            if (!blocks.hasNext()) {
                return false;
            }
            BlockReader block = blocks.next();
            clear();
            for (int i = 0; i < types.getColumnCount(); i++) {
                VerticaType t = types.getColumnType(i);
                addCol(block.getColRef(i), t.getMaxSize(), t, types.getColumnName(i));
            }
            count = nrows = block.count;
            newOrderMarkers.clear();
            for (int row = 0; row < count; row++) {
                newOrderMarkers.add(markers.next());
            }
            return true;
        }
    }
}
