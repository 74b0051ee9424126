package com.tallevia.dungeonconquestapi.block;

import com.tallevia.dungeonconquestapi.dungeon.DungeonInstanceManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible block with no collision inside the dungeon dimension. A player touching it is sent to
 * the overworld position encoded in the portal key of the instance it belongs to.
 */
public class DungeonExitBlock extends Block {

    /**
     * Compared as text with the level's dimension id. It must name the same dimension as
     * DUNGEON_DIM_KEY in DungeonPortalBlock.
     */
    private static final String DUNGEON_DIM_PATH = "dungeon_conquest_api:dungeon_dim";

    public DungeonExitBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState otherState, Direction direction) {
        return false; // Never skip face rendering against neighbours
    }


    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Runs on the server only, and only for players. Other entities pass through without
        // effect.
        if(!level.m_5776_() && entity instanceof ServerPlayer player) {
            handleExit(player, level, pos);
        }
        super.m_7892_(state, level, pos, entity);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // No collision, so players can walk into the block
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Full block shape
        return Shapes.m_83144_();
    }
    

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    private void handleExit(ServerPlayer player, Level level, BlockPos blockPos) {
        // Safety check to verify it is running in the dungeon dimension
        if (!level.m_46472_().m_135782_().toString().equals(DUNGEON_DIM_PATH)) return;
    
        ServerLevel dungeonWorld = (ServerLevel) level;
        DungeonInstanceManager manager = DungeonInstanceManager.get(dungeonWorld);
        
        // Only the block's X is passed, so the manager must be able to tell instances apart by X
        // alone.
        String currentPortalKey = manager.findPortalKeyByX(blockPos.m_123341_());
    
        if (currentPortalKey == null) {
            System.err.println("[Dungeon API] Error: Failed to find registered portal for X: " + blockPos.m_123341_());
            player.m_213846_(Component.m_237113_("§c[Dungeon API] Exit error: instance not recognized by manager."));
            return;
        }
    
        // Parse the original entrance coordinates embedded in the underscore-separated portal key.
        BlockPos overworldEntrance = BlockPos.f_121853_;
        try {
            // The key is built by DungeonPortalBlock, e.g.
            // "minecraft:overworld_120_64_-35_example:crypt" splits into 120, 64 and -35 at
            // indices 1 to 3. A minus sign is not a separator. Fewer than 4 parts or a bad number
            // leaves the initial value.
            String[] parts = currentPortalKey.split("_");
            if (parts.length >= 4) {
                int x = Integer.parseInt(parts[1]);
                int y = Integer.parseInt(parts[2]);
                int z = Integer.parseInt(parts[3]);
                overworldEntrance = new BlockPos(x, y, z);
            }
        } catch (Exception e) {
            System.err.println("[Dungeon API] Failed to parse Overworld coordinates from the key: " + currentPortalKey);
        }
    
        // Retrieve the Overworld level
        ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
    
        if (overworld != null) {
            // Calculate the safe spawn position where the portal is actually located
            BlockPos spawnTarget;
            // Still at the initial value means no entrance was parsed, so world spawn is used
            // instead of a search.
            if (overworldEntrance.equals(BlockPos.f_121853_)) {
                spawnTarget = overworld.m_220360_(); // World spawn
            } else {
                spawnTarget = findSafeExitPosition(overworld, overworldEntrance); // Safe free space next to the portal block
            }
            
            final BlockPos finalSpawnTarget = spawnTarget;
            
            player.m_20091_();
            // The alive check guards the teleport in case the player dies before the task runs.
            player.f_8924_.execute(() -> {
                if (player.m_6084_()) {
                    player.m_8999_(overworld, finalSpawnTarget.m_123341_() + 0.5, finalSpawnTarget.m_123342_() + 0.5, finalSpawnTarget.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
                    
                    // Clean up timer variables from persistent player data
                    player.getPersistentData().m_128473_("DungeonPortalLastTick");
                    // With both keys gone, the next contact with a DungeonPortalBlock starts its
                    // 80-tick count again.
                    player.getPersistentData().m_128473_("DungeonPortalTimer");

                    System.out.println("[Dungeon API] Player " + player.m_7755_().getString() + " leave dungeon " + currentPortalKey + ". Structure is awaiting a scheduled timer reset.");
                }
            });
        }
    }

    
    /**
     * Scans the immediate surroundings of the entry portal to find a safe air pocket
     * with a floor block. Searches 1 block up/down and 2 blocks horizontally on each axis.
     */
    private BlockPos findSafeExitPosition(ServerLevel overworld, BlockPos portalPos) {
        // Scan vertically first (Y-axis), from one block below to one block above
        for (int y = -1; y <= 1; y++) {
            // Scan horizontally in a 5x5 grid around the portal block
            for (int x = -2; x <= 2; x++) {
                // Loops run y, then x, then z, so lower layers win. (-2,-1,-2) is tried first and
                // (2,1,2) last, 75 positions in all.
                for (int z = -2; z <= 2; z++) {
                    BlockPos checkPos = portalPos.m_7918_(x, y, z);

                    BlockState feetState = overworld.m_8055_(checkPos);
                    BlockState headState = overworld.m_8055_(checkPos.m_7494_()); // Check for 2 blocks of clearance
                    BlockState floorState = overworld.m_8055_(checkPos.m_7495_());

                    // Skip checking against other portal blocks
                    if (feetState.m_60734_() instanceof DungeonPortalBlock || 
                        feetState.m_60734_() instanceof DecorativePortalBlock || 
                        headState.m_60734_() instanceof DungeonPortalBlock || 
                        headState.m_60734_() instanceof DecorativePortalBlock || 
                        floorState.m_60734_() instanceof DungeonPortalBlock ||
                        floorState.m_60734_() instanceof DecorativePortalBlock) {
                        continue;
                    }

                    // Check for 2 blocks of vertical clearance and a solid block below to stand on
                    boolean isFeetPassable = feetState.m_60795_() || !feetState.m_280555_();
                    boolean isHeadPassable = headState.m_60795_() || !headState.m_280555_();
                    boolean isFloorSolid = floorState.m_280555_();

                    if (isFeetPassable && isHeadPassable && isFloorSolid) {
                        return checkPos;
                    }
                }
            }
        }

        // Failsafe fallback: Spawn 3 blocks horizontally away if no safe pocket is found
        return portalPos.m_122013_(3);
    }
}
