/** Stand-in for Create's RecipeGridHandler: only the grid of items a crafter chain holds. */
package com.simibubi.create.content.kinetics.crafter;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;

import org.apache.commons.lang3.tuple.Pair;

public class RecipeGridHandler {

    /** Items of a crafter chain by (x, y) grid position. */
    public static class GroupedItems {
        Map<Pair<Integer, Integer>, class_1799> grid = new HashMap<>();
    }
}
