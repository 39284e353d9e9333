/*
 * Shows a handbook item's pages as an open two-page spread, where spread s holds page 2s on the
 * left and page 2s+1 on the right. method_25426 places the book and its buttons. changeSpread, the
 * scroll and key handlers, and clicks on either half of the book all move currentSpread and then
 * refresh which turn buttons are visible. method_25394 tints and draws the book, passes each
 * visible page to renderPage, then draws widgets and a hover tooltip. Image size and position are
 * computed in renderPage and again in isMouseOverPageImage, so the highlight, tooltip and
 * click-to-copy only line up while both computations stay identical.
 */
package dordevan.westoris.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1768;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_474;
import net.minecraft.class_5348;

import org.lwjgl.glfw.GLFW;

import dordevan.westoris.client.util.NoteImageLoader;
import dordevan.westoris.item.HandbookItem;
import dordevan.westoris.item.NotePageData;

/**
 * Handbook open-book reader.
 * <p>
 * Renders an open spread: two pages, with the even-indexed page on the left and
 * the next page on the right of the seam. Pages are flipped one spread at a time.
 * The cover is tinted with the handbook's dye color.
 */
@Environment(EnvType.CLIENT)
public class HandbookReadScreen extends class_437 {

    // Spread textures.
    public static final class_2960 SPREAD_COVER_TEXTURE  = new class_2960("westoris", "textures/gui/handbook_spread_cover.png");
    public static final class_2960 SPREAD_PAGES_TEXTURE  = new class_2960("westoris", "textures/gui/handbook_spread_pages.png");
    public static final class_2960 NOTE_DIVIDER_TEXTURE  = new class_2960("westoris", "textures/gui/note_divider.png");

    // Full open-book dimensions on screen.
    public static final int BOOK_WIDTH  = 290;
    public static final int BOOK_HEIGHT = 180;
    public static final int PAGE_CONTENT_WIDTH = 114;

    private static final int INK_COLOR       = 0x24170E;
    private static final int INK_TITLE_COLOR = 0x1A0E06;
    private static final int INK_MUTED       = 0x6E5844;

    /**
     * Kept so the cover tint can be read from it on each draw; title and pages are read from it
     * once, in the constructor.
     */
    private final class_1799 stack;
    private final String title;
    /**
     * Never empty: the constructor substitutes a single blank page, so spread 0 always has a left
     * page to draw.
     */
    private final List<NotePageData> pages;

    /** Index of the currently-shown spread. */
    private int currentSpread = 0;

    /**
     * Top-left corner of the book, set in method_25426 by centering the 290×180 book in the
     * screen; draw and click code read it, so it only holds a real position after method_25426 has
     * run.
     */
    private int bookX;
    private int bookY;

    /**
     * Null until method_25426 creates them, which is why updatePageTurnButtons checks both for
     * null.
     */
    private class_474 previousPageButton;
    private class_474 nextPageButton;

    public HandbookReadScreen(class_1799 stack) {
        super(class_2561.method_43471("gui.westoris.handbook.title"));
        this.stack = stack;
        this.title = HandbookItem.getTitle(stack);
        List<NotePageData> rawPages = HandbookItem.getPages(stack);
        // A handbook with no pages still opens, showing one blank page numbered 1.
        if (rawPages.isEmpty()) {
            rawPages = List.of(new NotePageData("", ""));
        }
        this.pages = rawPages;
    }

    /**
     * Rounds the page count up to whole spreads: 5 pages give (5 + 1) / 2 = 3 spreads, the last
     * with only a left page, and 4 pages give 2; the floor of 1 keeps the last spread index at 0
     * or above.
     */
    private int getTotalSpreads() {
        return Math.max(1, (this.pages.size() + 1) / 2);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // For example, a 480-wide screen gives bookX = (480 - 290) / 2 = 95.
        bookX = (this.field_22789 - BOOK_WIDTH) / 2;
        bookY = (this.field_22790 - BOOK_HEIGHT) / 2;

        int btnWidth = 98;
        int btnHeight = 20;
        // Done button, centered horizontally, 6 pixels below the book's bottom edge; it calls
        // method_25419.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434((this.field_22789 - btnWidth) / 2, bookY + BOOK_HEIGHT + 6, btnWidth, btnHeight)
                .method_46431());

        // Page-turn buttons on the outer corners.
        previousPageButton = new class_474(
                bookX + 14, bookY + 156, false, b -> changeSpread(-1), true);
        // Placed 14 + 23 pixels in from the right edge, mirroring the left button's 14-pixel inset
        // for a 23-pixel-wide button; with BOOK_WIDTH 290 it lands at bookX + 253.
        nextPageButton = new class_474(
                bookX + BOOK_WIDTH - 14 - 23, bookY + 156, true, b -> changeSpread(1), true);
        this.method_37063(previousPageButton);
        this.method_37063(nextPageButton);
        // Hides any button that has no spread to move to, such as the previous button on spread 0.
        updatePageTurnButtons();
    }

    /**
     * Shows previous only after spread 0 and next only before the last spread; with a single
     * spread both are hidden.
     */
    private void updatePageTurnButtons() {
        int totalSpreads = getTotalSpreads();
        if (previousPageButton != null) previousPageButton.field_22764 = this.currentSpread > 0;
        if (nextPageButton != null) nextPageButton.field_22764 = this.currentSpread < totalSpreads - 1;
    }

    private void changeSpread(int delta) {
        int totalSpreads = getTotalSpreads();
        // method_15340 receives the bounds 0 and totalSpreads - 1, and the comparison below means
        // a request that leaves the spread where it is neither refreshes the buttons nor plays a
        // sound.
        int newSpread = class_3532.method_15340(this.currentSpread + delta, 0, totalSpreads - 1);
        if (newSpread != this.currentSpread) {
            this.currentSpread = newSpread;
            updatePageTurnButtons();
            playPageTurnSound();
        }
    }

    /**
     * Every path that changes currentSpread plays this: changeSpread plus the Home and End keys.
     */
    private void playPageTurnSound() {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(class_3417.field_17481, 1.0F));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // A negative amount goes forward and a positive one goes back. At either end, or for an
        // amount of 0, the event is not consumed and goes on to super.method_25401.
        if (amount < 0) {
            if (currentSpread < getTotalSpreads() - 1) {
                changeSpread(1);
                return true;
            }
        } else if (amount > 0) {
            if (currentSpread > 0) {
                changeSpread(-1);
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Right, D, Page Down and Space go forward; Left, A and Page Up go back; Home and End jump
        // to the first and last spread. A key that cannot move the spread any further is passed to
        // super.method_25404.
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D || keyCode == GLFW.GLFW_KEY_PAGE_DOWN || keyCode == GLFW.GLFW_KEY_SPACE) {
            if (currentSpread < getTotalSpreads() - 1) {
                changeSpread(1);
                return true;
            }
        } else if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A || keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            if (currentSpread > 0) {
                changeSpread(-1);
                return true;
            }
        } else if (keyCode == GLFW.GLFW_KEY_HOME) {
            // Home and End set currentSpread directly instead of calling changeSpread, so they
            // repeat its button refresh and sound here.
            if (currentSpread != 0) {
                currentSpread = 0;
                updatePageTurnButtons();
                playPageTurnSound();
                return true;
            }
        } else if (keyCode == GLFW.GLFW_KEY_END) {
            int lastSpread = getTotalSpreads() - 1;
            if (currentSpread != lastSpread) {
                currentSpread = lastSpread;
                updatePageTurnButtons();
                playPageTurnSound();
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);

        // Tint cover with the handbook's dye color.
        int color = ((class_1768) stack.method_7909()).method_7800(stack);
        // Splits the packed color into channels from 0 to 1: for example, 0x8040FF gives r =
        // 128/255 ≈ 0.50, g = 64/255 ≈ 0.25 and b = 1.0.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        RenderSystem.setShaderColor(r, g, b, 1f);
        // Draws the 290×180 region at the top-left of a 512×256 texture sheet.
        context.method_25290(SPREAD_COVER_TEXTURE, bookX, bookY, 0, 0, BOOK_WIDTH, BOOK_HEIGHT, 512, 256);

        // For example, spread 2 shows indices 4 and 5, which are labelled as pages 5 and 6.
        int leftPageIdx = currentSpread * 2;
        int rightPageIdx = currentSpread * 2 + 1;

        boolean hasRightPage = rightPageIdx < pages.size();

        // Paper pages are untinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // setShaderColor stays in effect until it is set again, so the reset to white just above
        // keeps the paper and all later drawing free of the cover tint. On the last spread of an
        // odd page count, only the left 144 pixels of paper are drawn.
        if (hasRightPage) {
            context.method_25290(SPREAD_PAGES_TEXTURE, bookX, bookY, 0, 0, BOOK_WIDTH, BOOK_HEIGHT, 512, 256);
        } else {
            // Render only the left page portion (left 144px of the texture).
            context.method_25290(SPREAD_PAGES_TEXTURE, bookX, bookY, 0, 0, 144, BOOK_HEIGHT, 512, 256);
        }

        // Left-page content area: from bookX+16 to bookX+130.
        int leftContentX = bookX + 16;
        int leftContentY = bookY + 14;

        // Guards pages.get against an index past the end of the list.
        if (leftPageIdx < pages.size()) {
            renderPage(context, pages.get(leftPageIdx), leftPageIdx, leftContentX, leftContentY, mouseX, mouseY, delta);
        }

        // Right-page content area: from bookX+160 to bookX+274.
        int rightContentX = bookX + 160;
        int rightContentY = bookY + 14;

        if (hasRightPage) {
            renderPage(context, pages.get(rightPageIdx), rightPageIdx, rightContentX, rightContentY, mouseX, mouseY, delta);
        }

        // super draws the registered buttons after the pages so they appear on top; the tooltip is
        // drawn last so it covers everything.
        super.method_25394(context, mouseX, mouseY, delta);

        // Tooltip: copy URL hint when hovering over an image
        if (isMouseOverPageImage(leftPageIdx, leftContentX, leftContentY, mouseX, mouseY) ||
            (hasRightPage && isMouseOverPageImage(rightPageIdx, rightContentX, rightContentY, mouseX, mouseY))) {
            // The hint only appears once an image has loaded, because isMouseOverPageImage returns
            // false while NoteImageLoader.get gives null.
            context.method_51438(this.field_22793,
                    class_2561.method_43471("gui.westoris.note.copy_url_hint"), mouseX, mouseY);
        }
    }

    /**
     * Stacks the page's content downward from contentY by advancing currentY: an optional title
     * block, then an image or a loading/failed line, then wrapped text. The page number is drawn
     * last, at a fixed height.
     */
    private void renderPage(class_332 context, NotePageData page, int pageIndex,
                            int contentX, int contentY, int mouseX, int mouseY, float delta) {
        int currentY = contentY;

        // Render "ORNAMENT" divider and Title on FIRST page only
        if (pageIndex == 0 && this.title != null && !this.title.isEmpty()) {
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            context.method_25290(NOTE_DIVIDER_TEXTURE, contentX, currentY, 0, 0, PAGE_CONTENT_WIDTH, 3, PAGE_CONTENT_WIDTH, 3);
            currentY += 8;

            class_2561 titleText = class_2561.method_43470(this.title).method_27692(class_124.field_1067);
            int titleWidth = this.field_22793.method_27525(titleText);
            // Centers the title in the 114-pixel column; a title wider than the column starts at
            // the left edge because the offset is floored at 0.
            int titleX = contentX + Math.max(0, (PAGE_CONTENT_WIDTH - titleWidth) / 2);
            context.method_51439(this.field_22793, titleText, titleX, currentY, INK_TITLE_COLOR, false);
            currentY += 13;

            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            context.method_25290(NOTE_DIVIDER_TEXTURE, contentX, currentY, 0, 0, PAGE_CONTENT_WIDTH, 3, PAGE_CONTENT_WIDTH, 3);
            currentY += 8;
        }

        // Render Image if present
        String pageImgUrl = page.getImageUrl();
        if (!pageImgUrl.isEmpty()) {
            NotePageData.ImageSize size = page.getImageSize();
            NotePageData.ImageAlign align = page.getImageAlign();
            boolean hasFrame = page.isHasFrame();

            NoteImageLoader.ImageEntry img = NoteImageLoader.get(pageImgUrl);
            if (img != null) {
                // Fits the image to the full column width unless it is too tall. A 200×100 image
                // has aspect 2.0, giving targetW 114 and targetH 57; with maxHeight 40 it becomes
                // 40 high and (int)(40 × 2.0) = 80 wide. Math.max(1, height) avoids dividing by
                // zero.
                float aspect = (float) img.width / Math.max(1, img.height);
                int maxH = size.maxHeight;
                int targetW = PAGE_CONTENT_WIDTH;
                int targetH = (int) (targetW / aspect);

                if (targetH > maxH) {
                    targetH = maxH;
                    targetW = Math.max(1, (int)(targetH * aspect));
                    if (targetW > PAGE_CONTENT_WIDTH) targetW = PAGE_CONTENT_WIDTH;
                }

                // LEFT and RIGHT pin the image to a column edge and any other alignment centers
                // it; for example, a width of 80 gives imgX = contentX + 17.
                int imgX;
                if (align == NotePageData.ImageAlign.LEFT) {
                    imgX = contentX;
                } else if (align == NotePageData.ImageAlign.RIGHT) {
                    imgX = contentX + PAGE_CONTENT_WIDTH - targetW;
                } else {
                    imgX = contentX + (PAGE_CONTENT_WIDTH - targetW) / 2;
                }

                RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
                context.method_25293(img.textureId, imgX, currentY, targetW, targetH, 0, 0, img.width, img.height, img.width, img.height);

                if (hasFrame) {
                    // Thin translucent border
                    context.method_49601(imgX - 1, currentY - 1, targetW + 2, targetH + 2, 0x334B3524);
                }

                // Highlight when hovered
                if (mouseX >= imgX && mouseX <= imgX + targetW &&
                    mouseY >= currentY && mouseY <= currentY + targetH) {
                    // Uses the same inclusive bounds as isMouseOverPageImage, so the highlight and
                    // the tooltip agree.
                    context.method_49601(imgX - 1, currentY - 1, targetW + 2, targetH + 2, 0x55000000);
                }
                // Leaves a 5-pixel gap after the image.
                currentY += targetH + 5;
            } else if (NoteImageLoader.isLoading(pageImgUrl)) {
                // While no image entry exists yet, a 14-pixel line shows the loading or failed
                // state; if neither state holds, nothing is drawn and no space is taken.
                class_2561 loadingText = class_2561.method_43471("gui.westoris.note.loading_image").method_27692(class_124.field_1056);
                context.method_51439(this.field_22793, loadingText, contentX, currentY, INK_MUTED, false);
                currentY += 14;
            } else if (NoteImageLoader.isFailed(pageImgUrl)) {
                class_2561 failedText = class_2561.method_43471("gui.westoris.note.failed_image").method_27692(class_124.field_1056);
                context.method_51439(this.field_22793, failedText, contentX, currentY, 0x882020, false);
                currentY += 14;
            }
        }

        // Render text
        String pageText = page.getText();
        if (!pageText.isEmpty()) {
            // A limit of -1 keeps trailing empty strings, so "a\n\n" yields "a", "" and "", and
            // each empty entry adds a 5-pixel gap.
            String[] paragraphs = pageText.split("\n", -1);
            for (String p : paragraphs) {
                if (p.isEmpty()) {
                    currentY += 5;
                    continue;
                }
                // Wraps each paragraph to 114 pixels. Each wrapped line takes 9 pixels, each
                // paragraph adds 2 more, and the whole text block adds 3 at the end; a paragraph
                // that wraps to 3 lines advances currentY by 29.
                List<class_5348> lines = this.field_22793.method_27527().method_27498(
                        p, PAGE_CONTENT_WIDTH, class_2583.field_24360);
                for (class_5348 line : lines) {
                    context.method_51433(this.field_22793, line.getString(), contentX, currentY, INK_COLOR, false);
                    currentY += 9;
                }
                currentY += 2;
            }
            currentY += 3;
        }

        // Render page number at the bottom inside the page
        String pageNum = String.valueOf(pageIndex + 1);
        int pageNumWidth = this.field_22793.method_1727(pageNum);
        // Numbered from 1 and centered in the column at bookY + 158, whatever the content height.
        context.method_51433(this.field_22793, pageNum, contentX + (PAGE_CONTENT_WIDTH - pageNumWidth) / 2, bookY + 158, INK_MUTED, false);
    }

    /**
     * Repeats renderPage's image layout without drawing anything. It returns false for an index
     * out of range, a page with no URL, or an image that has not loaded. It places the image
     * directly under the title block, matching renderPage, which draws nothing in between.
     */
    private boolean isMouseOverPageImage(int pageIndex, int contentX, int contentY, double mouseX, double mouseY) {
        if (pageIndex < 0 || pageIndex >= pages.size()) return false;
        NotePageData page = pages.get(pageIndex);
        String pageImgUrl = page.getImageUrl();
        if (pageImgUrl.isEmpty()) return false;

        NoteImageLoader.ImageEntry img = NoteImageLoader.get(pageImgUrl);
        if (img == null) return false; // Only works if image has loaded dimensions!

        int currentY = contentY;
        if (pageIndex == 0 && this.title != null && !this.title.isEmpty()) {
            currentY += 29; // render space for title and dividers
        }

        NotePageData.ImageSize size = page.getImageSize();
        NotePageData.ImageAlign align = page.getImageAlign();

        float aspect = (float) img.width / Math.max(1, img.height);
        int maxH = size.maxHeight;
        int targetW = PAGE_CONTENT_WIDTH;
        int targetH = (int) (targetW / aspect);

        if (targetH > maxH) {
            targetH = maxH;
            targetW = Math.max(1, (int)(targetH * aspect));
            if (targetW > PAGE_CONTENT_WIDTH) targetW = PAGE_CONTENT_WIDTH;
        }

        int imgX;
        if (align == NotePageData.ImageAlign.LEFT) {
            imgX = contentX;
        } else if (align == NotePageData.ImageAlign.RIGHT) {
            imgX = contentX + PAGE_CONTENT_WIDTH - targetW;
        } else {
            imgX = contentX + (PAGE_CONTENT_WIDTH - targetW) / 2;
        }

        return mouseX >= imgX && mouseX <= imgX + targetW &&
               mouseY >= currentY && mouseY <= currentY + targetH;
    }

    /**
     * On a hit, passes the page's URL to field_1774.method_1455 and, when field_1724 is not null,
     * sends it the url_copied message; the return value tells method_25402 whether the click was
     * used.
     */
    private boolean copyPageImageUrl(int pageIndex, int contentX, int contentY, double mouseX, double mouseY) {
        if (isMouseOverPageImage(pageIndex, contentX, contentY, mouseX, mouseY)) {
            String url = pages.get(pageIndex).getImageUrl();
            if (!url.isEmpty()) {
                class_310.method_1551().field_1774.method_1455(url);
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_7353(
                            class_2561.method_43471("gui.westoris.note.url_copied").method_27692(class_124.field_1060), true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Rebuilds the same page indices and content origins as method_25394; if these offsets
        // differ from the drawn ones, clicks stop matching the images on screen.
        int leftPageIdx = currentSpread * 2;
        int rightPageIdx = currentSpread * 2 + 1;

        int leftContentX = bookX + 16;
        int leftContentY = bookY + 14;

        int rightContentX = bookX + 160;
        int rightContentY = bookY + 14;

        // Image clicks, with any mouse button, are checked before page turning; the right page is
        // only tried when it exists.
        if (copyPageImageUrl(leftPageIdx, leftContentX, leftContentY, mouseX, mouseY)) {
            return true;
        }
        if (rightPageIdx < pages.size() &&
            copyPageImageUrl(rightPageIdx, rightContentX, rightContentY, mouseX, mouseY)) {
            return true;
        }

        // Handle clicks on left/right pages for page turning
        if (mouseX >= bookX && mouseX <= bookX + BOOK_WIDTH / 2 &&
            mouseY >= bookY && mouseY <= bookY + BOOK_HEIGHT) {
            // Left side clicked
            if (currentSpread > 0) {
                // The left half, up to and including the midpoint bookX + 145, turns back and the
                // right half turns forward. A click on a half that cannot turn further, or outside
                // the book, goes to super.method_25402.
                changeSpread(-1);
                return true;
            }
        } else if (mouseX > bookX + BOOK_WIDTH / 2 && mouseX <= bookX + BOOK_WIDTH &&
                   mouseY >= bookY && mouseY <= bookY + BOOK_HEIGHT) {
            // Right side clicked
            if (currentSpread < getTotalSpreads() - 1) {
                changeSpread(1);
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
