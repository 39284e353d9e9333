/*
 * Defines a dyeable handbook item whose title, author, date, generation and pages are stored as
 * NBT keys on the stack. Static getters default to an empty string or zero, and setters create the
 * tag if needed. A handbook whose Pages list is missing or empty turns into a handbook cover of
 * the same count and dye color, both when it ticks in a player's inventory on the server and when
 * it is used. Otherwise, use on the client hands the stack to a pluggable opener. The tooltip
 * lists author, generation and page count.
 */
package dordevan.westoris.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1768;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class HandbookItem extends class_1792 implements class_1768 {
    public static final String NBT_TITLE = "Title";
    public static final String NBT_AUTHOR = "Author";
    public static final String NBT_DATE = "Date";
    public static final String NBT_PAGES = "Pages";
    public static final String NBT_GENERATION = "Generation";
    /**
     * getColor returns this when the stack carries no dye color of its own.
     */
    public static final int DEFAULT_LEATHER_COLOR = 8081972;
    public static volatile HandbookOpener CLIENT_OPENER;

    public HandbookItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public int method_7800(class_1799 stack) {
        return method_7801(stack) ? class_1768.super.method_7800(stack) : DEFAULT_LEATHER_COLOR;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        String title = getTitle(stack);
        if (!title.isEmpty()) {
            return class_2561.method_43470(title);
        }
        return super.method_7864(stack);
    }

    public static String getTitle(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10545(NBT_TITLE) ? nbt.method_10558(NBT_TITLE) : "";
    }

    public static void setTitle(class_1799 stack, String title) {
        stack.method_7948().method_10582(NBT_TITLE, title);
    }

    public static String getAuthor(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10545(NBT_AUTHOR) ? nbt.method_10558(NBT_AUTHOR) : "";
    }

    public static void setAuthor(class_1799 stack, String author) {
        stack.method_7948().method_10582(NBT_AUTHOR, author);
    }

    public static String getDate(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10545(NBT_DATE) ? nbt.method_10558(NBT_DATE) : "";
    }

    public static void setDate(class_1799 stack, String date) {
        stack.method_7948().method_10582(NBT_DATE, date);
    }

    public static int getGeneration(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10545(NBT_GENERATION) ? nbt.method_10550(NBT_GENERATION) : 0;
    }

    public static void setGeneration(class_1799 stack, int generation) {
        stack.method_7948().method_10569(NBT_GENERATION, generation);
    }

    /**
     * Unlike the draft item, this adds no fallback page, so it returns an empty list when Pages is
     * missing.
     */
    public static List<NotePageData> getPages(class_1799 stack) {
        List<NotePageData> pages = new ArrayList<>();
        class_2487 nbt = stack.method_7969();
        // 9 = list tag, 10 = compound tag
        if (nbt != null && nbt.method_10573(NBT_PAGES, 9)) {
            class_2499 list = nbt.method_10554(NBT_PAGES, 10);
            for (int i = 0; i < list.size(); i++) {
                pages.add(NotePageData.fromNbt(list.method_10602(i)));
            }
        }
        return pages;
    }

    /**
     * Overwrites Pages only, and title, author and the other keys stay as they were.
     */
    public static void setPages(class_1799 stack, List<NotePageData> pages) {
        class_2487 nbt = stack.method_7948();
        class_2499 list = new class_2499();
        for (NotePageData page : pages) {
            list.add(page.toNbt());
        }
        nbt.method_10566(NBT_PAGES, list);
    }

    /**
     * Counts the list directly without decoding pages. A missing Pages key, or a Pages tag that is
     * not a list, gives 0, and 0 is what turns the book into a cover.
     */
    public static int getPageCount(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        if (nbt != null && nbt.method_10573(NBT_PAGES, 9)) {
            return nbt.method_10554(NBT_PAGES, 10).size();
        }
        return 0;
    }

    /**
     * Builds a new cover stack with the same count. The dye color is copied only if the source is
     * dyeable and actually has a color, so an undyed book gives an undyed cover rather than
     * DEFAULT_LEATHER_COLOR. Title, pages and other NBT are not carried over.
     */
    public static class_1799 toCover(class_1799 stack) {
        class_1799 cover = new class_1799(ModItems.HANDBOOK_COVER, stack.method_7947());
        if (stack.method_7909() instanceof class_1768 dyeable && dyeable.method_7801(stack)) {
            ((class_1768) cover.method_7909()).method_7799(cover, dyeable.method_7800(stack));
        }
        return cover;
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        super.method_7888(stack, world, entity, slot, selected);
        // Runs only on the server and only for players, so an empty book held by anything else is
        // left as it is.
        if (!world.field_9236 && entity instanceof class_1657 player && getPageCount(stack) == 0) {
            class_1799 cover = toCover(stack);
            // The off-hand stack is matched by identity and replaced through the hand setter. Any
            // other stack is replaced by writing the cover into the given slot index of the
            // player's inventory.
            if (player.method_6079() == stack) player.method_6122(class_1268.field_5810, cover);
            else player.method_31548().method_5447(slot, cover);
        }
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // An empty book is never opened. The server swaps the hand stack for the cover, while the
        // client only returns the cover in its result.
        if (getPageCount(stack) == 0) {
            class_1799 cover = toCover(stack);
            if (!world.field_9236) {
                user.method_6122(hand, cover);
            }
            return class_1271.method_29237(cover, world.field_9236);
        }
        // Reached only when there is at least one page, and the opener is called only on the
        // client and only once it has been set.
        if (world.field_9236 && CLIENT_OPENER != null) {
            CLIENT_OPENER.open(stack);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        super.method_7851(stack, world, tooltip, context);
        String author = getAuthor(stack);
        if (!author.isEmpty()) {
            tooltip.add(class_2561.method_43469("item.westoris.handbook.author", author).method_27692(class_124.field_1080));
        }
        // Generations 0 and 1 have their own keys. Every other value, including negatives, uses
        // the generation.2 key.
        int gen = getGeneration(stack);
        if (gen == 0) {
            tooltip.add(class_2561.method_43471("item.westoris.handbook.generation.0").method_27692(class_124.field_1063));
        } else if (gen == 1) {
            tooltip.add(class_2561.method_43471("item.westoris.handbook.generation.1").method_27692(class_124.field_1063));
        } else {
            tooltip.add(class_2561.method_43471("item.westoris.handbook.generation.2").method_27692(class_124.field_1063));
        }
        // Counted from the stored list, so a book without Pages shows 0.
        int pageCount = getPageCount(stack);
        tooltip.add(class_2561.method_43469("item.westoris.handbook.pages", pageCount).method_27692(class_124.field_1080));
    }

    @FunctionalInterface
    public interface HandbookOpener {
        void open(class_1799 stack);
    }
}
