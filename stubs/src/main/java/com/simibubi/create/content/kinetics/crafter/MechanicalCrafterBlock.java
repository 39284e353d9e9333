/** Stand-in for Create's MechanicalCrafterBlock: a horizontal kinetic block with HORIZONTAL_FACING. */
package com.simibubi.create.content.kinetics.crafter;

import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_4970;

public class MechanicalCrafterBlock extends class_2248 {

    public static final class_2769<class_2350> HORIZONTAL_FACING = class_2753.method_11844("facing",
            class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039);

    public MechanicalCrafterBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Only facing is registered; Create's crafter block also registers a pointing property.
        builder.method_11667(HORIZONTAL_FACING);
    }
}
