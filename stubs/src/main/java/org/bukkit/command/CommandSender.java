// Stand-in for the Bukkit server API, which no registry here serves.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommandSender {

    private final String name;
    private final Set<String> permissions;
    private final PrintStream out;
    private final String prefix;
    private final List<String> received = new ArrayList<>();

    /** Null permissions mean every permission; out, when not null, prints what is sent after the prefix. */
    public CommandSender(String name, Set<String> permissions, PrintStream out, String prefix) {
        this.name = name;
        this.permissions = permissions;
        this.out = out;
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        received.add(message);
        if (out != null) {
            out.println(prefix + message);
        }
    }

    public List<String> getReceived() {
        return received;
    }
}
