// API stand-in: a YAML file's top-level keys.
package org.bukkit.configuration.file;

import java.util.Map;

public record FileConfiguration(Map<String, Object> values) {
    public FileConfiguration {
        values = values == null ? Map.of() : values;
    }

    /**
     * Dotted paths stay literal keys, while Bukkit descends into sections.
     */
    public int getInt(String path) {
        return this.values.get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(this.values.get(path));
    }
}
