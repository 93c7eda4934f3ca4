// API stand-in.
package org.bukkit.event;

import java.lang.annotation.*;

/**
 * Has only ignoreCancelled, while Bukkit's also has priority.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    boolean ignoreCancelled() default false;
}
