package bellania;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import org.junit.Before;

/**
 * The one BellaNia of the test JVM (its view transform is static), as main builds it, and an
 * empty, stopped road before each test.
 */
public abstract class SimTest {
    static BellaNia bellaNia;
    /** All that the program printed to System.out since it was built. */
    static final StringBuffer printed = new StringBuffer();
    /** The Controls' output and the camera's position as the program started. */
    static String atStart;
    static Vector3d viewAtStart;
    Controls c;

    @Before
    public void emptyRoad() throws Exception {
        if (bellaNia == null) {
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                public void write(int b) { printed.append((char) b); out.write(b); }
            }, true));
            bellaNia = new BellaNia();
            atStart = out();
            viewAtStart = view();
        }
        c = bellaNia.controls;
        if (!c.pause) stop();
        while (!Controls.agents.isEmpty()) Controls.removeAgent((Agent) Controls.agents.lastElement());
        if (c.verbose) c.verboseB.doClick(0);
        if (Controls.immortal) c.immortalTB.doClick(0);
        if (Controls.showTB.isSelected()) Controls.showTB.doClick(0);
        c.updatingCB.setSelectedIndex(Controls.UP_ASYNCH_RND);
        c.delay = 0;
        Controls.output.setText("");
    }

    /** Presses Stop and waits for the simulation's thread and every agent's to end. */
    void stop() throws InterruptedException {
        Vector threads = new Vector();
        threads.add(c.sim);
        for (int i = 0; i < Controls.agents.size(); i++) threads.add(((Agent) Controls.agents.elementAt(i)).thread);
        c.startStopB.doClick(0);
        for (int i = 0; i < threads.size(); i++) if (threads.get(i) != null) ((Thread) threads.get(i)).join(2000);
    }

    /** Adds n agents of a strategy with the Controls' fields and Add; returns the last. */
    Agent add(int n, int strategy) {
        c.agentsTF.setText(String.valueOf(n));
        c.strategyCB.setSelectedIndex(strategy);
        c.addAgentsB.doClick(0);
        return (Agent) Controls.agents.lastElement();
    }

    /** Adds one agent and places it at z, x, heading straight at its cruise speed of 3, radius 0.5. */
    Agent put(int strategy, float z, float x) {
        Agent a = add(1, strategy);
        a.z = z;
        a.x = x;
        a.th = 0;
        a.v = a.cruisev = 3;
        a.radius = 0.5f;
        a.updatepos();
        return a;
    }

    static Vector3d view() {
        Transform3D t = new Transform3D();
        BellaNia.viewTrans.getTransform(t);
        Vector3d v = new Vector3d();
        t.get(v);
        return v;
    }

    static String out() {
        return Controls.output.getText();
    }
}
