/*
 * Unit tests of Announcement: parsing and converting its TimeUnit, the remaining-time text and the
 * progress value, with endingIn building an announcement that started a second ago and ends the
 * given milliseconds from now.
 */
package eu.obsafen.bossbarannouncement.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import eu.obsafen.bossbarannouncement.models.Announcement.TimeUnit;

import org.junit.jupiter.api.Test;

class AnnouncementTest {

    static Announcement endingIn(long millis) {
        long now = System.currentTimeMillis();
        return new Announcement("Hi", TimeUnit.MINUTES, 1, now - 1000, now + millis);
    }

    @Test
    void timeUnitWords() {
        assertEquals(TimeUnit.HOURS, TimeUnit.fromString("HoUrS"));
        assertEquals(TimeUnit.INFINITE, TimeUnit.fromString("forever"));
        assertNull(TimeUnit.fromString("weeks"));
        // 90 minutes * 60_000 gives 5_400_000 ms, while INFINITE turns any count into 0.
        assertEquals(5_400_000L, TimeUnit.MINUTES.toMilliseconds(90));
        assertEquals(0L, TimeUnit.INFINITE.toMilliseconds(5));
    }

    @Test
    void remainingTimeShowsTheTwoLargestUnits() {
        // 90_061_500 ms is 1 d 1 h 1 m 1.5 s; only the two largest units show, and the extra 500
        // ms keeps the last unit from dropping while the test runs.
        assertEquals("1d 1h", endingIn(90_061_500).getRemainingTimeFormatted());
        assertEquals("1h 1m", endingIn(3_660_500).getRemainingTimeFormatted());
        assertEquals("1m 1s", endingIn(61_500).getRemainingTimeFormatted());
        assertEquals("5s", endingIn(5_500).getRemainingTimeFormatted());
        // An end already passed shows 0s rather than a negative time.
        assertEquals("0s", endingIn(-1).getRemainingTimeFormatted());
        assertEquals("∞", new Announcement("Hi", TimeUnit.INFINITE, 0).getRemainingTimeFormatted());
    }

    @Test
    void progressIsFullWhenInfiniteAndEmptyAtTheEnd() {
        assertEquals(1.0, new Announcement("Hi", TimeUnit.INFINITE, 0).getProgress());
        assertEquals(0.0, endingIn(-1).getProgress());
    }
}
