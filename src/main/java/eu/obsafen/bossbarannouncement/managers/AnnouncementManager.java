/*
 * Owns the single current announcement and keeps it in sync with a YAML file in the plugin's data
 * folder and with the boss-bar controller. Creating saves the new entry and starts the bar,
 * removing stops the bar and deletes the file, and loading at startup rebuilds the announcement
 * from the file and either resumes or discards it. At most one announcement exists at a time.
 */
package eu.obsafen.bossbarannouncement.managers;

import eu.obsafen.bossbarannouncement.BossBarAnnouncement;
import eu.obsafen.bossbarannouncement.models.Announcement;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class AnnouncementManager {

    private final BossBarAnnouncement plugin;
    private final File announcementFile;
    /**
     * Null whenever no announcement is held; an expired one may still sit here until the
     * controller's timer or a load removes it.
     */
    private Announcement currentAnnouncement;

    public AnnouncementManager(BossBarAnnouncement plugin) {
        this.plugin = plugin;
        this.announcementFile = new File(plugin.getDataFolder(), "announcement.yml");
    }

    public void createAnnouncement(String message, Announcement.TimeUnit timeUnit, int duration) {
        // Если есть активное объявление, удаляем его
        if (currentAnnouncement != null) {
            // Clearing the old one first stops its bar and deletes its file before the new one is
            // saved.
            removeAnnouncement();
        }

        // Создаем новое объявление
        currentAnnouncement = new Announcement(message, timeUnit, duration);
        // Saving happens before the bar starts, so a failed save is only logged and the
        // announcement still shows for this session.
        saveAnnouncement();

        // Запускаем BossBar для всех игроков
        plugin.getBossBarController().startAnnouncement(currentAnnouncement);
    }

    public void removeAnnouncement() {
        if (currentAnnouncement != null) {
            plugin.getBossBarController().stopAnnouncement();
            currentAnnouncement = null;

            if (announcementFile.exists()) {
                // The result of delete is ignored, so a file that cannot be removed would be
                // loaded again on the next start.
                announcementFile.delete();
            }
        }
    }

    public Announcement getCurrentAnnouncement() {
        return currentAnnouncement;
    }

    public boolean hasActiveAnnouncement() {
        // Expiry is checked on every call instead of being stored, so this can turn false without
        // any removal having run.
        return currentAnnouncement != null && !currentAnnouncement.isExpired();
    }

    public void loadAnnouncement() {
        if (!announcementFile.exists()) {
            return;
        }

        FileConfiguration config = YamlConfiguration.loadConfiguration(announcementFile);

        String message = config.getString("message");
        String timeUnitStr = config.getString("timeUnit");
        // getInt and getLong return 0 for missing keys, so a file lacking times still builds an
        // announcement with zero start and end.
        int duration = config.getInt("duration");
        long startTime = config.getLong("startTime");
        long endTime = config.getLong("endTime");

        // Incomplete or unreadable files are skipped silently and left on disk.
        if (message == null || timeUnitStr == null) {
            return;
        }

        Announcement.TimeUnit timeUnit = Announcement.TimeUnit.fromString(timeUnitStr);
        if (timeUnit == null) {
            return;
        }

        currentAnnouncement = new Announcement(message, timeUnit, duration, startTime, endTime);

        // Проверяем не истекло ли объявление
        if (currentAnnouncement.isExpired()) {
            // An expired entry found at startup is removed at once, deleting its file, so no bar
            // is shown.
            removeAnnouncement();
        } else {
            plugin.getBossBarController().startAnnouncement(currentAnnouncement);
        }
    }

    private void saveAnnouncement() {
        if (currentAnnouncement == null) return;

        FileConfiguration config = new YamlConfiguration();

        config.set("message", currentAnnouncement.getMessage());
        config.set("timeUnit", currentAnnouncement.getTimeUnit().name());
        config.set("duration", currentAnnouncement.getDuration());
        config.set("startTime", currentAnnouncement.getStartTime());
        config.set("endTime", currentAnnouncement.getEndTime());

        try {
            config.save(announcementFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save announcement: " + e.getMessage());
        }
    }
}
