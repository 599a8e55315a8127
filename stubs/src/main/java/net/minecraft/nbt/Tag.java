// Stand-in for Minecraft's Tag (the game is not served here): a compound or a list in NBT data.
package net.minecraft.nbt;

public interface Tag {
}
