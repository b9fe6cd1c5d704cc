/*
 * Checks three building blocks with Robolectric. ObservableValue replays its current value to a
 * new listener and then passes on each change. Ending a BaseViewModel detaches its observers, ends
 * its registered children and runs its cleanups. DelayedRunner runs work on the main looper only
 * after its delay. The delay test moves the main looper's clock by hand with idleFor, so nothing
 * runs between calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the shared core that every screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void aListenerAddedToAValueThatHasOneHearsItAtOnceAndThenEachChange() {
        ObservableValue<String> value = new ObservableValue<>("first");
        List<String> heard = new ArrayList<>();
        // The first entry in heard comes from the replay inside addListener, before any setValue,
        // so the list records delivery order.
        value.addListener(heard::add);
        assertEquals(List.of("first"), heard);
        value.setValue("second");
        assertEquals(List.of("first", "second"), heard);

        // A value never set replays nothing.
        List<String> none = new ArrayList<>();
        // The no-argument constructor leaves the value unset.
        new ObservableValue<String>().addListener(none::add);
        assertTrue(none.isEmpty());
    }

    @Test
    public void aViewModelsEndReleasesItsListenersChildrenAndCleanups() {
        BaseViewModel model = new BaseViewModel() {
        };
        ObservableValue<Integer> source = new ObservableValue<>(1);
        List<Integer> heard = new ArrayList<>();
        // The listener is tied to the model, so once the model ends, the setValue(2) below must
        // not reach heard.
        model.observe(source, heard::add);
        BaseViewModel child = model.register(new BaseViewModel() {
        });
        // A one-element array lets the lambda write a flag that a captured local could not.
        boolean[] cleaned = new boolean[1];
        model.addCleanup(() -> cleaned[0] = true);

        // A child that ends by itself leaves the model, which goes on.
        BaseViewModel early = model.register(new BaseViewModel() {
        });
        // Ending a child must not end its parent.
        early.end();
        assertFalse(model.isEnded());

        model.end();
        source.setValue(2);
        assertEquals(List.of(1), heard);
        assertTrue(child.isEnded());
        assertTrue(cleaned[0]);
    }

    @Test
    public void delayedRunnerRunsOnTheMainLooperAfterItsDelayUnlessCancelled() {
        List<Thread> ran = new ArrayList<>();
        Runnable task = () -> ran.add(Thread.currentThread());
        DelayedRunner.postDelayed(task, 500);
        // 499 ms is one short of the 500 ms delay, so the task must still wait; the next 1 ms
        // reaches the due time exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Recording the thread proves the task ran on the main looper's thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);

        DelayedRunner.postDelayed(task, 500);
        // Cancelled before the clock moves, so 1000 ms, twice the delay, still leaves only the
        // first run.
        DelayedRunner.cancel(task);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, ran.size());
    }
}
