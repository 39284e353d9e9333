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

/**
 * Незаконченный справочник.
 * Хранит список страниц NotePageData в NBT под ключом "Pages".
 *
 * Пока страниц нет, в слоте вместо него находится обложка (ModItems.HANDBOOK_COVER).
 * Максимум {@value #MAX_PAGES} страниц.
 */
public class UnfinishedHandbookItem extends class_1792 implements class_1768 {

    /**
     * This is the same key as NoteItem.NBT_PAGES, with the same per-page compound format.
     */
    public static final String NBT_PAGES = "Pages";

    /** Максимальное количество страниц незаконченного справочника. */
    public static final int MAX_PAGES = 100;

    /** Дефолтный цвет кожаной обложки. */
    public static final int DEFAULT_LEATHER_COLOR = 0x7B5234;

    /** Открывает экран справочника на клиенте. */
    public static volatile UnfinishedHandbookOpener CLIENT_OPENER;

    @FunctionalInterface
    public interface UnfinishedHandbookOpener {
        void open(class_1657 player, class_1268 hand, class_1799 stack);
    }

    public UnfinishedHandbookItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public int method_7800(class_1799 stack) {
        // With no stored colour, the fixed leather default is returned instead of the interface's
        // own default.
        if (method_7801(stack)) return class_1768.super.method_7800(stack);
        return DEFAULT_LEATHER_COLOR;
    }

    // ─── Pages ───────────────────────────────────────────────────────────────

    public static List<NotePageData> getPages(class_1799 stack) {
        List<NotePageData> pages = new ArrayList<>();
        var nbt = stack.method_7969();
        // 9 = list tag, 10 = compound tag
        if (nbt == null || !nbt.method_10573(NBT_PAGES, 9)) return pages;
        class_2499 list = nbt.method_10554(NBT_PAGES, 10);
        for (int i = 0; i < list.size(); i++) {
            pages.add(NotePageData.fromNbt(list.method_10602(i)));
        }
        return pages;
    }

    public static void setPages(class_1799 stack, List<NotePageData> pages) {
        class_2487 nbt = stack.method_7948();
        class_2499 list = new class_2499();
        // Pages beyond MAX_PAGES are silently dropped, e.g. 120 pages store only the first 100.
        int count = Math.min(pages.size(), MAX_PAGES);
        for (int i = 0; i < count; i++) list.add(pages.get(i).toNbt());
        nbt.method_10566(NBT_PAGES, list);
    }

    /** Количество страниц. */
    public static int getPageCount(class_1799 stack) {
        var nbt = stack.method_7969();
        if (nbt == null || !nbt.method_10573(NBT_PAGES, 9)) return 0;
        // This counts entries without decoding them. Zero triggers the swap to a cover on tick and
        // on use.
        return nbt.method_10554(NBT_PAGES, 10).size();
    }

    /** Добавить страницы. Возвращает false если лимит {@value #MAX_PAGES} исчерпан. */
    public static boolean addPages(class_1799 stack, List<NotePageData> toAdd) {
        List<NotePageData> current = getPages(stack);
        // Example: with 95 pages and 10 to add, only 5 are added and the method still returns
        // true. An empty toAdd also returns true.
        int available = MAX_PAGES - current.size();
        if (available <= 0) return false;
        int addCount = Math.min(toAdd.size(), available);
        for (int i = 0; i < addCount; i++) {
            current.add(toAdd.get(i));
        }
        setPages(stack, current);
        return true;
    }

    /** Удалить последнюю страницу. Возвращает удалённую или null. */
    @Nullable
    public static NotePageData removeLastPage(class_1799 stack) {
        List<NotePageData> pages = getPages(stack);
        if (pages.isEmpty()) return null;
        // Removing the only page leaves an empty list, so the next tick or use turns the stack
        // into a cover.
        NotePageData removed = pages.remove(pages.size() - 1);
        setPages(stack, pages);
        return removed;
    }

    // ─── Cover → Book conversion ──────────────────────────────────────────────

    /**
     * Конвертирует этот предмет обратно в обложку, сохраняя количество и цвет.
     */
    public static class_1799 toCover(class_1799 stack) {
        // Only the count and an explicitly stored colour carry over; all other NBT is dropped.
        class_1799 cover = new class_1799(ModItems.HANDBOOK_COVER, stack.method_7947());
        if (stack.method_7909() instanceof class_1768 dyeable && dyeable.method_7801(stack)) {
            ((class_1768) cover.method_7909()).method_7799(cover, dyeable.method_7800(stack));
        }
        return cover;
    }

    // ─── Player inventory tick ────────────────────────────────────────────────

    /**
     * Каждый тик на сервере: если книга пустая (нет страниц), заменяем её в слоте на обложку.
     */
    @Override
    public void method_7888(class_1799 stack, class_1937 world,
                               class_1297 entity, int slot, boolean selected) {
        super.method_7888(stack, world, entity, slot, selected);
        // Only the server replaces the slot.
        if (world.field_9236) return;
        if (!(entity instanceof class_1657 player)) return;

        // Если страниц нет — показываем обложку вместо книги
        if (getPageCount(stack) == 0) {
            class_1799 cover = toCover(stack);
            // slot counts within the book's own list, so an off-hand book is replaced through the off hand.
            if (player.method_6079() == stack) player.method_6122(class_1268.field_5810, cover);
            else player.method_31548().method_5447(slot, cover);
        }
    }

    // ─── Use / Tooltip ────────────────────────────────────────────────────────

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);

        // Если пустая — заменяем на обложку
        if (getPageCount(stack) == 0) {
            class_1799 cover = toCover(stack);
            // Only the server writes the hand. The client just returns the cover as its result.
            if (!world.field_9236) user.method_6122(hand, cover);
            return class_1271.method_29237(cover, world.field_9236);
        }

        if (world.field_9236 && CLIENT_OPENER != null) {
            CLIENT_OPENER.open(user, hand, stack);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world,
                              List<class_2561> tooltip, class_1836 context) {
        super.method_7851(stack, world, tooltip, context);
        int pageCount = getPageCount(stack);
        // The tooltip shows the current count against the limit, e.g. 37 and 100.
        tooltip.add(class_2561.method_43469("item.westoris.unfinished_handbook.pages", pageCount, MAX_PAGES)
                .method_27692(class_124.field_1080));
    }
}
