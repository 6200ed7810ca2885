/*
 * Reads a whole string file into memory once and answers lookups by scanning the text for entries
 * written as { "key", "value" }, so it acts as a ResourceBundle without a properties format. A
 * path naming a disk file is read directly. Any other path is loaded as a classpath resource next
 * to Frame1. Missing keys give "error!" instead of an exception.
 */
package belvadex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Resource extends ResourceBundle 
{
  String file = null;
  String value;
  String strPool;
  StringBuffer valueBuf;
  /**
   * Static and only ever set to true, so once any Resource loads a disk file it stays true for all
   * later ones.
   */
  public static boolean usecustom = false;

  public Resource (String resFile)  
  {
    try 
    {
      file = resFile;
      jbInit();
    }
    catch (Exception exp) 
    {
      // Errors are only printed; strPool may then stay null, and lookups fail inside
      // grmGetString's catch.
      exp.printStackTrace();
    }
  }//constructor

  private void jbInit()  
  {
    char buf[] = new char[512];
    StringBuffer sbuf = new StringBuffer();
    String chunk;

    try 
    {
      FileInputStream fin = null;
      BufferedInputStream read = null;
      InputStream is = null;

      if (new File(file).isFile()) 
      {
        fin = new FileInputStream(file);
        read = new BufferedInputStream(fin);
        usecustom = true;
      }
      else 
      {
        // Not a file on disk: load it as a resource next to the Frame1 class
        URL myurl = Frame1.class.getResource(file);
        is = myurl.openStream();

        read = new BufferedInputStream(is);
      }// else

      int len;
      // No charset is given, so the file is decoded with the platform default encoding.
      InputStreamReader reader = new InputStreamReader(read);

      // Reads in 512-character chunks until end of stream and keeps the whole text for every later
      // lookup.
      while ((len = reader.read(buf, 0, buf.length)) != -1) 
      {
        chunk = new String(buf, 0, len);
        sbuf.append(chunk);
      }

      strPool = sbuf.toString();

      read.close();
    }// try
    catch (MalformedURLException e1) 
    {
      e1.printStackTrace();
    }
    catch (IOException e2) 
    {
      e2.printStackTrace();
    }
    catch (IndexOutOfBoundsException e3) 
    {
      e3.printStackTrace();
    }
  }

  /**
   * value is a field, so if the scan throws, the previous lookup's result is returned (null on the
   * first call).
   */
  public String grmGetString(String key)  
  {
    try 
    {
      value = getSimpleString(key);
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
    return value;
  }// grmGetString

  /**
   * Example: with strPool holding { "Quit", "Exit" }, and key Quit, the first search finds the
   * entry, the second finds the ", " after the key, the third finds the closing " }, and the
   * substring between is Exit. Because quotes are part of the search, key Qu does not match Quit,
   * and a value must not itself contain " },.
   */
  private String getSimpleString(String key)  
  {
    String endStr = "\" },";
    String startStr = "\", \"";
    int strIndex = strPool.indexOf("{ \"" + key + "\", \"");

    if (strIndex == -1) return "error!";

    strIndex = strPool.indexOf(startStr, strIndex);

    if (strIndex == -1) return "error!";

    int endIndex = strPool.indexOf(endStr, strIndex);

    if (endIndex == -1) return "error!";

    return strPool.substring(strIndex + startStr.length(), endIndex);
  }// getSimpleString

  /**
   * Routes getString and getObject through the same scan, so a missing key yields "error!" and
   * never MissingResourceException.
   */
  protected Object handleGetObject(String key)  throws MissingResourceException
  {
    return grmGetString(key);
  }// handleGetObject

  /**
   * Uses the same opening pattern as the lookup, so every key appears in file order, repeated if
   * the file repeats it.
   */
  public Enumeration getKeys() 
  {
    Vector keys = new Vector();
    Matcher entry = Pattern.compile("\\{ \"([^\"]*)\", \"").matcher(strPool);
    while (entry.find()) keys.addElement(entry.group(1));
    Enumeration en = keys.elements();
    return en;
  }// getKeys
}// Resource
