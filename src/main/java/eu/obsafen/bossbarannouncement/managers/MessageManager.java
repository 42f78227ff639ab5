package eu.obsafen.bossbarannouncement.managers;

import eu.obsafen.bossbarannouncement.BossBarAnnouncement;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Gives the replies configured under messages: in config.yml, with & colour codes turned into §.
 */
public class MessageManager {

    private final BossBarAnnouncement plugin;
    private FileConfiguration config;

    public MessageManager(BossBarAnnouncement plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        this.config = plugin.getConfig();
    }

    /**
     * A key missing from config.yml gives the key itself.
     */
    public String getMessage(String key) {
        String message = config.getString("messages." + key);
        return message == null ? key : message.replace("&", "§");
    }
}
