/*
 * Serves as the plugin's entry point: on enable it writes the default config, builds the message,
 * announcement and boss-bar managers, binds the announcement command and restores any saved
 * announcement. The other classes reach these managers through the getters here, and on disable
 * the boss bar is torn down. Construction order matters because the command caches the message
 * manager and restoring an announcement calls into the controller.
 */
package eu.obsafen.bossbarannouncement;

import eu.obsafen.bossbarannouncement.commands.AnnouncementCommand;
import eu.obsafen.bossbarannouncement.managers.AnnouncementManager;
import eu.obsafen.bossbarannouncement.managers.BossBarController;
import eu.obsafen.bossbarannouncement.managers.MessageManager;

import org.bukkit.plugin.java.JavaPlugin;

public class BossBarAnnouncement extends JavaPlugin {

    /**
     * Static handle assigned at the start of onEnable, so it stays null until the plugin has been
     * enabled.
     */
    private static BossBarAnnouncement instance;
    private AnnouncementManager announcementManager;
    private BossBarController bossBarController;
    private MessageManager messageManager;

    @Override
    public void onEnable() {
        instance = this;

        // Создаем конфиг по умолчанию
        saveDefaultConfig();

        // Инициализируем менеджеры
        this.messageManager = new MessageManager(this);
        this.announcementManager = new AnnouncementManager(this);
        // Must be built before loadAnnouncement runs, since restoring a saved announcement starts
        // the bar through getBossBarController; its constructor also registers it as an event
        // listener.
        this.bossBarController = new BossBarController(this);

        // Регистрируем команды
        getCommand("announcement").setExecutor(new AnnouncementCommand(this));

        // Загружаем активное объявление если есть
        announcementManager.loadAnnouncement();

        getLogger().info("BossBarAnnouncement has been enabled!");
        getLogger().info("Plugin by ExampleAuthor - https://author.example/");
    }

    @Override
    public void onDisable() {
        // Null check covers a disable that happens before onEnable reached the controller's
        // assignment.
        if (bossBarController != null) bossBarController.shutdown();
        getLogger().info("BossBarAnnouncement has been disabled!");
    }

    public static BossBarAnnouncement getInstance() {
        return instance;
    }

    public AnnouncementManager getAnnouncementManager() {
        return announcementManager;
    }

    public BossBarController getBossBarController() {
        return bossBarController;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }
}
