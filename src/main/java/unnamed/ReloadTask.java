/*
 * Runnable that calls refresh on the given LanguageScreen when run.
 */
package unnamed;

final class ReloadTask  implements Runnable
{
    private final LanguageScreen owner;
    ReloadTask(LanguageScreen owner) {
        this.owner = owner;
    }
    public final void run() {
        this.owner.refresh();
    }
}
