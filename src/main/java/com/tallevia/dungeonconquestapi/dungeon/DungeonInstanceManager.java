/*
 * Keeps per-portal dungeon instances in a level's saved data, each placed in its own 2048-block
 * cell along the X axis. getOrCreateInstanceSpace hands out a cell and a chunk-aligned anchor,
 * findPortalKeyByX maps a position back to its portal, and spawn positions are stored alongside.
 * tickTimers counts each portal's reset timer down. When a timer expires it either postpones the
 * reset while players are near the anchor, or purges the instance and raises a regeneration flag
 * that checkIfNeedsRegenAndReset consumes once. All maps are keyed by the portal key and written
 * to, and rebuilt from, a CompoundTag under matching key names.
 */
package com.tallevia.dungeonconquestapi.dungeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

@SuppressWarnings("deprecation")
public class DungeonInstanceManager extends SavedData {
    private static final String DATA_NAME = "dungeon_instance_manager";
    private static final Random RANDOM = new Random();

    /**
     * Width in blocks of one instance cell along X; Z is not partitioned, so every anchor has Z
     * between 256 and 1791.
     */
    private static final int CELL_SIZE = 2048;
    /**
     * Margin kept free on both sides of a cell, leaving 1536 blocks for the random anchor offset.
     */
    private static final int BOUNDS_OFFSET = 256;

    /**
     * 5 × 60 × 20 × 60 = 360000 ticks, which at 20 ticks per second is 18000 seconds, or five
     * hours.
     */
    private static final long RESET_5_HOURS_TICKS = 5 * 60 * 20 * 60L;
    /**
     * 20 × 60 × 20 = 24000 ticks, twenty minutes at 20 ticks per second.
     */
    private static final long RESCHEDULE_20_MINS_TICKS = 20 * 60 * 20L;

    /**
     * The two cell maps are kept as inverses of each other; allocation and unregistering update
     * both.
     */
    private final Map<String, Integer> portalToCellIndex = new HashMap<>();
    private final Map<Integer, String> cellIndexToPortalKey = new HashMap<>();

    private final Map<String, BlockPos> portalAnchors = new HashMap<>();
    private final Map<String, BlockPos> instanceSpawns = new HashMap<>();

    private final Map<String, Long> portalResetTimers = new HashMap<>();
    private final Map<String, Boolean> portalNeedsRegen = new HashMap<>();

    private int totalAllocatedCells = 0;
    /**
     * Counts calls to tickTimers so that timer work runs only on every twentieth call.
     */
    private int tickCounter = 0;

    /**
     * Fetches this data from the level's m_8895_() store under DATA_NAME, using load for stored
     * data and the no-argument constructor otherwise.
     */
    public static DungeonInstanceManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                DungeonInstanceManager::load,
                DungeonInstanceManager::new,
                DATA_NAME
        );
    }

    public String findPortalKeyByX(int playerX) {
        // Floor division, so negative coordinates land in the correct cell
        int cellIndex = playerX / CELL_SIZE;
        // For example, 4100 gives cell 2 and -1 gives cell -1; since allocated cells start at 1,
        // any X below 2048 finds no key and returns null.
        if (playerX < 0 && playerX % CELL_SIZE != 0) {
            cellIndex--;
        }
        return cellIndexToPortalKey.get(cellIndex);
    }

    /**
     * Idempotent per key: a portal that already has an anchor gets the same position back, and no
     * new cell is used.
     */
    public BlockPos getOrCreateInstanceSpace(String portalKey) {
        if (portalAnchors.containsKey(portalKey)) {
            return portalAnchors.get(portalKey);
        }

        // The counter is incremented before use, so the first cell is 1 and cell 0, X 0 to 2047,
        // stays empty; it is never decremented here, so unregistered cells are not reused.
        totalAllocatedCells++;
        int cellIndex = totalAllocatedCells;

        int cellBaseX = cellIndex * CELL_SIZE;

        // Each offset lies in 256 to 1791; for cell 1, X falls in 2304 to 3839 before alignment.
        int randomXOffset = BOUNDS_OFFSET + RANDOM.nextInt(CELL_SIZE - 2 * BOUNDS_OFFSET);
        int randomZOffset = BOUNDS_OFFSET + RANDOM.nextInt(CELL_SIZE - 2 * BOUNDS_OFFSET);

        int finalX = cellBaseX + randomXOffset;
        int finalZ = randomZOffset;

        // Rounds both coordinates down to a multiple of 16, for example 2350 to 2336, so the
        // anchor starts a chunk.
        finalX = (finalX >> 4) << 4;
        finalZ = (finalZ >> 4) << 4;

        BlockPos anchorPos = new BlockPos(finalX, 100, finalZ);

        portalToCellIndex.put(portalKey, cellIndex);
        cellIndexToPortalKey.put(cellIndex, portalKey);
        portalAnchors.put(portalKey, anchorPos);

        // A new instance starts its full five-hour countdown with no pending regeneration.
        portalResetTimers.put(portalKey, RESET_5_HOURS_TICKS);
        portalNeedsRegen.put(portalKey, false);

        System.out.println("[Dungeon API] New dungeon slot allocated for " + portalKey + " at cell " + cellIndex);
        this.m_77762_();
        return anchorPos;
    }

    public void registerSpawnPos(String portalKey, BlockPos pos) {
        // The stored position comes from m_7949_() on the given position rather than the argument
        // itself.
        instanceSpawns.put(portalKey, pos.m_7949_());
        this.m_77762_();
    }

    public BlockPos getSpawnPos(String portalKey) {
        return instanceSpawns.get(portalKey);
    }

    public void removeSpawnPos(String portalKey) {
        if (instanceSpawns.remove(portalKey) != null) {
            this.m_77762_();
        }
    }

    /**
     * Each effective run subtracts 20 from every positive timer, so one call per game tick keeps
     * timers in real ticks.
     */
    public void tickTimers(ServerLevel dungeonWorld) {
        tickCounter++;

        if (tickCounter < 20) {
            return;
        }
        tickCounter = 0;

        boolean isChanged = false;
        List<String> expiredPortals = null;

        // Expired keys are collected and handled after the loop, so the timer map is not written
        // through put while its entries are being iterated.
        for (Map.Entry<String, Long> entry : portalResetTimers.entrySet()) {
            String portalKey = entry.getKey();
            long currentTicksLeft = entry.getValue();

            // A timer already at 0 is skipped and not reported as expired again.
            if (currentTicksLeft > 0) {
                currentTicksLeft -= 20;
                long finalTicks = Math.max(0, currentTicksLeft);
                entry.setValue(finalTicks);
                isChanged = true;

                if (finalTicks <= 0) {
                    if (expiredPortals == null) {
                        expiredPortals = new ArrayList<>();
                    }
                    expiredPortals.add(portalKey);
                }
            }
        }

        if (expiredPortals != null) {
            for (String portalKey : expiredPortals) {
                BlockPos anchorPos = portalAnchors.get(portalKey);
                if (anchorPos == null) {
                    continue;
                }

                // The check covers a square 2048 blocks wide in X and Z around the anchor, so
                // players in a neighbouring cell near the shared edge also postpone the reset.
                if (hasPlayersInRadius(dungeonWorld, anchorPos, 1024)) {
                    portalResetTimers.put(portalKey, RESCHEDULE_20_MINS_TICKS);
                    System.out.println("[Dungeon API] Dungeon " + portalKey + " is active. Postponed for 20 mins.");
                } else {
                    // Purges the instance, drops its spawn, flags it for regeneration and restarts
                    // the five-hour timer; the anchor and cell stay assigned.
                    DungeonCleaner.purgeInstance(dungeonWorld, portalKey);

                    removeSpawnPos(portalKey);

                    portalNeedsRegen.put(portalKey, true);

                    portalResetTimers.put(portalKey, RESET_5_HOURS_TICKS);
                }
            }
        }

        if (isChanged) {
            this.m_77762_();
        }
    }

    private boolean hasPlayersInRadius(ServerLevel world, BlockPos center, double radius) {
        // The box spans the level's full height between its two height bounds, so only X and Z
        // distance matter.
        AABB checkArea = new AABB(
                center.m_123341_() - radius, world.m_141937_(), center.m_123343_() - radius,
                center.m_123341_() + radius, world.m_151558_(), center.m_123343_() + radius
        );

        return !world.m_8795_(player ->
                checkArea.m_82393_(player.m_20185_(), player.m_20186_(), player.m_20189_())
        ).isEmpty();
    }

    /**
     * The flag is read and cleared together, so after a purge exactly one caller sees true.
     */
    public boolean checkIfNeedsRegenAndReset(String portalKey) {
        if (portalNeedsRegen.getOrDefault(portalKey, false)) {
            portalNeedsRegen.put(portalKey, false);
            this.m_77762_();
            return true;
        }
        return false;
    }

    public BlockPos getPortalAnchor(String portalKey) {
        return portalAnchors.get(portalKey);
    }

    /**
     * Removes every trace of the portal except the allocation counter, so findPortalKeyByX returns
     * null for its former cell.
     */
    public void unregisterInstance(String portalKey) {
        Integer cellIndex = portalToCellIndex.remove(portalKey);
        if (cellIndex != null) {
            cellIndexToPortalKey.remove(cellIndex);
        }
        portalAnchors.remove(portalKey);
        portalResetTimers.remove(portalKey);
        portalNeedsRegen.remove(portalKey);
        instanceSpawns.remove(portalKey);
        this.m_77762_();
    }

    public DungeonInstanceManager() {}

    /**
     * Rebuilds every map from the sub-tags written by m_7176_; both cell maps are filled from the
     * same entries so they stay inverse.
     */
    private DungeonInstanceManager(CompoundTag tag) {
        this.totalAllocatedCells = tag.m_128451_("TotalCells");

        CompoundTag cellsTag = tag.m_128469_("PortalCells");
        for (String key : cellsTag.m_128431_()) {
            int index = cellsTag.m_128451_(key);
            portalToCellIndex.put(key, index);
            cellIndexToPortalKey.put(index, key);
        }

        CompoundTag anchorsTag = tag.m_128469_("PortalAnchors");
        for (String key : anchorsTag.m_128431_()) {
            portalAnchors.put(key, BlockPos.m_122022_(anchorsTag.m_128454_(key)));
        }

        CompoundTag spawnsTag = tag.m_128469_("PortalSpawns");
        for (String key : spawnsTag.m_128431_()) {
            instanceSpawns.put(key, BlockPos.m_122022_(spawnsTag.m_128454_(key)));
        }

        CompoundTag timersTag = tag.m_128469_("PortalTimers");
        for (String key : timersTag.m_128431_()) {
            portalResetTimers.put(key, timersTag.m_128454_(key));
        }

        CompoundTag regensTag = tag.m_128469_("PortalRegens");
        for (String key : regensTag.m_128431_()) {
            portalNeedsRegen.put(key, regensTag.m_128471_(key));
        }
    }

    /**
     * Writes the counter and one sub-tag per map, with anchor and spawn positions stored as longs
     * and timers and flags by value.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("TotalCells", this.totalAllocatedCells);

        CompoundTag cellsTag = new CompoundTag();
        portalToCellIndex.forEach(cellsTag::m_128405_);
        tag.m_128365_("PortalCells", cellsTag);

        CompoundTag anchorsTag = new CompoundTag();
        portalAnchors.forEach((key, pos) -> anchorsTag.m_128356_(key, pos.m_121878_()));
        tag.m_128365_("PortalAnchors", anchorsTag);

        CompoundTag spawnsTag = new CompoundTag();
        instanceSpawns.forEach((key, pos) -> spawnsTag.m_128356_(key, pos.m_121878_()));
        tag.m_128365_("PortalSpawns", spawnsTag);

        CompoundTag timersTag = new CompoundTag();
        portalResetTimers.forEach(timersTag::m_128356_);
        tag.m_128365_("PortalTimers", timersTag);

        CompoundTag regensTag = new CompoundTag();
        portalNeedsRegen.forEach(regensTag::m_128379_);
        tag.m_128365_("PortalRegens", regensTag);

        return tag;
    }

    public static DungeonInstanceManager load(CompoundTag tag) {
        return new DungeonInstanceManager(tag);
    }
}
