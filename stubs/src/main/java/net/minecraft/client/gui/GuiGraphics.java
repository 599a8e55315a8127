// Stand-in for Minecraft's GuiGraphics (the game is not served here): records what is drawn, one line a call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public int m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add(String.format("text %d,%d #%06X %s", x, y, color & 0xFFFFFF, text));
        return x + text.length() * 6;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d #%06X", x1, y1, x2, y2, color & 0xFFFFFF));
    }

    public List<String> getDrawn() {
        return drawn;
    }
}
