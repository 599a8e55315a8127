// Stand-in for Minecraft's Player (the game is not served here): a profile standing at a block of a level.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Player {
    private final GameProfile profile;
    private Level level;
    private BlockPos pos;

    public Player(GameProfile profile, Level level, BlockPos pos) {
        this.profile = profile;
        moveTo(level, pos);
    }

    public void moveTo(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public UUID m_20148_() {
        return profile.getId();
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Level m_9236_() {
        return level;
    }

    public BlockPos m_20183_() {
        return pos;
    }
}
