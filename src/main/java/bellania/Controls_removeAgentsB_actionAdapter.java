package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manage the button's clicks
 * This class can be overwritten
 */
class Controls_removeAgentsB_actionAdapter implements ActionListener
{
	Controls adaptee;

	Controls_removeAgentsB_actionAdapter(Controls adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Forwards every click to Controls.removeAgentsB_actionPerformed on the instance given at
	 * construction.
	 */
	public void actionPerformed(ActionEvent e)
	{
		adaptee.removeAgentsB_actionPerformed(e);
	}
}
