// Stand-in for Minecraft's client (the game is not served here): this machine's client, whose player is the
// first one to join the stand-in game.
package net.minecraft.client;

import java.util.UUID;

import net.minecraft.client.gui.Font;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    public UUID localPlayerId;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
