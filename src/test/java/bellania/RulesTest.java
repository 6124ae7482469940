/*
 * Checks the movement rules by placing agents by hand and calling doStrategy on one of them, then
 * reading the acceleration a and the heading th it chose; a few tests take a whole step instead.
 * The last two tests type bad values into the Controls and agent-frame fields. They check that
 * nothing changes and which messages appear.
 */
package bellania;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the agents move by, and the inputs the windows turn down. */
public class RulesTest extends SimTest {

    /** Places an agent at the road's middle, among the others already placed. */
    Agent decide(int strategy) {
        // The agent is added last, so every agent placed before it can be its neighbour. It starts
        // heading straight at its cruise speed.
        Agent a = put(strategy, 0, 0);
        a.doStrategy();
        return a;
    }

    @Test
    public void flocking1SlowsAndTurnsAwayFromTheNeighboursCentre() {
        // With one neighbour at z 10, x 2.5, the agent slows by 0.3 and takes a negative heading,
        // away from that side.
        put(Agent.FLOCKING1, 10, 2.5f);
        Agent a = decide(Agent.FLOCKING1);
        assertEquals(-0.3, a.a, 1e-5);
        assertEquals(-2.5 / 9 * 0.1, a.th, 1e-5);
    }

    @Test
    public void flocking2AvoidsCloseNeighboursAndNearsFarOnesAndFlocking3TheReverse() {
        // the far pass (radius 30) averages both: z 15, x 0
        put(Agent.FLOCKING1, 10, -2.5f);
        put(Agent.FLOCKING1, 20, 2.5f);
        Agent a = decide(Agent.FLOCKING2);
        // a is removed before b decides, so b sees the same two neighbours a did. The two
        // strategies give opposite signs for both acceleration and heading.
        Controls.removeAgent(a);
        Agent b = decide(Agent.FLOCKING3);
        assertEquals(-0.3 + 0.2, a.a, 1e-5);
        assertEquals(2.5 / 9 * 0.1, a.th, 1e-5);
        assertEquals(0.3 - 0.2, b.a, 1e-5);
        assertEquals(-2.5 / 9 * 0.1, b.th, 1e-5);
    }

    @Test
    public void selfishSpeedsUpAndSwervesFromTheClosestAgentAhead() {
        put(Agent.FLOCKING1, 10, 2.5f);
        // The agent behind at z -5 is ignored. The one ahead at x 2.5 makes the agent speed up by
        // 0.5 and steer towards negative x.
        put(Agent.FLOCKING1, -5, 0);
        Agent a = decide(Agent.SELFISH);
        assertEquals(0.5, a.a, 1e-5);
        assertEquals(-0.05, a.th, 1e-5);
    }

    @Test
    public void minorityTurnsTowardsTheEmptierHalf() {
        put(Agent.FLOCKING1, 10, 2.5f);
        // Both neighbours lie on the positive-x half, one ahead and one behind, so the agent keeps
        // its speed and turns towards negative x.
        put(Agent.FLOCKING1, -10, 3);
        Agent a = decide(Agent.MINORITY);
        assertEquals(0, a.a, 1e-5);
        assertEquals(-0.05, a.th, 1e-5);
    }

    @Test
    public void anAgentTendsToItsCruiseSpeedAndTurnsBackFromTheEdge() {
        Agent a = put(Agent.SELFISH, 0, 3.8f);
        // At v 1 against a cruise speed of 3, the expected acceleration is the 2 m/s gap over 15.
        // At x 3.8, the heading turns back towards the middle in proportion to x.
        a.v = 1;
        a.doStrategy();
        assertEquals(2 / 15f, a.a, 1e-5);
        assertEquals(-3.8 / 45, a.th, 1e-5);
    }

    @Test
    public void anAgentBrakesBehindACloseAgentAcrossTheRoadsEnd() {
        // The road wraps at its ends, so an agent at -48 is 4 ahead of one at 48, and the one at
        // 48 brakes at -1.
        put(Agent.FLOCKING1, -48, 0);
        Agent a = put(Agent.FLOCKING1, 48, 0);
        a.doStrategy();
        assertEquals(-1, a.a, 0);
    }

    @Test
    public void anAgentWrapsAlongTheRoad() {
        // From z 49, a step of 3 reaches 52, which wraps to 52 - 100 = -48, while the distance d
        // still counts the full 3.
        Agent a = put(Agent.MINORITY, 49, 0);
        c.stepB.doClick(0);
        assertEquals(-48, a.z, 1e-5);
        assertEquals(3, a.d, 1e-5);
    }

    @Test
    public void youngAgentsNeitherCollideNorLeaveTheRoad() {
        // This is the crash layout from JobsTest, but at time 49. After the step the agents are at
        // time 50, and none is marked crashed.
        Agent[] a = {put(Agent.FLOCKING1, 0, 0), put(Agent.FLOCKING1, 0, 0.5f), put(Agent.FLOCKING1, -30, 4.5f)};
        a[0].v = a[1].v = 0;
        for (int i = 0; i < a.length; i++) a[i].time = 49;
        c.stepB.doClick(0);
        for (int i = 0; i < a.length; i++) assertFalse(a[i].crashed);
    }

    @Test
    public void controlsTurnDownCountsAndDelaysThatAreNotAllowed() {
        // Each bad count is tried with both Add and Remove. The non-number gives both messages,
        // while zero and the negative count give only the sign message. Six presses therefore
        // produce two double messages and four single ones.
        String[] count = {"x", "0", "-2"};
        for (int i = 0; i < count.length; i++) {
            c.agentsTF.setText(count[i]);
            c.addAgentsB.doClick(0);
            c.removeAgentsB.doClick(0);
        }
        assertEquals(0, Controls.agents.size());
        // For the delay, the non-number gives only the fill-in message and the negative value only
        // the sign message, and the delay stays at 0.
        c.delayTF.setText("x");
        c.delayB.doClick(0);
        c.delayTF.setText("-5");
        c.delayB.doClick(0);
        assertEquals(0, c.delay);
        String wrong = "Please fill in the fields correctly!\nAgents should be positive!\n";
        String negative = "Agents should be positive!\n";
        assertEquals(wrong + wrong + negative + negative + negative + negative
            + "Please fill in the fields correctly!\nDelay should not be negative!\n", out());
    }

    @Test
    public void frameSetTurnsDownWrongValues() {
        Agent a = put(Agent.SELFISH, 5, 1);
        AgentFrame f = a.af;
        // The rows try an unreadable z, a z past the road's end, a negative radius and a radius as
        // long as the road. Each is refused, so z stays at 5 and the radius stays at the 30 the
        // agent was created with.
        String[][] set = {{"q", "0", "0", "20"}, {"60", "0", "0", "20"}, {"0", "0", "0", "-1"}, {"0", "0", "0", "100"}};
        for (int i = 0; i < set.length; i++) {
            f.zTF.setText(set[i][0]);
            f.xTF.setText(set[i][1]);
            f.thTF.setText(set[i][2]);
            f.rpTF.setText(set[i][3]);
            f.varsB.doClick(0);
        }
        assertEquals(5, a.z, 0);
        assertEquals(30, a.rp, 0);
        assertTrue(f.output.getText().endsWith("Please fill in the fields correctly!\n"
            + "Position should be within bounds of road! [-50..50,-4..4]\n"
            + "Radius of perception cannot be negative!\n"
            + "Radius of perception should be lesser than length of road (100)\n"));
    }
}
