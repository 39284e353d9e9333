/** Stand-in for Botania's ManaNetworkAction: joining or leaving the mana network. */
package vazkii.botania.api.mana;

public enum ManaNetworkAction {
    ADD,
    REMOVE
}
