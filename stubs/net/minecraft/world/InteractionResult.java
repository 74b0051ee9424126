// Stand-in for Minecraft's InteractionResult (not the game's code): the outcome of using a block.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS;

    /** SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
