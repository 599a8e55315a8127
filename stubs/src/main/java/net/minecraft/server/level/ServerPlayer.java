// Stand-in for Minecraft's ServerPlayer (the game is not served here).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(GameProfile profile, Level level, BlockPos pos) {
        super(profile, level, pos);
    }
}
