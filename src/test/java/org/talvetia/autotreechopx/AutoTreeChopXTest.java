/*
 * Exercises the plugin end to end. JUnit builds a new instance per test, so each test gets a fresh
 * StandInServer and an empty temporary plugins folder. Afterwards the plugin is disabled and its
 * listeners leave the static registry. Tests act only through dispatch, complete, breakBlock and
 * runTicks, then check the x = 0, z = 0 column, the player's messages, and the server's drops and
 * effects.
 */
package org.talvetia.autotreechopx;

import static org.bukkit.GameMode.*;
import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.talvetia.standin.StandInServer;
import org.talvetia.standin.StandInServer.StandInPlayer;

// Each test loads the plugin into the stand-in server beside a five-log oak.
class AutoTreeChopXTest {
    @TempDir
    File plugins;
    StandInServer server = new StandInServer();

    @BeforeEach
    void load() throws Exception {
        this.server.load(this.plugins);
        this.server.plantOak();
    }

    @AfterEach
    void disable() {
        this.server.disable();
    }

    /**
     * Writes the file, then reloads through the command, so the sender's permission check and
     * reply are part of each use.
     */
    void reload(CommandSender sender, String config) throws Exception {
        Files.writeString(new File(this.plugins, "AutoTreeChopX/config.yml").toPath(), config);
        this.server.dispatch(sender, "atcx reload");
    }

    /**
     * Each player holds a fresh, undamaged stack and a mutable message list that sendMessage
     * appends to.
     */
    StandInPlayer player(boolean sneaking, GameMode mode, Material hand, String... permissions) {
        return new StandInPlayer(sneaking, mode, new ItemStack(hand), Set.of(permissions), new ArrayList<>());
    }

    /**
     * With no permissions, this player can chop but not reload.
     */
    StandInPlayer sneaker(Material hand) {
        return player(true, SURVIVAL, hand);
    }

    // The lowest three blocks, once nothing is scheduled.
    List<Material> chop(StandInPlayer player) throws Exception {
        // breakBlock removes the clicked log itself after the handlers run, and runTicks then
        // drains every scheduled task.
        this.server.breakBlock(player, this.server.getBlockAt(0, 1, 0));
        this.server.runTicks();
        return List.of(this.server.getType(0, 1, 0), this.server.getType(0, 2, 0), this.server.getType(0, 3, 0));
    }

    @Test
    void enablingWritesConfigAndEachReplyIsSent() {
        assertTrue(new File(this.plugins, "AutoTreeChopX/config.yml").exists());
        StandInPlayer player = sneaker(AIR);
        // dispatch lower-cases only the command word. chop is an unknown subcommand, and the
        // permissionless sneaker is refused reload.
        for (String line : List.of("autotreechopx", "ATCX Info", "atcx chop", "atcx reload")) {
            this.server.dispatch(player, line);
        }
        assertEquals(List.of("§aUsage: /atcx <reload|info>", "", "§bAuto Tree Chop X Plugin v1.0", "§aAuthor: Alex Doe", "",
                "If you want to change some settings do it in `config.yml` file.", "",
                "§cUnknown subcommand. Use /atcx <reload|info>", "§cYou don't have permission to reload the plugin!"),
                player.messages());
    }

    @Test
    void tabCompletesTheFirstWord() {
        // The trailing space gives one empty word, which every subcommand starts with, and R is
        // lower-cased so it matches reload.
        assertEquals(List.of("reload"), this.server.complete(null, "atcx R"));
        assertEquals(List.of("reload", "info"), this.server.complete(null, "atcx "));
        assertEquals(List.of(), this.server.complete(null, "atcx info x"));
    }

    @Test
    void reloadAppliesTheNewLimitToTheNextChop() throws Exception {
        StandInPlayer admin = player(false, SURVIVAL, AIR, "autotreechopx.reload");
        reload(admin, "max-block-chop: 2");
        assertEquals(List.of("§aAutoTreeChop configuration reloaded!"), admin.messages());
        // With the limit at 2, y = 1 and y = 2 end as air and the third log stays.
        assertEquals(List.of(AIR, AIR, OAK_LOG), chop(sneaker(IRON_AXE)));
    }

    @Test
    void fellsTheTrunkOneLogATickAndReplants() throws Exception {
        this.server.breakBlock(sneaker(IRON_AXE), this.server.getBlockAt(0, 1, 0));
        // Before any tick only the clicked log is gone, and the rest fall through scheduled tasks.
        assertEquals(OAK_LOG, this.server.getType(0, 2, 0));
        this.server.runTicks();
        assertEquals(Collections.nCopies(5, OAK_LOG), this.server.drops);
        assertEquals(5, Collections.frequency(this.server.effects, Sound.BLOCK_CHAIN_PLACE));
        assertEquals(OAK_SAPLING, this.server.getType(0, 1, 0));
    }

    @Test
    void wearsTheAxeOncePerLogAndStopsWhenItBreaks() throws Exception {
        StandInPlayer player = sneaker(WOODEN_AXE);
        ItemStack axe = player.hand();
        // The 57 counts only because the changed meta is written back on the next lines.
        Damageable meta = (Damageable) axe.getItemMeta();
        meta.setDamage(57);
        axe.setItemMeta(meta);
        // A wooden axe lasts 59 uses, so the second log breaks it.
        assertEquals(List.of(AIR, AIR, OAK_LOG), chop(player));
        assertEquals(AIR, axe.getType());
    }

    @Test
    void onlyASneakingSurvivalPlayerWithAnAxeChopsALogOnDirt() throws Exception {
        StandInPlayer onLeaves = sneaker(IRON_AXE);
        for (StandInPlayer player : List.of(player(false, SURVIVAL, IRON_AXE), player(true, CREATIVE, IRON_AXE),
                sneaker(OAK_LOG), onLeaves)) {
            // Both blocks are reset for each case, since breakBlock always removes the clicked
            // log. Only onLeaves stands the trunk on leaves, which is the one condition it fails.
            this.server.set(0, 0, 0, player == onLeaves ? OAK_LEAVES : GRASS_BLOCK);
            this.server.set(0, 1, 0, OAK_LOG);
            assertEquals(OAK_LOG, chop(player).get(1));
        }
    }

    @Test
    void followsOnlyTheTrunksLogType() throws Exception {
        // Both logs touch the trunk's y = 2 log, and only the oak one should fall.
        this.server.set(1, 2, 0, BIRCH_LOG);
        this.server.set(-1, 2, 0, OAK_LOG);
        chop(sneaker(IRON_AXE));
        assertEquals(List.of(BIRCH_LOG, AIR), List.of(this.server.getType(1, 2, 0), this.server.getType(-1, 2, 0)));
    }

    @Test
    void effectsOffInConfigLeaveNone() throws Exception {
        // The server sends this reload itself and, as console, holds every permission; its reply
        // is printed.
        reload(this.server, "auto-sapling: true\ntree-particles: false\ntree-sound: false\nsapling-particles: false\nsapling-sound: false");
        chop(sneaker(IRON_AXE));
        assertEquals(List.of(), this.server.effects);
    }
}
