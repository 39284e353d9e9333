/*
 * Mixin accessor exposing a setter for class_1672's boolean field_7621, so other code can change
 * it on an existing entity.
 */
package dordevan.westoris.mixin;

import net.minecraft.class_1672;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1672.class)
public interface EyeOfEnderEntityAccessor {

    @Accessor("field_7621")
    void westoris$setDropsItem(boolean dropsItem);
}
