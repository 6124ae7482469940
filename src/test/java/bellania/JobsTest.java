/*
 * Drives the program through its Swing controls the way a user would. Each test presses buttons,
 * types into fields or picks combo items on the shared Controls window or on an agent's frame. It
 * then checks the agent list, the agents' fields, the global clock Controls.t and the text the
 * program wrote to its output area. Because the SimTest base clears the road and resets the
 * toggles before every test, each test starts stopped, with no agents, the shuffle scheme and no
 * delay.
 */
package bellania;

import static org.junit.Assert.*;

import javax.vecmath.Vector3d;

import org.junit.Test;

import bellania.tools.Tools;

/** One test for each job of the program, through the Controls window and the agents' frames. */
public class JobsTest extends SimTest {

    @Test
    public void startOpensTheWindowsAtTopUnderAsynchRandomWithTextures() {
        assertEquals("BellaNia", bellaNia.getTitle());
        assertTrue(bellaNia.isShowing());
        assertEquals("BellaNia Controls", c.getTitle());
        assertTrue(c.isShowing());
        // atStart and viewAtStart are captured once, right after construction, so they show the
        // program's own defaults rather than the base's reset. The start view is the same one that
        // viewpoint item 2 gives.
        assertTrue(atStart.endsWith("Asynchronous random updating (shuffle) set\n"));
        assertEquals(new Vector3d(0, 123, 0), viewAtStart);
        assertTrue(add(1, Agent.MINORITY).isLive());
        // printed holds every byte written to System.out since construction, so a load failure
        // reported at any time fails here, with that text as the message.
        assertFalse(printed.toString(), printed.toString().contains("could not be loaded"));
    }

    @Test
    public void addPutsAgentsOnTheRoadEachWithItsFrame() {
        // Add creates all three agents but returns only the last one, and each agent's frame must
        // point back to its agent.
        Agent a = add(3, Agent.SELFISH);
        assertEquals(3, Controls.agents.size());
        assertTrue(a.isLive());
        assertSame(a, a.af.a);
        assertEquals(Agent.SELFISH, a.strategy);
        assertTrue(out().contains("3 selfish agent(s) added to the simulation at t=" + Controls.t));
    }

    @Test
    public void removeTakesUpToNAgentsOfTheStrategy() {
        Agent f = add(2, Agent.FLOCKING2);
        Agent m = add(1, Agent.MINORITY);
        // Asking to remove five when only two flocking2 agents exist removes just those two and
        // leaves the minority agent. The removed agent's frame is disposed, not merely hidden.
        c.agentsTF.setText("5");
        c.strategyCB.setSelectedIndex(Agent.FLOCKING2);
        c.removeAgentsB.doClick(0);
        assertEquals(1, Controls.agents.size());
        assertSame(m, Controls.agents.get(0));
        assertFalse(f.isLive());
        assertFalse(f.af.isDisplayable());
        assertTrue(out().contains("2 flocking2 agent(s) removed from the simulation at t="));
    }

    @Test
    public void startRunsTheAgentsAndStopHaltsThem() throws Exception {
        // Immortal mode keeps crashes from stopping agents during the timed run, so movement
        // depends only on the run itself.
        c.immortalTB.doClick(0);
        Agent a = add(3, Agent.FLOCKING1);
        long t = Controls.t;
        c.startStopB.doClick(0);
        Thread.sleep(300);
        stop();
        assertTrue(Controls.t > t);
        assertTrue(a.time > 0);
        long time = a.time;
        float z = a.z;
        // After stop, a further 200 ms must leave the agent's time and position exactly as they
        // were.
        Thread.sleep(200);
        assertEquals(time, a.time);
        assertEquals(z, a.z, 0);
        assertTrue(out().contains("Simulation started!\n"));
        assertTrue(out().contains("Simulation stopped!\n"));
    }

    @Test
    public void stepMovesEveryAgentOnceButNotUnderThreads() {
        add(2, Agent.SELFISH);
        long t = Controls.t;
        // One step under each of the three schemes that allow stepping advances every agent's time
        // by one, giving 3 for both agents.
        int[] schemes = {Controls.UP_ASYNCH_RND, Controls.UP_ASYNCH_DET, Controls.UP_SYNCH};
        for (int i = 0; i < schemes.length; i++) {
            c.updatingCB.setSelectedIndex(schemes[i]);
            c.stepB.doClick(0);
        }
        for (int i = 0; i < 2; i++) assertEquals(3, ((Agent) Controls.agents.get(i)).time);
        // The threads scheme refuses the step: the clock stays at t + 3, and the refusal is the
        // last output line.
        c.updatingCB.setSelectedIndex(Controls.UP_ASYNCH_THREAD);
        c.stepB.doClick(0);
        assertEquals(t + 3, Controls.t);
        assertTrue(out().endsWith("This updating scheme does not allow 'step by step' simulations.\n"));
    }

    @Test
    public void eachUpdatingSchemeSaysSo() {
        String[] said = {"Asynchronous random updating (threads) set", "Asynchronous random updating (shuffle) set",
            "Asynchronous deterministic updating (ordered) set", "Synchronous updating set"};
        for (int i = 0; i < said.length; i++) {
            // The combo index is stored directly as Controls.updating, and the messages follow the
            // index order: 0 threads, 1 shuffle, 2 ordered, 3 synchronous.
            c.updatingCB.setSelectedIndex(i);
            assertEquals(i, Controls.updating);
            assertTrue(out().endsWith(said[i] + "\n"));
        }
    }

    @Test
    public void delayIsWaitedBetweenSteps() throws Exception {
        c.delayTF.setText("100");
        c.delayB.doClick(0);
        assertTrue(out().endsWith("New delay set: 100ms\n"));
        long t = Controls.t;
        c.startStopB.doClick(0);
        // With a 100 ms wait between steps, 350 ms of running allows about three steps; the bounds
        // of 1 to 4 leave room for timing jitter.
        Thread.sleep(350);
        stop();
        assertTrue(Controls.t - t >= 1 && Controls.t - t <= 4);
    }

    @Test
    public void clearCleansTheOutput() {
        c.clearB.doClick(0);
        assertEquals("Nice and clean!\n", out());
    }

    @Test
    public void verboseTellsTheDetails() {
        // In verbose mode each action writes a detail line. The add message shows the clock before
        // the step, the step prints the new clock alone (one higher), and the viewpoint and frame
        // toggles report themselves. The exact match proves nothing else is written.
        c.verboseB.doClick(0);
        add(1, Agent.FLOCKING1);
        c.stepB.doClick(0);
        c.viewCB.setSelectedIndex(2);
        Controls.showTB.doClick(0);
        Controls.showTB.doClick(0);
        c.verboseB.doClick(0);
        assertEquals("Detailed information will be shown.\nCreating 1 flocking1 agent(s)...\n"
            + "1 flocking1 agent(s) added to the simulation at t=" + (Controls.t - 1) + "\n" + Controls.t + "\n"
            + "Viewpoint set\nAgent frames displayed.\nAgent frames hidden.\nOk, I'll be quiet...\n", out());
    }

    @Test
    public void immortalAgentsNeitherCollideNorLeaveTheRoad() {
        c.immortalTB.doClick(0);
        assertTrue(out().endsWith("Agent crashes will be ignored.\n"));
        // This is the same layout as the crash test below: two stopped agents overlapping at z 0,
        // and one outside the road at x 4.5. With crashes ignored, none of them is marked crashed.
        Agent[] a = {put(Agent.FLOCKING1, 0, 0), put(Agent.FLOCKING1, 0, 0.5f), put(Agent.FLOCKING1, -30, 4.5f)};
        // Time 51 matches the crash test, where this layout does crash, so the immortal toggle is
        // the only difference.
        for (int i = 0; i < a.length; i++) a[i].time = 51;
        a[0].v = a[1].v = 0;
        c.stepB.doClick(0);
        for (int i = 0; i < a.length; i++) assertFalse(a[i].crashed);
    }

    @Test
    public void statsAverageTheLiveAgentsOverallAndPerStrategy() {
        // The crashed selfish agent is left out, so both blocks average the two flocking1 agents.
        // Time is 5 with stddev 0. Total d is (10+30)/2 = 20 with stddev 10, giving 20/5 = 4 m/s
        // [10/5 = 2]. Linear d is (8+24)/2 = 16 with stddev 8, giving 3.2 m/s [1.6].
        Agent[] a = {add(1, Agent.FLOCKING1), add(1, Agent.FLOCKING1), add(1, Agent.SELFISH)};
        double[] d = {10, 30, 99}, rd = {8, 24, 99};
        for (int i = 0; i < a.length; i++) {
            a[i].time = 5;
            a[i].d = d[i];
            a[i].rd = rd[i];
        }
        a[2].crashed = true;
        // The output is cleared after the adds, so the comparison covers only the statistics
        // block.
        Controls.output.setText("");
        c.statsB.doClick(0);
        String block = "time:5.0s [stddev:0.0]\ntotal d:20.0m [10.0] (4.0m/s [2.0])\nlinear d:16.0m [8.0] (3.2m/s[1.6000])\n";
        assertEquals("   STATISTICS:\nAverages of 2 overall agent(s):\n" + block
            + "Averages of 2 flocking1 agent(s):\n" + block + "\n", out());
    }

    @Test
    public void viewpointsMoveTheCamera() {
        // Each combo item moves the camera to a fixed position. Picking item 2 again at the end
        // returns it to (0, 123, 0), the position at start.
        double[][] at = {{0, 150, 0}, {-100, 2, 0}, {0, 123, 0}, {0, 10, 50}, {0, 2, 62}, {0, 123, 0}};
        int[] item = {0, 1, 2, 3, 4, 2};
        for (int i = 0; i < at.length; i++) {
            c.viewCB.setSelectedIndex(item[i]);
            assertEquals(new Vector3d(at[i]), view());
        }
    }

    @Test
    public void showShowsEveryFrameAndThoseAddedWhileOn() {
        Agent a = add(1, Agent.FLOCKING3);
        assertFalse(a.af.isShowing());
        Controls.showTB.doClick(0);
        assertTrue(a.af.isShowing());
        // An agent added while Show is on has its frame shown at once.
        assertTrue(add(1, Agent.FLOCKING3).af.isShowing());
        Controls.showTB.doClick(0);
        assertFalse(a.af.isShowing());
    }

    @Test
    public void frameSetPlacesTheAgentAndItKeepsThePlace() {
        Agent a = add(1, Agent.MINORITY);
        AgentFrame f = a.af;
        // The frame's Set button applies z, x, heading and perception radius together from its
        // four fields.
        f.zTF.setText("10");
        f.xTF.setText("1");
        f.thTF.setText("0.2");
        f.rpTF.setText("20");
        f.varsB.doClick(0);
        assertEquals(10, a.z, 0);
        assertEquals(1, a.x, 0);
        assertEquals(0.2, a.th, 1e-6);
        assertEquals(20, a.rp, 0);
        c.stepB.doClick(0);
        // One step moves the agent on from the z that was set by v cos th, so the set position is
        // kept rather than reset.
        assertEquals(10 + a.v * Math.cos(a.th), a.z, 1e-4);
    }

    @Test
    public void frameVerboseLogsEachStepAndClearEmptiesIt() {
        // b, 5 ahead in the same lane at the same speed, is a's only neighbour, and a brakes at -1
        // m/s^2. The ordered scheme fixes the order in which the agents step.
        Agent a = put(Agent.FLOCKING1, 0, 0);
        Agent b = put(Agent.FLOCKING1, 5, 0);
        a.af.verboseB.doClick(0);
        c.updatingCB.setSelectedIndex(Controls.UP_ASYNCH_DET);
        c.stepB.doClick(0);
        String log = a.af.output.getText();
        // The frame log lists neighbour ids, each followed by a comma and a space, then the
        // braking note and a summary of the step.
        assertTrue(log.contains("Detailed information will be shown.\nNeighbours:" + b.id + ", \nbreaking!\n1s: "));
        assertTrue(log.contains("   z:" + Tools.str(a.z) + " x:"));
        assertTrue(log.endsWith("   v:" + Tools.str(a.v) + "m/s a:-1.0m/s^2\n"));
        a.af.clearB.doClick(0);
        assertEquals("", a.af.output.getText());
    }

    @Test
    public void frameRemoveTakesTheAgentOff() {
        Agent a = add(2, Agent.FLOCKING2);
        // The frame's Remove takes off its own agent, here the last of the two. The message
        // carries the global clock.
        a.af.removeB.doClick(0);
        assertEquals(1, Controls.agents.size());
        assertFalse(Controls.agents.contains(a));
        assertFalse(a.isLive());
        assertTrue(out().endsWith("Agent " + a.id + " removed at t=" + Controls.t + "\n"));
    }

    @Test
    public void crashedAgentsDarkenSayItAndStopWhileTheRestGoesOn() {
        // a and b stand 0.5 apart across the road with radius 0.5 each, so they overlap. off sits
        // at x 4.5, past the road's x bound of 4, and on drives alone. Time 51 steps to 52.
        Agent a = put(Agent.FLOCKING1, 0, 0);
        Agent b = put(Agent.FLOCKING1, 0, 0.5f);
        Agent off = put(Agent.SELFISH, -30, 4.5f);
        Agent on = put(Agent.SELFISH, 30, 0);
        a.time = b.time = off.time = on.time = 51;
        a.v = b.v = 0;
        c.stepB.doClick(0);
        assertTrue(a.crashed && b.crashed && off.crashed);
        assertFalse(on.crashed);
        // A crash is reported in the agent's own frame with the agent's time. It is also reported
        // in the Controls output with the global clock, followed by the agent's time in
        // parentheses.
        assertTrue(b.af.output.getText().contains("Agent " + b.id + " crashed at its time " + b.time + "\n"));
        assertTrue(out().contains("Agent " + off.id + " crashed at time " + Controls.t + "(52)\n"));
        long time = a.time;
        float z = a.z;
        // On the next step the crashed agents neither move nor age, while the uncrashed one goes
        // from 52 to 53.
        c.stepB.doClick(0);
        assertEquals(z, a.z, 0);
        assertEquals(time, a.time);
        assertEquals(53, on.time);
    }
}
