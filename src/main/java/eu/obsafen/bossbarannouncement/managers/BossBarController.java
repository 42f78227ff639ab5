/*
 * Draws the current announcement as one shared boss bar and keeps it updated once per second.
 * startAnnouncement always stops any previous bar, builds a new one, adds online players holding
 * bossbar.see and starts a repeating task that sets progress and colour; joining players with that
 * permission are added later through the join listener. When the task finds the announcement
 * expired, it asks the announcement manager to remove it, which also deletes the saved file.
 */
package eu.obsafen.bossbarannouncement.managers;

import eu.obsafen.bossbarannouncement.BossBarAnnouncement;
import eu.obsafen.bossbarannouncement.models.Announcement;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BossBarController implements Listener {

    private final BossBarAnnouncement plugin;
    private BossBar bossBar;
    private BukkitTask updateTask;
    /**
     * The controller's own reference, cleared by stopAnnouncement independently of the manager's
     * copy.
     */
    private Announcement currentAnnouncement;

    public BossBarController(BossBarAnnouncement plugin) {
        this.plugin = plugin;
        // Регистрируем контроллер как Bukkit Listener
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void startAnnouncement(Announcement announcement) {
        // Stopping first cancels any earlier timer and detaches its viewers, so two bars or two
        // tasks never run together.
        stopAnnouncement();

        this.currentAnnouncement = announcement;

        // Создаем BossBar
        bossBar = Bukkit.createBossBar(
                announcement.getMessage(),
                BarColor.GREEN,
                BarStyle.SOLID
        );

        // Сразу устанавливаем правильный прогресс
        // Clamped to 0.01–1.0: Bukkit rejects progress outside 0–1, and the floor keeps a sliver
        // of the bar visible.
        bossBar.setProgress(Math.max(0.01, Math.min(1.0, announcement.getProgress())));
        bossBar.setVisible(true);

        // Добавляем всех онлайн игроков с правом
        for (Player player : Bukkit.getOnlinePlayers()) {
            // The permission is checked only here and on join, so a player granted it later does
            // not see the bar until rejoining.
            if (player.hasPermission("bossbar.see")) {
                bossBar.addPlayer(player);
            }
        }

        // Запускаем задачу обновления
        updateTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Guards against a run that fires after stopAnnouncement has already cleared the
                // fields.
                if (currentAnnouncement == null || bossBar == null) {
                    cancel();
                    return;
                }

                // Проверяем не истекло ли объявление
                if (currentAnnouncement.isExpired()) {
                    // Removal is scheduled as a separate task while this timer cancels itself now;
                    // the manager's removeAnnouncement calls stopAnnouncement again, which does
                    // nothing because the fields are already null, and then deletes the file.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        stopAnnouncement();
                        plugin.getAnnouncementManager().removeAnnouncement();
                    });
                    cancel();
                    return;
                }

                // Обновляем прогресс
                double progress = currentAnnouncement.getProgress();

                // Гарантируем что прогресс между 0.01 и 1.0
                progress = Math.max(0.01, Math.min(1.0, progress));

                bossBar.setProgress(progress);

                // Цвет зависит от оставшегося времени
                if (progress > 0.66) {
                    bossBar.setColor(BarColor.GREEN);
                } else if (progress > 0.33) {
                    bossBar.setColor(BarColor.YELLOW);
                } else {
                    bossBar.setColor(BarColor.RED);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L); // Обновляем каждую секунду
    }

    public void stopAnnouncement() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }

        if (bossBar != null) {
            // removeAll detaches every viewer before the reference is dropped, so no player keeps
            // a stale bar on screen.
            bossBar.removeAll();
            bossBar = null;
        }

        currentAnnouncement = null;
    }

    public void shutdown() {
        stopAnnouncement();
    }

    // Bukkit Event Handler для нового игрока
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // With no bar active, joins are ignored.
        if (bossBar != null && player.hasPermission("bossbar.see")) {
            bossBar.addPlayer(player);
        }
    }

    public BossBar getBossBar() {
        return bossBar;
    }
}
