// Stand-in for Minecraft's ProfilerFiller (not the game's code): a type only; the stand-in profiles nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
