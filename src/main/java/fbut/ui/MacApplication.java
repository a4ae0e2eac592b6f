/*
 * Hooks MRJ About and Quit handling into PlatformStyle: queueTask registers an action for About
 * and runTask one for Quit, each wrapped in a runner that starts it on a new thread. Both first
 * bring up the AWT toolkit, and the class also supplies its own icon file names and reports fonts
 * as scalable.
 */
package fbut.ui;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJQuitHandler;

import java.awt.Frame;
import java.awt.Window;

public class MacApplication extends PlatformStyle
{
 MRJAboutHandler	 aboutHandler;
 MRJQuitHandler		 quitHandler;
 static boolean		 registered = false;

 protected void queueTask(Runnable r)
 {
  ensureToolkitInit();
  aboutHandler = new AboutRunner(r);
  MRJApplicationUtils.registerAboutHandler(aboutHandler);
 }

 protected void runTask(Runnable r)
 {
  ensureToolkitInit();
  quitHandler = new QuitRunner(r);
  MRJApplicationUtils.registerQuitHandler(quitHandler);
 }

 private void ensureToolkitInit()
 {
  // creates and disposes a frame so that the AWT toolkit is initialised

  if ( !registered )
  {
   Window f = new Frame();
   f.pack();
   f.dispose();
  }
 }

 protected String warnIconName()
 {
  return "mWarn.gif";
 }

 protected String errorIconName()
 {
  return "mError.gif";
 }

 protected String infoIconName()
 {
  return "mInfo.gif";
 }

 protected String questionIconName()
 {
  return "mQuestion.gif";
 }

 protected boolean isFontScalable()
 {
  return true;
 }

}
