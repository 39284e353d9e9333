/*
 * Shows the pages of a dyed handbook item as two-page spreads and lets the player turn them with
 * buttons, keys, the scroll wheel or clicks on either half of the book. It can also switch into a
 * signing view that draws a closed cover with a title field, plus an author field for players who
 * pass player.method_5687(2). The showSignDialog flag is the shared state: updateModalVisibility
 * swaps which widgets are visible, and the key, char and click handlers send input to the text
 * fields while it is set. Confirming writes the hand, title and author to a packet, sends it on
 * FINALIZE_HANDBOOK_PACKET and closes the screen. Page images come from NoteImageLoader, and
 * renderPage and isMouseOverPageImage lay them out the same way so the hover hint and
 * copy-on-click match what is drawn.
 */
package dordevan.westoris.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1768;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_474;
import net.minecraft.class_5348;

import org.lwjgl.glfw.GLFW;

import dordevan.westoris.Westoris;
import dordevan.westoris.client.util.NoteImageLoader;
import dordevan.westoris.item.NotePageData;
import dordevan.westoris.item.UnfinishedHandbookItem;

@Environment(EnvType.CLIENT)
public class UnfinishedHandbookScreen extends class_437 {

    /**
     * The spread textures are sampled from a 512x256 sheet, and the closed-cover textures from a
     * 256x256 sheet, as the draw calls below pass those sizes.
     */
    public static final class_2960 SPREAD_COVER_TEXTURE = new class_2960("westoris", "textures/gui/handbook_spread_cover.png");
    public static final class_2960 SPREAD_PAGES_TEXTURE = new class_2960("westoris", "textures/gui/handbook_spread_pages.png");

    public static final class_2960 CLOSED_COVER_TEXTURE = new class_2960("westoris", "textures/gui/handbook_closed_cover.png");
    public static final class_2960 CLOSED_COVER_OVERLAY_TEXTURE = new class_2960("westoris", "textures/gui/handbook_closed_cover_overlay.png");
    public static final class_2960 NOTE_DIVIDER_TEXTURE = new class_2960("westoris", "textures/gui/note_divider.png");

    /**
     * The book is 290x180 when open and 146 wide when closed. Each page's text and images wrap or
     * scale to 114 px.
     */
    public static final int BOOK_WIDTH = 290;
    public static final int BOOK_HEIGHT = 180;
    public static final int CLOSED_BOOK_WIDTH = 146;
    public static final int PAGE_CONTENT_WIDTH = 114;

    /**
     * These are plain 0xRRGGBB values with no alpha, passed straight to the text draw calls.
     */
    private static final int INK_COLOR = 0x24170E;
    private static final int INK_TITLE_COLOR = 0x1A0E06;
    private static final int INK_MUTED = 0x6E5844;

    /**
     * player is used for the method_5687(2) check and for the default author name. hand is written
     * into the sign packet, and stack supplies the cover dye colour.
     */
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    /**
     * The page list is read once in the constructor and is never reloaded while the screen is
     * open.
     */
    private final List<NotePageData> pages;

    /**
     * This is a zero-based spread index. The changeSpread clamp and the Home/End handlers keep it
     * within 0..getTotalSpreads()-1.
     */
    private int currentSpread = 0;

    /**
     * These are set in method_25426 and shared by rendering and click hit-testing, so every layout
     * offset is relative to them.
     */
    private int bookX;
    private int bookY;
    private class_474 previousPageButton;
    private class_474 nextPageButton;
    private class_4185 doneButton;
    private class_4185 signButton;

    /**
     * This flag is not reset in method_25426, so when the screen rebuilds its widgets, the widget
     * visibility is restored from it.
     */
    private boolean showSignDialog = false;
    private class_342 titleField;
    private class_342 authorField;
    private class_4185 confirmSignButton;
    private class_4185 cancelSignButton;

    public UnfinishedHandbookScreen(class_1657 player, class_1268 hand, class_1799 stack) {
        super(class_2561.method_43471("gui.westoris.unfinished_handbook.title")); //NON_NLS
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.pages = UnfinishedHandbookItem.getPages(stack);
    }

    /**
     * This is ceil(pages/2) with a floor of 1, so an empty book still has one spread for the
     * empty-book message. For example, 5 pages give (5+1)/2 = 3 spreads: {0,1}, {2,3} and {4}.
     */
    private int getTotalSpreads() {
        if (pages.isEmpty()) {
            return 1;
        }
        return Math.max(1, (pages.size() + 1) / 2);
    }

    /**
     * Rebuilds every widget each time it runs. Text already typed into the old fields is copied
     * over, so a rebuild while signing keeps the input.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        // Centres the open book in field_22789 by field_22790. For example, a width of 480 gives
        // bookX = (480-290)/2 = 95.
        this.bookX = (field_22789 - BOOK_WIDTH) / 2;
        this.bookY = (field_22790 - BOOK_HEIGHT) / 2;

        // The closed cover is centred on its own narrower width. The signing fields below are
        // placed on it, not on the open spread.
        int closedX = (field_22789 - CLOSED_BOOK_WIDTH) / 2;

        int btnWidth = 98;
        int btnHeight = 20;
        // The bottom buttons sit in a row 6 px below the book, each 98 wide, split around the
        // horizontal centre.
        int bottomY = bookY + BOOK_HEIGHT + 6;

        this.signButton = class_4185.method_46430(class_2561.method_43471("gui.westoris.unfinished_handbook.sign"), btn -> openSignDialog()) //NON_NLS
                .method_46434(field_22789 / 2 - 100, bottomY, btnWidth, btnHeight)
                .method_46431();
        // Signing is disabled for a book with no pages. updateModalVisibility applies this rule
        // again.
        this.signButton.field_22763 = !pages.isEmpty();

        this.doneButton = class_4185.method_46430(class_2561.method_43471("gui.done"), btn -> method_25419())
                .method_46434(field_22789 / 2 + 2, bottomY, btnWidth, btnHeight)
                .method_46431();

        this.method_37063(signButton);
        this.method_37063(doneButton);

        // The page-turn arrows are 14 px in from each side of the book and 156 px down. The right
        // arrow is moved a further 23 px left.
        this.previousPageButton = new class_474(bookX + 14, bookY + 156, false, btn -> changeSpread(-1), true);
        this.nextPageButton = new class_474(bookX + BOOK_WIDTH - 14 - 23, bookY + 156, true, btn -> changeSpread(1), true);
        this.method_37063(previousPageButton);
        this.method_37063(nextPageButton);

        // Confirm and cancel use the same positions as sign and done. Only one of the two pairs is
        // visible at a time, chosen by showSignDialog.
        this.confirmSignButton = class_4185.method_46430(class_2561.method_43471("gui.westoris.unfinished_handbook.sign_confirm"), btn -> confirmAndSign()) //NON_NLS
                .method_46434(field_22789 / 2 - 100, bottomY, btnWidth, btnHeight)
                .method_46431();
        this.confirmSignButton.field_22764 = showSignDialog;
        this.method_37063(confirmSignButton);

        this.cancelSignButton = class_4185.method_46430(
                class_2561.method_43471("gui.cancel"), btn -> closeSignDialog()) //NON_NLS
                .method_46434(field_22789 / 2 + 2, bottomY, btnWidth, btnHeight)
                .method_46431();
        this.cancelSignButton.field_22764 = showSignDialog;
        this.method_37063(cancelSignButton);

        // This origin matches the contentX and currentY used when the signing view is drawn. The
        // title field sits 12 px below the title label.
        int plaqueContentX = closedX + 22;
        int plaqueContentY = bookY + 22;
        int plaqueContentW = 102;

        // Both the author field's visibility and whether it is registered depend on this check.
        boolean isOp = player.method_5687(2);
        // The title starts empty the first time and the author starts as the player's name. On a
        // rebuild, both take the old fields' text.
        String prevTitle = titleField != null ? titleField.method_1882() : "";
        String prevAuthor = authorField != null ? authorField.method_1882() : player.method_5477().getString();

        this.titleField = new class_342(field_22793, plaqueContentX, plaqueContentY + 12, plaqueContentW, 14, class_2561.method_43470(""));
        this.titleField.method_1880(32);
        this.titleField.method_1858(false);
        this.titleField.method_1868(INK_TITLE_COLOR);
        this.titleField.method_1860(INK_MUTED);
        this.titleField.method_47404(class_2561.method_43471("gui.westoris.unfinished_handbook.title_placeholder").method_27692(class_124.field_1056)); //NON_NLS
        this.titleField.method_1852(prevTitle);
        // On every edit, the change listeners re-check whether confirm should be enabled.
        this.titleField.method_1863(s -> updateConfirmButton());
        this.titleField.method_1862(showSignDialog);
        this.method_25429(titleField);

        this.authorField = new class_342(field_22793, plaqueContentX, plaqueContentY + 48, plaqueContentW, 14, class_2561.method_43470(""));
        this.authorField.method_1880(32);
        this.authorField.method_1858(false);
        this.authorField.method_1868(INK_TITLE_COLOR);
        this.authorField.method_1860(INK_MUTED);
        this.authorField.method_47404(class_2561.method_43471("gui.westoris.unfinished_handbook.author_placeholder").method_27692(class_124.field_1056)); //NON_NLS
        this.authorField.method_1852(prevAuthor);
        this.authorField.method_1863(s -> updateConfirmButton());
        // The author field is visible only in the signing view and only when isOp. It is
        // registered through method_25429 only for isOp players, so other players cannot reach it.
        this.authorField.method_1862(showSignDialog && isOp);

        if (isOp) {
            this.method_25429(authorField);
        }

        // Visibility is applied last, after every widget exists, because updateModalVisibility
        // null-checks each one and would otherwise skip it.
        updatePageTurnButtons();

        updateModalVisibility();
    }

    /**
     * Confirm is active only when the title has non-whitespace text. For example, a title of "   "
     * disables it.
     */
    private void updateConfirmButton() {
        if (confirmSignButton != null && titleField != null) {
            confirmSignButton.field_22763 = !titleField.method_1882().trim().isEmpty();
        }
    }

    /**
     * The flag is set before the visibility update so the fields appear. The title then gets focus
     * and the author loses it, so only one field has a caret.
     */
    private void openSignDialog() {
        showSignDialog = true;
        updateModalVisibility();
        if (titleField != null) {
            this.method_25395(titleField);
            titleField.method_25365(true);
            if (authorField != null) {
                authorField.method_25365(false);
            }
        }
    }

    /**
     * Both fields lose focus before they are hidden, so no hidden field keeps receiving input.
     */
    private void closeSignDialog() {
        showSignDialog = false;
        if (titleField != null) titleField.method_25365(false);
        if (authorField != null) authorField.method_25365(false);
        updateModalVisibility();
    }

    /**
     * This is the one place that maps showSignDialog to widget visibility. The page arrows follow
     * the same neighbour rule as updatePageTurnButtons, but are also hidden during signing.
     */
    private void updateModalVisibility() {
        boolean inDialog = showSignDialog;
        boolean isOp = player.method_5687(2);

        if (titleField != null) titleField.method_1862(inDialog);
        if (authorField != null) authorField.method_1862(inDialog && isOp);
        if (confirmSignButton != null) confirmSignButton.field_22764 = inDialog;
        if (cancelSignButton != null) cancelSignButton.field_22764 = inDialog;

        if (signButton != null) {
            signButton.field_22764 = !inDialog;
            signButton.field_22763 = !pages.isEmpty();
        }
        if (doneButton != null) doneButton.field_22764 = !inDialog;
        if (previousPageButton != null) previousPageButton.field_22764 = !inDialog && currentSpread > 0;
        if (nextPageButton != null) nextPageButton.field_22764 = !inDialog && currentSpread < getTotalSpreads() - 1;

        // Called last so that confirm's active state matches the title whenever the view changes.
        updateConfirmButton();
    }

    /**
     * Checks the title again because a click on confirm can reach here without going through the
     * Enter guard. A blank title does nothing and the screen stays open.
     */
    private void confirmAndSign() {
        String title = titleField != null ? titleField.method_1882().trim() : "";
        if (title.isEmpty()) {
            return;
        }

        boolean isOp = player.method_5687(2);
        String author;
        // For an isOp player, a blank author falls back to the player's name; other players always
        // get their own name. For example, an isOp player leaving "  " signs as themselves.
        if (isOp && authorField != null) {
            String customAuthor = authorField.method_1882().trim();
            author = customAuthor.isEmpty() ? player.method_5477().getString() : customAuthor;
        } else {
            author = player.method_5477().getString();
        }

        // The fields are written in this order: hand, then title, then author, with each string
        // capped at 64.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10817(hand);
        buf.method_10788(title, 64);
        buf.method_10788(author, 64);
        ClientPlayNetworking.send(Westoris.FINALIZE_HANDBOOK_PACKET, buf);

        // The screen closes right after sending and does not wait for any reply.
        method_25419();
    }

    /**
     * Sets the arrows by spread position only. For example, with 3 spreads at spread 0, previous
     * is hidden and next is shown. This does not undo the signing view's hiding, because
     * changeSpread does nothing while the dialog is open.
     */
    private void updatePageTurnButtons() {
        int totalSpreads = getTotalSpreads();
        if (previousPageButton != null) {
            previousPageButton.field_22764 = currentSpread > 0;
        }
        if (nextPageButton != null) {
            nextPageButton.field_22764 = currentSpread < totalSpreads - 1;
        }
    }

    /**
     * Clamps instead of rejecting the move, and plays the sound only when the spread really
     * changes. For example, at the last of 3 spreads, a delta of +1 clamps to 2 and nothing
     * happens.
     */
    private void changeSpread(int delta) {
        if (showSignDialog) return;
        int totalSpreads = getTotalSpreads();
        int newSpread = class_3532.method_15340(currentSpread + delta, 0, totalSpreads - 1);
        if (newSpread != currentSpread) {
            currentSpread = newSpread;
            updatePageTurnButtons();
            playPageTurnSound();
        }
    }

    private void playPageTurnSound() {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(class_3417.field_17481, 1.0f));
    }

    /**
     * A negative amount (scrolling down) moves forward and a positive one moves back. At either
     * end the event goes to super. During signing it returns false without acting.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (showSignDialog) return false;
        if (amount < 0 && currentSpread < getTotalSpreads() - 1) {
            changeSpread(1);
            return true;
        }
        if (amount > 0 && currentSpread > 0) {
            changeSpread(-1);
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    /**
     * While signing, typed characters go only to the focused field. The author field also needs
     * method_1885(), so a hidden author field cannot take text.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (showSignDialog) {
            if (titleField != null && titleField.method_25370()) {
                return titleField.method_25400(chr, modifiers);
            }
            if (authorField != null && authorField.method_1885() && authorField.method_25370()) {
                return authorField.method_25400(chr, modifiers);
            }
            return false;
        }
        return super.method_25400(chr, modifiers);
    }

    /**
     * While signing, Escape closes only the dialog and not the screen. Enter, including keypad
     * Enter, signs only if confirm is currently active.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (showSignDialog) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeSignDialog();
                return true;
            }
            if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && confirmSignButton != null && confirmSignButton.field_22763) {
                confirmAndSign();
                return true;
            }
            // Tab swaps focus between title and author only when the author field is in use.
            // Otherwise Tab falls through to the focused title field.
            if (keyCode == GLFW.GLFW_KEY_TAB) {
                boolean isOp = player.method_5687(2);
                if (isOp && authorField != null && authorField.method_1885()) {
                    if (titleField != null && titleField.method_25370()) {
                        titleField.method_25365(false);
                        authorField.method_25365(true);
                        this.method_25395(authorField);
                        return true;
                    }
                    if (authorField.method_25370()) {
                        authorField.method_25365(false);
                        if (titleField != null) {
                            titleField.method_25365(true);
                            this.method_25395(titleField);
                        }
                        return true;
                    }
                }
            }
            if (titleField != null && titleField.method_25370()) {
                return titleField.method_25404(keyCode, scanCode, modifiers);
            }
            if (authorField != null && authorField.method_1885() && authorField.method_25370()) {
                return authorField.method_25404(keyCode, scanCode, modifiers);
            }
            return super.method_25404(keyCode, scanCode, modifiers);
        }

        // Outside signing, a navigation key is consumed only when the page really turns. At a
        // boundary the key goes to super, and so do keys like Escape.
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

    /**
     * Draws the background first, then either the signing view or the open spread.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);

        // The cast assumes the stack's item is a class_1768. The dye colour is split into 0..1
        // channels; for example, 0xA06540 gives r=160/255≈0.63, g=101/255≈0.40 and b=64/255≈0.25.
        int color = ((class_1768) stack.method_7909()).method_7800(stack);
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        if (showSignDialog) {

            int closedX = (field_22789 - CLOSED_BOOK_WIDTH) / 2;
            int closedY = bookY;

            // Only the cover is tinted. The shader colour is reset to white before the overlay so
            // the overlay keeps its own colours.
            RenderSystem.setShaderColor(r, g, b, 1.0f);
            context.method_25290(CLOSED_COVER_TEXTURE, closedX, closedY, 0, 0, CLOSED_BOOK_WIDTH, BOOK_HEIGHT, 256, 256);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            context.method_25290(CLOSED_COVER_OVERLAY_TEXTURE, closedX, closedY, 0, 0, CLOSED_BOOK_WIDTH, BOOK_HEIGHT, 256, 256);

            int contentX = closedX + 22;
            int currentY = closedY + 22;
            int contentW = 102;

            context.method_51439(field_22793,
                    class_2561.method_43471("gui.westoris.unfinished_handbook.title_label"), //NON_NLS
                    contentX, currentY, INK_TITLE_COLOR, false);
            currentY += 12;

            titleField.method_25394(context, mouseX, mouseY, delta);
            currentY += 16;

            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            // Draws the first 102 px of the 114x3 divider texture under the title field.
            context.method_25290(NOTE_DIVIDER_TEXTURE, contentX, currentY, 0, 0, contentW, 3, PAGE_CONTENT_WIDTH, 3);
            currentY += 6;

            boolean isOp = player.method_5687(2);
            if (isOp) {
                context.method_51439(field_22793,
                        class_2561.method_43471("gui.westoris.unfinished_handbook.author_label"), //NON_NLS
                        contentX, currentY, INK_TITLE_COLOR, false);
                currentY += 12;

                authorField.method_25394(context, mouseX, mouseY, delta);
                currentY += 16;
            } else {
                // Players who are not isOp see their own name as fixed text instead of an editable
                // author field.
                String byAuthor = class_2561.method_43469("book.byAuthor", player.method_5477().getString()).getString();
                context.method_51439(field_22793, class_2561.method_43470(byAuthor),
                        contentX, currentY, INK_MUTED, false);
                currentY += 14;
            }

            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            context.method_25290(NOTE_DIVIDER_TEXTURE, contentX, currentY, 0, 0, contentW, 3, PAGE_CONTENT_WIDTH, 3);
            currentY += 8;

            // The warning wraps to the 102 px content width and is drawn 9 px per line below the
            // second divider.
            List<class_5348> warnLines = field_22793.method_27527().method_27495(
                    class_2561.method_43471("gui.westoris.unfinished_handbook.sign_warning"), contentW, class_2583.field_24360); //NON_NLS
            for (class_5348 wl : warnLines) {
                context.method_51433(field_22793, wl.getString(), contentX, currentY, INK_MUTED, false);
                currentY += 9;
            }

            // super draws the registered widgets on top of the cover. The early return keeps the
            // open spread from drawing behind the dialog.
            super.method_25394(context, mouseX, mouseY, delta);
            return;
        }

        RenderSystem.setShaderColor(r, g, b, 1.0f);
        context.method_25290(SPREAD_COVER_TEXTURE, bookX, bookY, 0, 0, BOOK_WIDTH, BOOK_HEIGHT, 512, 256);

        int leftContentX = bookX + 16;
        int leftContentY = bookY + 14;
        int rightContentX = bookX + 160;
        int rightContentY = bookY + 14;

        // Spread n shows pages 2n and 2n+1. For example, spread 2 shows pages 4 and 5.
        int leftPageIdx = currentSpread * 2;
        int rightPageIdx = currentSpread * 2 + 1;
        // With 5 pages on spread 2, the right index is 5, which is not below 5. Only the left 144
        // px of the pages texture is then drawn, leaving the right side as bare cover.
        boolean hasRightPage = !pages.isEmpty() && rightPageIdx < pages.size();

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        if (hasRightPage) {
            context.method_25290(SPREAD_PAGES_TEXTURE, bookX, bookY, 0, 0, BOOK_WIDTH, BOOK_HEIGHT, 512, 256);
        } else {
            context.method_25290(SPREAD_PAGES_TEXTURE, bookX, bookY, 0, 0, 144, BOOK_HEIGHT, 512, 256);
        }

        // An empty book shows a bold header and a wrapped description on the left page.
        if (pages.isEmpty()) {
            class_2561 emptyHeader = class_2561.method_43471("gui.westoris.unfinished_handbook.empty_title") //NON_NLS
                    .method_27692(class_124.field_1067);
            context.method_51439(field_22793, emptyHeader, leftContentX, leftContentY + 10, INK_TITLE_COLOR, false);
            List<class_5348> emptyLines = field_22793.method_27527().method_27495(
                    class_2561.method_43471("gui.westoris.unfinished_handbook.empty_desc"), //NON_NLS
                    PAGE_CONTENT_WIDTH, class_2583.field_24360);
            int ey = leftContentY + 26;
            for (class_5348 el : emptyLines) {
                context.method_51433(field_22793, el.getString(), leftContentX, ey, INK_MUTED, false);
                ey += 9;
            }
        } else {
            if (leftPageIdx < pages.size()) {
                renderPage(context, pages.get(leftPageIdx), leftPageIdx, leftContentX, leftContentY, mouseX, mouseY, delta);
            }
            if (hasRightPage) {
                renderPage(context, pages.get(rightPageIdx), rightPageIdx, rightContentX, rightContentY, mouseX, mouseY, delta);
            }
        }

        // The widgets are drawn after the pages so the arrows sit on top. The tooltip is drawn
        // last so it covers everything.
        super.method_25394(context, mouseX, mouseY, delta);

        if (!pages.isEmpty() && (isMouseOverPageImage(leftPageIdx, leftContentX, leftContentY, mouseX, mouseY) ||
                (hasRightPage && isMouseOverPageImage(rightPageIdx, rightContentX, rightContentY, mouseX, mouseY)))) {
            context.method_51438(field_22793, class_2561.method_43471("gui.westoris.note.copy_url_hint"), mouseX, mouseY); //NON_NLS
        }
    }

    /**
     * Stacks an optional image, then the text paragraphs, from contentY downward. The page number
     * goes at a fixed spot near the book's bottom edge, not after the content.
     */
    private void renderPage(class_332 context, NotePageData page, int pageIndex, int contentX, int contentY, int mouseX, int mouseY, float delta) {
        int currentY = contentY;

        String pageImgUrl = page.getImageUrl();
        if (!pageImgUrl.isEmpty()) {
            NotePageData.ImageSize size = page.getImageSize();
            NotePageData.ImageAlign align = page.getImageAlign();
            boolean hasFrame = page.isHasFrame();

            NoteImageLoader.ImageEntry img = NoteImageLoader.get(pageImgUrl);
            if (img != null) {
                // The height is floored at 1 so a zero-height entry cannot divide by zero.
                float aspect = (float) img.width / Math.max(1, img.height);
                int maxH = size.maxHeight;
                // The image is fitted to full width first and capped by the size's maxHeight. For
                // example, a 200x100 image gives 114x57, and if maxHeight is 40 it becomes 80x40.
                // With CENTER or any other non-LEFT/RIGHT alignment, the 80-wide image is inset by
                // (114-80)/2 = 17.
                int targetW = PAGE_CONTENT_WIDTH;
                int targetH = (int) (targetW / aspect);
                if (targetH > maxH) {
                    targetH = maxH;
                    targetW = Math.max(1, (int) (targetH * aspect));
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

                RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
                context.method_25293(img.textureId, imgX, currentY, targetW, targetH,
                        0, 0, img.width, img.height, img.width, img.height);

                // The frame and the hover highlight both cover a rectangle 1 px larger than the
                // image on every side.
                if (hasFrame) {
                    context.method_49601(imgX - 1, currentY - 1, targetW + 2, targetH + 2, 0x334B3524);
                }

                // The hover bounds are inclusive, the same as in isMouseOverPageImage, so the
                // highlight and the copy click match.
                if (!showSignDialog && mouseX >= imgX && mouseX <= imgX + targetW && mouseY >= currentY && mouseY <= currentY + targetH) {
                    context.method_49601(imgX - 1, currentY - 1, targetW + 2, targetH + 2, 0x55000000);
                }
                // Each state reserves its own height: the image height plus a 5 px gap, or 14 px
                // for the loading or failed line. When the loader reports none of the three
                // states, nothing is drawn and no space is taken.
                currentY += targetH + 5;
            } else if (NoteImageLoader.isLoading(pageImgUrl)) {
                class_2561 loadingText = class_2561.method_43471("gui.westoris.note.loading_image").method_27692(class_124.field_1056); //NON_NLS
                context.method_51439(field_22793, loadingText, contentX, currentY, INK_MUTED, false);
                currentY += 14;
            } else if (NoteImageLoader.isFailed(pageImgUrl)) {
                class_2561 failedText = class_2561.method_43471("gui.westoris.note.failed_image").method_27692(class_124.field_1056); //NON_NLS
                context.method_51439(field_22793, failedText, contentX, currentY, 0x882020, false);
                currentY += 14;
            }
        }

        String pageText = page.getText();
        if (!pageText.isEmpty()) {
            // A limit of -1 keeps trailing empty strings. "a\n\nb" becomes ["a","","b"], so a
            // blank line adds a 5 px gap, and a trailing newline also adds one.
            String[] paragraphs = pageText.split("\n", -1);
            for (String p : paragraphs) {
                if (p.isEmpty()) {
                    currentY += 5;
                } else {
                    // Each paragraph wraps to 114 px at 9 px per line, followed by 2 px of
                    // spacing. The whole text block then ends with 3 px more.
                    List<class_5348> lines = field_22793.method_27527().method_27498(p, PAGE_CONTENT_WIDTH, class_2583.field_24360);
                    for (class_5348 line : lines) {
                        context.method_51433(field_22793, line.getString(), contentX, currentY, INK_COLOR, false);
                        currentY += 9;
                    }
                    currentY += 2;
                }
            }
            currentY += 3;
        }

        // Page numbers are shown one-based and centred within the page's content width.
        String pageNum = String.valueOf(pageIndex + 1);
        int pageNumWidth = field_22793.method_1727(pageNum);
        context.method_51433(field_22793, pageNum, contentX + (PAGE_CONTENT_WIDTH - pageNumWidth) / 2, bookY + BOOK_HEIGHT - 22, INK_MUTED, false);
    }

    /**
     * Repeats renderPage's image size and alignment maths, so the two must be changed together.
     * Because the image is always the first item on a page, its top is contentY. It returns false
     * for an out-of-range index, a page with no image, or an image not yet loaded.
     */
    private boolean isMouseOverPageImage(int pageIndex, int contentX, int contentY, double mouseX, double mouseY) {
        if (pageIndex < 0 || pageIndex >= pages.size()) return false;
        NotePageData page = pages.get(pageIndex);
        String pageImgUrl = page.getImageUrl();
        if (pageImgUrl.isEmpty()) return false;

        NoteImageLoader.ImageEntry img = NoteImageLoader.get(pageImgUrl);
        if (img == null) return false;

        int currentY = contentY;
        NotePageData.ImageSize size = page.getImageSize();
        NotePageData.ImageAlign align = page.getImageAlign();

        float aspect = (float) img.width / Math.max(1, img.height);
        int maxH = size.maxHeight;
        int targetW = PAGE_CONTENT_WIDTH;
        int targetH = (int) (targetW / aspect);
        if (targetH > maxH) {
            targetH = maxH;
            targetW = Math.max(1, (int) (targetH * aspect));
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

        return mouseX >= imgX && mouseX <= imgX + targetW && mouseY >= currentY && mouseY <= currentY + targetH;
    }

    /**
     * If the pointer is over a drawn image, the URL goes to field_1774.method_1455. When a client
     * player exists, the url_copied message is then shown through method_7353.
     */
    private boolean copyPageImageUrl(int pageIndex, int contentX, int contentY, double mouseX, double mouseY) {
        if (isMouseOverPageImage(pageIndex, contentX, contentY, mouseX, mouseY)) {
            String url = pages.get(pageIndex).getImageUrl();
            if (!url.isEmpty()) {
                class_310.method_1551().field_1774.method_1455(url);
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_7353(class_2561.method_43471("gui.westoris.note.url_copied").method_27692(class_124.field_1060), true); //NON_NLS
                }
                return true;
            }
        }
        return false;
    }

    /**
     * While signing, a click on either field focuses it and clears focus from the other. Any other
     * click goes to super.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (showSignDialog) {
            if (titleField != null && titleField.method_25402(mouseX, mouseY, button)) {
                titleField.method_25365(true);
                this.method_25395(titleField);
                if (authorField != null) authorField.method_25365(false);
                return true;
            }
            if (authorField != null && authorField.method_25402(mouseX, mouseY, button)) {
                authorField.method_25365(true);
                this.method_25395(authorField);
                if (titleField != null) titleField.method_25365(false);
                return true;
            }
            return super.method_25402(mouseX, mouseY, button);
        }

        int leftPageIdx = currentSpread * 2;
        int rightPageIdx = currentSpread * 2 + 1;
        int leftContentX = bookX + 16;
        int leftContentY = bookY + 14;
        int rightContentX = bookX + 160;
        int rightContentY = bookY + 14;

        // Image clicks are checked before page turning, so clicking an image copies its URL
        // instead of turning the page.
        if (copyPageImageUrl(leftPageIdx, leftContentX, leftContentY, mouseX, mouseY)) return true;
        if (rightPageIdx < pages.size() && copyPageImageUrl(rightPageIdx, rightContentX, rightContentY, mouseX, mouseY)) return true;

        // The book is split at bookX+145: the left half goes back and the right half goes forward.
        // For example, with bookX=100, x=245 goes back and x=246 goes forward. Clicks outside the
        // book, such as on the bottom buttons, reach super.
        if (mouseX >= bookX && mouseX <= bookX + 145 && mouseY >= bookY && mouseY <= bookY + BOOK_HEIGHT) {
            if (currentSpread > 0) {
                changeSpread(-1);
                return true;
            }
        } else if (mouseX > bookX + 145 && mouseX <= bookX + BOOK_WIDTH && mouseY >= bookY && mouseY <= bookY + BOOK_HEIGHT) {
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
