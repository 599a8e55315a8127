/*
 * Registers a "frontier" command tree and runs its subcommands against the global frontier that
 * the issuing player is standing in. The add, remove and list handlers change or show that
 * frontier's shared users. The war and peace handlers create or settle wars between frontiers,
 * which are identified by their trimmed first name. Every handler follows the same steps: locate
 * the frontier, check the caller's rights, validate the input, then change state, save through
 * FrontiersManager and resync clients. Handlers return 1 on success and 0 on any rejection or
 * caught exception, and each rejection reports its own message.
 */
package games.alejandrocoria.mapfrontiers.common.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import games.alejandrocoria.mapfrontiers.common.FrontierData;
import games.alejandrocoria.mapfrontiers.common.FrontiersManager;
import games.alejandrocoria.mapfrontiers.common.network.PacketFrontierUpdated;
import games.alejandrocoria.mapfrontiers.common.network.PacketHandler;
import games.alejandrocoria.mapfrontiers.common.settings.SettingsUser;
import games.alejandrocoria.mapfrontiers.common.settings.SettingsUserShared;
import games.alejandrocoria.mapfrontiers.common.war.WarData;
import games.alejandrocoria.mapfrontiers.common.war.WarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Holds only static members, so no command state is kept between calls; all state lives in
 * FrontiersManager and WarManager.
 */
public class CommandFrontierAccess {
    /**
     * Builds the tree frontier war|peace <territory>, add <player> [role], remove <player> and
     * list. Territory uses greedyString, so names with spaces are taken whole up to the end of the
     * input. Add without a role runs addPlayer with "member".
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("frontier")
                .then(
                    Commands.m_82127_("war")
                         .then(
                                 Commands.m_82129_("territory", StringArgumentType.greedyString())
                                         .suggests(CommandFrontierAccess::suggestTerritoryNames)
                                         .executes(ctx -> declareWar(
                                                 ctx.getSource(),
                                                 StringArgumentType.getString(ctx, "territory")
                                         ))
                         )
             )
                        .then(
                                Commands.m_82127_("peace")
                                        .then(
                                                Commands.m_82129_("territory", StringArgumentType.greedyString())
                                                        .suggests(CommandFrontierAccess::suggestTerritoryNames)
                                                        .executes(ctx ->
                                                                offerPeace(
                                                                        ctx.getSource(),
                                                                        StringArgumentType.getString(ctx, "territory")
                                                                )
                                                        )
                                        )
                        )
                    .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .suggests(CommandFrontierAccess::suggestOnlinePlayers)
                                        .executes(ctx -> addPlayer(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "player"),
                                                "member"
                                        ))
                                        .then(Commands.m_82129_("role", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    // These are only hints; any single word parses here,
                                                    // and createSharedUser rejects anything other than
                                                    // member or manager.
                                                    builder.suggest("member");
                                                    builder.suggest("manager");
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> addPlayer(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "role")
                                                ))
                                        )
                                )
                    )
                    .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .suggests(CommandFrontierAccess::suggestFrontierPlayers)
                                        .executes(ctx -> removePlayer(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "player")
                                        ))
                                )
                    )
                    .then(Commands.m_82127_("list")
                                .executes(ctx -> listPlayers(ctx.getSource()))
                    )
        );
    }

    /**
     * Searches only the global frontiers of the player's current dimension and returns the first
     * one whose area contains the player's block position. If frontiers overlap, the list order
     * decides which one is used. Returns null when the player stands in none, and every caller
     * treats that as a rejection.
     */
    private static FrontierData getStandingFrontier(ServerPlayer player) {
        Level level = player.m_9236_();

        for (FrontierData data : FrontiersManager.instance.getAllGlobalFrontiers(level.m_46472_())) {
            if (data.containsBlock(player.m_20183_())) {
                return data;
            }
        }

        return null;
    }

    /**
     * The owner always passes; anyone else is judged by the frontier's own shared-user check for
     * the UpdateFrontier action.
     */
    private static boolean canManageFrontier(FrontierData data, SettingsUser user) {
        if (data.getOwner().equals(user))
            return true;

        return data.checkActionUserShared(user, SettingsUserShared.Action.UpdateFrontier);
    }

    /**
     * The label depends only on UpdateFrontier, so a shared user with other actions but not that
     * one is still shown as "member".
     */
    private static String getRoleName(SettingsUserShared shared) {
        if (shared.hasAction(SettingsUserShared.Action.UpdateFrontier))
            return "manager";

        return "member";
    }

    /**
     * Matches the role case-insensitively, so "Manager" or "MEMBER" work. A manager is a member
     * plus UpdateFrontier. Returns null for any other word, and addPlayer turns that into the
     * "Unknown role" error.
     */
    private static SettingsUserShared createSharedUser(SettingsUser user, String roleName) {
        SettingsUserShared shared = new SettingsUserShared(user, false);

        if ("manager".equalsIgnoreCase(roleName)) {
            shared.addAction(SettingsUserShared.Action.UpdateFrontier);
            return shared;
        }

        if ("member".equalsIgnoreCase(roleName)) {
            return shared;
        }

        return null;
    }

    /**
     * Checks run in a fixed order: frontier found, caller may manage, target resolved, target not
     * owner, not already shared, role valid. An already-added player is therefore reported as such
     * even when the role word is also invalid. Any exception is caught and reported as "Command
     * failed" with result 0.
     */
    public static int addPlayer(CommandSourceStack source, String playerName, String roleName) {
        try {
            ServerPlayer commandPlayer = source.m_81375_();
            SettingsUser commandUser = new SettingsUser(commandPlayer);

            FrontierData data = getStandingFrontier(commandPlayer);
            if (data == null) {
                source.m_81352_(Component.m_237113_("You are not standing inside a global frontier"));
                return 0;
            }

            if (!canManageFrontier(data, commandUser)) {
                source.m_81352_(Component.m_237113_("You do not have permission to manage this frontier"));
                return 0;
            }

            // An online player is looked up by exact name first. Only when none is found does the
            // code fall back to the server's profile cache, so offline players can be added if the
            // cache knows them.
            ServerPlayer target = source.m_81377_().m_6846_().m_11255_(playerName);
            SettingsUser targetUser;

            if (target != null) {
                targetUser = new SettingsUser(target);
            } else {
                Optional<GameProfile> profile = source.m_81377_().m_129927_().m_10996_(playerName);
                if (profile.isEmpty()) {
                    source.m_81352_(Component.m_237113_("Player profile not found"));
                    return 0;
                }

                // A cached profile gives just the UUID and name, so only those two fields are
                // filled for an offline target.
                targetUser = new SettingsUser();
                targetUser.uuid = profile.get().getId();
                targetUser.username = profile.get().getName();
            }

            if (data.getOwner().equals(targetUser)) {
                source.m_81352_(Component.m_237113_("This player is the owner of the frontier"));
                return 0;
            }

            if (data.hasUserShared(targetUser)) {
                source.m_81352_(Component.m_237113_("Player is already added to this frontier"));
                return 0;
            }

            SettingsUserShared shared = createSharedUser(targetUser, roleName);
            if (shared == null) {
                source.m_81352_(Component.m_237113_("Unknown role. Use member or manager"));
                return 0;
            }

            // The issuer's UUID is stored on the entry; removePlayer reads it to decide whether a
            // non-owner manager may later remove this manager.
            shared.setAddedBy(commandPlayer.m_20148_());

            // Saving comes before the packets so clients never see a change that was not saved.
            // War state is also resent to all players after the frontier update.
            data.addUserShared(shared);
            FrontiersManager.instance.saveData();
            PacketHandler.sendToAll(new PacketFrontierUpdated(data), source.m_81377_());
            FrontiersManager.instance.syncWarsToAllPlayers(source.m_81377_());

            // Echoes the role as typed, so "add Steve MANAGER" reports "MANAGER" even though the
            // match ignored case.
            source.m_288197_(() -> Component.m_237113_("Added " + playerName + " as " + roleName + " to this frontier"), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Command failed"));
            return 0;
        }
    }

    /**
     * Shares the first two checks with addPlayer, but finds the target only among the frontier's
     * shared users, not among online players.
     */
    public static int removePlayer(CommandSourceStack source, String playerName) {
        try {
            ServerPlayer commandPlayer = source.m_81375_();
            SettingsUser commandUser = new SettingsUser(commandPlayer);

            FrontierData data = getStandingFrontier(commandPlayer);
            if (data == null) {
                source.m_81352_(Component.m_237113_("You are not standing inside a global frontier"));
                return 0;
            }

            if (!canManageFrontier(data, commandUser)) {
                source.m_81352_(Component.m_237113_("You do not have permission to manage this frontier"));
                return 0;
            }

            SettingsUserShared targetShared = null;

            if (data.getUsersShared() != null) {
                // Matches the stored username case-insensitively and takes the first hit. Entries
                // that are null, lack a user or lack a username are skipped, so they cannot be
                // removed by name.
                for (SettingsUserShared shared : data.getUsersShared()) {
                    if (shared == null || shared.getUser() == null)
                        continue;

                    String name = shared.getUser().username;
                    if (name != null && name.equalsIgnoreCase(playerName)) {
                        targetShared = shared;
                        break;
                    }
                }
            }

            if (targetShared == null) {
                source.m_81352_(Component.m_237113_("Player not found in this frontier"));
                return 0;
            }

            SettingsUser targetUser = targetShared.getUser();

            if (data.getOwner().equals(targetUser)) {
                source.m_81352_(Component.m_237113_("You cannot remove the owner"));
                return 0;
            }

            // With the rule below, the owner may remove anyone shared, and a manager may remove
            // any member. A manager may remove another manager only if the stored addedBy equals
            // their UUID; an entry with no addedBy can be removed only by the owner.
            boolean commandIsOwner = data.getOwner().equals(commandUser);
            boolean targetIsManager = targetShared.hasAction(SettingsUserShared.Action.UpdateFrontier);

            // Non-owners may only remove managers they added themselves
            if (!commandIsOwner && targetIsManager) {
                if (targetShared.getAddedBy() == null || !targetShared.getAddedBy().equals(commandPlayer.m_20148_())) {
                    source.m_81352_(Component.m_237113_("You cannot remove this manager"));
                    return 0;
                }
            }

            data.removeUserShared(targetUser);
            FrontiersManager.instance.saveData();
            PacketHandler.sendToAll(new PacketFrontierUpdated(data), source.m_81377_());
            FrontiersManager.instance.syncWarsToAllPlayers(source.m_81377_());

            // Reports the stored username, not the typed one, so the name appears in its saved
            // case.
            source.m_288197_(() -> Component.m_237113_("Removed " + targetUser.username + " from this frontier"), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Command failed"));
            return 0;
        }
    }

    /**
     * Prints only to the caller and needs the same manage right as add and remove. It shows the
     * frontier's two names, the owner, each shared user with their role, then the visitor map for
     * this frontier.
     */
    public static int listPlayers(CommandSourceStack source) {
        try {
            ServerPlayer commandPlayer = source.m_81375_();

            FrontierData data = getStandingFrontier(commandPlayer);
            if (data == null) {
                source.m_81352_(Component.m_237113_("You are not standing inside a global frontier"));
                return 0;
            }

            if (!canManageFrontier(data, new SettingsUser(commandPlayer))) {
                source.m_81352_(Component.m_237113_("You do not have permission to manage this frontier"));
                return 0;
            }

            source.m_288197_(() -> Component.m_237113_("Frontier: " + data.getName1() + " " + data.getName2()), false);
            source.m_288197_(() -> Component.m_237113_("Owner: " + data.getOwner().username), false);

            if (data.getUsersShared() == null || data.getUsersShared().isEmpty()) {
                source.m_288197_(() -> Component.m_237113_("Shared players: none"), false);
            } else {
                source.m_288197_(() -> Component.m_237113_("Shared players:"), false);

                for (SettingsUserShared shared : data.getUsersShared()) {
                    if (shared == null || shared.getUser() == null)
                        continue;

                    String name = shared.getUser().username;
                    String role = getRoleName(shared);

                    source.m_288197_(() -> Component.m_237113_("- " + name + " (" + role + ")"), false);
                }
            }

            // The visitor map is keyed by frontier id, with player UUIDs mapped to Long values.
            // Every entry present is listed; the Long value is not read here.
            HashMap<UUID, Long> visitors = FrontiersManager.instance.frontierVisitors.get(data.getId());

            if (visitors == null || visitors.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_("Recent visitors (7 days): none"), false);
            } else {
                source.m_288197_(() -> Component.m_237113_("Recent visitors (7 days):"), false);

                for (Map.Entry<UUID, Long> entry : visitors.entrySet()) {
                    // Resolves the UUID through the profile cache and falls back to the raw UUID
                    // text when the cache has no entry.
                    String name = source.m_81377_().m_129927_().m_11002_(entry.getKey())
                            .map(profile -> profile.getName())
                            .orElse(entry.getKey().toString());

                    ServerPlayer online = source.m_81377_().m_6846_().m_11259_(entry.getKey());
                    // The frontier was found in the issuer's dimension, so a visitor counts as
                    // inside only when online, in that same dimension and within the frontier's
                    // area. A player at matching coordinates in another dimension does not count.
                    boolean inFrontier = online != null
                            && online.m_9236_().m_46472_().equals(commandPlayer.m_9236_().m_46472_())
                            && data.containsBlock(online.m_20183_());

                    if (inFrontier) {
                        int x = online.m_20183_().m_123341_();
                        int y = online.m_20183_().m_123342_();
                        int z = online.m_20183_().m_123343_();
                        source.m_288197_(() -> Component.m_237113_(
                                "- " + name + " [NOW INSIDE] X: " + x + " Y: " + y + " Z: " + z
                        ), false);
                    } else {
                        source.m_288197_(() -> Component.m_237113_("- " + name), false);
                    }
                }
            }

            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Command failed"));
            return 0;
        }
    }

    /**
     * Collects trimmed first names from global frontiers in every dimension. The set removes
     * duplicates, and blank names are dropped because they cannot be typed as a target.
     */
    private static CompletableFuture<Suggestions> suggestTerritoryNames(
            CommandContext<CommandSourceStack> ctx,
            SuggestionsBuilder builder
    ) {
        Set<String> names = new HashSet<>();

        for (ArrayList<FrontierData> list : FrontiersManager.instance.getAllGlobalFrontiers().values()) {
            for (FrontierData frontier : list) {
                String name = frontier.getName1().trim();
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }

        // The prefix match ignores case, so typing "nor" suggests "North Keep". With greedyString,
        // any spaces typed so far are part of this prefix.
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);

        for (String name : names) {
            if (name.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                builder.suggest(name);
            }
        }

        return builder.buildFuture();
    }

    /**
     * This is stricter than canManageFrontier. The owner passes, but a shared user still marked
     * pending does not. Otherwise only a shared user with UpdateFrontier passes, so war and peace
     * are limited to the owner and such users.
     */
    private static boolean isManager(FrontierData data, ServerPlayer player) {
        // Builds a user value from the player so it can be compared with the owner and looked up
        // among the shared users.
        SettingsUser user = new SettingsUser(player);

        // The owner counts as a manager here
        if (data.getOwner().equals(user))
            return true;

        // A shared entry that is still pending is rejected before its actions are checked, even if
        // it already carries UpdateFrontier.
        SettingsUserShared shared = data.getUserShared(user);
        if (shared == null || shared.isPending())
            return false;

        return shared.hasAction(SettingsUserShared.Action.UpdateFrontier);
    }

    /**
     * Searches all dimensions and returns the first frontier whose trimmed first name matches
     * ignoring case. If names repeat, map and list order decide which frontier wins.
     */
    private static FrontierData findGlobalFrontierByName(String name) {
        String target = name.trim();

        for (ArrayList<FrontierData> list : FrontiersManager.instance.getAllGlobalFrontiers().values()) {
            for (FrontierData frontier : list) {
                if (frontier.getName1().trim().equalsIgnoreCase(target)) {
                    return frontier;
                }
            }
        }

        return null;
    }

    /**
     * Validation order: inside a frontier, manager, own first name not blank, target not blank,
     * not the same name, target exists, both frontiers have a banner, no war already. Only after
     * all pass are the banner data read. The enemy may be in any dimension.
     */
    private static int declareWar(CommandSourceStack source, String enemyName) {
        try {
            ServerPlayer player = source.m_81375_();

            FrontierData myFrontier = getStandingFrontier(player);
            if (myFrontier == null) {
                source.m_81352_(Component.m_237113_(
                        "Вы должны стоять внутри своей глобальной территории"
                ));
                return 0;
            }

            if (!isManager(myFrontier, player)) {
                source.m_81352_(Component.m_237113_(
                        "Только менеджер территории может объявлять войну"
                ));
                return 0;
            }

            String sideA = myFrontier.getName1().trim();
            String sideB = enemyName.trim();

            if (sideA.isEmpty()) {
                source.m_81352_(Component.m_237113_(
                        "У вашей территории отсутствует первое название"
                ));
                return 0;
            }

            if (sideB.isEmpty()) {
                source.m_81352_(Component.m_237113_(
                        "Не указано название территории противника"
                ));
                return 0;
            }

            // Sides are compared by name, so another frontier whose first name equals this one's
            // counts as the caller's own side.
            if (sideA.equalsIgnoreCase(sideB)) {
                source.m_81352_(Component.m_237113_(
                        "Нельзя объявить войну собственной стороне"
                ));
                return 0;
            }

            FrontierData enemyFrontier = findGlobalFrontierByName(sideB);
            if (enemyFrontier == null) {
                source.m_81352_(Component.m_237113_(
                        "Территория с таким названием не найдена"
                ));
                return 0;
            }

            if (!myFrontier.hasBanner()) {
                source.m_81352_(Component.m_237113_(
                        "У вашей территории не назначен баннер"
                ));
                return 0;
            }

            if (!enemyFrontier.hasBanner()) {
                source.m_81352_(Component.m_237113_(
                        "У территории противника не назначен баннер"
                ));
                return 0;
            }

            // This asks with the name as typed. The addWar result below acts as a second check
            // that catches a duplicate the first one did not.
            if (WarManager.INSTANCE.containsWar(sideA, sideB)) {
                source.m_81352_(Component.m_237113_(
                        "Между этими сторонами уже существует война"
                ));
                return 0;
            }

            FrontierData.BannerData bannerA = myFrontier.getBannerData();
            FrontierData.BannerData bannerB = enemyFrontier.getBannerData();

            if (bannerA == null || bannerB == null) {
                source.m_81352_(Component.m_237113_(
                        "Не удалось получить данные одного из баннеров"
                ));
                return 0;
            }

            // The enemy side uses the frontier's stored, trimmed first name rather than the typed
            // text, so the war records the name's real case.
            WarData war = new WarData(
                    sideA,
                    enemyFrontier.getName1().trim(),
                    bannerA,
                    bannerB
            );

            if (!WarManager.INSTANCE.addWar(war)) {
                source.m_81352_(Component.m_237113_(
                        "Такая война уже существует"
                ));
                return 0;
            }

            FrontiersManager.instance.saveData();
            FrontiersManager.instance.syncWarsToAllPlayers(source.m_81377_());

            // Passes true where add, remove and list pass false for their success feedback.
            source.m_288197_(
                    () -> Component.m_237113_(
                            "Война объявлена: " + sideA + " против " + enemyFrontier.getName1().trim()
                                    + ". Подготовка: 24 часа."
                    ),
                    true
            );

            return 1;
        } catch (Exception e) {
            // Unlike the add, remove and list handlers, this includes the exception's message in
            // the reply.
            source.m_81352_(Component.m_237113_(
                    "Не удалось объявить войну: " + e.getMessage()
            ));
            return 0;
        }
    }

    /**
     * Suggests the shared users of the frontier the caller stands in; the owner is not among them.
     * Any exception, including from resolving the caller as a player, yields an empty suggestion
     * list instead of an error.
     */
    private static CompletableFuture<Suggestions> suggestFrontierPlayers(
            CommandContext<CommandSourceStack> ctx,
            SuggestionsBuilder builder
    ) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            FrontierData data = getStandingFrontier(player);

            if (data == null || data.getUsersShared() == null) {
                return builder.buildFuture();
            }

            String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);

            for (SettingsUserShared shared : data.getUsersShared()) {
                if (shared == null || shared.getUser() == null) {
                    continue;
                }

                String name = shared.getUser().username;
                if (name == null) {
                    continue;
                }

                if (name.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                    builder.suggest(name);
                }
            }
        } catch (Exception e) {
            return builder.buildFuture();
        }

        return builder.buildFuture();
    }

    /**
     * Offers every online player whose profile name starts with the typed text, ignoring case,
     * whether or not they are already shared.
     */
    private static CompletableFuture<Suggestions> suggestOnlinePlayers(
            CommandContext<CommandSourceStack> ctx,
            SuggestionsBuilder builder
    ) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);

        for (ServerPlayer player : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
            String name = player.m_36316_().getName();
            if (name.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                builder.suggest(name);
            }
        }

        return builder.buildFuture();
    }

    /**
     * Uses the same location and manager checks as declareWar, then finds the war by the caller's
     * first name and the enemy's stored first name. It refuses a repeat offer from the caller's
     * side. When both sides have offered, the war is removed; otherwise only the pending offer is
     * saved and synced.
     */
    private static int offerPeace(CommandSourceStack source, String enemyName) {
        try {
            ServerPlayer player = source.m_81375_();

            FrontierData myFrontier = getStandingFrontier(player);
            if (myFrontier == null) {
                source.m_81352_(Component.m_237113_(
                        "Вы должны стоять внутри своей глобальной территории"
                ));
                return 0;
            }

            if (!isManager(myFrontier, player)) {
                source.m_81352_(Component.m_237113_(
                        "Только менеджер территории может предлагать мир"
                ));
                return 0;
            }

            String sideA = myFrontier.getName1().trim();
            String sideB = enemyName.trim();

            FrontierData enemyFrontier = findGlobalFrontierByName(sideB);
            if (enemyFrontier == null) {
                source.m_81352_(Component.m_237113_(
                        "Территория с таким названием не найдена"
                ));
                return 0;
            }

            WarData war = WarManager.INSTANCE.getWar(sideA, enemyFrontier.getName1().trim());

            if (war == null) {
                source.m_81352_(Component.m_237113_(
                        "Между этими сторонами нет активной войны"
                ));
                return 0;
            }

            // Checked before offerPeace so that a repeat offer gets its own message. A false
            // result from offerPeace is reported as the caller's side not being part of the war.
            if (war.hasPeaceOfferFrom(sideA)) {
                source.m_81352_(Component.m_237113_(
                        "Ваша сторона уже предложила мир"
                ));
                return 0;
            }

            if (!war.offerPeace(sideA)) {
                source.m_81352_(Component.m_237113_(
                        "Ваша территория не является стороной этой войны"
                ));
                return 0;
            }

            // When this offer completes the agreement, the war is removed before saving and
            // syncing. Clients then receive the war list without it, and the broadcast names both
            // sides as the war stored them.
            if (war.isPeaceAgreed()) {
                WarManager.INSTANCE.removeWar(war);
                FrontiersManager.instance.saveData();
                FrontiersManager.instance.syncWarsToAllPlayers(source.m_81377_());

                source.m_288197_(
                        () -> Component.m_237113_(
                                "Мир заключён между " + war.getSideA() + " и " + war.getSideB()
                        ),
                        true
                );

                return 1;
            }

            // No agreement yet, so the war stays in place; saving and syncing keep the recorded
            // offer for the other side to see.
            FrontiersManager.instance.saveData();
            FrontiersManager.instance.syncWarsToAllPlayers(source.m_81377_());

            source.m_288197_(
                    () -> Component.m_237113_(
                            "Предложение мира отправлено стороне " + enemyFrontier.getName1().trim()
                    ),
                    true
            );

            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_(
                    "Не удалось предложить мир: " + e.getMessage()
            ));
            return 0;
        }
    }

}
