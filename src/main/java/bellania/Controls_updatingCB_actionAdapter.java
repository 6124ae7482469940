package bellania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manage the button's clicks
 * This class can be overwritten
 */
class Controls_updatingCB_actionAdapter implements ActionListener
{
	Controls adaptee;

	Controls_updatingCB_actionAdapter(Controls adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Forwards every action to Controls.updatingCB_actionPerformed on the instance given at
	 * construction.
	 */
	public void actionPerformed(ActionEvent e)
	{
		adaptee.updatingCB_actionPerformed(e);
	}
}
