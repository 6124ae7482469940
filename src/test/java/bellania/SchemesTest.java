/*
 * Tests how the updating schemes order the agents' moves, and how the agent list, the frames and
 * the per-agent threads behave under them. After a synchronous step the tests read agents back
 * from Controls.agents instead of keeping earlier references. The threaded tests start a run with
 * threadedRun and use stands to sample whether an agent's time still advances.
 */
package bellania;

import static org.junit.Assert.*;

import org.junit.Test;

/** What each updating scheme promises, and the agents' frames and threads under it. */
public class SchemesTest extends SimTest {

    @Test
    public void synchronousAgentsSeeThePreviousStepAndDeterministicOnesTheNew() throws Exception {
        // b leaves a's braking range (25 * v / cruisev = 8.33) when b steps first
        int[] schemes = {Controls.UP_ASYNCH_DET, Controls.UP_SYNCH};
        // Under ordered updating the front agent, listed first, moves away before the rear one
        // decides, so the rear speeds up towards cruise: 1 + 2/15. Under synchronous updating both
        // see the old positions; the front agent, 8 ahead, is within range, and the rear brakes
        // from 1 to 0.
        float[] v = {1 + 2 / 15f, 0};
        for (int i = 0; i < 2; i++) {
            emptyRoad();
            put(Agent.FLOCKING1, 8, 0).v = 1;
            put(Agent.FLOCKING1, 0, 0).v = 1;
            c.updatingCB.setSelectedIndex(schemes[i]);
            c.stepB.doClick(0);
            assertEquals(v[i], ((Agent) Controls.agents.get(1)).v, 1e-5);
        }
    }

    @Test
    public void afterASynchronousStepTheFrameRemovesTheListedAgent() {
        add(3, Agent.SELFISH);
        c.updatingCB.setSelectedIndex(Controls.UP_SYNCH);
        c.stepB.doClick(0);
        // The agent read from the list after the step is the one its frame points to, so the
        // frame's Remove takes it off the list.
        Agent listed = (Agent) Controls.agents.get(0);
        assertSame(listed, listed.af.a);
        listed.af.removeB.doClick(0);
        assertEquals(2, Controls.agents.size());
        assertFalse(Controls.agents.contains(listed));
    }

    @Test
    public void bothListedAgentsOfASynchronousCrashStayCrashed() {
        // a, at rest, reaches b's old place; b, at 3 m/s, leaves a's behind
        Agent a = put(Agent.FLOCKING1, 0, 0), b = put(Agent.FLOCKING1, 0.5f, 0);
        a.time = b.time = 60;
        a.v = 0;
        c.updatingCB.setSelectedIndex(Controls.UP_SYNCH);
        c.stepB.doClick(0);
        // Both agents are read back from the list after the step. Both are crashed, and a further
        // step leaves both z values unchanged.
        a = (Agent) Controls.agents.get(0);
        b = (Agent) Controls.agents.get(1);
        assertTrue(a.crashed && b.crashed);
        float za = a.z, zb = b.z;
        c.stepB.doClick(0);
        assertEquals(za, ((Agent) Controls.agents.get(0)).z, 0);
        assertEquals(zb, ((Agent) Controls.agents.get(1)).z, 0);
    }

    @Test
    public void addingAndRemovingDuringAShuffledRunKeepsItGoing() throws Exception {
        c.immortalTB.doClick(0);
        add(20, Agent.FLOCKING1);
        c.startStopB.doClick(0);
        // Each loop adds one flocking1 agent and then removes one with the same fields while the
        // shuffled run goes on. The clock must still advance afterwards.
        for (int i = 0; i < 300; i++) {
            add(1, Agent.FLOCKING1);
            c.removeAgentsB.doClick(0);
        }
        long t = Controls.t;
        Thread.sleep(100);
        assertTrue(Controls.t > t);
    }

    /** Starts a threaded run of two immortal agents; returns the first. */
    Agent threadedRun() throws Exception {
        c.immortalTB.doClick(0);
        c.updatingCB.setSelectedIndex(Controls.UP_ASYNCH_THREAD);
        Agent a = add(1, Agent.FLOCKING1);
        add(1, Agent.FLOCKING1);
        c.startStopB.doClick(0);
        // The 200 ms wait lets both agent threads start stepping.
        Thread.sleep(200);
        return a;
    }

    static boolean stands(Agent a) throws Exception {
        // Waits 100 ms, then reports whether the agent's time stays unchanged over the next 200
        // ms.
        Thread.sleep(100);
        long time = a.time;
        Thread.sleep(200);
        return time == a.time;
    }

    @Test
    public void aRemovedAgentsThreadEnds() throws Exception {
        Agent a = threadedRun();
        assertFalse(stands(a));
        a.af.removeB.doClick(0);
        assertTrue(stands(a));
    }

    @Test
    public void anAgentAddedDuringAThreadedRunMoves() throws Exception {
        threadedRun();
        assertFalse(stands(add(1, Agent.MINORITY)));
    }

    @Test
    public void stopHaltsTheAgentThreadsWhateverSchemeIsSelected() throws Exception {
        Agent a = threadedRun();
        // Switching to the ordered scheme before pressing Stop must still stop the agents' own
        // threads.
        c.updatingCB.setSelectedIndex(Controls.UP_ASYNCH_DET);
        stop();
        assertTrue(stands(a));
    }
}
