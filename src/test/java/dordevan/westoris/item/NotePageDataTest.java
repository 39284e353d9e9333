/*
 * Checks NotePageData's NBT form. A text-only page writes its text but omits the image keys. A
 * fully specified page keeps size, alignment, frame flag and author through toNbt and fromNbt.
 * Unknown enum names or out-of-range ordinals fall back to MEDIUM size, CENTER alignment and a
 * frame.
 */
package dordevan.westoris.item;

import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NotePageDataTest {

    @Test
    void nbtRoundTripLeavesDefaultsOut() {
        NotePageData plain = new NotePageData("текст", null);
        class_2487 tag = plain.toNbt();
        assertEquals("текст", tag.method_10558("Text"));
        // With no image URL the image fields hold defaults, and defaults are left out of the tag.
        assertFalse(tag.method_10545("ImageUrl"));
        assertFalse(tag.method_10545("ImageSize"));
        assertFalse(tag.method_10545("ImageFrame"));

        NotePageData full = new NotePageData("t", "http://x/a.png", NotePageData.ImageSize.FULL,
                NotePageData.ImageAlign.LEFT, false, "Заголовок", "Автор", "01.01.2026");
        NotePageData back = NotePageData.fromNbt(full.toNbt());
        assertEquals(NotePageData.ImageSize.FULL, back.getImageSize());
        assertEquals(NotePageData.ImageAlign.LEFT, back.getImageAlign());
        assertFalse(back.isHasFrame());
        assertEquals("Автор", back.getAuthor());
    }

    @Test
    void unknownEnumsFallBackToDefaults() {
        class_2487 tag = new class_2487();
        tag.method_10582("ImageSize", "HUGE");
        tag.method_10582("ImageAlign", "TOP");
        // Unknown names do not throw; they fall back to defaults, and the missing frame key reads
        // as true.
        NotePageData page = NotePageData.fromNbt(tag);
        assertEquals(NotePageData.ImageSize.MEDIUM, page.getImageSize());
        assertEquals(NotePageData.ImageAlign.CENTER, page.getImageAlign());
        assertTrue(page.isHasFrame());
        // Ordinals 4 and -1 fall back to the same defaults as unknown names.
        assertEquals(NotePageData.ImageSize.MEDIUM, NotePageData.ImageSize.fromOrdinal(4));
        assertEquals(NotePageData.ImageAlign.CENTER, NotePageData.ImageAlign.fromOrdinal(-1));
    }
}
