/*
 * A per-agent window that logs what one agent does and lets the user read and overwrite its
 * position, angle and perception radius. The constructor builds the widgets through jbInit.
 * Agent.step calls step() here each tick, which, when verbose, logs the agent's time, distance,
 * position, velocity and acceleration and refreshes the four text fields. Agent also reads verbose
 * and appends to output directly, so both fields are shared with it. The Set button parses and
 * checks the fields and writes them into the agent only if every check passes; Remove hands the
 * agent to Controls.removeAgent.
 */
package bellania;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import bellania.tools.Tools;

public class AgentFrame extends JFrame {
    Agent a;
    /**
     * Starts false, so nothing detailed is logged until the Verbose button is pressed;
     * Agent.doStrategy tests it before listing neighbours.
     */
    boolean verbose = false;

    /**
     * Written by the agent too (neighbour lists, braking and crash messages), not only by this
     * frame.
     */
    TextArea output;
    FlowLayout flowLayout1 = new FlowLayout();
    JToggleButton verboseB = new JToggleButton();
    JButton clearB = new JButton();
    JLabel zL = new JLabel();
    JTextField zTF = new JTextField();
    JTextField xTF = new JTextField();
    JLabel xL = new JLabel();
    JTextField thTF = new JTextField();
    JLabel thL = new JLabel();
    JTextField rpTF = new JTextField();
    JLabel rpL = new JLabel();
    JPanel varsP = new JPanel();
    JButton varsB = new JButton();
    JButton removeB = new JButton();

    /**
     * Any exception while building the widgets is printed and construction carries on.
     */
    public AgentFrame(Agent agent) throws HeadlessException {
        a = agent;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(350, 300);
        // Staggers windows by id, cycling every 45 ids across and 35 down; e.g. id 50 lands at x =
        // 10*(50%45) = 50, y = 10*(50%35) = 150.
        this.setBounds((int)(10*(a.id%45)), (int)(10*(a.id%35)), 350, 300); //make permanent
        this.setTitle("Agent "+Tools.str(a.id)+" Controls ("+Agent.strategyName(a.strategy)+")");
        output = new TextArea("Agent "+Tools.str(a.id)+" created at time "+Tools.str(Controls.t)+"\n",10,40);

        getContentPane().setLayout( flowLayout1 );
        getContentPane().setBackground( new Color( 60, 70, 100 ) );

        // The close button does nothing; the window goes away through Agent.destroy, which calls
        // dispose.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        clearB.setToolTipText("Clear Output");
        clearB.setText("Clear");
        clearB.addActionListener(new AgentFrame_clearB_actionAdapter(this));

        verboseB.setToolTipText("Toggle verbose mode");
        verboseB.setText("Verbose");
        verboseB.addActionListener(new AgentFrame_verboseB_actionAdapter(this));

        zL.setForeground( SystemColor.activeCaptionText );
        zL.setText("z:");
        zTF.setPreferredSize( new Dimension( 42, 21 ) );
        zTF.setToolTipText("Z coord");

        xTF.setToolTipText("X coord");
        xTF.setPreferredSize( new Dimension( 42, 21 ) );

        xL.setText("x:");
        xL.setForeground( SystemColor.activeCaptionText );
        xL.setToolTipText("");

        thTF.setToolTipText("angle (in radians)");
        thTF.setPreferredSize( new Dimension( 32, 21 ) );
        thL.setText("th:");
        thL.setForeground( SystemColor.activeCaptionText );
        thL.setToolTipText("");

        rpTF.setToolTipText("Radius of perception");
        rpTF.setPreferredSize( new Dimension( 32, 21 ) );
        rpL.setText("rp:");
        rpL.setForeground( SystemColor.activeCaptionText );

        zTF.setText(Tools.str(a.z));
        xTF.setText(Tools.str(a.x));
        thTF.setText(Tools.str(a.th));
        rpTF.setText(Tools.str(a.rp));
        varsP.setBackground( new Color( 60, 70, 100 ) );
        varsP.setForeground( Color.black );
        varsP.setPreferredSize( new Dimension(345,35) );

        varsB.setPreferredSize( new Dimension( 55, 25 ) );
        varsB.setToolTipText("Set variables");
        varsB.setText("Set");
        varsB.addActionListener( new AgentFrame_varsB_actionAdapter( this ) );
        removeB.setText("Remove");
        removeB.setToolTipText("Remove agent from simulation");
        removeB.addActionListener( new AgentFrame_removeB_actionAdapter( this ) );

        getContentPane().add( output, null );
        getContentPane().add( clearB, null );
        getContentPane().add( verboseB, null );

        getContentPane().add( removeB, null );
        getContentPane().add( varsP, null );
        varsP.add( zL, null );
        varsP.add( zTF, null );
        varsP.add( xL, null );
        varsP.add( xTF, null );
        varsP.add( thL, null );
        varsP.add( thTF, null );
        varsP.add( rpL, null );
        varsP.add( rpTF, null );
        varsP.add( varsB, null );

        // The frame is always built and collects output, but it is only made visible when
        // Controls.showTB is selected.
        if (Controls.showTB.isSelected()) this.show();
    }

    void step() {
        // After a crash, or while not verbose, the fields keep whatever they last showed, so
        // pressing Set writes those values back into the agent.
        if (verbose && !a.crashed) { //update some stuff
            //we register position, etc. to output
                output.append(Tools.str(a.time)+"s: "+Tools.str(a.d)+"m ("+Tools.str(a.rd)+"m)\n");
                output.append("   z:"+Tools.str(a.z)+" x:"+Tools.str(a.x)+" th:"+Tools.str(a.th)+"\n");
                output.append("   v:"+Tools.str(a.v)+"m/s a:"+Tools.str(a.a)+"m/s^2\n");

            zTF.setText(Tools.str(a.z));
            xTF.setText(Tools.str(a.x));
            thTF.setText(Tools.str(a.th));
            rpTF.setText(Tools.str(a.rp));
        }
    }

    void verboseB_actionPerformed(ActionEvent e) {
        if (verbose) output.append("Ok, I'll be quiet...\n");
        else output.append("Detailed information will be shown.\n");

        // Flipped after the message, so the message describes the new state.
        verbose = !verbose;
    }

    void clearB_actionPerformed(ActionEvent e) {
        output.setText("");
    }

    void varsB_actionPerformed(ActionEvent e) {
        boolean ok = true;
        // Defaults of 0 stay in place for any field after the one that failed to parse, so the
        // later checks run on those zeros; ok is already false, so nothing is applied.
        float nz = 0,nx = 0, nth = 0, nrp = 0;

        //check that the values are alright before applying
        try {
            nz = Float.valueOf(zTF.getText()).floatValue();
            nx = Float.valueOf(xTF.getText()).floatValue();
            // The angle is not range-checked; Agent.step clamps it to ±MAX_TH and normalises it on
            // the agent's next tick.
            nth = Float.valueOf(thTF.getText()).floatValue();
            nrp = Float.valueOf(rpTF.getText()).floatValue();
        } catch (NumberFormatException nfe) {
            output.append("Please fill in the fields correctly!\n");
            ok = false;
        }

        //check consistency of variables
        if ( (Math.abs(nz) > (BellaNia.length/2)) || (Math.abs(nx) > (BellaNia.width/2)) ) {
            // The road is centred on zero, so with a length of 200, z = 120 fails here while z =
            // -100 passes.
            output.append("Position should be within bounds of road! [-"+Tools.str((BellaNia.length/2))+".."+
                          Tools.str((BellaNia.length/2))+",-"+Tools.str(BellaNia.width/2)+".."+
                          Tools.str(BellaNia.width/2)+"]\n");
            ok = false;
        }

        if (nrp < 0) {
            output.append("Radius of perception cannot be negative!\n");
            ok = false;
        }

        // rp must stay below the full road length, since z wraps around at the ends.
        if (nrp >= BellaNia.length) {
            output.append("Radius of perception should be lesser than length of road ("+Tools.str(BellaNia.length)+")\n");
            ok = false;
        }

        // Either all four values are written or none, so one bad field leaves the agent unchanged;
        // updatepos moves the 3D model at once, even if the agent's thread is not running.
        if (ok) {
            a.z = nz;
            a.x = nx;
            a.th = nth;
            a.rp = nrp;
            a.updatepos();
            if (verbose) output.append("New data: z:"+Tools.str(a.z)+" x:"+Tools.str(a.x)+" th:"+Tools.str(a.th)+" rp:"+Tools.str(a.rp)+"\n");
        }
    }

    void removeB_actionPerformed(ActionEvent e) {
        // Removal is left to Controls.
        Controls.removeAgent(a);
    }
}//AgentFrame
