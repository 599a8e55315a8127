package games.alejandrocoria.mapfrontiers.client;

import games.alejandrocoria.mapfrontiers.common.FrontierData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A frontier as the client shows it.
 */
@ParametersAreNonnullByDefault
public class FrontierOverlay {
    /** The client's copies of the frontiers by id, as the server last sent them. */
    public static final Map<UUID, FrontierOverlay> clientFrontiers = new ConcurrentHashMap<>();

    private static final int BANNER_WIDTH = 10;
    private static final int BANNER_HEIGHT = 20;

    public final FrontierData frontier;

    /**
     * @param map the map view the frontier is drawn on, if any; this project draws only the war HUD and passes none.
     */
    public FrontierOverlay(FrontierData frontier, @Nullable Object map) {
        this.frontier = frontier;
    }

    /**
     * Where the banner is drawn with its top left corner at x, y: {x, y, width, height}.
     */
    public int[] getBannerBounds(int x, int y, int scale) {
        return new int[] {x, y, BANNER_WIDTH * scale, BANNER_HEIGHT * scale};
    }

    /**
     * Draws the banner, in its base colour, inside getBannerBounds; nothing when the frontier has no banner.
     */
    public void drawBanner(GuiGraphics graphics, int x, int y, int scale) {
        FrontierData.BannerData banner = frontier.getBannerData();
        if (banner == null)
            return;

        int[] bounds = getBannerBounds(x, y, scale);
        graphics.m_280509_(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3],
                0xFF000000 | banner.baseColor.m_41071_());
    }
}
