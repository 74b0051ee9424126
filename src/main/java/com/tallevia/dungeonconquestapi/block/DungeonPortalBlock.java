package com.tallevia.dungeonconquestapi.block;

import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;
import com.tallevia.dungeonconquestapi.client.ClientTopology;
import com.tallevia.dungeonconquestapi.dungeon.DungeonConfig;
import com.tallevia.dungeonconquestapi.dungeon.DungeonGenerationQueue;
import com.tallevia.dungeonconquestapi.dungeon.DungeonInstanceManager;
import com.tallevia.dungeonconquestapi.dungeon.DungeonRegistry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Step-on portal. A player in contact for 80 consecutive ticks is moved into the dungeon
 * dimension, and the instance for this portal position is built on first use or when the manager
 * flags it for rebuild.
 */
public class DungeonPortalBlock extends BaseEntityBlock {

    /**
     * Must name the same dimension as DUNGEON_DIM_PATH in DungeonExitBlock.
     */
    private static final ResourceKey<Level> DUNGEON_DIM_KEY = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("dungeon_conquest_api", "dungeon_dim")
    );

    public DungeonPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Full block shape
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        // Empty shape
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentBlockState, Direction direction) {
        return false; // Never skip face rendering against neighbours
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Exclusively target players to bypass item entities and drops traveling through the portal.
        if (!level.m_5776_() && entity instanceof ServerPlayer player) {
            // Prevent players who are already in the dungeon from transitioning again.
            if (level.m_46472_() == DUNGEON_DIM_KEY) {
                return;
            }
            if (player.m_287157_() > 0) return;

            CompoundTag playerData = player.getPersistentData();
            long currentTime = level.m_46467_();

            // Wait 80 ticks (4 seconds) standing continuously on the block to trigger teleport.
            long lastPortalTick = playerData.m_128454_("DungeonPortalLastTick");
            int portalTimer = playerData.m_128451_("DungeonPortalTimer");

            // Check for progressive/continuous contact: 1 tick delta threshold.
            // If the player steps off the block, the loop breaks and delta exceeds 1, clearing the ticker.
            long deltaTicks = currentTime - lastPortalTick;
            // Contact on consecutive ticks gives a delta of 1 and the count keeps growing. A gap,
            // e.g. last tick 1000 and now 1003, gives 3 and the count restarts at 1. Several calls
            // in one tick give 0, and each one still adds 1.
            if (deltaTicks > 1) {
                portalTimer = 0; // Reset progressive timer if the player interrupted contact or skipped ticks
            }

            // Increment the internal timer by 1 for this standing tick
            portalTimer++;

            // Store updated timestamps and values persistently under player's NBT storage
            playerData.m_128356_("DungeonPortalLastTick", currentTime);
            playerData.m_128405_("DungeonPortalTimer", portalTimer);

            // At 20 ticks per second, the 80th contact tick is the first to pass.
            if (portalTimer < 80) {
                return; // Stand on the block for 4 seconds to trigger the teleport
            }

            // Clear player tracking data immediately upon successful transition
            playerData.m_128473_("DungeonPortalLastTick");
            // Cleared before any lookup, so an unknown dungeon or a missing dimension still
            // restarts the full 80-tick wait.
            playerData.m_128473_("DungeonPortalTimer");

            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof DungeonPortalBlockEntity portalEntity) {
                String dungeonStrId = portalEntity.getDungeonId();
                // The stored id must be a valid resource location string, or this constructor
                // throws.
                ResourceLocation dungeonResId = new ResourceLocation(dungeonStrId);
                DungeonConfig config = DungeonRegistry.INSTANCE.getDungeonConfig(dungeonResId);

                if (config == null) {
                    player.m_213846_(Component.m_237113_("§c[Dungeon Conquest API] Dungeon with ID " + dungeonStrId + " not found!"));
                    return;
                }

                // Look up the dungeon dimension
                ServerLevel dungeonWorld = player.f_8924_.m_129880_(DUNGEON_DIM_KEY);

                if (dungeonWorld != null) {
                    // Build unique key for this specific dungeon instance using a clean, underscore-separated format
                    // This lets the exit block extract the coordinates using split("_")
                    String portalUniqueKey = level.m_46472_().m_135782_().toString() + "_" 
                            + pos.m_123341_() + "_" 
                            + pos.m_123342_() + "_" 
                            + pos.m_123343_() + "_" 
                            + dungeonStrId;
                    DungeonInstanceManager manager = DungeonInstanceManager.get(dungeonWorld);

                    // Instantly allocate a coordinate block without processing heavy structure chunks
                    BlockPos instancePos = manager.getOrCreateInstanceSpace(portalUniqueKey);
                    ChunkPos targetChunk = new ChunkPos(instancePos);

                    // Check manager for pending regeneration timer and reset if needed
                    boolean forceRebuild = manager.checkIfNeedsRegenAndReset(portalUniqueKey);

                    // Apply full freeze and immunity
                    player.m_20091_(); // Immediate stop to cut off forward momentum
                    // Lasts 100 ticks (5 seconds) with ambient, particles and icon all off. It is
                    // removed again just before the teleport.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false, false));
                    // The previous flag is kept so it can be restored rather than forced off. It
                    // is only changed and restored under the same player check.
                    boolean wasInvulnerable = player.m_150110_().f_35934_;
                    if (!player.m_7500_()) {
                        player.m_150110_().f_35934_ = true;
                        player.m_6885_();
                    }

                    // Load and queue chunks around the instance
                    // We preload an area of the given radius (e.g., 2 chunk radius = 5x5 grid = 25 chunks)
                    int preloadRadius = 2; 
                    int ticketLevel = 15 - preloadRadius; // 13 for radius 2
                    
                    // Add a ticket to keep the target chunks loaded
                    dungeonWorld.m_7726_().m_8387_(TicketType.f_9448_, targetChunk, ticketLevel, player.m_19879_());

                    // Asynchronously request multiple chunks (center chunk + preloadRadius all around)
                    List<CompletableFuture<?>> chunkFutures = new ArrayList<>();
                    // A radius of 2 gives (2*2+1)^2 = 25 chunk requests, and allOf waits for every
                    // one of them.
                    for (int x = -preloadRadius; x <= preloadRadius; x++) {
                        for (int z = -preloadRadius; z <= preloadRadius; z++) {
                            chunkFutures.add(
                                dungeonWorld.m_7726_().m_8431_(
                                    targetChunk.f_45578_ + x, 
                                    targetChunk.f_45579_ + z, 
                                    ChunkStatus.f_62326_, // Load chunk to full state for proper heightmaps
                                    true
                                )
                            );
                        }
                    }
                    
                    // The last argument is the executor, so the build and the teleport run there
                    // rather than on the thread that finished loading chunks.
                    CompletableFuture.allOf(chunkFutures.toArray(new CompletableFuture[0])).thenAcceptAsync(voidResult -> {
                        if (!player.m_6084_()) {
                            // A player who died or left while the chunks loaded gets the flag back too.
                            if (!player.m_7500_()) player.m_150110_().f_35934_ = wasInvulnerable;
                            return;
                        }

                        // Build the structure synchronously if it is missing or due for regeneration.
                        BlockPos customSpawnPos = manager.getSpawnPos(portalUniqueKey);
                        // The old spawn is dropped before building. If the build returns null, the
                        // value is read again from the manager, and if that is also null the
                        // config offset is used.
                        if (forceRebuild || customSpawnPos == null) {
                            System.out.println("[Dungeon API] Generating structure inside pre-loaded chunks...");
                            manager.removeSpawnPos(portalUniqueKey);
                            BlockPos generatedSpawn = generateDungeonStructure(dungeonWorld, config, instancePos);
                            if (generatedSpawn != null) {
                                customSpawnPos = generatedSpawn;
                                manager.registerSpawnPos(portalUniqueKey, generatedSpawn);
                                System.out.println("[Dungeon API] Instantly linked spawn pos to manager: " + generatedSpawn.m_123344_());
                            } else {
                                customSpawnPos = manager.getSpawnPos(portalUniqueKey);
                            }
                        }

                        // Calculate target coordinates, falling back to the configured offset
                        final double tpX, tpY, tpZ;
                        // A marker at (100, 70, 200) gives (100.5, 71.0, 200.5): the block's
                        // centre, standing on top of it. The fallback applies the same +0.5 / +1.0
                        // to instancePos plus the config offset.
                        if (customSpawnPos != null) {
                            tpX = customSpawnPos.m_123341_() + 0.5;
                            tpY = customSpawnPos.m_123342_() + 1.0;
                            tpZ = customSpawnPos.m_123343_() + 0.5;
                        } else {
                            tpX = instancePos.m_123341_() + config.getOffsetX() + 0.5;
                            tpY = instancePos.m_123342_() + config.getOffsetY() + 1.0;
                            tpZ = instancePos.m_123343_() + config.getOffsetZ() + 0.5;
                        }

                        // Clean up temporary freeze immediately and teleport player instantly
                        player.m_21195_(MobEffects.f_19610_);
                        // Mirrors the check at the start, so creative players keep their flag both
                        // times.
                        if (!player.m_7500_()) {
                            player.m_150110_().f_35934_ = wasInvulnerable;
                            player.m_6885_();
                        }
                        player.m_8999_(dungeonWorld, tpX, tpY, tpZ, player.m_146908_(), player.m_146909_());
                    }, player.f_8924_);
                }
            }
        }
        super.m_7892_(state, level, pos, entity);
    }

    /**
     * Plans the jigsaw structure, places the piece closest to the spawn position instantly and
     * scans it for the spawn marker; the remaining pieces are queued for background generation.
     * The pieces builder is read via Java Reflection.
     */
    private BlockPos generateDungeonStructure(ServerLevel world, DungeonConfig config, BlockPos targetPos) {
        StructureTemplateManager templateManager = world.m_215082_();
        Registry<StructureTemplatePool> templatePools = world.m_9598_().m_175515_(Registries.f_256948_);
        ResourceLocation poolId = config.getStartStructure();

        Optional<StructureTemplatePool> poolOptional = templatePools.m_6612_(poolId);
        if (poolOptional.isEmpty()) {
            System.out.println("[Dungeon API] CRITICAL ERROR: Structure pool '" + poolId + "' not found!");
            return null;
        }

        Holder<StructureTemplatePool> startPool = Holder.m_205709_(poolOptional.get());
        // The plan is anchored at the config offset from the instance origin. This point is also
        // the sort origin for pieces.
        BlockPos startPos = targetPos.m_7918_(config.getOffsetX(), config.getOffsetY(), config.getOffsetZ());
        ChunkPos startChunkPos = new ChunkPos(startPos);

        // Per-chunk seed salt
        long chunkSalt = (startChunkPos.f_45578_ * 341873128712L) + (startChunkPos.f_45579_ * 132897987541L);
        long scrambledSeed = world.m_7328_() ^ chunkSalt;
        scrambledSeed = (scrambledSeed * 6364136223846793005L) + 1442695040888963407L;

        // The biome predicate accepts everything, so planning never fails on biome checks.
        Structure.GenerationContext context = new Structure.GenerationContext(
                world.m_9598_(), world.m_7726_().m_8481_(), world.m_7726_().m_8481_().m_62218_(),
                world.m_7726_().m_214994_(), templateManager, scrambledSeed, startChunkPos, 
                world, biome -> true
        );

        // Build Jigsaw structure to retrieve piece plan
        Optional<Structure.GenerationStub> stubOptional = JigsawPlacement.m_227238_(
                context, startPool, Optional.empty(), 20, startPos, false, Optional.empty(), 1024
        );

        if (stubOptional.isPresent()) {
            try {
                Structure.GenerationStub stub = stubOptional.get();

                // Finds the StructurePiecesBuilder accessor by its return type instead of its name
                StructurePiecesBuilder piecesBuilder = null;
                // Takes the first declared no-argument method returning StructurePiecesBuilder. If
                // there is none, piecesBuilder stays null and null is returned, so the caller falls
                // back to the config offset.
                for (Method method : stub.getClass().getDeclaredMethods()) {
                    if (method.getReturnType() == StructurePiecesBuilder.class && method.getParameterCount() == 0) {
                        method.setAccessible(true);
                        piecesBuilder = (StructurePiecesBuilder) method.invoke(stub);
                        break;
                    }
                }

                if (piecesBuilder != null) {
                    List<StructurePiece> piecesList = new ArrayList<>(piecesBuilder.m_192780_().f_192741_());

                    if (!piecesList.isEmpty()) {
                        // Sort by proximity to origin (the closest part is treated as the "Start Room")
                        piecesList.sort(Comparator.comparingDouble(p -> p.m_73547_().m_162394_().m_123331_(startPos)));

                        // The first part (start room) is placed instantly to find the spawn point
                        StructurePiece starterPiece = piecesList.remove(0);
                        BlockPos foundSpawnMarker = null;

                        try {
                            // Instantly place the starter room in a single tick
                            BoundingBox openBox = BoundingBox.m_71044_();
                            ChunkPos chunkPos = new ChunkPos(starterPiece.m_73547_().m_162394_());
                            
                            starterPiece.m_213694_(
                                world, world.m_215010_(), world.m_7726_().m_8481_(),
                                world.m_213780_(), openBox, chunkPos, startPos
                            );

                            System.out.println("[Dungeon API] Starter room generated instantly to capture spawn marker.");
                            
                            // Queue a lighting fix for the starter room blocks
                            DungeonGenerationQueue.queueLightingFix(world, starterPiece.m_73547_());

                            // Scan for spawn marker within the starter room's boundaries
                            BoundingBox box = starterPiece.m_73547_();
                            outerLoop:
                            for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
                                for (int y = box.m_162396_(); y <= box.m_162400_(); y++) {
                                    for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                                        BlockPos checkPos = new BlockPos(x, y, z);
                                        BlockState bs = world.m_8055_(checkPos);
                                        if (!bs.m_60795_()) {
                                            Block block = bs.m_60734_();
                                            String descId = block.m_7705_();
                                            // Verify if it is the dungeon spawn block
                                            if (descId.contains("dungeon_conquest_api") && descId.contains("spawn")) {
                                                foundSpawnMarker = checkPos;
                                                break outerLoop;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("[Dungeon API] Error building starter room synchronously:");
                            e.printStackTrace();
                        }

                        // All remaining parts are queued for background generation
                        piecesList.forEach(piece -> DungeonGenerationQueue.queuePiece(world, piece, startPos));
                        System.out.println("[Dungeon API] " + piecesList.size() + " remaining parts queued for background streaming.");

                        if (foundSpawnMarker != null) {
                            return foundSpawnMarker;
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("[Dungeon API] Error staging Jigsaw pieces for queue:");
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof DungeonPortalBlockEntity portalEntity) {
            // When both player checks pass, only the client opens the command screen. Otherwise
            // the server prints the dungeon id. The result depends on the side.
            if (player.m_6144_() && player.m_7500_()) {
                if (level.m_5776_()) {
                    ClientTopology.openDungeonCommandScreen(portalEntity);
                }
                return InteractionResult.m_19078_(level.m_5776_());
            }
            if (!level.m_5776_()) {
                player.m_213846_(Component.m_237113_("§6[Dungeon API] Dungeon ID: §a" + portalEntity.getDungeonId()));
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }
        // CONSUME is returned even when no portal block entity is present.
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DungeonPortalBlockEntity(pos, state);
    }
}
