package belvadex;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Frame1Test 
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  //Starts the program as its main does, and returns its window
  static Frame1 start(String... args) 
  {
    Application1.main(args);
    Frame[] frames = Frame.getFrames();
    return (Frame1) frames[frames.length - 1];
  }

  @After
  public void closeWindows() 
  {
    for (Frame f : Frame.getFrames()) f.dispose();
  }

  @Test
  public void startTitlesFromResBundleAndInstallDirCopyWins() throws Exception 
  {
    File dir = tmp.newFolder();
    assertEquals("Uninstall", start(dir + File.separator).getTitle());
    Files.writeString(new File(dir, "Res_Bundle.str").toPath(), "{ \"Uninstall_Title\", \"Own title\" },\n");
    Frame1 frame = start(dir + File.separator);
    assertEquals("Own title", frame.getTitle());
    assertEquals(true, frame.isShowing());
  }
}
