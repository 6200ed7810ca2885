/*
 * Stand-in for the native Windows helper that reads the registry and stops
 * services, which can't be had here. Its registry is a properties file named by
 * the system property registry.file (default registry.properties in the working
 * directory): a value under subKey\valueName, a service under Service\name with
 * the value running or stopped.
 */
package InforTrend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class InforTrend_2 
{
  File file = new File(System.getProperty("registry.file", "registry.properties"));
  Properties registry = new Properties();

  public InforTrend_2() 
  {
    try (InputStream in = new FileInputStream(file)) 
    {
      registry.load(in);
    }
    catch (IOException e) {}
  }

  public String GetValue(String subKey, String valueName) 
  {
    return registry.getProperty(subKey + "\\" + valueName);
  }

  //Removes the key with all its values and subkeys
  public void DeleteKey(String key) 
  {
    registry.keySet().removeIf(k -> ((String) k).startsWith(key + "\\"));
    save();
  }

  public void DoStopSvc(String name) 
  {
    if (registry.containsKey("Service\\" + name)) registry.setProperty("Service\\" + name, "stopped");
    save();
  }

  public void DelSvc(String name) 
  {
    registry.remove("Service\\" + name);
    save();
  }

  void save() 
  {
    try (OutputStream out = new FileOutputStream(file)) 
    {
      registry.store(out, null);
    }
    catch (IOException e) 
    {
      e.printStackTrace();
    }
  }
}
