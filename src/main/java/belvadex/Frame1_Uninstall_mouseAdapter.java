/*
 * Forwards mouse clicks on the Uninstall button to Frame1.Uninstall_mouseClicked, which starts the
 * removal worker.
 */
package belvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Frame1_Uninstall_mouseAdapter extends MouseAdapter 
{
  Frame1 adaptee;

  Frame1_Uninstall_mouseAdapter(Frame1 adaptee) 
  {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e)  
  {
    adaptee.Uninstall_mouseClicked(e);
  }
}
