package zennevio.mobile.util;

import java.util.Timer;

public abstract class ScheduleJob {
  protected Timer waitTimer;
  protected long times = 0;
  public void start(){
    startWaiting();
  }
  /**
   * A cancelled Timer takes no new tasks, so a restart needs a fresh waitTimer.
   */
  public void stop(){
    if(waitTimer!=null) waitTimer.cancel();
  }
  /**
   * Sets the schedule time that subclasses use when waiting.
   */
  public void setTimer(long times){
    this.times = times;
  }
  public abstract void startWaiting();
}
