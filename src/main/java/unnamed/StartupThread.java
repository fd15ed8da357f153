/*
 * Start-up work on its own thread: initialises the ad queue, starts it even if init failed, then
 * runs an ad loader on the current ad.
 */
package unnamed;

final class StartupThread extends Thread {

    StartupThread(final LanguageScreen screen) {

    }

    @Override
    public final void run() {
        try {
            AdQueue.init();
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
        AdQueue.start();
        new AdLoader(AdQueue.current(), (byte) 1, (byte) 5).runTask();
    }
}
