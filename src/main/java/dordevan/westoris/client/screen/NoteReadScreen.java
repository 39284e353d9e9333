/*
 * Shows one note page on a centered parchment: an optional title between two dividers, an optional
 * image, then wrapped text cut off at the parchment's lower margin. method_25426 centers the
 * parchment and adds a Done button, and method_25394 lays the content out from top to bottom.
 * isMouseOverImage recomputes the image rectangle for the hover tooltip and for copying on left
 * click. It relies on the title block being exactly 24 pixels tall.
 */
package dordevan.westoris.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5348;

import dordevan.westoris.client.util.NoteImageLoader;
import dordevan.westoris.item.NoteItem;
import dordevan.westoris.item.NotePageData;

/**
 * Read-only display of a note item.
 * Layout: centered parchment texture with title, optional image, and body text.
 */
@Environment(EnvType.CLIENT)
public class NoteReadScreen extends class_437 {

    public static final class_2960 PARCHMENT_TEXTURE = new class_2960("westoris", "textures/gui/note_parchment.png");
    /** Decorative title-divider texture (114×3). */
    public static final class_2960 NOTE_DIVIDER_TEXTURE     = new class_2960("westoris", "textures/gui/note_divider.png");

    public static final int PARCHMENT_WIDTH  = 146;
    public static final int PARCHMENT_HEIGHT = 180;
    public static final int CONTENT_WIDTH    = 114;

    /** Dark brown ink colors for text on the parchment. */
    private static final int INK_COLOR       = 0x24170E;
    private static final int INK_TITLE_COLOR = 0x1A0E06;
    private static final int INK_MUTED       = 0x5C4738;

    private final class_1799 stack;
    private final String title;
    private final NotePageData page;

    private int parchmentX;
    private int parchmentY;

    public NoteReadScreen(class_1799 stack) {
        super(class_2561.method_43471("gui.westoris.note.title"));
        this.stack = stack;
        this.title = NoteItem.getTitle(stack);
        List<NotePageData> pages = NoteItem.getPages(stack);
        // Only the first stored page is shown; a note with no page list falls back to a page built
        // from NoteItem's text and image URL.
        this.page = !pages.isEmpty() ? pages.get(0) : new NotePageData(NoteItem.getText(stack), NoteItem.getImageUrl(stack));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // For example, a 400×300 screen gives parchmentX = 127 and parchmentY = 60.
        parchmentX = (this.field_22789 - PARCHMENT_WIDTH) / 2;
        parchmentY = (this.field_22790 - PARCHMENT_HEIGHT) / 2;

        int btnWidth = 98;
        int btnHeight = 20;
        // Done button, centered, 4 pixels below the parchment.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434((this.field_22789 - btnWidth) / 2, parchmentY + PARCHMENT_HEIGHT + 4, btnWidth, btnHeight)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);

        // setShaderColor persists until it is changed, so it is reset here to keep any earlier
        // color from tinting the parchment.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        context.method_25290(PARCHMENT_TEXTURE, parchmentX, parchmentY, 0, 0, PARCHMENT_WIDTH, PARCHMENT_HEIGHT, 256, 256);

        // The content column starts 16 pixels in and 14 pixels down; isMouseOverImage and
        // method_25402 use the same offsets.
        int contentX = parchmentX + 16;
        int currentY = parchmentY + 14;

        // Render "ORNAMENT" divider and Title centered
        if (!title.isEmpty()) {
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            context.method_25290(NOTE_DIVIDER_TEXTURE, contentX, currentY, 0, 0, CONTENT_WIDTH, 3, CONTENT_WIDTH, 3);
            currentY += 6;

            class_2561 titleText = class_2561.method_43470(title).method_27692(class_124.field_1067);
            int titleWidth = this.field_22793.method_27525(titleText);
            int titleX = contentX + Math.max(0, (CONTENT_WIDTH - titleWidth) / 2);
            context.method_51439(this.field_22793, titleText, titleX, currentY, INK_TITLE_COLOR, false);
            currentY += 12;

            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            context.method_25290(NOTE_DIVIDER_TEXTURE, contentX, currentY, 0, 0, CONTENT_WIDTH, 3, CONTENT_WIDTH, 3);
            currentY += 6;
        }

        // Render Image if it exists
        String imgUrl = page.getImageUrl();
        if (!imgUrl.isEmpty()) {
            NotePageData.ImageSize size = page.getImageSize();
            NotePageData.ImageAlign align = page.getImageAlign();
            boolean hasFrame = page.isHasFrame();

            NoteImageLoader.ImageEntry img = NoteImageLoader.get(imgUrl);
            if (img != null) {
                // Same width-first fit as the handbook. A 100×200 image has aspect 0.5 and would
                // be 228 high, so with maxHeight 80 it becomes 80 high and 40 wide.
                float aspect = (float) img.width / Math.max(1, img.height);
                int maxH = size.maxHeight;
                int targetW = CONTENT_WIDTH;
                int targetH = (int) (targetW / aspect);

                if (targetH > maxH) {
                    targetH = maxH;
                    targetW = Math.max(1, (int)(targetH * aspect));
                    if (targetW > CONTENT_WIDTH) targetW = CONTENT_WIDTH;
                }

                int imgX;
                if (align == NotePageData.ImageAlign.LEFT) {
                    imgX = contentX;
                } else if (align == NotePageData.ImageAlign.RIGHT) {
                    imgX = contentX + CONTENT_WIDTH - targetW;
                } else {
                    imgX = contentX + (CONTENT_WIDTH - targetW) / 2;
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
                    context.method_49601(imgX - 1, currentY - 1, targetW + 2, targetH + 2, 0x55000000);
                }
                // Leaves a 6-pixel gap after the image.
                currentY += targetH + 6;
            } else if (NoteImageLoader.isLoading(imgUrl)) {
                // A 14-pixel status line appears only while the image is loading or has failed;
                // otherwise no space is taken.
                class_2561 loadingText = class_2561.method_43471("gui.westoris.note.loading_image").method_27692(class_124.field_1056);
                context.method_51439(this.field_22793, loadingText, contentX, currentY, INK_MUTED, false);
                currentY += 14;
            } else if (NoteImageLoader.isFailed(imgUrl)) {
                class_2561 failedText = class_2561.method_43471("gui.westoris.note.failed_image").method_27692(class_124.field_1056);
                context.method_51439(this.field_22793, failedText, contentX, currentY, 0x882020, false);
                currentY += 14;
            }
        }

        // Render text content
        int maxTextY = parchmentY + PARCHMENT_HEIGHT - 14;
        String textBody = page.getText();
        if (!textBody.isEmpty()) {
            // A limit of -1 keeps trailing blank paragraphs, and each blank one adds a 5-pixel
            // gap.
            String[] paragraphs = textBody.split("\n", -1);
            for (String p : paragraphs) {
                if (currentY + 9 > maxTextY) break;
                if (p.isEmpty()) {
                    currentY += 5;
                    continue;
                }
                List<class_5348> lines = this.field_22793.method_27527().method_27498(
                        p, CONTENT_WIDTH, class_2583.field_24360);
                for (class_5348 line : lines) {
                    // This break leaves only the inner loop; the check at the top of the next
                    // paragraph then ends the text.
                    if (currentY + 9 > maxTextY) break;
                    context.method_51433(this.field_22793, line.getString(), contentX, currentY, INK_COLOR, false);
                    currentY += 9;
                }
                currentY += 2;
            }
        }

        // Widgets are drawn over the parchment, and the tooltip is drawn last so it sits on top.
        super.method_25394(context, mouseX, mouseY, delta);

        // Add tooltip for copying URL if hovering image
        if (isMouseOverImage(contentX, mouseX, mouseY)) {
            context.method_51438(this.field_22793,
                    class_2561.method_43471("gui.westoris.note.copy_url_hint"), mouseX, mouseY);
        }
    }

    /**
     * Mirrors the image sizing and alignment in method_25394, and returns false until the image
     * has loaded.
     */
    private boolean isMouseOverImage(int contentX, double mouseX, double mouseY) {
        String imgUrl = page.getImageUrl();
        if (imgUrl.isEmpty()) return false;
        NoteImageLoader.ImageEntry img = NoteImageLoader.get(imgUrl);
        if (img == null) return false;

        float aspect = (float) img.width / Math.max(1, img.height);
        int maxH = page.getImageSize().maxHeight;
        int targetW = CONTENT_WIDTH;
        int targetH = (int) (targetW / aspect);

        if (targetH > maxH) {
            targetH = maxH;
            targetW = Math.max(1, (int)(targetH * aspect));
            if (targetW > CONTENT_WIDTH) targetW = CONTENT_WIDTH;
        }

        int imgX;
        if (page.getImageAlign() == NotePageData.ImageAlign.LEFT) {
            imgX = contentX;
        } else if (page.getImageAlign() == NotePageData.ImageAlign.RIGHT) {
            imgX = contentX + CONTENT_WIDTH - targetW;
        } else {
            imgX = contentX + (CONTENT_WIDTH - targetW) / 2;
        }

        // The image's top is 14 pixels below the parchment plus the 24-pixel title block when
        // there is a title, matching method_25394, which draws the image directly after the title.
        int imgY = parchmentY + 14 + (title.isEmpty() ? 0 : 24);

        return mouseX >= imgX && mouseX <= imgX + targetW &&
               mouseY >= imgY && mouseY <= imgY + targetH;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 copies, and contentX is passed as parchmentX + 16 to match the drawn
        // column. On a hit the URL goes to field_1774.method_1455, and the url_copied message is
        // sent when field_22787 and its field_1724 are not null.
        if (button == 0 && isMouseOverImage(parchmentX + 16, mouseX, mouseY)) {
            String imgUrl = page.getImageUrl();
            if (!imgUrl.isEmpty()) {
                class_310.method_1551().field_1774.method_1455(imgUrl);
                if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                    this.field_22787.field_1724.method_7353(
                            class_2561.method_43471("gui.westoris.note.url_copied").method_27692(class_124.field_1060), true);
                }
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
