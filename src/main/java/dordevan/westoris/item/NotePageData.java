/*
 * Holds one page of a note: its text, image URL, image display settings and per-page title, author
 * and date, and converts them to and from an NBT compound. Constructors and setters turn every
 * null into an empty string or the MEDIUM, CENTER or framed default, so getters never return null.
 * toNbt writes only values that differ from those defaults, and fromNbt falls back to the same
 * defaults for absent keys, so a page survives a round trip unchanged. The two enums step through
 * their constants in declaration order for cycling a setting.
 */
package dordevan.westoris.item;

import net.minecraft.class_2487;

/**
 * Data class representing one page of content inside a NoteItem.
 * Handbooks store a List of these in NBT under key "Pages".
 *
 * NBT keys per page (defaults in parentheses are not written):
 *   Text, ImageUrl, ImageSize (MEDIUM), ImageAlign (CENTER), ImageFrame (true),
 *   Title, Author, Date
 */
public class NotePageData {

    // ─── Enums ────────────────────────────────────────────────────────────────

    public enum ImageSize {
        /**
         * Each size pairs a maximum image height with the translation key of its label.
         */
        SMALL (35,  "gui.westoris.draft.size_small"),
        MEDIUM(55,  "gui.westoris.draft.size_medium"),
        LARGE (85,  "gui.westoris.draft.size_large"),
        FULL  (115, "gui.westoris.draft.size_full");

        /**
         * Saved pages store the constant's name(), not its ordinal, so reordering constants keeps
         * old data readable but renaming one does not.
         */
        public final int    maxHeight;
        public final String translationKey;

        ImageSize(int h, String k) { maxHeight = h; translationKey = k; }

        /**
         * Wraps around, for example FULL has ordinal 3, (3+1)%4 is 0, giving SMALL.
         */
        public ImageSize next() { ImageSize[] v = values(); return v[(ordinal()+1) % v.length]; }
        public static ImageSize fromOrdinal(int o) {
            ImageSize[] v = values();
            // Any out-of-range ordinal, such as -1 or 4, yields MEDIUM rather than throwing.
            return (o >= 0 && o < v.length) ? v[o] : MEDIUM;
        }
    }

    public enum ImageAlign {
        LEFT   ("gui.westoris.draft.align_left"),
        CENTER ("gui.westoris.draft.align_center"),
        RIGHT  ("gui.westoris.draft.align_right");

        public final String translationKey;

        ImageAlign(String k) { translationKey = k; }

        /**
         * RIGHT wraps back to LEFT: (2+1)%3 is 0.
         */
        public ImageAlign next() { ImageAlign[] v = values(); return v[(ordinal()+1) % v.length]; }
        public static ImageAlign fromOrdinal(int o) {
            ImageAlign[] v = values();
            // Out-of-range ordinals yield CENTER, matching the field default.
            return (o >= 0 && o < v.length) ? v[o] : CENTER;
        }
    }

    // ─── Fields ───────────────────────────────────────────────────────────────

    private String     text;
    private String     imageUrl;
    /**
     * These defaults must stay equal to the values that toNbt omits and fromNbt assumes, or
     * omitted keys would load as a different setting.
     */
    private ImageSize  imageSize  = ImageSize.MEDIUM;
    private ImageAlign imageAlign = ImageAlign.CENTER;
    private boolean    hasFrame   = true;

    // Per-page metadata
    private String title  = "";
    private String author = "";
    private String date   = "";

    // ─── Constructors ─────────────────────────────────────────────────────────

    public NotePageData(String text, String imageUrl) {
        // Delegates to the full constructor, so all null handling lives in one place.
        this(text, imageUrl, ImageSize.MEDIUM, ImageAlign.CENTER, true);
    }

    public NotePageData(String text, String imageUrl,
                        ImageSize size, ImageAlign align, boolean frame) {
        this(text, imageUrl, size, align, frame, "", "", "");
    }

    public NotePageData(String text, String imageUrl,
                        ImageSize size, ImageAlign align, boolean frame,
                        String title, String author, String date) {
        // Normalising nulls here lets toNbt call isEmpty on every string without a null check.
        this.text       = text       != null ? text       : "";
        this.imageUrl   = imageUrl   != null ? imageUrl   : "";
        this.imageSize  = size       != null ? size       : ImageSize.MEDIUM;
        this.imageAlign = align      != null ? align      : ImageAlign.CENTER;
        this.hasFrame   = frame;
        this.title      = title      != null ? title      : "";
        this.author     = author     != null ? author     : "";
        this.date       = date       != null ? date       : "";
    }

    // ─── Accessors ────────────────────────────────────────────────────────────

    public String getText()                   { return text; }
    /**
     * Every setter keeps the same non-null rule as the constructor.
     */
    public void   setText(String t)           { text = t != null ? t : ""; }

    public String getImageUrl()               { return imageUrl; }
    public void   setImageUrl(String u)       { imageUrl = u != null ? u : ""; }

    public ImageSize  getImageSize()          { return imageSize; }
    public void       setImageSize(ImageSize s) { imageSize = s != null ? s : ImageSize.MEDIUM; }

    public ImageAlign getImageAlign()              { return imageAlign; }
    public void       setImageAlign(ImageAlign a)  { imageAlign = a != null ? a : ImageAlign.CENTER; }

    public boolean isHasFrame()               { return hasFrame; }
    public void    setHasFrame(boolean f)     { hasFrame = f; }

    public String getTitle()                  { return title; }
    public void   setTitle(String t)          { title = t != null ? t : ""; }

    public String getAuthor()                 { return author; }
    public void   setAuthor(String a)         { author = a != null ? a : ""; }

    public String getDate()                   { return date; }
    public void   setDate(String d)           { date = d != null ? d : ""; }

    // ─── NBT ──────────────────────────────────────────────────────────────────

    public class_2487 toNbt() {
        class_2487 tag = new class_2487();
        // Empty strings are left out, so an empty page serialises to an empty compound.
        if (!text.isEmpty())        tag.method_10582("Text",       text);
        if (!imageUrl.isEmpty())    tag.method_10582("ImageUrl",   imageUrl);
        if (imageSize != ImageSize.MEDIUM)
            tag.method_10582("ImageSize",  imageSize.name());
        if (imageAlign != ImageAlign.CENTER)
            tag.method_10582("ImageAlign", imageAlign.name());
        // The frame flag is written only when it is false, because true is the default on load.
        if (!hasFrame)              tag.method_10556("ImageFrame", false);
        if (!title.isEmpty())       tag.method_10582("Title",      title);
        if (!author.isEmpty())      tag.method_10582("Author",     author);
        if (!date.isEmpty())        tag.method_10582("Date",       date);
        return tag;
    }

    public static NotePageData fromNbt(class_2487 tag) {
        String txt    = tag.method_10558("Text");
        String url    = tag.method_10558("ImageUrl");

        ImageSize  sz = ImageSize.MEDIUM;
        if (tag.method_10545("ImageSize")) {
            // An unknown or misspelled name makes valueOf throw, which is swallowed, so the size
            // stays MEDIUM.
            try { sz = ImageSize.valueOf(tag.method_10558("ImageSize")); } catch (Exception ignored) {}
        }
        ImageAlign al = ImageAlign.CENTER;
        if (tag.method_10545("ImageAlign")) {
            try { al = ImageAlign.valueOf(tag.method_10558("ImageAlign")); } catch (Exception ignored) {}
        }
        // A missing key means framed; a present key gives its stored boolean, for example an
        // ImageFrame of false yields no frame.
        boolean fr = !tag.method_10545("ImageFrame") || tag.method_10577("ImageFrame");

        // Missing string keys arrive as empty or null and are normalised by the constructor.
        return new NotePageData(
                txt, url, sz, al, fr,
                tag.method_10558("Title"),
                tag.method_10558("Author"),
                tag.method_10558("Date")
        );
    }
}
