/*
 * Defines a draft item whose content lives in the stack's NBT as an optional title plus a list of
 * pages, each converted to and from NotePageData. Older single-page data under Text and ImageUrl
 * is still read: getPages falls back to it, and setPages keeps those keys in step with the first
 * page. Use on the client passes the player, hand and stack to a pluggable opener. The tooltip
 * shows the title or an empty marker.
 */
package dordevan.westoris.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class DraftItem extends class_1792 {
    public static final String NBT_TEXT = "Text";
    public static final String NBT_TITLE = "Title";
    public static final String NBT_IMAGE = "ImageUrl";
    public static final String NBT_PAGES = "Pages";
    public static volatile DraftOpener CLIENT_OPENER;

    public DraftItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Each getter returns an empty string, not null, when the stack has no NBT or the key is
     * absent.
     */
    public static String getText(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10545(NBT_TEXT) ? nbt.method_10558(NBT_TEXT) : "";
    }

    public static String getTitle(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10545(NBT_TITLE) ? nbt.method_10558(NBT_TITLE) : "";
    }

    public static String getImageUrl(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10545(NBT_IMAGE) ? nbt.method_10558(NBT_IMAGE) : "";
    }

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
        // The result is never empty. With no stored pages, or an empty list, one page is built
        // from the Text and ImageUrl values, which may both be empty strings.
        if (pages.isEmpty()) {
            pages.add(new NotePageData(getText(stack), getImageUrl(stack)));
        }
        return pages;
    }

    /**
     * Replaces the whole Pages list. For a non-empty list, the first page's text and image are
     * also copied into Text and ImageUrl, and each key is removed when its value is empty, so
     * getText matches page one. An empty list leaves the old Text and ImageUrl in place, so
     * getPages will then rebuild a page from them.
     */
    public static void setPages(class_1799 stack, List<NotePageData> pages) {
        class_2487 nbt = stack.method_7948();
        class_2499 list = new class_2499();
        for (NotePageData page : pages) {
            list.add(page.toNbt());
        }
        nbt.method_10566(NBT_PAGES, list);
        if (!pages.isEmpty()) {
            NotePageData firstPage = pages.get(0);
            if (!firstPage.getText().isEmpty()) {
                nbt.method_10582(NBT_TEXT, firstPage.getText());
            } else {
                nbt.method_10551(NBT_TEXT);
            }
            if (!firstPage.getImageUrl().isEmpty()) {
                nbt.method_10582(NBT_IMAGE, firstPage.getImageUrl());
            } else {
                nbt.method_10551(NBT_IMAGE);
            }
        }
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        String title = getTitle(stack);
        List<NotePageData> pages = getPages(stack);
        String text = pages.isEmpty() ? "" : pages.get(0).getText();
        // An image on any page counts, not just on the first page.
        boolean hasImage = pages.stream().anyMatch(page -> !page.getImageUrl().isEmpty());
        // A title always wins. The empty marker appears only when there is no title, the first
        // page has no text and no page has an image. A draft with text but no title adds no line.
        if (!title.isEmpty()) {
            tooltip.add(class_2561.method_43470(title).method_27695(class_124.field_1065, class_124.field_1067));
        } else if (text.isEmpty() && !hasImage) {
            tooltip.add(class_2561.method_43471("item.westoris.draft.empty").method_27692(class_124.field_1080));
        }
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.method_8608()) {
            DraftOpener opener = CLIENT_OPENER;
            if (opener != null) {
                opener.open(user, hand, stack);
            }
        }
        // The stack is returned unchanged on both sides, and only the client calls the opener.
        return class_1271.method_29237(stack, world.method_8608());
    }

    @FunctionalInterface
    public interface DraftOpener {
        void open(class_1657 player, class_1268 hand, class_1799 stack);
    }
}
