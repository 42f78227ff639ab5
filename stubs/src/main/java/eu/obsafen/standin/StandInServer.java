// Stand-in for the game server, which can't be had here: it enables one plugin by its plugin.yml,
// keeps the online players and boss bars, ticks the scheduler and takes console lines.
package eu.obsafen.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    private final File pluginsFolder;
    private final PrintStream out;
    private final CommandSender console;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private JavaPlugin plugin;

    /** Out, when not null, prints what the console and players are sent. */
    public StandInServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        this.console = new CommandSender("CONSOLE", null, out, "");
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml from the loader, creates its main class and calls onEnable. */
    public JavaPlugin enable(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(command.toString(), new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), commands);
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        // This only calls onDisable, so the plugin's scheduled tasks and listeners stay
        // registered, whereas Bukkit cancels a plugin's tasks and unregisters its listeners when
        // it disables the plugin.
        plugin.onDisable();
    }

    public void tick() {
        scheduler.tick();
    }

    public CommandSender getConsole() {
        return console;
    }

    /** A player holding exactly these permissions comes online. */
    public Player join(String name, String... permissions) {
        Player player = new Player(name, Set.copyOf(Arrays.asList(permissions)), out);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Runs a command line as the sender; false when plugin.yml declares no such command. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            return false;
        }
        // The boolean result of onCommand is discarded here, while Bukkit sends the command's
        // usage text when an executor returns false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** What the command's executor offers, when it is a TabCompleter; a trailing space starts an empty argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null || !(command.getExecutor() instanceof TabCompleter completer)) {
            return List.of();
        }
        return completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The visible bars that at least one player sees. */
    public List<BossBar> getBossBars() {
        return bossBars.stream().filter(bar -> bar.isVisible() && !bar.getPlayers().isEmpty()).toList();
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar(title, color);
        bossBars.add(bar);
        return bar;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs one console line: a command, join, as, tab or bars. */
    public void console(String line) {
        String[] words = line.trim().split(" +", 3);
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 ? words[2].split(" +") : new String[0]);
            case "as" -> {
                Player player = players.get(words[1]);
                if (player == null) {
                    out.println("No player " + words[1] + " is online");
                } else if (!dispatch(player, words[2])) {
                    out.println("Unknown command: " + words[2]);
                }
            }
            case "tab" -> out.println(tabComplete(console, line.replaceFirst("^\\s*tab ", "")));
            case "bars" -> getBossBars().forEach(bar -> out.printf(Locale.ROOT, "%s | %.2f | %s | %s%n",
                    bar.getTitle(), bar.getProgress(), bar.getColor(),
                    bar.getPlayers().stream().map(Player::getName).collect(Collectors.joining(", "))));
            default -> {
                if (!dispatch(console, line)) {
                    out.println("Unknown command: " + words[0]);
                }
            }
        }
    }

    /** Starts with the plugin jar, ticks 20 times a second and runs console lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), System.out);
        server.enable(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                StandInServer.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("Console closed: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.disable();
                    return;
                }
                try {
                    if (!line.isBlank()) {
                        server.console(line);
                    }
                } catch (RuntimeException e) {
                    System.out.println("Error: " + e);
                }
            }
            server.tick();
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000));
        }
    }
}
