/*
 * Tests the plugin end to end by enabling it on a new StandInServer before each test and driving
 * it through console and player command lines, player joins and scheduler ticks. Expected replies
 * come from the plugin's own MessageManager, so the tests follow whatever text config.yml holds
 * rather than fixed strings. Saved state is checked through announcement.yml in the data folder.
 * restartWith writes that file by hand and starts a new server, which is how restoring and expiry
 * across a restart are tested.
 */
package eu.obsafen.bossbarannouncement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.obsafen.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossBarAnnouncementTest {

    /**
     * JUnit gives every test a new empty directory as the plugins folder, so a config.yml or
     * announcement.yml left by one test never reaches another.
     */
    @TempDir
    File plugins;
    StandInServer server;
    BossBarAnnouncement plugin;
    File data;
    File saved;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(plugins, null);
        plugin = (BossBarAnnouncement) server.enable(getClass().getClassLoader());
        data = plugin.getDataFolder();
        saved = new File(data, "announcement.yml");
    }

    /**
     * Share is the fraction of total still left: the start is set (1 - share) * total ago and the
     * end share * total ahead, e.g. 0.5 of 3_600_000 puts the start 30 minutes back and the end 30
     * minutes ahead; a negative share puts the end in the past.
     */
    void restartWith(double share, long total) throws Exception {
        long now = System.currentTimeMillis();
        Files.writeString(saved.toPath(), "message: Hi\ntimeUnit: MINUTES\nduration: 1\nstartTime: "
                + (now - (long) ((1 - share) * total)) + "\nendTime: " + (now + (long) (share * total)) + "\n");
        server.disable();
        start();
    }

    /**
     * Only the messages that arrived during this dispatch are returned, by slicing the received
     * list from its earlier size; the result is a subList view, so it is read before the sender
     * gets more messages.
     */
    List<String> run(CommandSender sender, String line) {
        int before = sender.getReceived().size();
        server.dispatch(sender, line);
        return sender.getReceived().subList(before, sender.getReceived().size());
    }

    /**
     * Takes the console's first reply only and throws if the command sent nothing.
     */
    String reply(String line) {
        return run(server.getConsole(), line).get(0);
    }

    String msg(String key) {
        return plugin.getMessageManager().getMessage(key);
    }

    BossBar bar() {
        return plugin.getBossBarController().getBossBar();
    }

    @Test
    void enableCopiesConfigAndAnswers() {
        assertTrue(new File(data, "config.yml").exists());
        assertEquals("§cNo announcement is running.", reply("/announcement info"));
    }

    @Test
    void createShowsBarToPlayersWhoMaySeeIt() {
        // Alice holds bossbar.see and bob holds nothing, so only alice should end up on the bar.
        Player alice = server.join("alice", "bossbar.see");
        server.join("bob");
        // "m" is accepted as minutes, and &c in the typed message becomes §c in the reply, the bar
        // title and the saved file alike.
        assertEquals(msg("announcement-created").replace("{message}", "Server §crestart soon")
                .replace("{duration}", "5 minutes"), reply("announcement create m 5 Server &crestart soon"));
        // getBossBars lists only visible bars with at least one viewer, so index 0 exists only
        // because alice was added.
        BossBar bar = server.getBossBars().get(0);
        assertEquals("Server §crestart soon", bar.getTitle());
        assertEquals(List.of(alice), bar.getPlayers());
        YamlConfiguration file = YamlConfiguration.loadConfiguration(saved);
        assertEquals("Server §crestart soon", file.getString("message"));
        assertEquals("MINUTES", file.getString("timeUnit"));
        assertEquals(5, file.getInt("duration"));
    }

    @Test
    void removeTakesTheBarAndFileAway() {
        server.join("alice", "bossbar.see");
        // The aliases delete and stop are checked too, and the announcement is recreated each
        // round because removing it also deletes the file.
        for (String word : List.of("remove", "delete", "stop")) {
            reply("announcement create hours 1 Hi");
            assertEquals(msg("announcement-removed"), reply("announcement " + word));
            assertTrue(server.getBossBars().isEmpty());
            assertFalse(saved.exists());
        }
    }

    @Test
    void infoShowsTheAnnouncement() {
        reply("announcement create hours 2 Hi");
        // Two hours created a few milliseconds earlier leave about 1h 59m 59s, and the format
        // keeps only the two largest units, giving "1h 59m".
        assertEquals(msg("announcement-info").replace("{message}", "Hi").replace("{timeunit}", "HOURS")
                .replace("{duration}", "2").replace("{remaining}", "1h 59m"), reply("announcement status"));
    }

    @Test
    void reloadReadsEditedMessages() throws Exception {
        File config = new File(data, "config.yml");
        // The expected "§aDone." shows that reload rereads the edited file and keeps the colour
        // code that stood before the replaced text.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("Configuration reloaded.", "Done."));
        assertEquals("§aDone.", reply("announcement reload"));
    }

    @Test
    void helpListsTheSubcommands() {
        assertEquals(List.of(msg("help-header"), msg("help-create"), msg("help-remove"), msg("help-info"),
                msg("help-reload")), run(server.getConsole(), "announcement help"));
    }

    @Test
    void playerWithoutAdminIsRefused() {
        // Eve may see bars but lacks the permission the command needs, so she gets only
        // no-permission, no bar is made and tab completion offers her nothing.
        Player eve = server.join("eve", "bossbar.see");
        assertEquals(List.of(msg("no-permission")), run(eve, "announcement create hours 1 Hi"));
        assertNull(bar());
        assertEquals(List.of(), server.tabComplete(eve, "announcement "));
    }

    @Test
    void tabCompletesSubcommandsUnitsAndDurations() {
        CommandSender console = server.getConsole();
        assertEquals(List.of("create", "remove", "info", "reload", "help"), server.tabComplete(console, "announcement "));
        // Uppercase CREATE still completes the units, so the subcommand is matched without regard
        // to case.
        assertEquals(List.of("minutes", "hours", "days", "infinite"), server.tabComplete(console, "announcement CREATE "));
        assertEquals(List.of("1", "5", "10", "30", "60"), server.tabComplete(console, "announcement create hours "));
        assertEquals(List.of("0"), server.tabComplete(console, "announcement create infinite "));
    }

    @Test
    void barFollowsTimeLeftAndGoesWhenItRunsOut() throws Exception {
        // Each step pairs the share of an hour left with the colour expected at that share: 0.9
        // green, 0.5 yellow, 0.2 red.
        for (Object[] step : new Object[][] {{0.9, BarColor.GREEN}, {0.5, BarColor.YELLOW}, {0.2, BarColor.RED}}) {
            restartWith((double) step[0], 3_600_000);
            // Twenty ticks give the plugin's timer time to update the restored bar's progress and
            // colour.
            for (int i = 0; i < 20; i++) {
                server.tick();
            }
            assertEquals((double) step[0], bar().getProgress(), 0.01);
            assertEquals(step[1], bar().getColor());
        }
        // A zero-minute announcement is over as soon as it starts; two ticks let the timer find
        // that out and remove both the bar and the file.
        reply("announcement create minutes 0 Gone");
        server.tick();
        server.tick();
        assertNull(bar());
        assertFalse(saved.exists());
    }

    @Test
    void joiningPlayerSeesRunningBarWithPermission() {
        // The bar exists before anyone joins, so alice can only get it through the join event
        // handler.
        reply("announcement create infinite 0 Hi");
        Player alice = server.join("alice", "bossbar.see");
        server.join("bob");
        assertEquals(List.of(alice), bar().getPlayers());
    }

    @Test
    void restartRestoresRunningAndDropsExpired() throws Exception {
        reply("announcement create hours 1 Kept");
        server.disable();
        start();
        assertEquals("Kept", bar().getTitle());
        // A share of -0.1 of one minute put the end 6 seconds in the past, so on enable the plugin
        // drops the announcement and deletes its file.
        restartWith(-0.1, 60_000);
        assertNull(bar());
        assertFalse(saved.exists());
    }

    @Test
    void disableTakesTheBarFromPlayers() {
        server.join("alice", "bossbar.see");
        reply("announcement create hours 1 Hi");
        server.disable();
        // getBossBars leaves out hidden bars and bars without players, so hiding the bar or
        // clearing its players both pass.
        assertTrue(server.getBossBars().isEmpty());
    }

    @Test
    void badInputGetsItsMessage() {
        // A missing message gives the usage, weeks is not a unit, -1 and x are not durations,
        // remove with nothing running is refused, and an empty or unknown subcommand answers with
        // the help header first.
        assertEquals(msg("create-usage"), reply("announcement create hours 1"));
        assertEquals(msg("invalid-timeunit"), reply("announcement create weeks 1 Hi"));
        assertEquals(msg("invalid-duration"), reply("announcement create hours -1 Hi"));
        assertEquals(msg("invalid-duration"), reply("announcement create hours x Hi"));
        assertEquals(msg("no-active-announcement"), reply("announcement remove"));
        assertEquals(msg("help-header"), reply("announcement"));
        assertEquals(msg("help-header"), reply("announcement what"));
        assertNull(bar());
    }
}
