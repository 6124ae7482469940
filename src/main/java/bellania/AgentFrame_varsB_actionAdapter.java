/*
 * Forwards each action event it receives to varsB_actionPerformed on the AgentFrame passed to its
 * constructor.
 */
package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgentFrame_varsB_actionAdapter implements ActionListener {
  AgentFrame adaptee;

  AgentFrame_varsB_actionAdapter(AgentFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.varsB_actionPerformed(e);
  }
}
