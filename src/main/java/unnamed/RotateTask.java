/*
 * Timer task that moves the Carousel's currentIndex forward by one (-~i equals i + 1) and wraps to
 * 0 after maxIndex.
 */
package unnamed;

import java.util.TimerTask;

final class RotateTask extends TimerTask {

  private final Carousel owner;

  RotateTask(final Carousel owner) {
    super();
    this.owner = owner;
  }


  public final void run() {
    owner.currentIndex = -~owner.currentIndex % (owner.maxIndex + 1);
  }

}
