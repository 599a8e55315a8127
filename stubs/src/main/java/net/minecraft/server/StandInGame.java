// Stand-in for the game host, Minecraft with Forge (not served here). It loads the mod as Forge would, starts a server
// on a world folder with this machine's client (the first player to join), posts the game's events and runs script
// lines: join <player> <x> <y> <z> [dimension], leave <player>, <player> /<command>, <player> ?<partial command>,
// tick [n], hud, stop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays the game's part for the mod. The constructor loads the mod once per JVM, starts a server
 * on a world folder, and posts command registration and then server start. Each call to run
 * handles one script line by posting the matching events. A line that fails prints a message
 * instead of ending the run.
 */
public class StandInGame {
    private static final String MOD_CLASS = "games.alejandrocoria.mapfrontiers.FrontiersMod";
    private static Object mod;

    private final MinecraftServer server;
    private final PrintStream out;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public StandInGame(Path world, PrintStream out) throws ReflectiveOperationException {
        loadMod();
        this.out = out;
        this.server = new MinecraftServer(world);
        Minecraft.m_91087_().localPlayerId = null;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /** Forge constructs each mod once, however many times a world is started. */
    private static synchronized void loadMod() throws ReflectiveOperationException {
        if (mod == null) {
            Class<?> type = Class.forName(MOD_CLASS);
            if (!type.isAnnotationPresent(Mod.class))
                throw new IllegalStateException(MOD_CLASS + " has no @Mod");
            mod = type.getConstructor().newInstance();
        }
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words);
                case "leave" -> {
                    // Leaving only drops the player from the list; Forge would post
                    // PlayerLoggedOutEvent, so no listener hears of it here.
                    server.m_6846_().m_11314_().remove(server.m_6846_().m_11255_(words[1]));
                    out.println(words[1] + " left the game");
                }
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "hud" -> {
                    GuiGraphics graphics = new GuiGraphics();
                    // Only the Post phase is posted; Forge also posts RenderGuiEvent.Pre before
                    // the HUD is drawn.
                    MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
                    out.println(graphics.getDrawn().isEmpty() ? "(hud is empty)" : String.join("\n", graphics.getDrawn()));
                }
                default -> runAs(words[0], line.stripLeading().substring(words[0].length()).stripLeading());
            }
        } catch (RuntimeException e) {
            out.println("Cannot run '" + line.trim() + "': " + e);
        }
    }

    private void join(String[] words) {
        BlockPos pos = new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
        Level level = server.getLevel(words.length > 5
                ? ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(words[5])) : Level.f_46428_);
        ServerPlayer player = server.m_6846_().m_11255_(words[1]);
        if (player != null) {
            // A player who is already online is moved in place, and no dimension-change event is
            // posted as Forge would.
            player.moveTo(level, pos);
            out.println(words[1] + " moved");
            return;
        }

        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(new GameProfile(id, words[1]), level, pos);
        server.m_129927_().add(player.m_36316_());
        server.m_6846_().m_11314_().add(player);
        if (Minecraft.m_91087_().localPlayerId == null)
            Minecraft.m_91087_().localPlayerId = id;
        out.println(words[1] + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Server and client events alternate by phase on one thread, while the real game runs
            // its server ticks on a thread of its own.
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(phase, server));
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
            }
        }
    }

    private void runAs(String name, String input) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null || input.length() < 2 || (input.charAt(0) != '/' && input.charAt(0) != '?')) {
            out.println("Not a line: '" + name + " " + input + "' (a player in the game, then /command or ?partial)");
            return;
        }

        CommandSourceStack source = new CommandSourceStack(server, player, out);
        try {
            if (input.charAt(0) == '/') {
                dispatcher.execute(input.substring(1), source);
            } else {
                List<String> suggestions = dispatcher.getCompletionSuggestions(input.substring(1), source).join().getList();
                out.println("suggestions: " + String.join(", ", suggestions));
            }
        } catch (CommandSyntaxException e) {
            out.println("! " + e.getMessage());
        }
    }

    /**
     * Only the stopping event is posted, with no ServerStoppedEvent after it.
     */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** A scratch copy of the sample world in stubs/world. */
    public static Path copySampleWorld() throws IOException {
        Path source = Path.of("stubs", "world");
        Path target = Files.createTempDirectory("world");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                Path copy = target.resolve(source.relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy);
            }
        }
        return target;
    }

    /** Starts on the world folder given, or on a copy of the sample world, and runs the lines of standard input. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Path world = args.length > 0 ? Path.of(args[0]) : copySampleWorld();
        out.println("World: " + world);
        StandInGame game = new StandInGame(world, out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            out.println("> " + line.trim());
            game.run(line);
        }
        game.stop();
        out.println("Stopped; the world is saved in " + world);
    }
}
