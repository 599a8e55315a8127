/*
 * Drives the mod end to end with text commands and checks four things: the printed output, the
 * client's frontier copies, the HUD entries and the manager's state. Each test begins in a freshly
 * copied world folder. restart builds a new StandInGame on that same folder after stop, which
 * exercises saving and loading.
 */
package games.alejandrocoria.mapfrontiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import games.alejandrocoria.mapfrontiers.client.FrontierOverlay;
import games.alejandrocoria.mapfrontiers.client.war.WarHudEntry;
import games.alejandrocoria.mapfrontiers.client.war.WarOverlayManager;
import games.alejandrocoria.mapfrontiers.common.FrontiersManager;
import games.alejandrocoria.mapfrontiers.common.war.WarManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.StandInGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's jobs, run through the stand-in game on a copy of the sample world. */
class FrontiersModTest {
    /**
     * Id of the sample world's North frontier, whose client copy and visitor record the tests
     * inspect.
     */
    private static final UUID NORTH = UUID.fromString("9dd34cc2-496a-3d80-9841-1263b517c7e4");

    /**
     * Collects everything the game prints; run resets it, so each run returns only its own lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Path world;
    private StandInGame game;

    @BeforeEach
    void start() throws Exception {
        world = StandInGame.copySampleWorld();
        restart();
    }

    private void restart() throws Exception {
        game = new StandInGame(world, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /**
     * Each line is one of: a join with coordinates, a player command with a slash, a completion
     * request with a question mark, a tick count, or hud.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            game.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private static String lines(String... lines) {
        // The trailing newline matches output printed one line at a time.
        return String.join("\n", lines) + "\n";
    }

    @Test
    void addSharesWithOnlineAndCachedPlayersAndRefusesTheRest() {
        run("join Alice 0 64 -200", "join Carol 0 64 -210", "join Gina 0 64 0");
        // Successes come first, then one refusal each for an unknown role, the owner, an already
        // shared player, an unknown profile and a player without manager rights.
        assertEquals(lines("Added Gina as manager to this frontier", "Added Frank as member to this frontier",
                "! Unknown role. Use member or manager", "! This player is the owner of the frontier",
                "! Player is already added to this frontier", "! Player profile not found",
                "! You do not have permission to manage this frontier"),
                run("Alice /frontier add Gina manager", "Alice /frontier add Frank", "Alice /frontier add Dave boss",
                        "Alice /frontier add Alice", "Alice /frontier add Carol", "Alice /frontier add Zed",
                        "Carol /frontier add Dave"));
        // New shares are appended after the two existing ones, in the order they were added.
        assertEquals(List.of("Bob", "Carol", "Gina", "Frank"), FrontierOverlay.clientFrontiers.get(NORTH).frontier
                .getUsersShared().stream().map(shared -> shared.getUser().username).toList());
    }

    @Test
    void removeTakesMembersButAManagerOnlyRemovesManagersItAdded() {
        run("join Alice 0 64 -200", "join Bob 0 64 -190", "join Gina 0 64 0", "Alice /frontier add Gina manager",
                "Bob /frontier add Frank manager");
        // The manager may remove a member and a manager it added itself, but not one the owner
        // added. Removing the same member a second time finds no entry.
        assertEquals(lines("Removed Carol from this frontier", "! You cannot remove this manager",
                "Removed Frank from this frontier", "! Player not found in this frontier"),
                run("Bob /frontier remove Carol", "Bob /frontier remove Gina", "Bob /frontier remove Frank",
                        "Bob /frontier remove Carol"));
    }

    @Test
    void listShowsNamesOwnerAndSharedPlayersToTheOwnerOrAManagerOnly() {
        assertEquals(lines("Alice joined the game", "Frontier: North Kingdom", "Owner: Alice", "Shared players:",
                "- Bob (manager)", "- Carol (member)", "Recent visitors (7 days): none"),
                run("join Alice 0 64 -200", "Alice /frontier list"));
        run("join Carol 0 64 -210");
        // A member is refused the list.
        assertEquals(lines("! You do not have permission to manage this frontier"), run("Carol /frontier list"));
    }

    @Test
    void ownerOrManagerDeclaresWarAndEveryoneElseIsRefused() {
        run("join Bob 0 64 -190", "join Alice 0 64 -200", "join Carol 0 64 -210", "join Gina 0 64 0",
                "join Frank 200 64 0");
        // The refusals check these conditions in turn: standing outside one's own frontier, not
        // being a manager, naming one's own side (matched without regard to case), an unknown
        // name, and a missing banner on either side. Last comes a repeated declaration once the
        // war exists.
        assertEquals(lines("! Вы должны стоять внутри своей глобальной территории",
                "! Только менеджер территории может объявлять войну", "! Нельзя объявить войну собственной стороне",
                "! Территория с таким названием не найдена", "! У территории противника не назначен баннер",
                "! У вашей территории не назначен баннер",
                "Война объявлена: North против South. Подготовка: 24 часа.",
                "! Между этими сторонами уже существует война"),
                run("Gina /frontier war South", "Carol /frontier war South", "Alice /frontier war north",
                        "Alice /frontier war Nowhere", "Alice /frontier war East", "Frank /frontier war South",
                        "Alice /frontier war south", "Bob /frontier war South"));

        WarHudEntry entry = WarOverlayManager.INSTANCE.getEntries().get(0);
        // Preparation lasts 24 hours at 20 ticks a second: 24 × 3600 × 20 = 1,728,000 ticks.
        assertEquals(List.of("South", 1_728_000L, false),
                List.of(entry.getEnemyName(), entry.getRemainingTicks(), entry.isPeaceRequested()));
    }

    @Test
    void peaceFromBothSidesEndsTheWar() {
        run("join Dave 0 64 200", "join Bob 0 64 -190", "Bob /frontier war South");
        // A second offer from the same side is refused, and the HUD shows the pending offer.
        assertEquals(lines("Предложение мира отправлено стороне South", "! Ваша сторона уже предложила мир"),
                run("Bob /frontier peace South", "Bob /frontier peace South"));
        assertTrue(WarOverlayManager.INSTANCE.getEntries().get(0).isPeaceRequested());

        // The other side's offer concludes the peace and removes the war from both the server and
        // the HUD. A further offer then finds no war.
        assertEquals(lines("Мир заключён между North и South", "! Между этими сторонами нет активной войны"),
                run("Dave /frontier peace north", "Dave /frontier peace north"));
        assertTrue(WarManager.INSTANCE.getWars().isEmpty());
        assertTrue(WarOverlayManager.INSTANCE.isEmpty());
    }

    @Test
    void completesTerritoriesPlayersRolesAndSharedPlayers() {
        run("join Alice 0 64 -200", "join Bob 0 64 -190");
        // Completions cover enemy side names by prefix, online players, roles, shared players and
        // subcommands.
        assertEquals(lines("suggestions: South", "suggestions: Alice, Bob", "suggestions: member, manager",
                "suggestions: Bob, Carol", "suggestions: war, peace, add, remove, list"),
                run("Alice ?frontier war s", "Alice ?frontier add ", "Alice ?frontier add Gina ",
                        "Alice ?frontier remove ", "Alice ?frontier "));
    }

    @Test
    void sharesAndWarsSurviveARestartAndReachThePlayerAtLogin() throws Exception {
        run("join Alice 0 64 -200", "Alice /frontier add Frank", "Alice /frontier war South", "tick 100");
        game.stop();
        restart();
        run("join Dave 0 64 200");

        // 100 ticks ran before stop, and 1,728,000 − 100 = 1,727,900, so the countdown is saved
        // and does not advance while the server is down. The other side's login then receives the
        // war with North as the enemy.
        assertEquals(1_727_900L, WarOverlayManager.INSTANCE.getEntries().get(0).getRemainingTicks());
        assertEquals("North", WarOverlayManager.INSTANCE.getEntries().get(0).getEnemyName());
        assertTrue(run("join Alice 0 64 -200", "Alice /frontier list").contains("- Frank (member)\n"));
    }

    @Test
    void hudShowsTheEnemyBannerCountdownPeaceOfferAndWar() {
        run("join Alice 0 64 -200", "join Bob 0 64 -190", "join Erin 0 64 200", "Bob /frontier war South");
        // Banner bounds at scale 1 from (4,4) use width 10 and height 20, giving a corner at
        // 14,24. The text starts at 4 + 10 + 4 = 18, and the time and peace lines sit 10 and 20
        // pixels lower.
        String banner = "fill 4,4 to 14,24 #0000FF\ntext 18,4 #FFFFFF South\n";
        assertEquals(banner + "text 18,14 #FFFF55 Подготовка: 24:00:00\n", run("hud"));
        // Twenty ticks take one second off the countdown, which gives 23:59:59.
        run("tick 20", "Erin /frontier peace North");
        assertEquals(banner + "text 18,14 #FFFF55 Подготовка: 23:59:59\ntext 18,24 #55FF55 Предложен мир\n",
                run("hud"));
        // Once all preparation ticks have passed, the war line replaces the countdown, and the
        // peace offer remains.
        assertEquals(banner + "text 18,14 #FF5555 Война!\ntext 18,24 #55FF55 Предложен мир\n",
                run("tick 1728000", "hud"));
        assertEquals(lines("Мир заключён между North и South", "(hud is empty)"), run("Bob /frontier peace South", "hud"));
    }

    @Test
    void visitorsAreRecordedListedAndKeptAcrossARestart() throws Exception {
        // The visiting player stands inside North without a share, and 20 ticks bring the counter
        // to the first visitor check.
        run("join Alice 0 64 -200", "join Bob 0 64 -190", "join Gina 5 70 -180", "tick 20");
        assertTrue(run("Alice /frontier list").endsWith(lines("Recent visitors (7 days):",
                "- Gina [NOW INSIDE] X: 5 Y: 70 Z: -180")));

        // After the player moves out and the server restarts, the saved visit remains, but without
        // the inside marker and coordinates.
        run("join Gina 0 64 0", "tick 20");
        game.stop();
        restart();
        assertTrue(run("join Alice 0 64 -200", "Alice /frontier list").endsWith(lines("Recent visitors (7 days):",
                "- Gina")));
    }

    @Test
    void visitsOlderThanSevenDaysAreDropped() {
        long day = 24L * 60L * 60L * 1000L;
        UUID recent = UUID.nameUUIDFromBytes("OfflinePlayer:Carol".getBytes(StandardCharsets.UTF_8));
        // Seeds one visit six days old and one eight days old. The check drops only the older one,
        // and the owner who joins is not recorded, so only the recent UUID remains.
        FrontiersManager.instance.frontierVisitors.put(NORTH, new HashMap<>(Map.of(
                recent, System.currentTimeMillis() - 6 * day, UUID.randomUUID(), System.currentTimeMillis() - 8 * day)));

        run("join Alice 0 64 -200", "tick 20");
        assertEquals(Set.of(recent), FrontiersManager.instance.frontierVisitors.get(NORTH).keySet());
    }
}
