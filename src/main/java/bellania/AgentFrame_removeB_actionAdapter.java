/*
 * Forwards Remove button presses to the owning AgentFrame, which asks Controls to remove its
 * agent.
 */
package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgentFrame_removeB_actionAdapter implements ActionListener {
    AgentFrame adaptee;
    AgentFrame_removeB_actionAdapter(AgentFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.removeB_actionPerformed(e);
    }
}
