// Stand-in for Minecraft's Font (the game is not served here); a GuiGraphics stand-in records the text drawn with it.
package net.minecraft.client.gui;

public class Font {
}
