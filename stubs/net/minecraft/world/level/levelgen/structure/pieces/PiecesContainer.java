// Stand-in for Minecraft's PiecesContainer (not the game's code): the built list of pieces.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> f_192741_) {
}
