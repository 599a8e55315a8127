// Stand-in for Minecraft's CommandSourceStack (the game is not served here): who runs a command; feedback goes to
// the given stream, failures marked with "! ".
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PrintStream out;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, PrintStream out) {
        this.server = server;
        this.player = player;
        this.out = out;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null)
            throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public void m_81352_(Component message) {
        out.println("! " + message.getString());
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // The broadcast flag is ignored; the game can also relay such feedback to operators.
        out.println(message.get().getString());
    }
}
