/*
 * Handles the admin command and its tab completion, dispatching each subcommand to a handler that
 * replies with texts from the message manager. Creating, removing and inspecting an announcement
 * all go through the plugin's announcement manager, and reload refreshes both the config and the
 * messages. Every path returns true, so Bukkit never prints the command's own usage text.
 */
package eu.obsafen.bossbarannouncement.commands;

import eu.obsafen.bossbarannouncement.BossBarAnnouncement;
import eu.obsafen.bossbarannouncement.managers.MessageManager;
import eu.obsafen.bossbarannouncement.models.Announcement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class AnnouncementCommand implements CommandExecutor, TabCompleter {

    private final BossBarAnnouncement plugin;
    private final MessageManager msg;

    public AnnouncementCommand(BossBarAnnouncement plugin) {
        this.plugin = plugin;
        // The message manager is read once here, so the plugin must create it before this command
        // is constructed.
        this.msg = plugin.getMessageManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission is checked before any parsing, so even help output is hidden from players
        // without it.
        if (!sender.hasPermission("bossbar.admin")) {
            sender.sendMessage(msg.getMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, for example "CREATE" matches "create".
        String subCommand = args[0].toLowerCase();

        // Several aliases share one handler, and any unrecognised word falls through to the help
        // text instead of an error.
        switch (subCommand) {
            case "create":
                return handleCreate(sender, args);
            case "remove":
            case "delete":
            case "stop":
                return handleRemove(sender);
            case "info":
            case "status":
                return handleInfo(sender);
            case "reload":
                return handleReload(sender);
            case "help":
            default:
                sendHelp(sender);
                return true;
        }
    }

    private boolean handleCreate(CommandSender sender, String[] args) {
        // Формат: /announcement create <timeunit> <duration> <message>
        if (args.length < 4) {
            // Four arguments are the minimum: subcommand, unit, duration and at least one message
            // word.
            sender.sendMessage(msg.getMessage("create-usage"));
            return true;
        }

        Announcement.TimeUnit timeUnit = Announcement.TimeUnit.fromString(args[1]);

        // A null result from fromString is treated as an unknown unit name.
        if (timeUnit == null) {
            sender.sendMessage(msg.getMessage("invalid-timeunit"));
            return true;
        }

        int duration;
        try {
            duration = Integer.parseInt(args[2]);
            // Zero passes this check, which matches the "0" that tab completion offers for the
            // infinite unit; only negatives are rejected here.
            if (duration < 0) {
                sender.sendMessage(msg.getMessage("invalid-duration"));
                return true;
            }
        } catch (NumberFormatException e) {
            sender.sendMessage(msg.getMessage("invalid-duration"));
            return true;
        }

        // Собираем сообщение из оставшихся аргументов
        StringBuilder messageBuilder = new StringBuilder();
        // Rejoins the message words with single spaces, e.g. create hours 2 Server restart soon
        // gives "Server restart soon"; runs of spaces typed by the player are lost in the split.
        for (int i = 3; i < args.length; i++) {
            if (i > 3) messageBuilder.append(" ");
            messageBuilder.append(args[i]);
        }

        // Turns every ampersand into the section sign so colour codes like &c render, which also
        // converts ampersands meant literally.
        String message = messageBuilder.toString().replace("&", "§");

        // Создаем объявление
        plugin.getAnnouncementManager().createAnnouncement(message, timeUnit, duration);
        // The duration placeholder becomes the number plus the lowercased enum name, for example
        // "2 hours".
        sender.sendMessage(msg.getMessage("announcement-created")
                .replace("{message}", message)
                .replace("{duration}", duration + " " + timeUnit.name().toLowerCase()));

        return true;
    }

    private boolean handleRemove(CommandSender sender) {
        // hasActiveAnnouncement is false for an expired announcement, so one that has run out but
        // is still held reports as absent here.
        if (!plugin.getAnnouncementManager().hasActiveAnnouncement()) {
            sender.sendMessage(msg.getMessage("no-active-announcement"));
            return true;
        }

        plugin.getAnnouncementManager().removeAnnouncement();
        sender.sendMessage(msg.getMessage("announcement-removed"));
        return true;
    }

    private boolean handleInfo(CommandSender sender) {
        if (!plugin.getAnnouncementManager().hasActiveAnnouncement()) {
            sender.sendMessage(msg.getMessage("no-active-announcement"));
            return true;
        }

        Announcement announcement = plugin.getAnnouncementManager().getCurrentAnnouncement();
        sender.sendMessage(msg.getMessage("announcement-info")
                .replace("{message}", announcement.getMessage())
                .replace("{timeunit}", announcement.getTimeUnit().name())
                .replace("{duration}", String.valueOf(announcement.getDuration()))
                .replace("{remaining}", announcement.getRemainingTimeFormatted()));

        return true;
    }

    private boolean handleReload(CommandSender sender) {
        // The plugin config is reloaded before the message manager, and the confirmation below is
        // fetched after both have reloaded.
        plugin.reloadConfig();
        plugin.getMessageManager().reload();
        sender.sendMessage(msg.getMessage("config-reloaded"));
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(msg.getMessage("help-header"));
        sender.sendMessage(msg.getMessage("help-create"));
        sender.sendMessage(msg.getMessage("help-remove"));
        sender.sendMessage(msg.getMessage("help-info"));
        sender.sendMessage(msg.getMessage("help-reload"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list rather than null suppresses Bukkit's fallback to suggesting player names.
        if (!sender.hasPermission("bossbar.admin")) {
            return new ArrayList<>();
        }

        if (args.length == 1) {
            return Arrays.asList("create", "remove", "info", "reload", "help");
        }

        // Suggestions are fixed lists and are not narrowed by what the player has already typed.
        if (args.length == 2 && args[0].equalsIgnoreCase("create")) {
            return Arrays.asList("minutes", "hours", "days", "infinite");
        }

        // Для третьего аргумента (duration) зависит от timeunit
        if (args.length == 3 && args[0].equalsIgnoreCase("create")) {
            String timeUnit = args[1].toLowerCase();
            // Only the infinite unit gets "0" as its duration hint; every other unit gets the same
            // sample numbers.
            if (timeUnit.equals("infinite")) {
                return Arrays.asList("0");
            }
            return Arrays.asList("1", "5", "10", "30", "60");
        }

        return new ArrayList<>();
    }
}
