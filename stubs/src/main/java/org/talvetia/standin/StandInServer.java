// Stand-in server: loads a plugin by its plugin.yml, runs commands, events and ticks over a world.
package org.talvetia.standin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, World, CommandSender {
    public final List<Material> drops = new ArrayList<>();
    public final List<Object> effects = new ArrayList<>(); // sounds and particles
    private final Map<Location, Material> blocks = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<Long, List<Runnable>> tasks = new HashMap<>();
    private long tick;
    private JavaPlugin plugin;

    public StandInServer() {
        Bukkit.setServer(this);
    }

    // The start: runs standard input as console commands, then fells an oak.
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.load(new File("plugins"));
        for (Scanner input = new Scanner(System.in); input.hasNextLine(); ) {
            server.dispatch(server, input.nextLine());
        }
        server.plantOak();
        ItemStack axe = new ItemStack(Material.IRON_AXE);
        server.breakBlock(new StandInPlayer(true, GameMode.SURVIVAL, axe, Set.of(), new ArrayList<>()), server.getBlockAt(0, 1, 0));
        server.runTicks();
        for (int y = 6; y >= 0; y--) {
            System.out.println("y=" + y + ": " + server.getType(0, y, 0));
        }
        System.out.println("axe damage: " + ((Damageable) axe.getItemMeta()).getDamage() + "\ndrops: " + server.drops);
        server.disable();
    }

    // Builds and enables the main class that plugin.yml names.
    public void load(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        this.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        ((Map<String, Map<String, List<String>>>) description.get("commands")).forEach((name, properties) -> {
            PluginCommand command = new PluginCommand();
            this.commands.put(name, command);
            properties.get("aliases").forEach(alias -> this.commands.put(alias, command));
        });
        this.plugin.init(this, new File(pluginsFolder, (String) description.get("name")), this.commands);
        this.plugin.onEnable();
    }

    public void disable() {
        this.plugin.onDisable();
        HandlerList.unregisterAll(this.plugin);
    }

    // Runs a typed line such as "ATCX reload".
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = this.commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    // Tab completion; a trailing space starts an empty word.
    public List<String> complete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        return this.commands.get(words[0].toLowerCase()).tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Each registered @EventHandler that takes the event gets it.
    public void breakBlock(Player player, Block block) throws ReflectiveOperationException {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        for (Listener listener : List.copyOf(HandlerList.LISTENERS.keySet())) {
            for (Method method : listener.getClass().getMethods()) {
                // Ignores priority and ignoreCancelled and runs handlers in map and reflection
                // order, where Bukkit orders them by priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        // Always breaks the block once the handlers return. Bukkit's event can be cancelled, which
        // leaves the block in place, but this record has no such flag.
        block.breakNaturally();
    }

    // Runs ticks until nothing is scheduled.
    public void runTicks() {
        while (!this.tasks.isEmpty()) {
            this.tasks.getOrDefault(++this.tick, List.of()).forEach(Runnable::run);
            this.tasks.remove(this.tick);
        }
    }

    // As the console, it has every permission and prints.
    public void sendMessage(String message) {
        System.out.println(message);
    }

    public boolean hasPermission(String name) {
        return true;
    }

    public PluginManager getPluginManager() {
        // Only records which plugin owns the listener; handlers are looked up by reflection at
        // each breakBlock, not at registration as in Bukkit.
        return HandlerList.LISTENERS::put;
    }

    public BukkitScheduler getScheduler() {
        return (plugin, task, delay) -> {
            this.tasks.computeIfAbsent(this.tick + Math.max(delay, 1), due -> new ArrayList<>()).add(task);
            return new BukkitTask() {
            };
        };
    }

    // The world, by whole-number location; unset blocks are AIR. The oak's logs stand from 0, 1, 0.
    public void plantOak() {
        set(0, 0, 0, Material.GRASS_BLOCK);
        for (int y = 1; y <= 6; y++) {
            set(0, y, 0, y < 6 ? Material.OAK_LOG : Material.OAK_LEAVES);
        }
    }

    public Material getType(int x, int y, int z) {
        return getBlockAt(x, y, z).getType();
    }

    public void set(int x, int y, int z, Material type) {
        this.blocks.put(new Location(this, x, y, z), type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return getBlockAt(new Location(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return new StandInBlock(this, location.clone());
    }

    public void setBlockData(Location location, BlockData blockData) {
        this.blocks.put(location.clone(), blockData.getMaterial());
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        this.effects.add(sound);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        this.effects.addAll(Collections.nCopies(count, particle));
    }

    // A player; the accessors isSneaking() and getGameMode() answer the API.
    public record StandInPlayer(boolean isSneaking, GameMode getGameMode, ItemStack hand, Set<String> permissions,
            List<String> messages) implements Player {
        public PlayerInventory getInventory() {
            return () -> this.hand;
        }

        public void sendMessage(String message) {
            this.messages.add(message);
        }

        public boolean hasPermission(String name) {
            return this.permissions.contains(name);
        }
    }

    // A place, not a copy: it reads what stands there now.
    private record StandInBlock(StandInServer world, Location location) implements Block {
        public Material getType() {
            return this.world.blocks.getOrDefault(this.location, Material.AIR);
        }

        public Block getRelative(BlockFace face) {
            return this.world.getBlockAt(getLocation().add(0, face == BlockFace.UP ? 1 : -1, 0));
        }

        public Location getLocation() {
            return this.location.clone();
        }

        public World getWorld() {
            return this.world;
        }

        /**
         * Drops exactly the block's own material, where Bukkit uses the block's loot, so a grass
         * block would give dirt.
         */
        public boolean breakNaturally() {
            Material type = this.world.blocks.remove(this.location);
            return type != null && this.world.drops.add(type);
        }
    }
}
