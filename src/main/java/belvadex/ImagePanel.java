/*
 * Panel that paints one picture at its top-left corner, loaded from the install directory or else
 * from the classpath.
 */
package belvadex;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

public class ImagePanel extends Panel 
{
  /**
   * Stays null when neither source has the picture, and then paint draws nothing.
   */
  Image image = null;

  //The picture in the install directory wins over the one bundled next to Frame1
  public ImagePanel(String picture, String installdir) 
  {
    // The two strings are joined with no separator, so installdir must end in one, e.g. "/opt/x/"
    // + "a.gif".
    if (new File(installdir + picture).isFile()) 
    {
      image = Toolkit.getDefaultToolkit().getImage(installdir + picture);
    }
    else
    {
      // A relative name resolves inside Frame1's package.
      URL myurl = Frame1.class.getResource(picture);
      if (myurl != null) image = Toolkit.getDefaultToolkit().getImage(myurl);
    }
  }

  public void paint(Graphics g)  
  {
    // Passing this as observer repaints the panel as the image finishes loading.
    if (image != null) g.drawImage(image, 0, 0, this);
  }
}
