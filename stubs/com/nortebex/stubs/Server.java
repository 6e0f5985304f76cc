/*
 * Stand-in for the database server that loads extensions: it hands in the ServerInterface, and
 * makes the calls that the server makes into factories and extensions to run a load or an
 * analytic function. No SQL, no catalog, no cluster. Compiled for tests and the example only,
 * never into the SDK jar.
 */
package com.nortebex.stubs;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.nortebex.sdk.AnalyticFunction;
import com.nortebex.sdk.AnalyticFunctionFactory;
import com.nortebex.sdk.DataBuffer;
import com.nortebex.sdk.DestroyInvocation;
import com.nortebex.sdk.ExecutorParamWriter;
import com.nortebex.sdk.ExecutorPlanContext;
import com.nortebex.sdk.FilterFactory;
import com.nortebex.sdk.IterativeSourceFactory;
import com.nortebex.sdk.NodeSpecifyingPlanContext;
import com.nortebex.sdk.ParserFactory;
import com.nortebex.sdk.PerColumnParamReader;
import com.nortebex.sdk.PlanContext;
import com.nortebex.sdk.ServerInterface;
import com.nortebex.sdk.SizedColumnTypes;
import com.nortebex.sdk.SourceIterator;
import com.nortebex.sdk.State.InputState;
import com.nortebex.sdk.State.StreamState;
import com.nortebex.sdk.UDFilter;
import com.nortebex.sdk.UDParser;
import com.nortebex.sdk.UdfException;
import com.nortebex.sdk.UnsizedUDSource;

public class Server {

    /** What the server hands to every call. */
    public final ServerInterface srvInterface = new ServerInterface();
    /** The node names of the cluster that planning sees. */
    public ArrayList<String> clusterNodes = new ArrayList<String>(Arrays.asList("node0001"));
    /** The bytes of load input that one buffer adds for a filter or parser. */
    public int chunkSize = 64 * 1024;
    /** The rows of a block of the server's readers and writers; 0 sizes them by PartitionWriter.setRowCount. */
    public int rowsPerBlock;

    /**
     * A server whose file system is the folder named by the system property nortebex.dfs.root,
     * target/dfs by default.
     */
    public Server() {
        this(Paths.get(System.getProperty("nortebex.dfs.root", "target/dfs")));
    }

    public Server(Path dfsRoot) {
        srvInterface.fileManager = new LocalFileManager(dfsRoot);
    }

    /** The outcome of a load: the rows parsed, and the reasons of the records rejected. */
    public static class Loaded {
        public final List<List<Object>> rows;
        public final List<String> rejected;

        Loaded(List<List<Object>> rows, List<String> rejected) {
            this.rows = rows;
            this.rejected = rejected;
        }
    }

    /**
     * Loads from the sources, through the filter if there is one, into the parser, for the
     * target columns.
     */
    public Loaded load(IterativeSourceFactory source, FilterFactory filter, ParserFactory parser,
            SizedColumnTypes columns) throws DestroyInvocation {
        ExecutorParamWriter params = new ExecutorParamWriter();
        byte[] data = readSources(source, params);
        if (filter != null) {
            data = runFilter(filter, params, data);
        }
        return parse(parser, params, columns, data);
    }

    private byte[] readSources(IterativeSourceFactory factory, ExecutorParamWriter params) {
        NodeSpecifyingPlanContext plan = new NodeSpecifyingPlanContext(params, clusterNodes, factory.isSourceApportionable());
        factory.plan(srvInterface, plan);
        ExecutorPlanContext exec = new ExecutorPlanContext(params, clusterNodes, plan.getTargetNodes(),
                plan.canApportionSource(), 1);
        factory.getDesiredThreads(srvInterface, exec);
        SourceIterator sources = factory.prepare(srvInterface, exec);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < sources.getNumberOfSources(); i++) {
            UnsizedUDSource source = sources.createNextSource(srvInterface);
            source.setup(srvInterface);
            DataBuffer output = buffer(new byte[chunkSize]);
            StreamState state;
            do {
                state = source.process(srvInterface, output);
                if (state == StreamState.OUTPUT_NEEDED || state == StreamState.DONE) {
                    data.write(output.buf, 0, output.offset);
                    output = buffer(new byte[chunkSize]);
                }
            } while (state != StreamState.DONE);
            source.destroy(srvInterface);
        }
        return data.toByteArray();
    }

    private byte[] runFilter(FilterFactory factory, ExecutorParamWriter params, byte[] data) {
        PlanContext plan = new PlanContext(params, clusterNodes);
        factory.plan(srvInterface, plan);
        UDFilter filter = factory.prepare(srvInterface, plan);
        filter.setup(srvInterface);
        Input input = new Input(data);
        ByteArrayOutputStream filtered = new ByteArrayOutputStream();
        DataBuffer output = buffer(new byte[chunkSize]);
        StreamState state;
        do {
            state = filter.process(srvInterface, input.buf, input.state, output);
            if (state == StreamState.INPUT_NEEDED) {
                input.more();
            } else if (state == StreamState.OUTPUT_NEEDED || state == StreamState.DONE) {
                filtered.write(output.buf, 0, output.offset);
                output = buffer(new byte[chunkSize]);
            }
        } while (state != StreamState.DONE);
        filter.destroy(srvInterface);
        return filtered.toByteArray();
    }

    private Loaded parse(ParserFactory factory, ExecutorParamWriter params, SizedColumnTypes columns, byte[] data)
            throws DestroyInvocation {
        PerColumnParamReader args = new PerColumnParamReader();
        PlanContext plan = new PlanContext(params, clusterNodes);
        factory.plan(srvInterface, args, plan);
        SizedColumnTypes returnTypes = new SizedColumnTypes();
        factory.getParserReturnType(srvInterface, args, plan, columns, returnTypes);
        UDParser parser = factory.prepare(srvInterface, args, plan, returnTypes);
        Blocks.RowWriter writer = new Blocks.RowWriter(returnTypes, rowsPerBlock);
        parser.setStreamWriter(writer);
        parser.setup(srvInterface, returnTypes);
        Input input = new Input(data);
        List<String> rejected = new ArrayList<String>();
        StreamState state;
        do {
            state = parser.process(srvInterface, input.buf, input.state);
            if (state == StreamState.INPUT_NEEDED) {
                input.more();
            } else if (state == StreamState.REJECT) {
                rejected.add(parser.getRejectedRecord().getReason());
            }
        } while (state != StreamState.DONE);
        parser.destroy(srvInterface, returnTypes);
        return new Loaded(writer.blocks.rows(writer), rejected);
    }

    /**
     * Runs an analytic function over the input rows, laid out as the input types are, and
     * returns its output rows. The rows of a partition are handed on in the order given.
     */
    public List<List<Object>> analytic(AnalyticFunctionFactory factory, SizedColumnTypes inputTypes,
            List<List<Object>> rows) throws DestroyInvocation {
        SizedColumnTypes returnTypes = new SizedColumnTypes();
        factory.getReturnType(srvInterface, inputTypes, returnTypes);
        AnalyticFunction function = factory.createAnalyticFunction(srvInterface);
        function.setup(srvInterface, inputTypes);
        ArrayList<Integer> partitionCols = new ArrayList<Integer>();
        ArrayList<Integer> orderCols = new ArrayList<Integer>();
        inputTypes.getPartitionByColumns(partitionCols);
        inputTypes.getOrderByColumns(orderCols);
        Map<List<Object>, List<List<Object>>> partitions = new LinkedHashMap<List<Object>, List<List<Object>>>();
        for (List<Object> row : rows) {
            partitions.computeIfAbsent(pick(row, partitionCols), key -> new ArrayList<List<Object>>()).add(row);
        }
        Blocks.AnalyticWriter output = new Blocks.AnalyticWriter(returnTypes, rowsPerBlock);
        for (List<List<Object>> partition : partitions.values()) {
            Blocks.RowWriter input = new Blocks.RowWriter(inputTypes, rowsPerBlock);
            List<Boolean> newOrderMarkers = new ArrayList<Boolean>();
            for (int r = 0; r < partition.size(); r++) {
                for (int i = 0; i < inputTypes.getColumnCount(); i++) {
                    Blocks.set(input, i, partition.get(r).get(i));
                }
                input.next();
                newOrderMarkers.add(r == 0 || !pick(partition.get(r), orderCols).equals(pick(partition.get(r - 1), orderCols)));
            }
            Blocks.PartitionIn reader = new Blocks.PartitionIn(inputTypes, input.blocks.finish(input), newOrderMarkers);
            reader.setupColsAndStrides();
            function.processPartition(srvInterface, reader, output);
        }
        function.destroy(srvInterface, inputTypes);
        return output.blocks.rows(output);
    }

    private static List<Object> pick(List<Object> row, List<Integer> cols) {
        List<Object> values = new ArrayList<Object>();
        for (int col : cols) {
            values.add(row.get(col));
        }
        return values;
    }

    private static DataBuffer buffer(byte[] bytes) {
        DataBuffer buf = new DataBuffer();
        buf.buf = bytes;
        return buf;
    }

    /**
     * The load input, handed on a chunk at a time. Each buffer holds what the last one left
     * unconsumed, followed by the next chunk; the last is END_OF_FILE.
     */
    private class Input {
        private final byte[] data;
        private int next;
        DataBuffer buf = buffer(new byte[0]);
        InputState state = InputState.OK;

        Input(byte[] data) {
            this.data = data;
            more();
        }

        void more() {
            if (state == InputState.END_OF_FILE) {
                throw new UdfException(0, "More input was asked for after END_OF_FILE");
            }
            int rest = buf.buf.length - buf.offset;
            int end = Math.min(data.length, next + chunkSize);
            byte[] bytes = Arrays.copyOfRange(buf.buf, buf.offset, buf.offset + rest + end - next);
            System.arraycopy(data, next, bytes, rest, end - next);
            next = end;
            buf = buffer(bytes);
            state = next == data.length ? InputState.END_OF_FILE : InputState.OK;
        }
    }
}
