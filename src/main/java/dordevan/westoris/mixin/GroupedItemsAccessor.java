/*
 * Exposes the grid field of Create's RecipeGridHandler.GroupedItems, a map keyed by integer pairs.
 * remap = false because the target is not a Minecraft class. The getter hands back the map itself,
 * so callers that remove entries change the grouped items directly.
 */
package dordevan.westoris.mixin;

import com.simibubi.create.content.kinetics.crafter.RecipeGridHandler;

import java.util.Map;

import net.minecraft.class_1799;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = RecipeGridHandler.GroupedItems.class, remap = false)
public interface GroupedItemsAccessor {

    @Accessor("grid")
    Map<Pair<Integer, Integer>, class_1799> westoris$getGrid();
}
