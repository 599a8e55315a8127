/*
 * Connects the mod to Forge's event bus and drives its server-side lifecycle. Construction
 * registers the network packets and subscribes this object, and on the client only it also
 * subscribes the war HUD. Server start builds the FrontiersManager singleton, which loads the
 * saved frontiers, visitors and wars. After that, the end of each tick advances the wars and then
 * the visitor record, a login pushes that player's wars, and server stop saves everything. Every
 * handler except command registration reads FrontiersManager.instance, so each one depends on the
 * starting event having run first.
 */
package games.alejandrocoria.mapfrontiers;

import games.alejandrocoria.mapfrontiers.client.war.WarHud;
import games.alejandrocoria.mapfrontiers.common.FrontiersManager;
import games.alejandrocoria.mapfrontiers.common.command.CommandFrontierAccess;
import games.alejandrocoria.mapfrontiers.common.network.PacketHandler;
import games.alejandrocoria.mapfrontiers.common.war.WarManager;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(FrontiersMod.MODID)
@ParametersAreNonnullByDefault
public class FrontiersMod {
    public static final String MODID = "mapfrontiers";

    public FrontiersMod() {
        PacketHandler.init();
        MinecraftForge.EVENT_BUS.register(this);
        if (FMLEnvironment.dist == Dist.CLIENT)
            MinecraftForge.EVENT_BUS.register(new WarHud());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandFrontierAccess.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // No reference is kept here, because the constructor stores itself in
        // FrontiersManager.instance and loads the data file.
        new FrontiersManager(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        FrontiersManager.instance.saveData();
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in the END phase runs the war countdown and the visitor check once per tick
        // rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            WarManager.INSTANCE.tick();
            FrontiersManager.instance.updateVisitors(event.getServer());
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        FrontiersManager.instance.syncWarsToPlayer((ServerPlayer) event.getEntity());
    }
}
