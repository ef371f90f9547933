// Stand-in for a Minecraft server: loads plug-in jars, runs queued tasks and console lines on a main
// thread that ticks every 50 ms, and lets the console act as players. It does the host's part only.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import me.arcaniax.hdb.api.DatabaseLoadEvent;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public final File folder;
    private final boolean headDatabase;
    public final PluginManager pluginManager = new PluginManager();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /** Names of the players who have every permission, online or not. */
    public final Set<String> ops = new HashSet<>();
    /** Tasks for the main thread. */
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Every line printed, for tests. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** The console has every permission and prints what it is sent. */
    public final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** A server in folder; with headDatabase, an enabled HeadDatabase is there before other plug-ins. */
    public StandInServer(File folder, boolean headDatabase) {
        this.folder = folder;
        this.headDatabase = headDatabase;
        new File(folder, "plugins").mkdirs();
        if (headDatabase)
            pluginManager.plugins.put("HeadDatabase", new Plugin() {});
        Bukkit.server = this;
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    /** Reads the plugin.yml of a jar (or classes folder), registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Object> declared = (Map<String, Object>) description.get("commands");
        if (declared != null)
            for (String command : declared.keySet())
                commands.put(command.toLowerCase(), new PluginCommand(command));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.dataFolder = new File(folder, "plugins/" + name);
        pluginManager.plugins.put(name, plugin);
        print("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    /** Called once every plug-in is enabled: HeadDatabase then has its heads loaded. */
    public void loaded() {
        if (headDatabase) {
            print("HeadDatabase: heads loaded, firing DatabaseLoadEvent");
            pluginManager.callEvent(new DatabaseLoadEvent());
        }
    }

    /** Runs the tasks queued before this tick; those they queue wait for the next. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            try {
                tasks.poll().run();
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null)
            print("Unknown command: " + line);
        else
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** One console line: a host action for a player, or else a console command. */
    public void console(String line) {
        String[] words = line.split(" ", 2);
        Player player = players.get(words[0]);
        if (words[0].equals("join") && words.length > 1) {
            String[] args = words[1].split(" ");
            player = new Player(args[0], new World(args.length > 1 ? args[1] : "world"));
            players.put(player.getName(), player);
            print(player.getName() + " joined in " + player.getWorld().getName());
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("op") && words.length > 1) {
            ops.add(words[1]);
            print(words[1] + " is an operator");
        } else if (player == null || words.length < 2) {
            dispatch(console, line);
        } else if (words[1].startsWith("/")) {
            player.performCommand(words[1].substring(1));
        } else if (words[1].startsWith("open ")) {
            show(player.getName() + " opened", player.openInventory(new Inventory(words[1].substring(5))), 63);
        } else if (words[1].startsWith("click ")) {
            InventoryView view = player.getOpenInventory();
            int slot = Integer.parseInt(words[1].substring(6).trim());
            InventoryClickEvent event = new InventoryClickEvent(view, slot);
            pluginManager.callEvent(event);
            print(player.getName() + " clicked slot " + slot + ": " + (event.isCancelled() ? "cancelled" : "took " + view.getItem(slot)));
            if (!event.isCancelled())
                view.setItem(slot, null);
        } else if (words[1].equals("close")) {
            InventoryView view = player.getOpenInventory();
            player.closeInventory();
            show(player.getName() + " closed", view, 27);
        } else {
            dispatch(console, line);
        }
    }

    /** Prints what happened to the view, then the non-empty slots among its first rawSlots. */
    private void show(String what, InventoryView view, int rawSlots) {
        StringBuilder items = new StringBuilder();
        for (int slot = 0; slot < rawSlots; slot++) {
            ItemStack stack = view.getItem(slot);
            if (stack != null)
                items.append("\n  slot ").append(slot).append(": ").append(stack);
        }
        print(what + " '" + view.getTitle() + "';" + (items.length() == 0 ? " no items" : items));
    }

    /** Starts a server in the working folder with the plug-in jars given, reading console lines. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        StandInServer server = new StandInServer(new File("."), true);
        for (String jar : args)
            server.load(new File(jar));
        server.loaded();
        AtomicBoolean running = new AtomicBoolean(true);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;) {
                    String command = line.trim();
                    if (!command.isEmpty())
                        server.tasks.add(() -> server.console(command));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            server.tasks.add(() -> running.set(false));
        });
        reader.setDaemon(true);
        reader.start();
        while (running.get()) {
            Thread.sleep(50);
            server.tick();
        }
        server.tick();
        server.print("End of input: server stopped");
        System.exit(0);
    }
}
