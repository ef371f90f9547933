/*
 * Three bare matching-mode constants; the enum itself holds no matching logic.
 */
package eu.midenix.itemsguiextender.guis;

public enum SelectingType {
    CONTAINS, EQUALS, STARTS
}
