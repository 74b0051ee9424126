// Stand-in for Minecraft's RenderShape (not the game's code): how a block would be drawn; the stand-in draws nothing.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL, ENTITYBLOCK_ANIMATED }
