package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manage the button's clicks
 * This class can be overwritten
 */
class Controls_viewCB_actionAdapter implements ActionListener
{
	Controls adaptee;

	Controls_viewCB_actionAdapter(Controls adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Forwards every action to Controls.viewCB_actionPerformed on the instance given at
	 * construction.
	 */
	public void actionPerformed(ActionEvent e)
	{
		adaptee.viewCB_actionPerformed(e);
	}
}
