/*
 * Exercises QueueScheduler with small event subclasses that count their runs, driving it by hand
 * with schedule and then update. JUnit makes a new test instance for each test, so every test
 * starts with an empty scheduler. Interval events are expected to run once after their time
 * passes. Resettable events run a set number of times, scheduled events run at once and are then
 * terminated, conditional events wait for their condition, and delayed events are refused while
 * one of the same type or key waits. An exception thrown from run must reach the caller of update
 * and drop the event.
 */
package net.elravel.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class QueueSchedulerTest {

    private final QueueScheduler scheduler = new QueueScheduler();

    /**
     * Counts its runs and reports a fixed interval; the first test sleeps 200 ms against an
     * interval of 150 and expects the run, so the interval is taken as milliseconds after
     * scheduling.
     */
    static class Counted extends AbstractTimedEvent {
        final long interval;
        int runs;

        Counted(long interval) {
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }

        public void run() {
            runs++;
        }
    }

    static class Repeating extends AbstractResettableEvent {
        int runs;
        boolean finished;

        /**
         * With this interval and a count of 2, the resettable test expects exactly two runs over
         * four updates.
         */
        public long getInterval() {
            return -1L;
        }

        public int getCount() {
            return 2;
        }

        public boolean isFinished() {
            return finished;
        }

        public void run() {
            runs++;
        }
    }

    /**
     * Delayed with a key: a second event with the same key is refused while the first waits, but
     * one with a different key is accepted.
     */
    static class Spaced extends Counted implements KeyedDelayed {
        final String key;

        Spaced(String key) {
            super(0L);
            this.key = key;
        }

        public long getDelay() {
            return 10000L;
        }

        public Object getKey() {
            return key;
        }
    }

    /**
     * Delayed without a key, so the spacing test expects a second Once to be refused by its class
     * alone.
     */
    static class Once extends Counted implements Delayed {
        Once() {
            super(0L);
        }

        public long getDelay() {
            return 10000L;
        }
    }

    /**
     * Both Scheduled and Terminable; despite the 60000 ms interval, the tests expect it to run on
     * the very first update and then receive onTerminate.
     */
    static class Due extends Counted implements Scheduled, Terminable {
        int terminations;

        Due() {
            super(60000L);
        }

        public void onTerminate() {
            terminations++;
        }
    }

    @Test
    public void intervalEventRunsOnceWhenItsTimeHasPassed() throws Exception {
        Counted event = new Counted(150L);
        scheduler.schedule(event);
        scheduler.update();
        assertEquals(0, event.runs);
        // One update before the 150 ms have passed runs nothing, one after runs the event once,
        // and a third update after another wait shows it was removed after running.
        Thread.sleep(200L);
        scheduler.update();
        assertEquals(1, event.runs);
        Thread.sleep(200L);
        scheduler.update();
        assertEquals(1, event.runs);
    }

    @Test
    public void countedResettableEventRepeatsUntilItReportsFinished() {
        Repeating event = new Repeating();
        scheduler.schedule(event);
        // Four updates are expected to give only two runs.
        for (int i = 0; i < 4; i++) {
            scheduler.update();
        }
        assertEquals(2, event.runs);
        // Once the event reports finished, further updates add no runs.
        event.finished = true;
        scheduler.update();
        scheduler.update();
        assertEquals(2, event.runs);
    }

    @Test
    public void scheduledEventIsDueAtOnceAndTerminatedAfterRunning() {
        Due event = new Due();
        scheduler.schedule(event);
        scheduler.update();
        assertEquals(1, event.runs);
        assertEquals(1, event.terminations);
    }

    @Test
    public void terminatedHandleNeverRunsAndIsNotifiedOnce() {
        Due event = new Due();
        // Terminating the handle before any update means run is never called, yet onTerminate
        // fires exactly once across two updates.
        scheduler.schedule(event).terminate();
        scheduler.update();
        scheduler.update();
        assertEquals(0, event.runs);
        assertEquals(1, event.terminations);
    }

    @Test
    public void conditionalEventWaitsForItsCondition() {
        // One-element arrays let the anonymous event read and change values the test also changes,
        // since captured locals must be final.
        final boolean[] ready = {false};
        final int[] runs = {0};
        scheduler.schedule(new ConditionalEvent() {
            public boolean isReady() {
                return ready[0];
            }

            public void run() {
                runs[0]++;
            }
        });
        scheduler.update();
        assertEquals(0, runs[0]);
        ready[0] = true;
        scheduler.update();
        scheduler.update();
        assertEquals(1, runs[0]);
    }

    @Test
    public void delayedEventsAreSpacedByTypeOrKey() {
        // The first Once and the first Spaced("a") each get a non-null handle; after an update
        // they are still within their 10000 ms delay, so a second of each gets null while key "b"
        // is accepted.
        assertNotNull(scheduler.schedule(new Once()));
        assertNotNull(scheduler.schedule(new Spaced("a")));
        scheduler.update();
        assertNull(scheduler.schedule(new Once()));
        assertNull(scheduler.schedule(new Spaced("a")));
        assertNotNull(scheduler.schedule(new Spaced("b")));
    }

    @Test
    public void throwingEventIsRemovedAndItsErrorPassedOn() {
        final int[] runs = {0};
        scheduler.schedule(new ConditionalEvent() {
            public boolean isReady() {
                return true;
            }

            public void run() {
                runs[0]++;
                throw new IllegalStateException("broken");
            }
        });
        // The update must throw a RuntimeException whose cause is the event's own exception; the
        // next update shows the event was removed, since runs stays at 1.
        try {
            scheduler.update();
            fail();
        } catch (RuntimeException e) {
            assertEquals("broken", e.getCause().getMessage());
        }
        scheduler.update();
        assertEquals(1, runs[0]);
    }
}
