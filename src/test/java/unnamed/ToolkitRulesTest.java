/*
 * Checks the UI toolkit on the English home screen once all five category icons and an ad are in
 * place. The icons set the button heights, so the focus, scroll and layout results do not shift
 * while the tests run. press turns a game action into the current Canvas's key code, sends the key
 * and waits for the UI to settle; focused and focusInView read the focus on the UI thread. The
 * tests run in name order and each starts from the focus the previous one left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The UI toolkit's rules on the home screen: focus keys and scrolling, a dialog over the form, the input
 * lock while a form is rebuilt, the layouts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToolkitRulesTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.startToLanguages();
        AppDriver.openEnglishHome();
        AppDriver.waitForText("My Favs", 5000);
        // The category icons arrive one by one and set the buttons' heights.
        for (String category : new String[] {"News", "Sports", "Tech", "My Taaza", "My Favs"}) {
            AppDriver.waitFor(() -> AppDriver.onUi(() -> ((Label) AppDriver.find(category, true)).currentIcon() != null),
                10000, "the icon of " + category);
        }
        AppDriver.waitFor(() -> AppDriver.onUi(() -> {
            Vector<Object> ads = new Vector<>();
            // A focusable in the main panel means the ad row has something that can take focus.
            ScreenController.getInstance().getMainPanel().collectFocusables(ads);
            return !ads.isEmpty();
        }), 15000, "an ad in the ad row");
    }

    private static void press(int gameAction) throws Exception {
        // The key code is looked up on the UI thread from the Canvas shown, so the tests do not
        // depend on a device's key numbers.
        AppDriver.key(AppDriver.onUi(() -> ((Canvas) Display.getDisplay(AppContext.getInstance().getMidlet()).getCurrent())
            .getKeyCode(gameAction)));
        AppDriver.settle();
    }

    private static Container focused() throws Exception {
        return AppDriver.onUi(() -> ScreenController.getInstance().getCurrentComponent());
    }

    private static boolean focusInView() throws Exception {
        Container c = focused();
        return AppDriver.onUi(() -> {
            ScreenController s = ScreenController.getInstance();
            // The focused component lies fully inside the controller's visible area, in absolute
            // coordinates.
            return c.getAbsoluteY() >= s.getAbsoluteY() && c.getAbsoluteY() + c.getHeight() <= s.getAbsoluteY() + s.getHeight();
        });
    }

    @Test
    public void a_arrowsMoveFocusInOrderWrapAndScrollItIntoView() throws Exception {
        assertEquals("News", AppDriver.textOf(focused()));
        StringBuilder order = new StringBuilder();
        // RIGHT moves forward through the single column just as DOWN does, so four presses go from
        // News to My Favs.
        for (int action : new int[] {Canvas.DOWN, Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN}) {
            press(action);
            order.append(AppDriver.textOf(focused())).append(';');
        }
        assertEquals("Sports;Tech;My Taaza;My Favs;", order.toString());
        // My Favs lies below the first screenful, so reaching it scrolls the view.
        assertTrue(AppDriver.onUi(() -> ScreenController.getInstance().scrollY) > 0);
        assertTrue(focusInView());
        press(Canvas.DOWN);
        // After the last category, focus moves into the ad row, whose components sit directly in
        // the main panel.
        assertTrue("the ad row comes next", focused().getParent() == ScreenController.getInstance().getMainPanel());
        press(Canvas.DOWN);
        assertEquals("wraps to the first", "News", AppDriver.textOf(focused()));
        assertTrue(focusInView());
        // Two presses go from News back through the ad row to My Favs.
        press(Canvas.UP);
        press(Canvas.UP);
        assertEquals("wraps back", "My Favs", AppDriver.textOf(focused()));
        // LEFT moves backward as UP does.
        press(Canvas.LEFT);
        assertEquals("My Taaza", AppDriver.textOf(focused()));
    }

    @Test
    public void b_aDialogTakesKeysAndCommandsAndGivesThemBack() throws Exception {
        Container under = focused();
        AtomicInteger yes = new AtomicInteger(), no = new AtomicInteger();
        // A screen with two counting buttons and a Back command that disposes it, shown over the
        // home screen.
        AppDriver.onUi(() -> {
            Screen s = new Screen();
            ActionButton a = new ActionButton("Yes"), b = new ActionButton("No");
            a.setAction(e -> yes.incrementAndGet());
            b.setAction(e -> no.incrementAndGet());
            s.addComponent(a);
            s.addComponent(b);
            s.addCommand(new Command("Back") {
                public void execute(Event e) {
                    s.dispose();
                }
            });
            s.show();
            return null;
        });
        assertEquals("Back;", AppDriver.commandLabels());
        assertEquals("Yes", AppDriver.textOf(focused()));
        // DOWN moves from Yes to No and FIRE presses it. The tap then presses Yes, so each counter
        // ends at 1.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        AppDriver.tap("Yes");
        AppDriver.settle();
        assertEquals("1 1", yes.get() + " " + no.get());
        AppDriver.command("Back");
        AppDriver.settle();
        // Once the screen is disposed, the home screen's commands are back.
        assertEquals("Exit;Settings;", AppDriver.commandLabels());
        // Focus returns to the component that held it before the screen opened, and the next DOWN
        // reaches the home screen.
        assertEquals(under, focused());
        press(Canvas.DOWN);
        assertEquals("My Favs", AppDriver.textOf(focused()));
    }

    /** Lays the children out in a panel whose content is w x h; their bounds relative to it. */
    private static String place(LayoutManager layout, int w, int h, Object[] constraints, int[] sizes) {
        Panel p = new Panel(layout);
        for (int i = 0; i < sizes.length; i += 2) {
            Container c = new Container();
            c.setPreferredWidth(sizes[i]);
            c.setPreferredHeight(sizes[i + 1]);
            // sizes holds a width and height per child, so child i/2 takes constraints[i / 2]. A
            // null array adds each child without a constraint.
            p.addComponent(constraints == null ? null : constraints[i / 2], c);
        }
        // x is measured from inset(1) and y from inset(0). Adding the insets on both sides gives a
        // content area of exactly w by h.
        p.setWidth(w + p.inset(1) + p.inset(3));
        p.setHeight(h + p.inset(0) + p.inset(2));
        p.layout();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < p.getChildCount(); i++) {
            Container c = p.getChild(i);
            out.append(c.getX() - p.inset(1)).append(',').append(c.getY() - p.inset(0)).append(' ')
                .append(c.getWidth()).append('x').append(c.getHeight()).append(';');
        }
        return out.toString();
    }

    @Test
    public void c_layoutsPlaceTheirChildren() throws Exception {
        // West gets 100 - 5 - 10 = 85 rows starting at y 5. Center gets 200 - 30 - 40 = 130
        // columns starting at x 30, and East starts at 200 - 40 = 160. North takes its 5 rows, and
        // South its 10 rows at y 90, each across the full 200.
        assertEquals("0,0 200x5;0,90 200x10;0,5 30x85;160,5 40x85;30,5 130x85;", AppDriver.onUi(() -> place(new Layout(), 200, 100,
            new Object[] {"North", "South", "West", "East", "Center"}, new int[] {10, 5, 20, 10, 30, 15, 40, 20, 50, 25})));
        // 2 rows x 3 columns, a row more for the seventh child
        assertEquals("0,0 100x50;100,0 100x50;200,0 100x50;0,50 100x50;100,50 100x50;200,50 100x50;0,100 100x50;",
            AppDriver.onUi(() -> place(new GridLayout(2, 3), 300, 150, null, new int[14])));
        // BoxLayout in the home screen: the categories in a column as wide as the screen
        assertEquals("5 true", AppDriver.onUi(() -> {
            // The panel that holds the category buttons.
            Panel p = AppDriver.find("News", true).getParent();
            String out = p.getChildCount() + " " + (p.getChild(0).getWidth() > 200);
            for (int i = 1; i < p.getChildCount(); i++) {
                Container c = p.getChild(i), above = p.getChild(i - 1);
                // A child that does not start below the one above it, or differs in width, appends
                // its index. "5 true" therefore means every child passed.
                out += c.getY() >= above.getY() + above.getHeight() && c.getWidth() == above.getWidth() ? "" : " " + i;
            }
            return out;
        }));
    }

    @Test
    public void d_keysAreDroppedWhileAFormIsBeingShown() throws Exception {
        CountDownLatch building = new CountDownLatch(1), release = new CountDownLatch(1);
        AtomicBoolean hold = new AtomicBoolean();
        AtomicInteger presses = new AtomicInteger();
        ActionButton button = new ActionButton("Go");
        button.setAction(e -> presses.incrementAndGet());
        // When hold is set, building the second item signals the latch and then blocks until
        // release, in the middle of a rebuild.
        BaseForm form = new BaseForm() {
            public Container getItem(int index) {
                if (index == 1 && hold.get()) {
                    building.countDown();
                    try {
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return super.getItem(index);
            }
        };
        // The button is item 0, so it keeps the focus, and the label is item 1, where the rebuild
        // blocks.
        form.addComponent(button);
        form.addComponent(new Label("Wait"));
        AppDriver.onUi(() -> {
            ScreenManager.getInstance().push(form);
            return null;
        });
        assertEquals("Go", AppDriver.textOf(focused()));
        // shown again from another thread, as network answers do: the focused button is back on
        // the screen while the rebuild still holds the lock
        hold.set(true);
        Thread shower = new Thread(form::show);
        shower.start();
        // Waits until the other thread is blocked inside the rebuild before pressing.
        assertTrue(building.await(5, TimeUnit.SECONDS));
        press(Canvas.FIRE);
        assertEquals("a key during the rebuild is dropped", 0, presses.get());
        // Ends the rebuild and waits for it to finish. The next FIRE must reach the button.
        release.countDown();
        shower.join(5000);
        press(Canvas.FIRE);
        assertEquals(1, presses.get());
    }

    @Test
    public void e_eventsFromOtherThreadsReachTheirListenersOnTheUiThread() throws Exception {
        Vector<String> got = new Vector<>();
        EventDispatcher strings = new EventDispatcher();
        // The listener is cast to pick the listener type the dispatcher serves.
        strings.addListener((StringListener) (text, style) -> got.addElement(text));
        strings.dispatchString("s", null);
        ItemList list = new ItemList();
        list.addListener((SelectionListener) (from, to) -> got.addElement("selected " + from + ">" + to));
        // Selecting index 2 from 0 reports "0>2".
        list.setSelectedIndex(2);
        // two threads dispatching at once lose nothing
        AtomicInteger pairs = new AtomicInteger();
        EventDispatcher shared = new EventDispatcher();
        // An equal pair adds 1 and an unequal one adds 1000. A pair torn between two dispatches
        // would move the total away from 40000.
        shared.addListener((RangeListener) (a, b) -> pairs.addAndGet(a == b ? 1 : 1000));
        Runnable burst = () -> {
            for (int i = 0; i < 20000; i++) {
                shared.dispatchIntPair(i, i);
            }
        };
        Thread other = new Thread(burst);
        other.start();
        // The same burst runs at once on this thread and the other, 20000 dispatches each.
        burst.run();
        other.join();
        // while dispatching is set, dispatches not yet delivered give way to the last one
        EventDispatcher last = new EventDispatcher();
        // With dispatching set, a newer dispatch takes the place of any not yet delivered.
        last.setDispatching(true);
        last.addListener((RangeListener) (a, b) -> got.addElement("last " + a + "," + b));
        CountDownLatch held = new CountDownLatch(1);
        // Blocks the UI thread so that both dispatches below are queued before either is
        // delivered.
        AppContext.getInstance().callSerially(() -> {
            try {
                held.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        last.dispatchIntPair(1, 2);
        last.dispatchIntPair(3, 4);
        held.countDown();
        AppDriver.settle();
        // Only the later pair 3,4 reached the listener.
        assertEquals("[s, selected 0>2, last 3,4]", got.toString());
        // Two threads times 20000 equal pairs, each adding 1.
        assertEquals(40000, pairs.get());
    }
}
