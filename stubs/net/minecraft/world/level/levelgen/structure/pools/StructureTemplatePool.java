// Stand-in for Minecraft's StructureTemplatePool (not the game's code): a pool of ready pieces, placed relative to the start position.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructureTemplatePool {
    private final List<StructurePiece> pieces;

    public StructureTemplatePool(List<StructurePiece> pieces) { this.pieces = List.copyOf(pieces); }

    public List<StructurePiece> pieces() { return pieces; }
}
