/*
 * Presents a fixed-layout window that finds the installation directory and hands it to
 * uninstallprocess, which does the removal. On Windows the directory comes from a registry value;
 * elsewhere it comes from the first command-line argument. UI strings are loaded through Resource.
 * The Uninstall click creates the worker, which reports through jProgressBar1. processWindowEvent
 * reads the worker's active flag to refuse close requests while it runs. Every end path, including
 * Quit, closing and each failure dialog, stops the JVM with System.exit.
 */
package belvadex;

import InforTrend.InforTrend_2;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class Frame1 extends JFrame 
{
  Resource res;
  JPanel jPanel1 = new JPanel();
  Border border1;
  Button Uninstall = new Button();
  Button Quit = new Button();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  TitledBorder titledBorder1;
  Panel panel5 = new Panel();
  Panel panel6 = new Panel();
  ImagePanel imagepanel2;

  JTextPane jTextPane1 = new JTextPane();
  JProgressBar jProgressBar1 = new JProgressBar();
  JLabel componentstatus = new JLabel();
  JLabel componentname = new JLabel();
  /**
   * Stays null until Uninstall is clicked, which lets processWindowEvent pass close requests
   * through normally before then.
   */
  uninstallprocess uinp = null;

  /**
   * Uppercased once so every OS test is a prefix check such as "WIN"; the same string is passed on
   * to the worker.
   */
  String localOsName = System.getProperty("os.name").toUpperCase();
  String[] args = null;

  /**
   * Set in jbInit and read again in Uninstall_mouseClicked; off Windows with no argument it is
   * never assigned and stays null.
   */
  static String installdir;


  //Construct the frame
  public Frame1(String args[]) 
  {
    // Turns on window-event delivery so processWindowEvent receives WINDOW_CLOSING.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    this.args = args;
    try 
    {
      // Layout failures are only printed, so the frame is still built, possibly incomplete.
      jbInit();
    }
    catch(Exception e) 
    {
      e.printStackTrace();
    }

  }
  //Component initialization
  private void jbInit() throws Exception  
  {
    if (localOsName.startsWith("WIN")) 
    {
      InforTrend_2 myinfortrend = new InforTrend_2();
      // A null lookup result means the value is missing; the program ends before the window is
      // ever shown.
      if ((installdir = getRegistryValue(myinfortrend,"SOFTWARE\\Infortrend", "InstallPath")) == null) 
      {
        JOptionPane.showMessageDialog(this, "Uninstall Failed, because can't find installation directory", "Uninstall Message", JOptionPane.PLAIN_MESSAGE);
        System.exit(0);
      }
    } 
    else if (args.length > 0)
    {
      installdir = args[0];
    }

    // installdir is joined with no separator, so it must already end in one for the directory's
    // own string file to be chosen.
    if (new File(installdir + "Res_Bundle.str").isFile()) 
    {
      res = new Resource(installdir + "Res_Bundle.str");
    }
    else
    {
      // Otherwise Resource gets the bare name and, finding no such file, loads it as a classpath
      // resource beside Frame1.
      res = new Resource("Res_Bundle.str");
    }
    imagepanel2 = new ImagePanel(res.getString("uninstall-pic"),installdir);
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
    titledBorder1 = new TitledBorder("");
    setResizable(false);
    setSize(new Dimension(500, 400));
    setTitle(res.getString("Uninstall_Title"));
    addWindowListener(new Frame1_this_windowAdapter(this));
    // Null layout: every component is placed by absolute setBounds, so the fixed 500x400 size and
    // all these rectangles must change together.
    getContentPane().setLayout(null);
    jPanel1.setBorder(border1);
    jPanel1.setBounds(new Rectangle(2, 337, 494, 37));
    jPanel1.setLayout(null);
    Uninstall.setBounds(new Rectangle(286, 6, 84, 27));
    // Clicks reach Uninstall_mouseClicked and Quit_mouseClicked through the small adapter classes.
    Uninstall.addMouseListener(new Frame1_Uninstall_mouseAdapter(this));
    Uninstall.setLabel("Uninstall");
    Quit.setBounds(new Rectangle(376, 6, 71, 27));
    Quit.addMouseListener(new Frame1_Quit_mouseAdapter(this));
    Quit.setLabel("Quit");
    panel6.setVisible(true);
    panel6.setBounds(new Rectangle(3, 1, 489, 123));
    panel6.setLayout(null);
    panel5.setVisible(true);
    panel5.setBounds(new Rectangle(3, 124, 489, 211));
    panel5.setLayout(null);
    imagepanel2.setForeground(Color.black);

    jTextPane1.setBackground(SystemColor.activeCaptionBorder);
    jTextPane1.setFont(new Font("Dialog", Font.PLAIN, 15));
    jTextPane1.setRequestFocusEnabled(false);
    jTextPane1.setEditable(false);
    jTextPane1.setText("Click Uninstall button to remove all components from installation");

    jTextPane1.setBounds(new Rectangle(13, 12, 472, 71));
    jProgressBar1.setRequestFocusEnabled(false);
    jProgressBar1.setBounds(new Rectangle(11, 128, 471, 35));

    componentstatus.setFont(new Font("Dialog", Font.PLAIN, 12));
    componentstatus.setHorizontalAlignment(SwingConstants.CENTER);
    componentstatus.setHorizontalTextPosition(SwingConstants.CENTER);
    componentstatus.setVerticalAlignment(SwingConstants.CENTER);
    componentstatus.setVerticalTextPosition(SwingConstants.CENTER);
    componentstatus.setBounds(new Rectangle(14, 179, 466, 25));
    componentname.setFont(new Font("Dialog", Font.PLAIN, 14));
    componentname.setText("");
    componentname.setBounds(new Rectangle(21, 96, 301, 17));
    getContentPane().add(panel6, null);
    panel6.add(imagepanel2);
    getContentPane().add(panel5, null);
    panel5.add(jTextPane1, null);
    panel5.add(componentstatus, null);
    panel5.add(jProgressBar1, null);
    panel5.add(componentname, null);
    imagepanel2.setBounds(new Rectangle( 4, 1, 491, 126));
    imagepanel2.setLayout(null);
    getContentPane().add(jPanel1, null);
    jPanel1.add(Uninstall, null);
    jPanel1.add(Quit, null);

  }

  void Quit_mouseClicked(MouseEvent e)  
  {
    System.exit(0);
  }

  void Uninstall_mouseClicked(MouseEvent e)  
  {
    // Both buttons are disabled first so a second click cannot start another worker; Quit stays
    // disabled while relabelled.
    Uninstall.setEnabled(false);
    Quit.setEnabled (false);
    Quit.setLabel ("OK");

    // Repeats the directory check because, off Windows with no argument, jbInit left installdir
    // null.
    if ((!localOsName.startsWith("WIN")) && (args.length == 0)) 
    {
      JOptionPane.showMessageDialog(this, "Uninstall Failed, because can't find installation directory", "Uninstall Message", JOptionPane.PLAIN_MESSAGE);
      System.exit(0);
    }

    // uninst.isu is the list the worker executes; its absence ends the program without removing
    // anything.
    if (new File(installdir+File.separator+"uninst.isu").exists())
    {
      componentname.setText("Uninstall All installed components");
      // The constructor opens the list and starts its own thread, so this handler returns at once
      // and the event thread stays free to repaint the progress bar.
      uinp = new uninstallprocess(this, installdir, localOsName);
    } 
    else
    {
      JOptionPane.showMessageDialog(this, "Uninstall Failed, because can't find uninstallation file", "Uninstall Message", JOptionPane.PLAIN_MESSAGE);
      System.exit(0);
    }
  }

  /**
   * Returns whatever the helper reports; jbInit treats null as "no installation".
   */
  String getRegistryValue(InforTrend_2 myinfortrend, String SubKey, String valuename) 
  {
    return myinfortrend.GetValue(SubKey,valuename);
  }

  void Browser_mouseClicked(MouseEvent e)  
  {
  }

  void this_windowClosing(WindowEvent e) 
  {
    System.exit(0);
  }

  /**
   * While the worker is active, a close request only shows a warning and is swallowed, so
   * this_windowClosing never runs; all other events, including closing before or after the worker,
   * go through normal processing to the listener, which exits.
   */
  protected void processWindowEvent(WindowEvent e)  
  {
    if ((e.getID() == WindowEvent.WINDOW_CLOSING) && (uinp !=null) && uinp.active)
    {
      JOptionPane.showMessageDialog(this, "Uninstalling, you should not close program now", "Uninstall Message", JOptionPane.WARNING_MESSAGE);
    } 
    else
    {
      super.processWindowEvent(e);
    }
  }
}
