/*
 * Forwards each action event it receives to verboseB_actionPerformed on the AgentFrame held in
 * adaptee, set once by the constructor.
 */
package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgentFrame_verboseB_actionAdapter implements ActionListener {
  AgentFrame adaptee;

  AgentFrame_verboseB_actionAdapter(AgentFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.verboseB_actionPerformed(e);
  }
}
