/*
 * Models a timed announcement message whose expiry is an absolute wall-clock end time in
 * milliseconds. The first constructor derives that end time from a unit and amount, while the
 * second takes both times as given. The expiry, progress and remaining-time queries each read the
 * current clock on every call, so results change over time. The INFINITE unit is checked first
 * everywhere, so its endTime of -1 is never used in arithmetic.
 */
package eu.obsafen.bossbarannouncement.models;

public class Announcement {
    private final String message;
    private final TimeUnit timeUnit;
    private final int duration;
    private final long startTime;
    private final long endTime;
    
    /**
     * Each constant stores the milliseconds in one unit; INFINITE stores zero.
     */
    public enum TimeUnit {
        MINUTES(60000L),
        HOURS(3600000L),
        DAYS(86400000L),
        INFINITE(0L);
        
        private final long milliseconds;
        
        TimeUnit(long milliseconds) {
            this.milliseconds = milliseconds;
        }
        
        /**
         * The long factor promotes the int amount, so 2 HOURS gives 7,200,000 without int
         * overflow.
         */
        public long toMilliseconds(int amount) {
            if (this == INFINITE) return 0L;
            return milliseconds * amount;
        }
        
        /**
         * Matching is case-insensitive, so "H" and "hour" both give HOURS. Unknown text returns
         * null, and a null argument throws from toLowerCase.
         */
        public static TimeUnit fromString(String str) {
            switch (str.toLowerCase()) {
                case "minutes":
                case "minute":
                case "min":
                case "m":
                    return MINUTES;
                case "hours":
                case "hour":
                case "h":
                    return HOURS;
                case "days":
                case "day":
                case "d":
                    return DAYS;
                case "infinite":
                case "inf":
                case "forever":
                case "permanent":
                    return INFINITE;
                default:
                    return null;
            }
        }
    }
    
    public Announcement(String message, TimeUnit timeUnit, int duration) {
        this.message = message;
        this.timeUnit = timeUnit;
        this.duration = duration;
        this.startTime = System.currentTimeMillis();
        
        if (timeUnit == TimeUnit.INFINITE) {
            this.endTime = -1L; // -1 represents infinite
        } else {
            this.endTime = startTime + timeUnit.toMilliseconds(duration);
        }
    }
    
    /**
     * Start and end are stored without recomputing them from the unit, so the caller keeps them
     * consistent.
     */
    public Announcement(String message, TimeUnit timeUnit, int duration, long startTime, long endTime) {
        this.message = message;
        this.timeUnit = timeUnit;
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    public String getMessage() {
        return message;
    }
    
    public TimeUnit getTimeUnit() {
        return timeUnit;
    }
    
    public int getDuration() {
        return duration;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public long getEndTime() {
        return endTime;
    }
    
    public boolean isExpired() {
        if (timeUnit == TimeUnit.INFINITE) {
            return false;
        }
        return System.currentTimeMillis() >= endTime;
    }
    
    /**
     * Returns the remaining fraction from 1 down to 0. For a 10-minute announcement 4 minutes in,
     * 6/10 gives 0.6. The early return also avoids dividing by a zero total when duration is 0.
     */
    public double getProgress() {
        if (timeUnit == TimeUnit.INFINITE) {
            return 1.0; // Always full for infinite announcements
        }
        
        long currentTime = System.currentTimeMillis();
        if (currentTime >= endTime) {
            return 0.0;
        }
        
        long totalDuration = endTime - startTime;
        long remainingTime = endTime - currentTime;
        
        return (double) remainingTime / totalDuration;
    }
    
    public String getRemainingTimeFormatted() {
        if (timeUnit == TimeUnit.INFINITE) {
            return "∞";
        }
        
        long remaining = endTime - System.currentTimeMillis();
        if (remaining <= 0) {
            return "0s";
        }
        
        long seconds = remaining / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        
        // Only the two largest units are shown and lower ones are dropped. For 90,061,000 ms
        // remaining: 90061 s, 1501 m, 25 h, 1 d gives "1d 1h".
        if (days > 0) {
            return days + "d " + (hours % 24) + "h";
        } else if (hours > 0) {
            return hours + "h " + (minutes % 60) + "m";
        } else if (minutes > 0) {
            return minutes + "m " + (seconds % 60) + "s";
        } else {
            return seconds + "s";
        }
    }
}
