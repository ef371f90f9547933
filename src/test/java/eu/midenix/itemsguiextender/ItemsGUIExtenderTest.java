/*
 * Each test builds a StandInServer rooted in a JUnit temporary folder, writes GUI YAML files into
 * plugins/ItemsGUIExtender/guis, loads the compiled plug-in and drives it with console lines such
 * as 'Steve open <title>' or 'Steve click 4'. Results are read back from server.log, from Steve's
 * open InventoryView or from the plug-in's guis map. Most tests vary the SHOP fixture with
 * String.replace and then run 'ige reload' to pick up the change.
 */
package eu.midenix.itemsguiextender;

import static java.util.Collections.singleton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives the plug-in, loaded from target/classes, through the stand-in server. */
class ItemsGUIExtenderTest {
    /**
     * A relative path, resolved against the working directory, so the tests expect to run from the
     * project root after the main classes are compiled.
     */
    static final File CLASSES = new File("target/classes");
    /**
     * Traced in clickIsCancelledAndRunsTheCommands: '[m] hi %player%' must show at once as 'hi
     * Steve', while the console's 'say Steve' and Steve's 'ige help' are expected only after
     * server.tick().
     */
    static final String SHOP = gui("CONTAINS", "    item: diamond\n    commands: ['[m] hi %player%', '[c] say %player_name%', '[p] ige help']\n");

    @TempDir
    File folder;
    StandInServer server;
    ItemsGUIExtender plugin;

    /** A GUI "&aShop", blacklisted in world nether, with item info at slot 4, blacklisted in world end. */
    static String gui(String selecting, String item) {
        // The item text goes straight under 'info:', so its keys need four spaces of indent; a
        // block at two spaces, like '  more:' in liteLoadsOnlyTheFirstItem, becomes a second entry
        // of items_to_add.
        return "gui_name: '&aShop'\ntype_of_selecting: " + selecting + "\nworlds_blacklist: [nether]\nitems_to_add:\n  info:\n"
                + "    position: 4\n    name: '&bInfo'\n    lore: ['&7one']\n    glowing: true\n    worlds_blacklist: [end]\n" + item;
    }

    void write(String file, String yaml) throws Exception {
        File guis = new File(folder, "plugins/ItemsGUIExtender/guis");
        guis.mkdirs();
        Files.write(new File(guis, file).toPath(), yaml.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the GUI files (name, YAML, ...), enables the plug-in, and Steve joins. */
    void start(boolean headDatabase, String... files) throws Exception {
        server = new StandInServer(folder, headDatabase);
        // Arguments come as (file name, YAML) pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException; they are written before load, because with headDatabase
        // false the GUIs are read during load itself.
        for (int i = 0; i < files.length; i += 2)
            write(files[i], files[i + 1]);
        plugin = (ItemsGUIExtender) server.load(CLASSES);
        server.loaded();
        server.console("join Steve");
    }

    /**
     * Collection.contains needs each expected string to equal a whole logged line; order is not
     * checked, and lines from earlier in the same test also match.
     */
    void assertSaid(String... lines) {
        for (String line : lines)
            assertTrue(server.log.contains(line), line);
    }

    InventoryView open(String title) {
        server.console("Steve open " + title);
        return server.players.get("Steve").getOpenInventory();
    }

    ItemStack slot4(String title) {
        return open(title).getItem(4);
    }

    @Test
    void enableWritesTheExampleAndLoadsAfterTheHeadDatabase() throws Exception {
        start(false);
        assertTrue(new File(folder, "plugins/ItemsGUIExtender/guis/example.yml").isFile());
        // With no GUI files, the plug-in writes example.yml and loads just that GUI.
        assertEquals(singleton("§6Example"), plugin.guis.keySet());
        server.console("ige list");
        assertSaid("§a§lExtended GUIs:");

        server = new StandInServer(new File(folder, "second"), true);
        plugin = (ItemsGUIExtender) server.load(CLASSES);
        // With headDatabase true, load alone reads no GUI; the map fills only at loaded().
        assertTrue(plugin.guis.isEmpty());
        server.loaded();
        assertEquals(singleton("§6Example"), plugin.guis.keySet());
    }

    @Test
    void igeAloneGivesTheLiteNotice() throws Exception {
        start(false);
        server.console("Steve /ige");
        assertSaid("[Steve] §c§lYOU CAN USE ONLY ONE ITEM IN LITE VERSION!", "[Steve] §bBad usage! Use §a/ige help §bfor help.");
    }

    @Test
    void help() throws Exception {
        start(false);
        server.console("Steve /ige help");
        assertSaid("[Steve] §7- §e/ige list - §8List of all extended GUIs.", "[Steve] §7- §e/ige reload - §8Reload all GUIs from folder.");
    }

    @Test
    void listShowsNameItemsAndFile() throws Exception {
        start(false, "shop.yml", SHOP);
        server.console("ige list");
        assertSaid("§7- §e&aShop §8(1 items) §8(shop.yml)");
    }

    @Test
    void reloadNeedsPermissionAndKeepsAtMostOneGUI() throws Exception {
        start(false, "shop.yml", SHOP);
        // The file is renamed before the refused reload, so the unchanged map shows the non-op's
        // reload did nothing.
        write("shop.yml", SHOP.replace("&aShop", "&aStore"));
        server.console("Steve /ige reload");
        assertSaid("[Steve] §cYou do not have permission to do that!");
        assertEquals(singleton("§aShop"), plugin.guis.keySet());
        server.console("op Steve");
        server.console("Steve /ige reload");
        assertSaid("[Steve] §aReloaded!");
        assertEquals(singleton("§aStore"), plugin.guis.keySet());
        write("other.yml", SHOP);
        server.console("Steve /ige reload");
        // With two GUI files present, reload is expected to keep no GUI at all.
        assertTrue(plugin.guis.isEmpty());
    }

    @Test
    void autoreloadIsRefused() throws Exception {
        start(false);
        // The short 'ar' from a non-op fails on permission; the console's full 'autoreload' gets
        // the lite-mode refusal instead.
        server.console("Steve /ige ar");
        assertSaid("[Steve] §cYou do not have permission to do that!");
        server.console("ige autoreload");
        assertSaid("§cThis command is not avaliable in lite mode!");
    }

    @Test
    void openPlacesTheItemWhereTheTitleAndWorldsMatch() throws Exception {
        start(false, "shop.yml", SHOP);
        assertEquals(Material.DIAMOND, slot4("Big §aShop!").getType());
        server.console("join Steve nether");
        // nether is on the GUI's worlds_blacklist and end only on the item's; either one leaves
        // slot 4 empty.
        assertNull(slot4("§aShop"));
        server.console("join Steve end");
        assertNull(slot4("§aShop"));
        server.console("join Steve");
        write("shop.yml", SHOP.replace("CONTAINS", "EQUALS"));
        server.console("ige reload");
        // EQUALS needs the whole title, so the trailing ' 2' fails it, while STARTS below rejects
        // text before the name but accepts text after it.
        assertNull(slot4("§aShop 2"));
        write("shop.yml", SHOP.replace("CONTAINS", "STARTS"));
        server.console("ige reload");
        assertNull(slot4("My §aShop"));
        assertEquals(Material.DIAMOND, slot4("§aShop 2").getType());
    }

    @Test
    void closeRemovesTheItemsLeftInPlace() throws Exception {
        start(false, "shop.yml", SHOP);
        InventoryView view = open("§aShop");
        server.console("Steve close");
        // The kept view outlives the close, so slot 4 shows that the placed item was removed.
        assertNull(view.getItem(4));
        view = open("§aShop");
        view.setItem(4, new ItemStack(Material.STONE));
        server.console("Steve close");
        assertEquals(Material.STONE, view.getItem(4).getType());
        server.console("join Steve end");
        open("§aShop");
        server.console("Steve click 4");
        server.console("Steve close");
        // In world end nothing is placed; clicking and closing must not make a handler throw,
        // which PluginManager.callEvent reports with a line starting 'Could not pass'.
        assertFalse(server.log.stream().anyMatch(line -> line.startsWith("Could not pass")));
    }

    @Test
    void clickIsCancelledAndRunsTheCommands() throws Exception {
        start(false, "shop.yml", SHOP);
        InventoryView view = open("§aShop");
        server.console("Steve click 4");
        assertSaid("Steve clicked slot 4: cancelled", "[Steve] hi Steve");
        server.tick();
        assertSaid("Unknown command: say Steve", "[Steve] §a§lHelp for ItemsGUIExtender:");
        view.setItem(4, new ItemStack(Material.STONE));
        server.console("Steve click 4");
        // '1 x STONE' is ItemStack.toString for amount 1, data 0 and empty meta; a foreign stack
        // is taken, not cancelled.
        assertSaid("Steve clicked slot 4: took 1 x STONE");
        write("shop.yml", SHOP.replace("position: 4", "position: 30"));
        server.console("ige reload");
        open("§aShop");
        // Raw slot 30 is past the chest's 27 slots: convertSlot gives (30 - 27 + 9) % 36 = 12 in
        // Steve's own inventory, and the click is still cancelled.
        server.console("Steve click 30");
        assertSaid("Steve clicked slot 30: cancelled");
    }

    @Test
    void waitRunsOnItsOwnThreadAfterClosing() throws Exception {
        start(false, "shop.yml", gui("CONTAINS", "    item: paper\n    commands: ['[w] 4', '[m] done']\n    close_inventory: true\n"));
        open("§aShop");
        server.console("Steve click 4");
        assertNull(server.players.get("Steve").getOpenInventory());
        assertFalse(server.log.contains("[Steve] done"));
        // server.tick() is never called here, so the message after '[w] 4' must arrive by itself;
        // polling allows up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && !server.log.contains("[Steve] done"); i++)
            Thread.sleep(20);
        assertSaid("[Steve] done");
    }

    @Test
    void joinWarnsAdminsOnly() throws Exception {
        start(false);
        assertFalse(server.log.stream().anyMatch(line -> line.contains("LITE VERSION")));
        server.console("op Alex");
        server.console("join Alex");
        assertSaid("[Alex] §c§lYOU ARE USING ITEMSGUIEXTENDER IN LITE VERSION! ONLY ONE ITEM WILL WORK!");
    }

    @Test
    void commandPrefixes() throws Exception {
        start(false, "shop.yml", gui("CONTAINS", "    item: diamond\n    commands: ['[C] a', '[P] b', '[W] 1', '[m] c', '[x] d', 'plain e']\n"));
        List<String> commands = plugin.guis.get("§aShop").getItems().get(4).getCommands().stream()
                .map(command -> command.getCommandType() + " " + command.getCommand()).collect(Collectors.toList());
        // Prefixes match in any case; '[x] d' becomes CONSOLE with just 'd', and text with no
        // prefix stays whole, also as CONSOLE.
        assertEquals(Arrays.asList("CONSOLE a", "PLAYER b", "WAIT 1", "MESSAGE c", "CONSOLE d", "CONSOLE plain e"), commands);
    }

    @Test
    void itemsFromMaterialDataOrHeadDatabase() throws Exception {
        start(true, "shop.yml", SHOP);
        ItemStack expected = new ItemStack(Material.DIAMOND);
        ItemMeta meta = expected.getItemMeta();
        meta.setDisplayName("§bInfo");
        meta.setLore(Arrays.asList("§7one"));
        // glowing: true is expected as ARROW_DAMAGE 1 hidden by HIDE_ENCHANTS; equals also
        // compares amount and data.
        meta.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        expected.setItemMeta(meta);
        assertEquals(expected, slot4("§aShop"));
        write("shop.yml", SHOP.replace("diamond", "wool:14"));
        server.console("ige reload");
        assertEquals(14, slot4("§aShop").getDurability());
        write("shop.yml", SHOP.replace("diamond", "hdb-123"));
        server.console("ige reload");
        assertEquals("123", new HeadDatabaseAPI().getItemID(slot4("§aShop")));
        server.console("Steve click 4");
        assertSaid("Steve clicked slot 4: cancelled");
        server.players.get("Steve").getOpenInventory().setItem(4, new HeadDatabaseAPI().getItemHead("124"));
        server.console("Steve click 4");
        // A different head, id 124, counts as a foreign stack and is taken.
        assertSaid("Steve clicked slot 4: took 1 x PLAYER_HEAD:124");
    }

    @Test
    void liteLoadsOnlyTheFirstItem() throws Exception {
        // Built by hand, without loaded() or a join; with headDatabase false, load alone reads the
        // GUIs.
        server = new StandInServer(folder, false);
        write("shop.yml", SHOP + "  more:\n    position: 5\n    item: stone\n    name: x\n");
        write("other.yml", SHOP.replace("&aShop", "&aOther"));
        plugin = (ItemsGUIExtender) server.load(CLASSES);
        // Three items in two GUI files, yet one item in total is expected.
        assertEquals(1, plugin.guis.values().stream().mapToInt(gui -> gui.getItems().size()).sum());
    }

    @Test
    void brokenFilesAreSkipped() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Problem reports go to standard output, captured here as UTF-8 so the text decodes, and
        // restored in finally even if start fails.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // a.yml lacks items_to_add, b.yml has an unknown selecting type, c.yml uses 'title'
            // for gui_name; only d.yml is valid.
            start(false, "a.yml", "gui_name: '&aA'\ntype_of_selecting: CONTAINS\n", "b.yml", SHOP.replace("CONTAINS", "ANY"),
                    "c.yml", SHOP.replace("gui_name", "title"), "d.yml", SHOP);
        } finally {
            System.setOut(out);
        }
        assertEquals(singleton("§aShop"), plugin.guis.keySet());
        for (String file : new String[] {"a", "b", "c"})
            assertTrue(printed.toString("UTF-8").contains("[ItemsGUIExtender] There is a problem with " + file + ".yml:"), file);
    }
}
