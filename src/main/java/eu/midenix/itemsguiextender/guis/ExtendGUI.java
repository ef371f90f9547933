/*
 * Holds one GUI's settings exactly as passed to the constructor and exposes them through getters
 * only; the list and map are kept by reference, so callers share them with this object.
 */
package eu.midenix.itemsguiextender.guis;

import java.util.HashMap;
import java.util.List;

public class ExtendGUI {

    private String name;
    private String file;
    private SelectingType selectingType;
    private List<String> worlds_blacklist;
    private HashMap<Integer, ExtendItem> items;

    public ExtendGUI(String name, String file, SelectingType selectingType, List<String> worlds_blacklist, HashMap<Integer, ExtendItem> items) {
        this.name = name;
        this.file = file;
        this.selectingType = selectingType;
        this.worlds_blacklist = worlds_blacklist;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public SelectingType getSelectingType() {
        return selectingType;
    }

    /**
     * Exact, case-sensitive match through List.contains; the blacklist must not be null, or this
     * throws.
     */
    public boolean isWorldBlacklisted(String world) {
        return worlds_blacklist.contains(world);
    }

    /**
     * Returns the live map.
     */
    public HashMap<Integer, ExtendItem> getItems() {
        return items;
    }

    public String getFile() {
        return file;
    }
}
