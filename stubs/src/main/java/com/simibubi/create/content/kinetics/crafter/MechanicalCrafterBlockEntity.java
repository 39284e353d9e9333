/** Stand-in for Create's MechanicalCrafterBlockEntity: its item grid and the two output paths (no inventory in front, so both eject). */
package com.simibubi.create.content.kinetics.crafter;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2591;
import net.minecraft.class_243;
import net.minecraft.class_2680;

public class MechanicalCrafterBlockEntity extends KineticBlockEntity {

    protected RecipeGridHandler.GroupedItems groupedItems = new RecipeGridHandler.GroupedItems();

    public MechanicalCrafterBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    /** Hands the finished grid on; with nothing in front to insert into, the grid is ejected as Create does. */
    protected void tryInsert() {
        eject();
    }

    /** Drops every grid stack 0.75 blocks out along the crafter's facing and clears the grid. */
    public void eject() {
        class_2680 state = method_11010();
        class_243 ejectPos = class_243.method_24953(field_11867);
        if (state.method_28498(MechanicalCrafterBlock.HORIZONTAL_FACING)) {
            class_2350 facing = state.method_11654(MechanicalCrafterBlock.HORIZONTAL_FACING);
            ejectPos = ejectPos.method_1019(class_243.method_24954(facing.method_10163()).method_1021(0.75));
        }
        for (class_1799 stack : groupedItems.grid.values()) {
            field_11863.method_8649(new class_1542(field_11863, ejectPos.field_1352, ejectPos.field_1351, ejectPos.field_1350, stack));
        }
        groupedItems = new RecipeGridHandler.GroupedItems();
    }
}
