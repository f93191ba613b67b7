/*
 * Checks two billing parts: ConsumeParams.builder refuses to build without a purchase token, and
 * CancelOnTimeoutTask cancels a future that is still running or pending. That task interrupts a
 * running future and calls its callback once, leaves a finished or already cancelled future and
 * the callback alone, and still cancels when the callback is null.
 */
package billing;

import static org.junit.Assert.*;

import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Billing. */
@RunWith(RobolectricTestRunner.class)
public class BillingPartsTest {

    @Test
    public void consumeParamsRequiresAPurchaseToken() {
        assertThrows(IllegalArgumentException.class, () -> ConsumeParams.builder().build());
        assertEquals("token-1", ConsumeParams.builder().setPurchaseToken("token-1").build().getPurchaseToken());
    }

    @Test
    public void cancelOnTimeoutCancelsARunningFutureOnly() throws Exception {
        AtomicInteger timeouts = new AtomicInteger();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            CountDownLatch started = new CountDownLatch(1);
            CountDownLatch interrupted = new CountDownLatch(1);
            // The task signals that it has started, then waits on a latch no one counts down, so
            // only an interrupt can end it.
            Future<?> running = executor.submit(() -> {
                started.countDown();
                try {
                    new CountDownLatch(1).await();
                } catch (InterruptedException e) {
                    interrupted.countDown();
                }
            });
            // Waiting here ensures the cancel hits a running task rather than one still queued, so
            // the interrupt can be observed.
            started.await();
            new CancelOnTimeoutTask(running, timeouts::incrementAndGet).run();
            assertTrue(running.isCancelled());
            assertTrue("the running task was not interrupted", interrupted.await(10, TimeUnit.SECONDS));
            assertEquals(1, timeouts.get());
            // a cancelled future is not cancelled again
            new CancelOnTimeoutTask(running, timeouts::incrementAndGet).run();
            assertEquals(1, timeouts.get());
        } finally {
            // shutdownNow interrupts anything still running, so the executor thread does not
            // outlive the test.
            executor.shutdownNow();
        }
        FutureTask<String> finished = new FutureTask<>(() -> "done");
        // Running it first means the future is already done before CancelOnTimeoutTask sees it.
        finished.run();
        new CancelOnTimeoutTask(finished, timeouts::incrementAndGet).run();
        assertFalse(finished.isCancelled());
        assertEquals("done", finished.get());
        assertEquals(1, timeouts.get());
        // no callback: the future is still cancelled
        FutureTask<String> pending = new FutureTask<>(() -> "never");
        // A FutureTask that is never run stays pending, so this one can be cancelled.
        new CancelOnTimeoutTask(pending, null).run();
        assertTrue(pending.isCancelled());
    }
}
