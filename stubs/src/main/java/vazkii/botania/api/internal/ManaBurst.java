/** Stand-in for Botania's ManaBurst: a flying burst of mana. */
package vazkii.botania.api.internal;

public interface ManaBurst {
}
