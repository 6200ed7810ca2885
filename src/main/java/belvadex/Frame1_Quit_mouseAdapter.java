/*
 * Forwards mouse clicks on the Quit button to Frame1.Quit_mouseClicked, which ends the program.
 */
package belvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Frame1_Quit_mouseAdapter extends MouseAdapter 
{
  Frame1 adaptee;

  Frame1_Quit_mouseAdapter(Frame1 adaptee) 
  {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e)  
  {
    adaptee.Quit_mouseClicked(e);
  }

}
