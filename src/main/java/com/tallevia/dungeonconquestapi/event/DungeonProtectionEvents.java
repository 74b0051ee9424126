/*
 * Guards the blocks of the dungeon dimension by checking breaking, explosion damage and placement
 * against whitelist registries. Only levels whose identifier string equals DUNGEON_DIM_ID are
 * affected. Break and place events are cancelled outright for blocks that are not whitelisted.
 * Explosions still go off, but the protected positions are removed from their block list. Each
 * handler first lets a player who passes the m_7500_ check through unchanged.
 */
package com.tallevia.dungeonconquestapi.event;

import com.tallevia.dungeonconquestapi.dungeon.BreakableBlocksRegistry;
import com.tallevia.dungeonconquestapi.dungeon.PlaceableBlocksRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_conquest_api", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonProtectionEvents {

    // Entspricht DungeonTickHandler.DUNGEON_DIM_KEY
    private static final String DUNGEON_DIM_ID = "dungeon_conquest_api:dungeon_dim";

    /**
     * Blockabbau verbieten (außer Kreativspieler oder Blöcke auf der Whitelist)
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof Level level)) return;

        if (!level.m_46472_().m_135782_().toString().equals(DUNGEON_DIM_ID)) return;

        Player player = event.getPlayer();

        // A null player, such as a break with no player behind it, is not exempt and falls through
        // to the whitelist check.
        if (player != null && player.m_7500_()) return;

        if (!BreakableBlocksRegistry.INSTANCE.isBlockBreakable(event.getState().m_60734_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Explosionen verbieten (außer von Kreativspielern ausgelöst oder Blöcke auf der Whitelist)
     */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        if (!level.m_46472_().m_135782_().toString().equals(DUNGEON_DIM_ID)) return;

        // Von Spielern im Kreativmodus ausgelöste Explosionen bleiben unverändert
        if (event.getExplosion().m_252906_() instanceof Player player && player.m_7500_()) return;

        // Removing positions rather than cancelling keeps the explosion itself while sparing every
        // block the registry does not list as breakable.
        event.getAffectedBlocks().removeIf(pos -> {
            BlockState state = level.m_8055_(pos);
            return !BreakableBlocksRegistry.INSTANCE.isBlockBreakable(state.m_60734_());
        });
    }

    /**
     * Blockplatzierung verbieten (außer Kreativspieler oder Blöcke auf der Whitelist)
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level)) return;

        if (!level.m_46472_().m_135782_().toString().equals(DUNGEON_DIM_ID)) return;

        if (event.getEntity() instanceof Player player && player.m_7500_()) return;

        BlockState placedState = event.getPlacedBlock();

        if (!PlaceableBlocksRegistry.INSTANCE.isBlockPlaceable(placedState.m_60734_())) {
            event.setCanceled(true);

            // Inventar des Spielers neu synchronisieren
            if (!level.m_5776_() && event.getEntity() instanceof ServerPlayer player) {
                player.f_36096_.m_150429_();
            }
        }
    }
}
