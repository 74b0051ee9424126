// Stand-in for Minecraft's StructurePiecesBuilder (not the game's code): collects planned pieces.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) { pieces.add(piece); }

    public PiecesContainer m_192780_() { return new PiecesContainer(List.copyOf(pieces)); }
}
