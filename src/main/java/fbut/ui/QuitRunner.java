package fbut.ui;

import com.apple.mrj.MRJQuitHandler;

/**
 * Adapts a Runnable to the MRJ Quit callback.
 */
class QuitRunner implements MRJQuitHandler
{
 Runnable action;

 public QuitRunner(Runnable r)
 {
  action = r;
 }

 public void handleQuit()
 {
  // runs the action on its own thread
  new Thread(action).start();

  /*
   * From MRJ 3.29 on, an unchecked exception is thrown here so that the
   * system does not quit on return.
   */
  String ver = System.getProperty("mrj.version");
  if ( ver != null && ver.length() > 0 )
  {
   // An unparsable version stays 0, so no exception is thrown and the handler returns normally.
   double vn = 0.;
   try {
    vn = Double.valueOf(ver).doubleValue();
   } catch (Exception e) {}
   if ( vn >= 3.29 )
    throw new IllegalStateException("avoid quit");
  }
 }
}
