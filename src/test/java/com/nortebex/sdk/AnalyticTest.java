/*
 * Checks that an analytic function runs once for each partition, over that partition's rows in
 * order. RunningSum adds up the value column within a partition, skipping nulls, and flags each
 * row whose order key differs from the row before. RunningSumFactory declares one integer argument
 * and three outputs. The test feeds seven rows over two partitions through the server, with blocks
 * of two rows.
 */
package com.nortebex.sdk;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nortebex.stubs.Server;

public class AnalyticTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A running sum of the value column over each partition, ordered. */
    static class RunningSum extends AnalyticFunction {
        @Override
        public void processPartition(ServerInterface srvInterface, AnalyticPartitionReader inputReader,
                AnalyticPartitionWriter outputWriter) throws DestroyInvocation {
            // Reset on each call, so each partition sums from zero.
            long sum = 0;
            // A do-while, because the reader already stands on the partition's first row, and
            // next() returning false ends the partition.
            do {
                // Input column 0 is the partition column, since partition columns come before the
                // argument; value is column 2.
                outputWriter.copyFromInput(0, inputReader, 0);
                if (inputReader.isLongNull(2)) {
                    // A null value gives a null sum and leaves sum as it was, so partition 2 gives
                    // 100, null, 107.
                    outputWriter.setLongNull(1);
                } else {
                    sum += inputReader.getLong(2);
                    outputWriter.setLong(1, sum);
                }
                // Within partition 1, the two rows with ord 1 give true and then false.
                outputWriter.setBoolean(2, inputReader.isNewOrderByKey());
                outputWriter.next();
            } while (inputReader.next());
        }
    }

    static class RunningSumFactory extends AnalyticFunctionFactory {
        @Override
        public void getPrototype(ServerInterface srvInterface, ColumnTypes argTypes, ColumnTypes returnType) {
            argTypes.addInt();
            returnType.addInt();
            returnType.addInt();
            returnType.addBool();
        }

        @Override
        public void getReturnType(ServerInterface srvInterface, SizedColumnTypes argTypes, SizedColumnTypes returnType) {
            returnType.addInt("part");
            returnType.addInt("sum");
            returnType.addBool("new_key");
        }

        @Override
        public AnalyticFunction createAnalyticFunction(ServerInterface srvInterface) {
            return new RunningSum();
        }
    }

    private static List<Object> row(Object... values) {
        return Arrays.asList(values);
    }

    @Test
    public void runsAnAnalyticFunctionOverPartitions() throws Throwable {
        SizedColumnTypes input = new SizedColumnTypes();
        input.addInt("value");
        input.addIntPartitionColumn("part");
        input.addIntOrderColumn("ord");
        Server server = new Server(folder.getRoot().toPath());
        // Two rows per block is fewer than the four rows of partition 1.
        server.rowsPerBlock = 2;

        // Each row is written as (part, ord, value), following the column layout rather than the
        // order in which the columns were added.
        List<List<Object>> rows = Arrays.asList(
                row(1L, 1L, 10L), row(2L, 1L, 100L), row(1L, 1L, 5L), row(1L, 2L, 1L),
                row(2L, 2L, null), row(2L, 3L, 7L), row(1L, 3L, 2L));
        RunningSumFactory factory = new RunningSumFactory();
        assertEquals(UDXFactory.UDXType.ANALYTIC, factory.getUDXFactoryType());
        List<List<Object>> out = server.analytic(factory, input, rows);

        // Partition 1 sorted by ord gives the values 10, 5, 1, 2 and the running sums 10, 15, 16,
        // 18; the two ord-1 rows keep their input order.
        assertEquals(Arrays.asList(
                row(1L, 10L, true), row(1L, 15L, false), row(1L, 16L, true), row(1L, 18L, true),
                row(2L, 100L, true), row(2L, null, true), row(2L, 107L, true)), out);
    }
}
