package games.alejandrocoria.mapfrontiers.client.war;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The client's war HUD: counts the wars down every client tick and draws them stacked at the top left, each with
 * the enemy's banner, its name, the preparation time left or the war's start, and the enemy's peace offer.
 */
@ParametersAreNonnullByDefault
public class WarHud {
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END)
            WarOverlayManager.INSTANCE.tick();
    }

    @SubscribeEvent
    public void onRenderGui(RenderGuiEvent.Post event) {
        GuiGraphics graphics = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        int y = 4;

        for (WarHudEntry entry : WarOverlayManager.INSTANCE.getEntries()) {
            int[] bounds = entry.getBannerBounds(4, y, 1);
            entry.getEnemyFrontier().drawBanner(graphics, bounds[0], bounds[1], 1);

            int x = bounds[0] + bounds[2] + 4;
            graphics.m_280488_(font, entry.getEnemyName(), x, y, 0xFFFFFF);
            if (entry.isPreparation())
                graphics.m_280488_(font, "Подготовка: " + entry.getFormattedTime(), x, y + 10, 0xFFFF55);
            if (entry.isWarStarted())
                graphics.m_280488_(font, "Война!", x, y + 10, 0xFF5555);
            if (entry.isPeaceRequested())
                graphics.m_280488_(font, "Предложен мир", x, y + 20, 0x55FF55);

            y += 34;
        }
    }
}
