/** Stand-in for Botania's ManaBlockType: the kinds of block in the mana network. */
package vazkii.botania.api.mana;

public enum ManaBlockType {
    POOL,
    COLLECTOR
}
