/*
 * Checks the planning side of UDx factories: narrowing target nodes on a NodeSpecifyingPlanContext
 * and passing them into an ExecutorPlanContext, preparing a SourceFactory's sources once and
 * sharing them through that context, chaining each phase's return type into the next in a
 * multi-phase transform, and the default types, resources and return columns of the load
 * factories.
 */
package com.nortebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class PlanningTest {

    private final ServerInterface srv = new ServerInterface();

    private static class NoSource extends UDSource {
        @Override
        public State.StreamState process(ServerInterface si, DataBuffer output) {
            // Produces nothing; only the number of sources matters in these tests.
            return State.StreamState.DONE;
        }
    }

    private static class TwoSources extends SourceFactory {
        /**
         * Counts calls to prepareUDSources, to show the sources are prepared only once.
         */
        int prepared;

        @Override
        public ArrayList<UDSource> prepareUDSources(ServerInterface srvInterface, NodeSpecifyingPlanContext planCtxt) {
            prepared++;
            return new ArrayList<UDSource>(Arrays.asList(new NoSource(), new NoSource()));
        }
    }

    @Test
    public void plansWhereALoadRuns() {
        ArrayList<String> cluster = new ArrayList<String>(Arrays.asList("n1", "n2", "n3"));
        ExecutorParamWriter params = new ExecutorParamWriter();
        NodeSpecifyingPlanContext plan = new NodeSpecifyingPlanContext(params, cluster, true);
        // Before any choice, the targets are the whole cluster.
        assertEquals(cluster, plan.getTargetNodes());
        plan.setTargetNodes(new ArrayList<String>(Arrays.asList("n2")));
        // "n9" is not in the cluster, so the call throws and the earlier choice of "n2" stays, as
        // the next line checks.
        assertThrows(UdfException.class, () -> plan.setTargetNodes(new ArrayList<String>(Arrays.asList("n2", "n9"))));
        assertEquals(Arrays.asList("n2"), plan.getTargetNodes());

        // The narrowed targets and the apportion flag move into the executor's context, with 4 as
        // its thread limit.
        ExecutorPlanContext exec = new ExecutorPlanContext(params, cluster, plan.getTargetNodes(), plan.canApportionSource(), 4);
        assertSame(params, exec.getWriter());
        assertEquals(4, exec.getMaxAllowedThreads());
        TwoSources factory = new TwoSources();
        // Matches the two sources prepareUDSources returns, within the limit of 4.
        assertEquals(2, factory.getDesiredThreads(srv, exec));
        SourceIterator sources = factory.prepare(srv, exec);
        assertSame(exec.getSources(), sources);
        // getDesiredThreads already prepared the sources and stored them in exec, so prepare
        // returned that same list without a second call.
        assertEquals(1, factory.prepared);
        assertEquals(UDXFactory.UDXType.LOAD_SOURCE, factory.getUDXFactoryType());
    }

    private static class AddColumn extends TransformFunctionPhase {
        @Override
        public void getReturnType(ServerInterface srvInterface, SizedColumnTypes argTypes, SizedColumnTypes returnType) {
            // Copies the argument columns before adding one, so a phase's output is its input plus
            // a column named by the input's width, e.g. one column in gives "phase1".
            returnType.copyValues(argTypes);
            returnType.addInt("phase" + argTypes.getColumnCount());
        }
    }

    private static class Phases extends MultiPhaseTransformFunctionFactory {
        final TransformFunctionPhase second;

        Phases(TransformFunctionPhase second) {
            this.second = second;
        }

        @Override
        public void getPhases(ServerInterface srvInterface, Vector<TransformFunctionPhase> phases) {
            // Phases run in this order, each one's return type becoming the next one's argument
            // types.
            phases.add(new AddColumn());
            phases.add(second);
        }
    }

    @Test
    public void chainsPhaseReturnTypes() {
        SizedColumnTypes args = new SizedColumnTypes();
        args.addVarchar(10, "text");
        SizedColumnTypes result = new SizedColumnTypes();
        new Phases(new AddColumn()).getReturnType(srv, args, result);
        // One argument column, plus "phase1" from the first phase and "phase2" from the second,
        // makes 3.
        assertEquals(3, result.getColumnCount());
        assertEquals("phase2", result.getColumnName(2));
        // Chaining leaves the caller's argument types untouched.
        assertEquals(1, args.getColumnCount());

        UdfException e = assertThrows(UdfException.class, () -> new Phases(null).getReturnType(srv, args, new SizedColumnTypes()));
        // Phases are counted from 0, so the null second phase is reported as phase 1.
        assertEquals("Phase 1 cannot be null", e.getMessage());
    }

    @Test
    public void describesLoadFactories() {
        ParserFactory parser = new ParserFactory() {
            @Override
            public UDParser prepare(ServerInterface srvInterface, PerColumnParamReader args, PlanContext planCtxt, SizedColumnTypes returnType) {
                return null;
            }
        };
        FilterFactory filter = new FilterFactory() {
            @Override
            public UDFilter prepare(ServerInterface srvInterface, PlanContext planCtxt) {
                return null;
            }
        };
        assertEquals(UDXFactory.UDXType.LOAD_PARSER, parser.getUDXFactoryType());
        assertEquals(UDXFactory.UDXType.LOAD_FILTER, filter.getUDXFactoryType());

        SizedColumnTypes columns = new SizedColumnTypes();
        columns.addInt("id");
        columns.addVarchar(20, "name");
        VResources res = new VResources();
        parser.getPerInstanceResources(srv, res, columns);
        // The default per-instance scratch memory for these columns is 10 MiB.
        assertEquals(10L * 1024 * 1024, res.scratchMemory);

        SizedColumnTypes returnType = new SizedColumnTypes();
        PlanContext plan = new PlanContext(new ParamWriter(), new ArrayList<String>());
        // By default the parser's return type copies the table's columns, names and sizes
        // included.
        parser.getParserReturnType(srv, new PerColumnParamReader(), plan, columns, returnType);
        assertEquals(2, returnType.getColumnCount());
        assertEquals("name", returnType.getColumnName(1));
        assertEquals(columns.getColumnType(1).getMaxSize(), returnType.getColumnType(1).getMaxSize());
    }
}
