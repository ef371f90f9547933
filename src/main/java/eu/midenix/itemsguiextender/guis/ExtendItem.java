/*
 * Builds a configured GUI item and keeps its slot position, commands, world blacklist and
 * close-inventory flag for callers. The constructor resolves the item text through HeadDatabase
 * for the "hdb-" prefix, otherwise as a material with an optional data byte, then sets name, lore
 * and optional glow unless the result is null or AIR. The item is marked async when any of its
 * commands is of type WAIT.
 */
package eu.midenix.itemsguiextender.guis;

import java.util.List;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ExtendItem {

	private String internalName;
	private int position;
	private ItemStack item;
	private List<ExtendCommand> commands;
	private List<String> worlds_blacklist;
	private boolean closeInventory;
	private boolean async;

	public ExtendItem(String internalName, int position, String item, String name, List<String> lore, boolean glowing, List<ExtendCommand> commands, List<String> worlds_blacklist, boolean closeInventory) {
		this.internalName = internalName;
		this.position = position;
		// "hdb-<id>" refers to a head from HeadDatabase, otherwise "material" or "material:data"
		if (item.startsWith("hdb-")) {
			HeadDatabaseAPI api = new HeadDatabaseAPI();
			this.item = api.getItemHead(item.toLowerCase().replace("hdb-", ""));
		} else {
			// -1 marks that no data part was given.
			byte data_id = -1;
			String[] confItemSplitted = null;
			try { confItemSplitted = item.split(":"); } catch(Exception e) { confItemSplitted = null; }
			Material material;
			if(confItemSplitted != null && confItemSplitted.length>1) {
				material = Material.matchMaterial(confItemSplitted[0]);
				// A non-numeric or out-of-range part such as "wool:300" makes parseByte throw.
				data_id = Byte.parseByte(confItemSplitted[1]);
			} else {
				material = Material.matchMaterial(item);
			}
			ItemStack is = null;
			if(data_id == -1) {
				is = new ItemStack(material);
			} else {
				// Falls back to the plain material if the data-value constructor fails.
				try {
					is = new ItemStack(material,1,data_id);
				} catch(Error | Exception e) {
					is = new ItemStack(material);
				}
			}
			this.item = is;
		}
		if(this.item != null && !this.item.getType().equals(Material.AIR)) {
			ItemMeta meta = this.item.getItemMeta();
			meta.setDisplayName(name);
			meta.setLore(lore);
			if(glowing) {
				// hidden enchantment gives the glow effect
				meta.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			}
			this.item.setItemMeta(meta);
		}
		this.commands = commands;
		this.worlds_blacklist = worlds_blacklist;
		this.closeInventory = closeInventory;
		// For example CONSOLE then WAIT gives true; an empty command list gives false.
		this.async = commands.stream().anyMatch(
				extendCommand -> extendCommand.getCommandType().equals(CommandType.WAIT));
	}

	public String getInternalName() {
		return this.internalName;
	}

	public int getPosition() {
		return this.position;
	}

	public ItemStack getItem() {
		return this.item;
	}

	public List<ExtendCommand> getCommands() {
		return this.commands;
	}

	/**
	 * Exact, case-sensitive name match.
	 */
	public boolean isWorldBlacklisted(String world) {
		return this.worlds_blacklist.contains(world);
	}

	public boolean isCloseInventory() {
		return this.closeInventory;
	}

	public boolean isAsync() {
		return this.async;
	}

}
