/*
 * Fells a whole tree when a sneaking player in survival or adventure mode breaks a log with an
 * axe. onBlockBreak starts chopTree, which breaks one log, wears the axe, and schedules itself one
 * tick later for each of 18 nearby positions, so the tree comes down over successive ticks. All
 * calls of one chop share the same held ItemStack and one set of ground-level log locations. Those
 * locations are replanted as saplings when a chain reaches a log topped with leaves. Settings are
 * read once, in the constructor.
 */
package org.talvetia.autotreechopx.listeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.talvetia.autotreechopx.AutoTreeChopX;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class TreeChopListener implements Listener {

    // configuration
    private int MAX_BLOCK_CHOP;
    private boolean TREE_PARTICLES;
    private boolean TREE_SOUND;
    private boolean SAPLING_PARTICLES;
    private boolean SAPLING_SOUND;
    private boolean AUTO_SAPLING;
    private boolean AXE_DAMAGE;

    /**
     * Maps each supported log to the sapling replanted for it; its keys also serve as the test for
     * whether a block is a log at all.
     */
    private final Map<Material, Material> logTypes = new HashMap<Material, Material>();
    private final Set<Material> leafTypes = new HashSet<Material>();
    private final Set<Material> dirtTypes = new HashSet<Material>();
    private final Set<Material> axeTypes = new HashSet<Material>();
    /**
     * Only players in these modes trigger chopping, so creative and spectator breaks are ignored.
     */
    private final Set<GameMode> gameModes = new HashSet<GameMode>();
    private final Random random = new Random();

    private Plugin plugin;

    /**
     * Settings are copied into fields when the listener is built.
     */
    public TreeChopListener(Plugin plugin) {
        super();

        this.plugin = plugin;
        this.MAX_BLOCK_CHOP = plugin.getConfig().getInt("max-block-chop");
        this.TREE_PARTICLES = plugin.getConfig().getBoolean("tree-particles");
        this.TREE_SOUND = plugin.getConfig().getBoolean("tree-sound");
        this.SAPLING_PARTICLES = plugin.getConfig().getBoolean("sapling-particles");
        this.SAPLING_SOUND = plugin.getConfig().getBoolean("sapling-sound");
        this.AUTO_SAPLING = plugin.getConfig().getBoolean("auto-sapling");
        this.AXE_DAMAGE = plugin.getConfig().getBoolean("axe-damage");

        this.logTypes.put(Material.OAK_LOG, Material.OAK_SAPLING);
        this.logTypes.put(Material.SPRUCE_LOG, Material.SPRUCE_SAPLING);
        this.logTypes.put(Material.BIRCH_LOG, Material.BIRCH_SAPLING);
        this.logTypes.put(Material.JUNGLE_LOG, Material.JUNGLE_SAPLING);
        this.logTypes.put(Material.ACACIA_LOG, Material.ACACIA_SAPLING);
        this.logTypes.put(Material.DARK_OAK_LOG, Material.DARK_OAK_SAPLING);

        this.leafTypes.add(Material.OAK_LEAVES);
        this.leafTypes.add(Material.SPRUCE_LEAVES);
        this.leafTypes.add(Material.BIRCH_LEAVES);
        this.leafTypes.add(Material.JUNGLE_LEAVES);
        this.leafTypes.add(Material.ACACIA_LEAVES);
        this.leafTypes.add(Material.DARK_OAK_LEAVES);

        this.dirtTypes.add(Material.GRASS_BLOCK);
        this.dirtTypes.add(Material.DIRT);
        this.dirtTypes.add(Material.COARSE_DIRT);
        this.dirtTypes.add(Material.PODZOL);
        this.dirtTypes.add(Material.ROOTED_DIRT);

        this.axeTypes.add(Material.WOODEN_AXE);
        this.axeTypes.add(Material.STONE_AXE);
        this.axeTypes.add(Material.IRON_AXE);
        this.axeTypes.add(Material.DIAMOND_AXE);
        this.axeTypes.add(Material.NETHERITE_AXE);

        this.gameModes.add(GameMode.SURVIVAL);
        this.gameModes.add(GameMode.ADVENTURE);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        // Check if player is sneaking
        if (!player.isSneaking()) {
            return;
        }

        Block block = event.getBlock();

        // Get the item in the main hand
        ItemStack itemStack = player.getInventory().getItemInMainHand();
        if (itemStack == null) {
            return;
        }

        // Check if player is in survival or adventure mode
        if (!this.gameModes.contains(player.getGameMode())) {
            return;
        }

        // Check if player is holding an axe
        if (!this.axeTypes.contains(itemStack.getType())) {
            return;
        }

        // Only start chopping when the broken block is a log
        if (this.logTypes.containsKey(block.getType())) {
            // The event fires before the block is removed, so the type test above still sees the
            // log. Air as the log type lets any log start the chain, and true requires that first
            // log to stand on dirt.
            this.chopTree(itemStack, block, Material.AIR, 1, true,  new HashSet<Location>(), Material.AIR);
        }
    }

    /**
     * block_number is the depth along the scheduling chain, and check_down asks that the block
     * stand on dirt. sapling_locations and sapling carry the ground-level spots and the sapling
     * kind from call to call.
     */
    private void chopTree(ItemStack itemStack, Block block, Material log_type, int block_number, boolean check_down, Set<Location> sapling_locations, Material sapling) {
        Material block_type = block.getType();

        // Check that block type is the same as the log type
        // - if it's not the same log type, then return
        if (log_type != Material.AIR) {
            // Keeps the chain to the starting tree's wood; for example, an oak chain stops at a
            // neighbouring birch log.
            if (block_type != log_type) {
                return;
            }
        }

        // Check that block is a log type
        if (!this.logTypes.containsKey(block_type)) {
            // Also ends calls for positions already broken, which are air by now; a position can
            // be scheduled by several neighbours, and only the first call still finds a log there.
            return;
        }

        // update log type
        log_type = block_type;

        World world = block.getWorld();
        Location location = block.getLocation();

        // Check if block is on the dirt below
        Block down_block = block.getRelative(BlockFace.DOWN);
        Material down_block_type = down_block.getType();

        // Blocks checked downwards must stand on dirt
        if (!this.dirtTypes.contains(down_block_type) && check_down) {
            return;
        }

        // Get up block
        Block up_block = block.getRelative(BlockFace.UP);
        Material up_block_type = up_block.getType();

        // Break block normally (drops)
        block.breakNaturally();
        if (this.AXE_DAMAGE) {
            this.reduceDurability(itemStack, 1);
        }
        int durability = this.getDurability(itemStack);

        // Check if axe is broken
        if (durability <= 0) {
            // Stops the chain once the axe wears out; the -1 that getDurability returns for meta
            // that takes no damage also lands here.
            return;
        }

        // If it's the bottom block
        if (check_down) {
            // Ground-level logs record both the sapling kind and their location, so on a 2x2 trunk
            // each base log is added as it is reached.
            sapling = this.logTypes.get(block_type);
            sapling_locations.add(location);
        }

        // If auto-sapling is set to true then plant saplings
        // and leaves are above the block   
        if (this.AUTO_SAPLING && this.leafTypes.contains(up_block_type)) {
            // Then add a sapling on the location
            for (Location loc : sapling_locations) {
                Material finalSapling = sapling;
                Bukkit.getScheduler().runTaskLater(AutoTreeChopX.getPlugin(AutoTreeChopX.class), () -> {
                    if (this.SAPLING_PARTICLES) {
                        spawnParticle(world, loc, Particle.WHITE_SMOKE, 6);
                    }
                    if (this.SAPLING_SOUND) {
                        world.playSound(loc, Sound.BLOCK_GRASS_PLACE, 1.0f, 1.2f);
                    }

                    // Places the sapling where a base log stood, which breakNaturally has already
                    // turned to air.
                    world.setBlockData(loc, finalSapling.createBlockData());
                }, 1L);
            }

            // Clearing keeps later leaf-capped logs in the same chop from replanting spots that
            // were already scheduled.
            sapling_locations.clear();
        }

        if (this.TREE_PARTICLES) {
            this.spawnParticle(world, location, Particle.HAPPY_VILLAGER, 3);
        }

        if (this.TREE_SOUND) {
            world.playSound(location, Sound.BLOCK_CHAIN_PLACE, 1.0f, 1.0f);
        }

        // A max block chop of 0 means there is no limit
        if (this.MAX_BLOCK_CHOP != 0 && block_number >= this.MAX_BLOCK_CHOP) {
            // With a limit of 5, a call at depth 5 still breaks its log but schedules no
            // neighbours. The limit counts depth along a chain rather than total logs, since every
            // neighbour of a depth-n call gets depth n+1.
            return;
        }

        // Scans the 3x3 columns at this level and one level up, 18 positions counting the block
        // itself; nothing below is visited.
        for (int x = -1; x < 2; x++) {
            for (int z = -1; z < 2; z++) {
                for (int y = 0; y < 2; y++) {
                    Location position = block.getLocation().add(x, y, z);
                    Block new_block = world.getBlockAt(position);

                    final int finalY = y;
                    final Material finalSapling = sapling;
                    final Material finalLog_type = log_type;
                    Bukkit.getScheduler().runTaskLater(AutoTreeChopX.getPlugin(AutoTreeChopX.class), () -> {
                        // Same-level positions (y 0) must stand on dirt, so sideways spread
                        // happens only along the ground, while positions one level up need only
                        // the same log type. Each call runs one tick later, so a tall trunk falls
                        // one log per tick.
                        chopTree(itemStack, new_block, finalLog_type, block_number + 1, finalY == 0, sapling_locations, finalSapling);
                    }, 1L);
                }
            }

        }
    }

    public void spawnParticle(World world, Location location, Particle particle, int particleCount) {
        for (int i = 0; i < particleCount; i++) {
            Vector randomOffset = new Vector(random.nextDouble(), random.nextDouble(), random.nextDouble());
            // Each particle appears at the block's corner plus a random offset of 0 to 1 on each
            // axis, which places it inside that block's cube.
            world.spawnParticle(particle, location.clone().add(randomOffset), 1);
        }
    }

    public void reduceDurability(ItemStack item, int damage) {
        // Items with no maximum durability cannot wear, so nothing is changed for them.
        if (item == null || item.getType().getMaxDurability() == 0) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta instanceof Damageable) {
            Damageable damageable = (Damageable) meta;

            int unbreakingLevel = item.getEnchantmentLevel(Enchantment.UNBREAKING);

            // At Unbreaking level n, damage applies with chance 1 in n+1; at level 3, three breaks
            // in four cost nothing.
            boolean reduceDurability = unbreakingLevel == 0 || this.random.nextInt(unbreakingLevel + 1) == 0;

            if (reduceDurability) {
                int currentDamage = damageable.getDamage();
                damageable.setDamage(currentDamage + damage);

                if (damageable.getDamage() >= item.getType().getMaxDurability()) {
                    // At or past maximum damage the stack is emptied, which removes the axe the
                    // way a normal break would.
                    item.setAmount(0);
                } else {
                    // getItemMeta hands out a copy, so the new damage only takes effect once it is
                    // written back.
                    item.setItemMeta(damageable);
                }
            }
        }
    }


    public int getDurability(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
            if (meta instanceof Damageable) {
                // Remaining durability is the maximum minus the damage taken
                return item.getType().getMaxDurability() - ((Damageable) meta).getDamage();
        }
        return -1;
    }

}
