// Stand-in for Minecraft's StructureTemplateManager (not the game's code): a type only; pools here hold ready pieces.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
