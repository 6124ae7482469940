/*
 * Forwards Clear button presses to the owning AgentFrame, which empties its output area.
 */
package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgentFrame_clearB_actionAdapter implements ActionListener {
    AgentFrame adaptee;
    AgentFrame_clearB_actionAdapter(AgentFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.clearB_actionPerformed(e);
    }
}
