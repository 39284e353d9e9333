/*
 * Gives a blueprint for the tower schematic by command and checks its stored schematic name and
 * its first tooltip line, which contains Tower as literal text. A blueprint without data shows the
 * portal translation key instead.
 */
package dordevan.westoris.item;

import java.util.ArrayList;
import java.util.List;

import dordevan.westoris.TestGame;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BluePrintItemTest {

    @Test
    void blueprintNamesItsSchematicAndShowsItInTheTooltip() {
        class_3222 player = TestGame.player();
        TestGame.run("/westoris oldpaper give @s tower");
        // The given stack is found by item and then cleared from its slot so it does not stay in
        // the shared player's inventory.
        class_1799 stack = player.method_31548().field_7547.stream()
                .filter(s -> s.method_7909() == ModItems.BLUEPRINT).findFirst().orElseThrow();
        player.method_31548().field_7547.set(player.method_31548().field_7547.indexOf(stack), class_1799.field_8037);
        assertEquals("tower", BluePrintItem.getSchematicName(stack));
        assertTrue(tooltip(stack).contains("\"text\":\"Tower\""));
        assertTrue(tooltip(new class_1799(ModItems.BLUEPRINT)).contains("gui.westoris.blueprint.schematic.portal"));
    }

    /**
     * Calls the item's tooltip method with no world or context and serialises the first line to
     * JSON, so callers can search for literal text or a translation key.
     */
    private static String tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        stack.method_7909().method_7851(stack, null, lines, null);
        return class_2561.class_2562.method_10867(lines.get(0));
    }
}
