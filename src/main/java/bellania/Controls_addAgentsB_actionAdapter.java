/*
 * Forwards each action event to Controls.addAgentsB_actionPerformed, which parses the count field
 * and adds that many agents of the selected strategy.
 */
package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Controls_addAgentsB_actionAdapter implements ActionListener {
  Controls adaptee;

  Controls_addAgentsB_actionAdapter(Controls adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.addAgentsB_actionPerformed(e);
  }
}
