package fbut.ui;

import com.apple.mrj.MRJAboutHandler;

/**
 * Adapts a Runnable to the MRJ About callback.
 */
class AboutRunner implements MRJAboutHandler
{
 Runnable	 action;

 public AboutRunner(Runnable r)
 {
  action = r;
 }

 public void handleAbout()
 {
  // runs the action on its own thread
  new Thread(action).start();
 }
}
