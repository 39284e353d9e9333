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

/**
 * Note item — supports multiple pages.
 * Each page (NotePageData) has:
 *   - its own text, imageUrl and image settings
 *   - title, author, date — taken from the note when the page has none
 *
 * Backward-compatible: old single-page Text/ImageUrl NBT still works.
 */
public class NoteItem extends class_1792 {

    /**
     * Pages is the current layout. Text and ImageUrl are the legacy single-page keys, which
     * setPages keeps mirroring from the first page.
     */
    public static final String NBT_TEXT   = "Text";
    public static final String NBT_TITLE  = "Title";
    public static final String NBT_AUTHOR = "Author";
    public static final String NBT_DATE   = "Date";
    public static final String NBT_IMAGE  = "ImageUrl";
    public static final String NBT_PAGES  = "Pages";

    /** Opens the reading screen (client-side only). */
    public static volatile NoteOpener CLIENT_OPENER;

    @FunctionalInterface
    public interface NoteOpener {
        void open(class_1799 stack);
    }

    public NoteItem(class_1792.class_1793 settings) {
        super(settings);
    }

    // ─── Convenience accessors ────────────────────────────────────────────────

    public static String getText(class_1799 stack) {
        var nbt = stack.method_7969();
        return (nbt != null && nbt.method_10545(NBT_TEXT)) ? nbt.method_10558(NBT_TEXT) : "";
    }

    public static String getTitle(class_1799 stack) {
        var nbt = stack.method_7969();
        return (nbt != null && nbt.method_10545(NBT_TITLE)) ? nbt.method_10558(NBT_TITLE) : "";
    }

    public static String getAuthor(class_1799 stack) {
        var nbt = stack.method_7969();
        // When the key is absent the author is a non-empty default, never "". getPages therefore
        // fills this default into every page with no author, and the tooltip shows it.
        return (nbt != null && nbt.method_10545(NBT_AUTHOR)) ? nbt.method_10558(NBT_AUTHOR) : "Неизвестный";
    }

    public static String getDate(class_1799 stack) {
        var nbt = stack.method_7969();
        return (nbt != null && nbt.method_10545(NBT_DATE)) ? nbt.method_10558(NBT_DATE) : "";
    }

    public static String getImageUrl(class_1799 stack) {
        var nbt = stack.method_7969();
        return (nbt != null && nbt.method_10545(NBT_IMAGE)) ? nbt.method_10558(NBT_IMAGE) : "";
    }

    // ─── Pages accessors ──────────────────────────────────────────────────────

    /**
     * Returns the list of pages. If no Pages NBT exists, returns a single page
     * built from the legacy text/imageUrl/title/author/date fields.
     */
    public static List<NotePageData> getPages(class_1799 stack) {
        // The result always holds at least one page.
        List<NotePageData> pages = new ArrayList<>();
        var nbt = stack.method_7969();
        // 9 = list tag, 10 = compound tag
        if (nbt != null && nbt.method_10573(NBT_PAGES, 9)) {
            class_2499 list = nbt.method_10554(NBT_PAGES, 10);
            for (int i = 0; i < list.size(); i++) {
                pages.add(NotePageData.fromNbt(list.method_10602(i)));
            }
        }
        // This also covers a Pages list that exists but is empty. setPages with an empty list
        // leaves Text untouched, so that text comes back here as a page.
        if (pages.isEmpty()) {
            // Legacy: build a single page from old fields
            pages.add(new NotePageData(getText(stack), getImageUrl(stack)));
        }
        // Propagate note-level shared metadata into each page if page fields are empty
        String title  = getTitle(stack);
        String author = getAuthor(stack);
        String date   = getDate(stack);
        // Only the freshly built page objects are changed, not the NBT. If they are passed back to
        // setPages, the filled-in title, author and date (including the default author) are
        // written into every page.
        for (NotePageData p : pages) {
            if (p.getTitle().isEmpty() && !title.isEmpty()) p.setTitle(title);
            if (p.getAuthor().isEmpty() && !author.isEmpty()) p.setAuthor(author);
            if (p.getDate().isEmpty() && !date.isEmpty()) p.setDate(date);
        }
        return pages;
    }

    /** Persists the pages list to NBT and keeps legacy fields in sync. */
    public static void setPages(class_1799 stack, List<NotePageData> pages) {
        // Unlike the getters, this obtains the tag without a null check, so it works on a stack
        // that has no NBT yet.
        var nbt = stack.method_7948();
        class_2499 list = new class_2499();
        for (NotePageData p : pages) {
            list.add(p.toNbt());
        }
        nbt.method_10566(NBT_PAGES, list);
        // Keep legacy fields in sync (first page)
        if (!pages.isEmpty()) {
            NotePageData first = pages.get(0);
            // Empty values remove the legacy key rather than writing "", so stale first-page text
            // or images do not linger.
            if (!first.getText().isEmpty())     nbt.method_10582(NBT_TEXT, first.getText());
            else                                nbt.method_10551(NBT_TEXT);
            if (!first.getImageUrl().isEmpty()) nbt.method_10582(NBT_IMAGE, first.getImageUrl());
            else                                nbt.method_10551(NBT_IMAGE);
            // Note-level shared fields (title/author/date) — set once if not already set
            if (!first.getTitle().isEmpty()  && !nbt.method_10545(NBT_TITLE))  nbt.method_10582(NBT_TITLE,  first.getTitle());
            if (!first.getAuthor().isEmpty() && !nbt.method_10545(NBT_AUTHOR)) nbt.method_10582(NBT_AUTHOR, first.getAuthor());
            if (!first.getDate().isEmpty()   && !nbt.method_10545(NBT_DATE))   nbt.method_10582(NBT_DATE,   first.getDate());
        }
    }

    // ─── Tooltip ──────────────────────────────────────────────────────────────

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        String title  = getTitle(stack);
        String author = getAuthor(stack);
        if (!title.isEmpty())
            tooltip.add(class_2561.method_43470(title).method_27695(class_124.field_1065, class_124.field_1067));
        // Because of getAuthor's default, this line is skipped only when an empty author string is
        // stored.
        if (!author.isEmpty())
            tooltip.add(class_2561.method_43469("item.westoris.handbook.author", author)
                    .method_27692(class_124.field_1080));
    }

    // ─── Use ──────────────────────────────────────────────────────────────────

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The screen opens only on the client. On the server the same stack is returned with the
        // flag false.
        if (world.method_8608()) {
            // Copying the volatile field once means the null check and the call see the same
            // opener.
            NoteOpener opener = CLIENT_OPENER;
            if (opener != null) opener.open(stack);
        }
        return class_1271.method_29237(stack, world.method_8608());
    }
}
