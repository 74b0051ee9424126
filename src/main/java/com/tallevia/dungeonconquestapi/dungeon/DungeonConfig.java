/*
 * An immutable holder for one dungeon's settings: two ResourceLocations, a name and three integer
 * offsets. All values are fixed in the constructor and exposed through plain getters. No value is
 * checked, so a null passes through unchanged.
 */
package com.tallevia.dungeonconquestapi.dungeon;

import net.minecraft.resources.ResourceLocation;

public class DungeonConfig {
    private final ResourceLocation dungeonId;
    private final String name;
    private final ResourceLocation startStructure;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;

    public DungeonConfig(ResourceLocation dungeonId, String name, ResourceLocation startStructure, int offsetX, int offsetY, int offsetZ) {
        this.dungeonId = dungeonId;
        this.name = name;
        this.startStructure = startStructure;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    public ResourceLocation getDungeonId() { return dungeonId; }
    public String getName() { return name; }
    public ResourceLocation getStartStructure() { return startStructure; }
    public int getOffsetX() { return offsetX; }
    public int getOffsetY() { return offsetY; }
    public int getOffsetZ() { return offsetZ; }
}
