/*
 * Declares five lifecycle callbacks: start, stop, pause, resume and destroy.
 */
package unnamed;

public interface Lifecycle {
	public void start();

	public void stop();

	public void pause();

	public void resume();
	
	public void destroy();

}
