// API stand-in.
package org.bukkit;

import java.util.Objects;

import org.bukkit.util.Vector;

/**
 * Has no yaw or pitch, unlike Bukkit's Location.
 */
public class Location {
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location add(Vector vec) {
        return add(vec.x(), vec.y(), vec.z());
    }

    public Location clone() {
        return new Location(this.world, this.x, this.y, this.z);
    }

    public boolean equals(Object other) {
        return other instanceof Location o && o.world == this.world && o.x == this.x && o.y == this.y && o.z == this.z;
    }

    public int hashCode() {
        return Objects.hash(this.world, this.x, this.y, this.z);
    }
}
