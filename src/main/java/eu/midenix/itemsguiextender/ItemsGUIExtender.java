/*
 * Plugin entry point: on enable it creates the data folder with an example GUI and registers the
 * event listeners and the /ige command. It then loads every YAML file in the guis folder into the
 * guis map. When a plugin named HeadDatabase is present, that load waits until its
 * DatabaseLoadEvent fires. refresh is also called by the reload command and by AutoReload, and
 * Listeners reads the map on every inventory event.
 */
package eu.midenix.itemsguiextender;

import com.google.common.io.Files;

import eu.midenix.itemsguiextender.guis.CommandType;
import eu.midenix.itemsguiextender.guis.ExtendCommand;
import eu.midenix.itemsguiextender.guis.ExtendGUI;
import eu.midenix.itemsguiextender.guis.ExtendItem;
import eu.midenix.itemsguiextender.guis.SelectingType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.arcaniax.hdb.api.DatabaseLoadEvent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemsGUIExtender extends JavaPlugin {
    /**
     * Keyed by the coloured GUI name, so when two files share a gui_name only the one loaded last
     * remains.
     */
    public HashMap<String, ExtendGUI> guis = new HashMap<>();

    @Override
    public void onEnable() {
        init();
        Bukkit.getPluginManager().registerEvents(new Listeners(this),this);
        getCommand("ige").setExecutor(new CommandIGE(this));
        if (Bukkit.getPluginManager().getPlugin("HeadDatabase")==null)
            refresh();
        else {
            Bukkit.getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void onLoad(DatabaseLoadEvent e) {
                    refresh();
                }
            },this);
        }
    }
    private void init() {
        // An existing guis folder means setup already ran, so the example is not copied again and
        // edited files are kept.
        File folder = new File(getDataFolder().getPath()+"/guis");
        if (folder.exists())
            return;
        getDataFolder().mkdir();
        folder.mkdir();
        // saveResource writes into the data folder root, which is why the file is then moved into
        // guis.
        saveResource("example.yml",false);
        try {
            Files.move(new File(getDataFolder().getPath()+"/example.yml"),new File(getDataFolder().getPath()+"/guis/example.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void refresh() {
        // Cleared first so GUIs from removed files disappear; readers see a partly filled map
        // until the loop ends.
        guis.clear();
        // Lite version: only the first item found is loaded
        boolean add = true;
        for (File f : new File(getDataFolder().getPath()+"/guis").listFiles()) {
            try {
                FileConfiguration conf = YamlConfiguration.loadConfiguration(f);
                HashMap<Integer,ExtendItem> items = new HashMap<>();

                // A file without items_to_add makes getConfigurationSection return null and throw
                // here; the catch below skips just that file.
                for (String item_name : conf.getConfigurationSection("items_to_add").getKeys(false)) {
                    String path = "items_to_add."+item_name+".";
                    if (!add) break;
                    // Cleared before the item's fields are read, so if any of them throws, no
                    // other item is loaded either.
                    add = false;

                    int position = conf.getInt(path+"position");
                    String item = conf.getString(path+"item");
                    // A missing name gives null and throws on replace, skipping the whole file.
                    String name = conf.getString(path+"name").replace("&","§");
                    List<String> lore = new ArrayList<>();
                    for (String s : conf.getStringList(path+"lore")) {
                        lore.add(s.replace("&","§"));
                    }
                    boolean glowing = conf.getBoolean(path+"glowing");
                    List<ExtendCommand> commands = new ArrayList<>();
                    for (String command : conf.getStringList(path+"commands")) {
                        CommandType type = CommandType.CONSOLE;
                        // A prefix like [p] picks the type from its middle letter,
                        // case-insensitively. Example: "[P] spawn" passes the checks (length over
                        // 3, '[' at 0, ']' at 2), maps 'p' to PLAYER and keeps substring(4) =
                        // "spawn". Index 3 is treated as a separator and dropped. Unknown letters
                        // fall back to CONSOLE but the prefix is still stripped.
                        if (command.length() > 3 && command.charAt(0) == '[' && command.charAt(2) == ']') {
                            char cType = command.charAt(1);
                            cType = Character.toLowerCase(cType);
                            if (cType=='c') {
                                type = CommandType.CONSOLE;
                            } else if (cType=='p') {
                                type = CommandType.PLAYER;
                            } else if (cType=='w') {
                                type = CommandType.WAIT;
                            } else if (cType=='m') {
                                type = CommandType.MESSAGE;
                            } else {
                                type = CommandType.CONSOLE;
                            }
                            command = command.substring(4);
                        }
                        commands.add(new ExtendCommand(command,type));
                    }
                    List<String> worlds_blacklist = conf.getStringList(path+"worlds_blacklist");
                    boolean closeInventory = conf.getBoolean(path+"close_inventory");
                    items.put(position,new ExtendItem(item_name,position,item,name,lore,glowing,commands,worlds_blacklist,closeInventory));
                }


                // valueOf throws for a type_of_selecting that names no constant, and a missing
                // gui_name throws on replace; either way the catch skips the file.
                ExtendGUI gui = new ExtendGUI(conf.getString("gui_name").replace("&","§"),f.getName(), SelectingType.valueOf(conf.getString("type_of_selecting")),conf.getStringList("worlds_blacklist"),items);

                guis.put(gui.getName(),gui);
            } catch (Error | Exception e) {
                System.out.println("[ItemsGUIExtender] There is a problem with "+f.getName()+":");
                e.printStackTrace();
            }
        }
    }
}
