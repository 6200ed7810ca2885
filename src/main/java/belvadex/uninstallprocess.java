/*
 * Does the actual removal on its own thread. The constructor opens uninst.isu in the install
 * directory and starts run, which first stops the agents. On Windows that means service calls;
 * elsewhere it edits the init table and kills processes. run then executes the list line by line,
 * with each line's first letter choosing between deleting a path, removing a registry key or
 * running a command. Frame1's progress bar advances by the share of the file's characters
 * consumed, and Frame1 checks the active flag to block closing.
 */
package belvadex;

import InforTrend.InforTrend_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;

import javax.swing.JOptionPane;

class uninstallprocess implements Runnable 
{
  public Thread progressThread;
  /**
   * Counts characters of accepted lines only, without terminators or skipped lines, so the
   * computed percentage stays below 100 until run sets it explicitly.
   */
  long progressnumber=0;
  /**
   * A zero-length file yields no lines, so the division in run is never reached with zero.
   */
  long filesize;
  BufferedReader uninstallfile = null;
  String destination;
  /**
   * Set true before the thread starts, so Frame1 refuses to close from the moment the worker is
   * assigned.
   */
  boolean active;
  Frame1 frame1;
  String localOsName=null;

  public uninstallprocess(Frame1 frame1,String destination, String localOsName) 
  {
    active = true;
    this.destination = destination;
    this.localOsName = localOsName;
    this.frame1 = frame1;

    while (progressThread != null && progressThread.isAlive()) 
    {
      try{Thread.sleep(100);} catch (Exception e) { e.printStackTrace(); return; }
    }

    try 
    {
      // Size and reader are taken before the thread starts; a read failure ends the program with
      // nothing removed.
      filesize = new File(destination+File.separator+"uninst.isu").length();
      uninstallfile = new BufferedReader(new FileReader(destination+File.separator+"uninst.isu"));
    }
    catch (IOException e) 
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(frame1, "Uninstall Failed, because can't read uninstallation file", "Uninstall Message", JOptionPane.PLAIN_MESSAGE);
      System.exit(0);
      return;
    }

    // Started only after every field is set, so run sees the destination, OS name and open reader.
    progressThread = new Thread(this);
    progressThread.start();
  }

  public void run() 
  {
    String s;

    try 
    {
      // On Windows each of the three names is stopped before any is deleted; elsewhere the init
      // entries go first and the processes are killed after.
      if (localOsName.startsWith("WIN")) 
      {
        InforTrend_2 myinfortrend = new InforTrend_2();
        myinfortrend.DoStopSvc("Primary Agent");
        myinfortrend.DoStopSvc("Secondary Agent");
        myinfortrend.DoStopSvc("NPC Agent");
        myinfortrend.DelSvc("Primary Agent");
        myinfortrend.DelSvc("Secondary Agent");
        myinfortrend.DelSvc("NPC Agent");
      }
      else 
      {
        if (localOsName.startsWith("LINUX")) 
        {
          // Each call rewrites the table without lines containing the given text; Linux and AIX
          // use the same texts, SunOS shorter ones.
          removeentry("/etc/inittab", "ifpa:2345:once:");
          removeentry("/etc/inittab", "ifsa:2345:once:");
          removeentry("/etc/inittab", "ifpc:2345:once:");
        }

        if (localOsName.startsWith("AIX")) 
        {
          removeentry("/etc/inittab", "ifpa:2345:once:");
          removeentry("/etc/inittab", "ifsa:2345:once:");
          removeentry("/etc/inittab", "ifpc:2345:once:");
        }

        if (localOsName.startsWith("SUNOS")) 
        {
          removeentry("/etc/inittab", "pa:2345:once:");
          removeentry("/etc/inittab", "sa:2345:once:");
          removeentry("/etc/inittab", "pc:2345:once:");
        }

        // Needs the shell that nativeinstall uses off Windows, for the pipe and the backquote
        // substitution.
        nativeinstall("kill -9 `ps -e|grep primary`");
        nativeinstall("kill -9 `ps -e|grep secondar`");
        nativeinstall("kill -9 `ps -e|grep npc`");
      }

      frame1.jProgressBar1.setVisible(true);

      while (((s=uninstallfile.readLine()) != null)) 
      {
        // each entry is "<type> <path>"; skip anything else
        if (s.length() < 2 || s.charAt(1) != ' ') continue;
        // Example: the line "F /opt/x/a.jar" adds 14.
        progressnumber += s.length();

        // F, L and D all just delete the path after the two-character prefix; File.delete removes
        // a directory only when it is empty, so the list must name directories after their
        // contents.
        if ((s.charAt(0) == 'F') || (s.charAt(0) == 'L') || (s.charAt(0) == 'D')) 
        {
          System.out.println(s.substring(2));
          new File(s.substring(2)).delete();
        }

        // K passes the remainder to a fresh registry helper as the key name to delete.
        if (s.charAt(0) == 'K') 
        {
          InforTrend_2 myinfortrend = new InforTrend_2();
          delRegistryValue(myinfortrend, s.substring(2));
        }

        // R runs the remainder as a command through nativeinstall.
        if (s.charAt(0) == 'R') 
        {
          nativeinstall(s.substring(2));
        }

        // Example: 500 characters of a 2000-byte file gives 500*100/2000 = 25; the multiply is
        // done in long before the cast.
        frame1.jProgressBar1.setValue((int)(progressnumber * 100/ filesize));
        // A 50 ms pause per line means a 200-line list takes at least 10 seconds.
        delay(50);
      } //while

      active = true;
      // Forced to 100 because line terminators were never counted in progressnumber.
      frame1.jProgressBar1.setValue(100);
      uninstallfile.close();
    } // try
    catch (IOException e)
    {
      active = true;
      JOptionPane.showMessageDialog(frame1, "Uninstall Failed, because can't read uninstallation file", "Uninstall Message", JOptionPane.PLAIN_MESSAGE);
      System.exit(0);
    }

    // The list is deleted only after every entry has been processed, then the success dialog ends
    // the program.
    new File(destination+File.separator+"uninst.isu").delete();
    JOptionPane.showMessageDialog(frame1, "Uninstall successfully ", "Uninstall Message", JOptionPane.PLAIN_MESSAGE);
    System.exit(0);

    active = false;
  }

  /**
   * Copies filename line by line to a temporary file in /tmp, skipping any line that contains
   * includestr anywhere. The result is then written back over the original with cp -f and the
   * temporary file is removed.
   */
  void removeentry(String filename, String includestr) 
  {
    try 
    {
      new File("/tmp").mkdir();
      LineNumberReader input = new LineNumberReader(new FileReader(filename));
      File tempfile = File.createTempFile(".infortrenddevlink", ".tab", new File("/tmp"));
      BufferedWriter output = new BufferedWriter(new FileWriter(tempfile));
      String buffer = null;

      while ((buffer = input.readLine()) != null) 
      {
        if (buffer.indexOf(includestr) >= 0) continue;
        output.write(buffer);
        output.newLine();
        output.flush();
      }

      input.close();
      output.close();
      // Written back by a shell copy rather than a rename; the temporary file's full path comes
      // from its toString.
      nativeinstall("cp -f " + tempfile + " " + filename);
      tempfile.delete();
    }
    catch (IOException e) 
    {
      // no init table at all leaves nothing to remove; one that can't be read or rewritten is a failure
      if (new File(filename).exists()) 
      {
        JOptionPane.showMessageDialog(frame1, "Uninstall Failed, because can't update " + filename, "Uninstall Message", JOptionPane.PLAIN_MESSAGE);
        System.exit(0);
      }
    }
  }

  /**
   * Off Windows the command runs through /bin/sh -c, so pipes and backquotes work. On Windows
   * Runtime.exec splits it into words with no shell. The method waits for the exit and then reads
   * at most 100 bytes of output; that output is only ever used in the interrupted message. Every
   * failure is printed and ignored.
   */
  void nativeinstall(String cmd) 
  {
    String outputString=null;

    try 
    {
      Process p = localOsName.startsWith("WIN") ? Runtime.getRuntime().exec(cmd) : Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", cmd});
      p.waitFor();
      DataInputStream dis = new DataInputStream(p.getInputStream());
      byte b[] = new byte[100];

      dis.read(b);
      outputString = new String(b).trim();
      p.destroy();
      p = null;
    }
    catch (IOException e)
    {
      System.err.println("IOException found");
    }
    catch (SecurityException e)
    {
      System.err.println("securityException");
    }
    catch (InterruptedException e)
    {
      System.err.println("InterruptedException (" + outputString + ")");
    }
    catch (NumberFormatException e)
    {
      System.err.println("NumberFormatException e");
    }
  }

  /**
   * A fresh helper object is passed in for each K line.
   */
  void delRegistryValue(InforTrend_2 myinfortrend, String deleteKeyName) 
  {
    myinfortrend.DeleteKey(deleteKeyName);
  }

  /**
   * An interrupt is ignored and only shortens the pause.
   */
  void delay(int ms)  
  {
    try 
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e) {}
  }
}
