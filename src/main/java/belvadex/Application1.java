/*
 * Entry point that opens the main window, passing it all command-line arguments.
 */
package belvadex;

public class Application1 
{
  //Main method: the install directory is the first argument on Unix
  public static void main(String[] args) 
  {
    new Frame1(args).setVisible(true);
  }
}
