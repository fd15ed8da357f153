package unnamed;

/**
 * The per-show flags a screen is given (title, scrolling, transition). The screen needs none of
 * them: it always has its title area, scrolls content taller than itself and shows forms without
 * a transition.
 */
public final class ScreenState implements Callback {

    public ScreenState(BaseScreen screen, int index) {
    }

    public void setTitleVisible(boolean titleVisible) {
    }

    public void setScrollable(boolean scrollable) {
    }

    public void setAnimated(boolean animated) {
    }
}
