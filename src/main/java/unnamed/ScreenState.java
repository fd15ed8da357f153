package unnamed;

/**
 * The per-show flags a screen is given (title, scrolling, transition). The screen only keeps
 * them: it always has its title area, scrolls content taller than itself and shows forms without
 * a transition.
 */
public final class ScreenState implements Callback {
    private boolean titleVisible;
    private boolean scrollable;
    private boolean animated;

    public ScreenState(BaseScreen screen, int index) {
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
}
