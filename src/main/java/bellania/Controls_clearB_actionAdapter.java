/*
 * Forwards each action event to Controls.clearB_actionPerformed, which replaces the output text
 * area's contents with a fixed message.
 */
package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Controls_clearB_actionAdapter implements ActionListener {
  Controls adaptee;

  Controls_clearB_actionAdapter(Controls adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.clearB_actionPerformed(e);
  }
}
