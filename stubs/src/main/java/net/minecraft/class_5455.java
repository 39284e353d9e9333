/** Stand-in for Minecraft's DynamicRegistryManager (class_5455): passed to recipes, holds nothing here. */
package net.minecraft;

public interface class_5455 {
}
