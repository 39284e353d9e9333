/*
 * Checks that a badge's rarity follows the Rarity string in its NBT each time it is asked, so
 * changing the tag changes the result. Its default name is the translation key for its number, and
 * createStack with a name and lore writes both into the display tag.
 */
package dordevan.westoris.item;

import dordevan.westoris.TestGame;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WestorisBadgeItemTest {

    @Test
    void rarityAndNameComeFromTheBadgesNbt() {
        TestGame.start();
        class_1799 badge = WestorisBadgeItem.createStack(7);
        badge.method_7948().method_10582("Rarity", "uncommon");
        assertSame(class_1814.field_8907, badge.method_7909().method_7862(badge));
        assertTrue(class_2561.class_2562.method_10867(badge.method_7964()).contains("\"item.westoris.badge.7\""));
        badge.method_7948().method_10582("Rarity", "legendary");
        assertSame(class_1814.field_8904, badge.method_7909().method_7862(badge));

        class_1799 named = WestorisBadgeItem.createStack(7, class_2561.method_43470("Знак"), List.of(class_2561.method_43470("строка")));
        assertEquals("Знак", named.method_7964().getString());
        // Lore is read as a list of string tags (NBT type 8), and one lore line gives one entry.
        assertEquals(1, named.method_7941("display").method_10554("Lore", 8).size());
    }
}
