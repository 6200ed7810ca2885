/*
 * Drives the uninstaller through Application1.main against temporary directories. A security
 * manager records System.exit instead of letting it happen, and a per-test properties file, named
 * by registry.file, is the registry both the tests and the program read. Clicks that may block on
 * a modal message run on threads started by later. Meanwhile the test thread polls the open
 * windows for that message and disposes it, then polls exited for the recorded status.
 * closeWindows restores os.name and disposes every window, so each test starts clean.
 */
package belvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Frame1Test 
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Read once at class load, so closeWindows can restore the real name after asWindows changes it.
   */
  static final String OS = System.getProperty("os.name");
  /**
   * Written by whichever thread calls System.exit and polled by the test thread, hence volatile;
   * null means no exit seen yet.
   */
  static volatile Integer exitStatus;
  File registry;

  //System.exit is refused and its status kept, so that the program's own exits can be seen
  @BeforeClass
  public static void refuseExit() 
  {
    // The empty checkPermission grants everything else, so only exits are affected.
    System.setSecurityManager(new SecurityManager() 
    {
      public void checkPermission(Permission perm) 
      {
      }

      public void checkExit(int status) 
      {
        exitStatus = status;
        // Throwing cancels the exit; later swallows this exception on its own threads.
        throw new SecurityException("exit " + status);
      }
    });
  }

  @AfterClass
  public static void allowExit() 
  {
    System.setSecurityManager(null);
  }

  @Before
  public void useOwnRegistry() throws Exception 
  {
    // Cleared so an exit recorded by an earlier test is not read as this one's.
    exitStatus = null;
    registry = tmp.newFile("registry.properties");
    // The program and the registryValues and setRegistry helpers all open this same, initially
    // empty, file.
    System.setProperty("registry.file", registry.getPath());
  }

  @After
  public void closeWindows() 
  {
    System.setProperty("os.name", OS);
    for (Window w : Window.getWindows()) w.dispose();
  }

  //Starts the program as its main does, and returns its window
  static Frame1 start(String... args) 
  {
    Application1.main(args);
    Frame[] frames = Frame.getFrames();
    // Assumes the most recently created Frame comes last in getFrames.
    return (Frame1) frames[frames.length - 1];
  }

  //os.name is set only once AWT and Swing are up: set on the command line it breaks AWT on Linux
  static void asWindows() 
  {
    // Forces AWT and Swing to initialise while os.name still holds the real value.
    Toolkit.getDefaultToolkit();
    UIManager.getLookAndFeel();
    System.setProperty("os.name", "Windows 10");
  }

  //Runs what may wait on a message on a thread of its own
  static void later(Runnable action) 
  {
    new Thread(() -> 
    {
      try 
      {
        action.run();
      }
      catch (SecurityException e) {}
    }).start();
  }

  static void click(java.awt.Button button) 
  {
    // dispatchEvent runs the button's listeners on the calling thread, which is why tests click
    // from inside later.
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
  }

  //Waits for the message that starts with text and closes it; false when none came
  static boolean closeMessage(String text) throws Exception 
  {
    // Up to 200 passes with a 50 ms sleep after each, about 10 seconds in all.
    for (int i = 0; i < 200; i++, Thread.sleep(50)) 
    {
      for (Window w : Window.getWindows()) 
      {
        // Expects a showing JDialog to hold a JOptionPane as the first component of its content
        // pane; disposed dialogs are skipped because they no longer show.
        if (w.isShowing() && w instanceof JDialog
            && ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString().startsWith(text)) 
        {
          w.dispose();
          return true;
        }
      }
    }
    return false;
  }

  static Integer exited() throws Exception 
  {
    // Waits at most 100 × 50 ms = 5 s, and returns null if no exit was recorded.
    for (int i = 0; i < 100 && exitStatus == null; i++) Thread.sleep(50);
    return exitStatus;
  }

  /**
   * The file is reread on every call, so changes the program made through its own registry object
   * are seen.
   */
  Properties registryValues() throws Exception 
  {
    Properties values = new Properties();
    try (FileInputStream in = new FileInputStream(registry)) 
    {
      values.load(in);
    }
    return values;
  }

  void setRegistry(String key, String value) throws Exception 
  {
    // Read-modify-write keeps the keys already stored; store escapes each backslash and load
    // undoes that.
    Properties values = registryValues();
    values.setProperty(key, value);
    try (FileOutputStream out = new FileOutputStream(registry)) 
    {
      values.store(out, null);
    }
  }

  @Test
  public void startTitlesFromResBundleAndInstallDirCopyWins() throws Exception 
  {
    File dir = tmp.newFolder();
    // With no Res_Bundle.str in the directory the title falls back to "Uninstall".
    assertEquals("Uninstall", start(dir + File.separator).getTitle());
    Files.writeString(new File(dir, "Res_Bundle.str").toPath(), "{ \"Uninstall_Title\", \"Own title\" },\n");
    Frame1 frame = start(dir + File.separator);
    assertEquals("Own title", frame.getTitle());
    assertTrue(frame.isShowing());
  }

  @Test
  public void uninstallStopsAgentsAndRemovesWhatUninstIsuLists() throws Exception 
  {
    File dir = tmp.newFolder();
    Path file = Files.createFile(dir.toPath().resolve("file"));
    Path sub = Files.createDirectory(dir.toPath().resolve("sub"));
    Path inner = Files.createFile(sub.resolve("inner"));
    // Checked later with NOFOLLOW_LINKS, so the link itself must be gone, not just its target.
    Path link = Files.createSymbolicLink(dir.toPath().resolve("link"), file);
    Path made = dir.toPath().resolve("made");
    // Lines are tagged F, L, D, K and R; the "junk" and blank lines are expected to be skipped.
    // inner comes before sub, so sub is already empty when it is removed.
    Path isu = Files.write(dir.toPath().resolve("uninst.isu"), List.of("F " + inner, "junk", "", "L " + link,
        "F " + file, "D " + sub, "K SOFTWARE\\Old", "R touch '" + made + "'"));
    setRegistry("SOFTWARE\\Old\\Sub\\Value", "x");
    // Only keys under SOFTWARE\Old are expected to go; this one must survive.
    setRegistry("SOFTWARE\\Kept\\Value", "y");
    // A copy of sleep named primary; sleeping 20 s but ending within 5 s shows the uninstall
    // stopped it.
    Path agent = Files.copy(Path.of("/bin/sleep"), dir.toPath().resolve("primary"));
    Process primary = new ProcessBuilder(agent.toString(), "20").start();

    Frame1 frame = start(dir + File.separator);
    later(() -> click(frame.Uninstall));
    assertTrue(closeMessage("Uninstall successfully"));
    assertTrue(primary.waitFor(5, TimeUnit.SECONDS));
    assertFalse(Files.exists(isu) || Files.exists(inner) || Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS)
        || Files.exists(file) || Files.exists(sub));
    assertEquals(List.of("SOFTWARE\\Kept\\Value"), List.copyOf(registryValues().stringPropertyNames()));
    assertTrue(Files.exists(made));
    assertEquals(100, frame.jProgressBar1.getValue());
    // A successful uninstall exits with status 0 once its message is closed.
    assertEquals(Integer.valueOf(0), exited());
  }

  @Test
  public void removeentryDropsOnlyTheLinesOfTheEntry() throws Exception 
  {
    // Only the middle line starts with the "ifpa:2345:once:" prefix, so only it should be dropped.
    Path tab = Files.write(tmp.newFile("inittab").toPath(), List.of("id:3:initdefault:", "ifpa:2345:once:/opt/agent", "si::sysinit:/etc/rc"));
    //an empty uninst.isu walked as on Windows touches only the test's own registry
    Files.createFile(tmp.getRoot().toPath().resolve("uninst.isu"));
    new uninstallprocess(null, tmp.getRoot().getPath(), "WIN").removeentry(tab.toString(), "ifpa:2345:once:");
    assertEquals(List.of("id:3:initdefault:", "si::sysinit:/etc/rc"), Files.readAllLines(tab));
  }

  @Test
  public void eachMissingPieceGivesItsOwnMessage() throws Exception 
  {
    // installdir is static and outlives earlier starts, so it is cleared for the no-argument
    // start.
    Frame1.installdir = null;
    Frame1 nodir = start();
    assertEquals("Uninstall", nodir.getTitle());
    later(() -> click(nodir.Uninstall));
    assertTrue(closeMessage("Uninstall Failed, because can't find installation directory"));
    assertEquals(Integer.valueOf(0), exited());

    // Reset between the three cases of this one test.
    exitStatus = null;
    Frame1 nofile = start(tmp.newFolder() + File.separator);
    later(() -> click(nofile.Uninstall));
    assertTrue(closeMessage("Uninstall Failed, because can't find uninstallation file"));
    assertEquals(Integer.valueOf(0), exited());

    exitStatus = null;
    asWindows();
    // On Windows the directory comes from the empty registry, so the start itself shows the
    // message and must run on its own thread.
    later(() -> start());
    assertTrue(closeMessage("Uninstall Failed, because can't find installation directory"));
    assertEquals(Integer.valueOf(0), exited());
  }

  @Test
  public void windowsStartTakesInstallPathAndUninstallRemovesTheAgents() throws Exception 
  {
    File dir = tmp.newFolder();
    Files.createFile(new File(dir, "uninst.isu").toPath());
    setRegistry("SOFTWARE\\Infortrend\\InstallPath", dir + File.separator);
    // The three agents are stored as running services, which the uninstall is expected to delete.
    for (String agent : List.of("Primary", "Secondary", "NPC")) setRegistry("Service\\" + agent + " Agent", "running");
    asWindows();
    Frame1 frame = start();
    assertEquals(dir + File.separator, Frame1.installdir);
    later(() -> click(frame.Uninstall));
    assertTrue(closeMessage("Uninstall successfully"));
    assertEquals(List.of("SOFTWARE\\Infortrend\\InstallPath"), List.copyOf(registryValues().stringPropertyNames()));
  }

  @Test
  public void quitEndsTheProgram() throws Exception 
  {
    Frame1 frame = start(tmp.newFolder() + File.separator);
    later(() -> click(frame.Quit));
    assertEquals(Integer.valueOf(0), exited());
  }

  @Test
  public void closingEndsTheProgramUnlessUninstalling() throws Exception 
  {
    File dir = tmp.newFolder();
    Frame1 idle = start(dir + File.separator);
    // WINDOW_CLOSING reaches Frame1_this_windowAdapter; with no uninstall under way the program
    // exits.
    later(() -> idle.dispatchEvent(new WindowEvent(idle, WindowEvent.WINDOW_CLOSING)));
    assertEquals(Integer.valueOf(0), exited());

    exitStatus = null;
    Files.createFile(new File(dir, "uninst.isu").toPath());
    Frame1 busy = start(dir + File.separator);
    later(() -> 
    {
      // Click and close run on one thread, so the close arrives while the uninstall is under way.
      click(busy.Uninstall);
      busy.dispatchEvent(new WindowEvent(busy, WindowEvent.WINDOW_CLOSING));
    });
    assertTrue(closeMessage("Uninstalling, you should not close program now"));
    // The warning neither closes the window nor exits.
    assertTrue(busy.isShowing() && exitStatus == null);
    assertTrue(closeMessage("Uninstall successfully"));
    // Waits for the final exit so it is not recorded in the next test.
    exited();
  }
}
