/*
 * Client-side editor for a draft item. It loads the first page of the held stack into local fields
 * and lets the player edit a title, a wrapped body and one optional image with size, alignment and
 * frame. It then sends the result to the server as a save or finalize packet that starts with the
 * hand. Body text lives in text and changes only through textSelectionManager, whose filter
 * canAcceptText rejects edits that would overflow the parchment. Two flags, showImageModal and
 * showFinalizeConfirm, pick the mode; each opening method clears the other flag, and
 * updateWidgetVisibility runs after the flag changes so widgets match the mode. Layout, click
 * mapping and rendering share one geometry: a 114 by 138 content box at parchment offset (16, 28),
 * 9-pixel text rows, and image heights from the same aspect rule.
 */
package dordevan.westoris.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3728;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5348;

import org.lwjgl.glfw.GLFW;

import dordevan.westoris.Westoris;
import dordevan.westoris.client.util.NoteImageLoader;
import dordevan.westoris.item.DraftItem;
import dordevan.westoris.item.NotePageData;

@Environment(EnvType.CLIENT)
public class DraftEditScreen extends class_437 {
   /**
    * The parchment is sampled as a 146 by 180 region of a 256 by 256 sheet in method_25394; the
    * divider is drawn as a 114 by 3 strip.
    */
   public static final class_2960 PARCHMENT_TEXTURE = new class_2960("westoris", "textures/gui/note_parchment.png");
   public static final class_2960 NOTE_DIVIDER_TEXTURE = new class_2960("westoris", "textures/gui/note_divider.png");
   public static final int PARCHMENT_WIDTH = 146;
   public static final int PARCHMENT_HEIGHT = 180;
   /**
    * Text area size in pixels; wrapping, the row budget in canAcceptText and the click box in
    * method_25402 all use these, so changing them moves all three together.
    */
   public static final int CONTENT_WIDTH = 114;
   public static final int CONTENT_HEIGHT = 138;
   /**
    * Packed RGB colors: INK_COLOR for body text and the cursor, INK_TITLE_COLOR for the title and
    * headings, INK_MUTED for the author line, warning lines and loading message, and it is also
    * passed to the title field.
    */
   private static final int INK_COLOR = 2365198;
   private static final int INK_TITLE_COLOR = 1707526;
   private static final int INK_MUTED = 7363661;
   private final class_1657 player;
   private final class_1268 hand;
   private final class_1799 stack;
   /**
    * Working copy of the page; edits stay in these fields until a packet is sent, and this class
    * never writes to the stack.
    */
   private String text;
   private String imageUrl;
   private NotePageData.ImageSize imageSize;
   private NotePageData.ImageAlign imageAlign;
   private boolean hasFrame;
   /**
    * Top-left corner of the centered parchment, recomputed in method_25426; every layout offset in
    * the screen is relative to it.
    */
   private int parchmentX;
   private int parchmentY;
   private class_342 titleField;
   private boolean showImageModal;
   private class_342 urlField;
   /**
    * Staged settings edited in the image modal; only applyUrl copies them into imageSize,
    * imageAlign and hasFrame, so cancel and clear leave the committed values unchanged.
    */
   private NotePageData.ImageSize tempSize;
   private NotePageData.ImageAlign tempAlign;
   private boolean tempFrame;
   private class_4185 sizeButton;
   private class_4185 alignButton;
   private class_4185 frameButton;
   private class_4185 applyUrlButton;
   private class_4185 clearUrlButton;
   private class_4185 cancelUrlButton;
   /**
    * Mode flag for the finalize confirmation; openImageModal clears it and openFinalizeConfirm
    * clears showImageModal, so those paths never leave both set.
    */
   private boolean showFinalizeConfirm;
   private class_4185 confirmYesButton;
   private class_4185 confirmNoButton;
   private class_4185 saveButton;
   private class_4185 finalizeButton;
   private class_4185 imageToggleButton;
   /**
    * Edits text through the getter and setter lambdas given in the constructor and holds the
    * cursor offset used by drawing, clicks and the Up key.
    */
   private final class_3728 textSelectionManager;
   /**
    * True when typed characters go to the body rather than to a text field.
    */
   private boolean bodyFocused;
   /**
    * Counts calls to method_25393 for the cursor blink in method_25394.
    */
   private int cursorTick;

   /**
    * Starts from defaults (MEDIUM, CENTER, framed) and overwrites them from the first stored page
    * if there is one. A stack with no pages supplies only text and image URL, so the defaults stay
    * for size, alignment and frame. Only page 0 is read, matching the single set of page fields
    * the packets send.
    */
   public DraftEditScreen(class_1657 player, class_1268 hand, class_1799 stack) {
      super(class_2561.method_43471("gui.westoris.draft.title"));
      this.showImageModal = false;
      this.showFinalizeConfirm = false;
      this.bodyFocused = true;
      this.cursorTick = 0;
      this.imageSize = NotePageData.ImageSize.MEDIUM;
      this.imageAlign = NotePageData.ImageAlign.CENTER;
      this.hasFrame = true;
      this.player = player;
      this.hand = hand;
      this.stack = stack;
      List<NotePageData> pages = DraftItem.getPages(stack);
      if (!pages.isEmpty()) {
         NotePageData page = pages.get(0);
         this.text = page.getText();
         this.imageUrl = page.getImageUrl();
         this.imageSize = page.getImageSize();
         this.imageAlign = page.getImageAlign();
         this.hasFrame = page.isHasFrame();
      } else {
         this.text = DraftItem.getText(stack);
         this.imageUrl = DraftItem.getImageUrl(stack);
      }

      // The selection manager reads and writes this.text directly and asks canAcceptText before
      // each edit. The final call is the same method_16204 that click handling uses for clicks
      // below the last row.
      this.textSelectionManager = new class_3728(() -> {
         return this.text;
      }, (newText) -> {
         this.text = newText;
      }, class_3728.method_27550(class_310.method_1551()), class_3728.method_27561(class_310.method_1551()), (candidate) -> {
         return this.canAcceptText(candidate);
      });
      this.textSelectionManager.method_16204();
   }

   /**
    * Returns the vertical space the image takes above the body text: 0 with no URL, 14 for the
    * loading or failed placeholder line, otherwise the scaled height plus a 6-pixel gap. The image
    * is scaled to the full 114-pixel width and capped at the size's maxHeight, or 55 if no size is
    * set. Example: a 228 by 114 image gives aspect 2.0 and target 114 / 2.0 = 57; capped at 55, it
    * returns 61. This must match the advance in method_25394, or clicks and the row budget drift
    * from what is drawn.
    */
   private int getImageHeight() {
      if (this.imageUrl != null && !this.imageUrl.isEmpty()) {
         NoteImageLoader.ImageEntry img = NoteImageLoader.get(this.imageUrl);
         if (img != null) {
            float aspect = (float)img.width / Math.max(1, img.height);
            int maxH = this.imageSize != null ? this.imageSize.maxHeight : 55;
            int targetH = (int)(CONTENT_WIDTH / aspect);
            return Math.min(maxH, targetH) + 6;
         } else {
            return 14;
         }
      } else {
         return 0;
      }
   }

   /**
    * Rejects any candidate over 2048 characters, then checks that its wrapped rows fit in the
    * space under the image. Example: with no image, 138 / 9 = 15 rows fit; with a 61-pixel image,
    * (138 - 61) / 9 = 8 rows. The budget uses the image at call time and only gates new edits; it
    * never trims existing text.
    */
   private boolean canAcceptText(String candidate) {
      if (candidate.length() > 2048) {
         return false;
      } else {
         int imgH = this.getImageHeight();
         // Math.max keeps at least one row even when the image fills the whole box.
         int maxLines = Math.max(1, (CONTENT_HEIGHT - imgH) / 9);
         List<VisualLine> lines = this.getVisualLinesFor(candidate, CONTENT_WIDTH);
         return lines.size() <= maxLines;
      }
   }

   /**
    * Recomputes the layout and recreates every widget, so it can run more than once. Positions
    * follow the current mode flags, and the title text carries over from the previous field
    * instead of being reloaded from the stack.
    */
   protected void method_25426() {
      super.method_25426();
      this.parchmentX = (this.field_22789 - PARCHMENT_WIDTH) / 2;
      this.parchmentY = (this.field_22790 - PARCHMENT_HEIGHT) / 2;
      // On the first run titleField is null, so the title comes from the stack; on later runs the
      // unsaved text in the old field is kept.
      String currentTitle = this.titleField != null ? this.titleField.method_1882() : DraftItem.getTitle(this.stack);
      int tfX = this.parchmentX + 16;
      // These are the positions and widths that openFinalizeConfirm and closeFinalizeConfirm
      // apply, so a rebuild during confirmation keeps the wide, lowered title field.
      int tfY = this.showFinalizeConfirm ? this.parchmentY + 34 : this.parchmentY + 11;
      int tfW = this.showFinalizeConfirm ? CONTENT_WIDTH : 78;
      this.titleField = new class_342(this.field_22793, tfX, tfY, tfW, 12, class_2561.method_43470(""));
      // Title length is limited to 32 characters.
      this.titleField.method_1880(32);
      this.titleField.method_1858(false);
      this.titleField.method_1868(INK_TITLE_COLOR);
      this.titleField.method_1860(INK_MUTED);
      this.titleField.method_47404(class_2561.method_43471("gui.westoris.draft.title_placeholder").method_27692(class_124.field_1056));
      this.titleField.method_1852(currentTitle);
      this.method_25429(this.titleField);
      boolean hasImg = this.imageUrl != null && !this.imageUrl.isEmpty();
      this.imageToggleButton = class_4185.method_46430(hasImg ? class_2561.method_43471("gui.westoris.draft.image_button_has") : class_2561.method_43471("gui.westoris.draft.image_button"), (btn) -> {
         this.openImageModal();
      }).method_46434(this.parchmentX + 96, this.parchmentY + 9, 34, 16).method_46431();
      this.imageToggleButton.field_22764 = !this.showFinalizeConfirm;
      this.method_37063(this.imageToggleButton);
      // Footer buttons sit 4 pixels under the parchment; two 98-pixel buttons with a 4-pixel gap
      // span from center - 100 to center + 100.
      int btnW = 98;
      int btnH = 20;
      int btnY = this.parchmentY + PARCHMENT_HEIGHT + 4;
      this.finalizeButton = class_4185.method_46430(class_2561.method_43471("gui.westoris.draft.finalize"), (btn) -> {
         this.openFinalizeConfirm();
      }).method_46434(this.field_22789 / 2 - 100, btnY, btnW, btnH).method_46431();
      this.method_37063(this.finalizeButton);
      this.saveButton = class_4185.method_46430(class_2561.method_43471("gui.westoris.draft.save"), (btn) -> {
         this.saveAndClose();
      }).method_46434(this.field_22789 / 2 + 2, btnY, btnW, btnH).method_46431();
      this.method_37063(this.saveButton);
      // Modal box of 200 by 132 centered on screen; method_25394 draws the box with the same math,
      // so these offsets must change together with it.
      int modalW = 200;
      int modalH = 132;
      int mx = (this.field_22789 - modalW) / 2;
      int my = (this.field_22790 - modalH) / 2;
      this.urlField = new class_342(this.field_22793, mx + 10, my + 30, 180, 18, class_2561.method_43470(""));
      // URL field accepts up to 512 characters and starts from the committed URL.
      this.urlField.method_1880(512);
      this.urlField.method_47404(class_2561.method_43471("gui.westoris.draft.url_placeholder"));
      this.urlField.method_1852(this.imageUrl != null ? this.imageUrl : "");
      this.urlField.method_1862(this.showImageModal);
      this.method_25429(this.urlField);
      // Labels for the size, alignment and frame buttons are set by updateModalButtons. Each click
      // cycles only the staged temp value, never the committed one.
      this.sizeButton = class_4185.method_46430(class_2561.method_43473(), (btn) -> {
         this.tempSize = this.tempSize.next();
         this.updateModalButtons();
      }).method_46434(mx + 10, my + 52, 180, 18).method_46431();
      this.sizeButton.field_22764 = this.showImageModal;
      this.method_37063(this.sizeButton);
      this.alignButton = class_4185.method_46430(class_2561.method_43473(), (btn) -> {
         this.tempAlign = this.tempAlign.next();
         this.updateModalButtons();
      }).method_46434(mx + 10, my + 74, 94, 18).method_46431();
      this.alignButton.field_22764 = this.showImageModal;
      this.method_37063(this.alignButton);
      this.frameButton = class_4185.method_46430(class_2561.method_43473(), (btn) -> {
         this.tempFrame = !this.tempFrame;
         this.updateModalButtons();
      }).method_46434(mx + 108, my + 74, 82, 18).method_46431();
      this.frameButton.field_22764 = this.showImageModal;
      this.method_37063(this.frameButton);
      this.applyUrlButton = class_4185.method_46430(class_2561.method_43471("gui.westoris.draft.image_apply"), (btn) -> {
         this.applyUrl();
      }).method_46434(mx + 10, my + 98, 56, 20).method_46431();
      this.applyUrlButton.field_22764 = this.showImageModal;
      this.method_37063(this.applyUrlButton);
      this.clearUrlButton = class_4185.method_46430(class_2561.method_43471("gui.westoris.draft.image_clear"), (btn) -> {
         this.clearUrl();
      }).method_46434(mx + 70, my + 98, 58, 20).method_46431();
      this.clearUrlButton.field_22764 = this.showImageModal;
      this.method_37063(this.clearUrlButton);
      this.cancelUrlButton = class_4185.method_46430(class_2561.method_43471("gui.cancel"), (btn) -> {
         this.closeImageModal();
      }).method_46434(mx + 132, my + 98, 58, 20).method_46431();
      this.cancelUrlButton.field_22764 = this.showImageModal;
      this.method_37063(this.cancelUrlButton);
      // Confirm buttons take the exact footer slots of finalize and save; the mode flags decide
      // which pair is in use.
      this.confirmYesButton = class_4185.method_46430(class_2561.method_43471("gui.westoris.draft.confirm_yes"), (btn) -> {
         this.finalizeAndClose();
      }).method_46434(this.field_22789 / 2 - 100, btnY, btnW, btnH).method_46431();
      this.confirmYesButton.field_22764 = this.showFinalizeConfirm;
      this.method_37063(this.confirmYesButton);
      this.confirmNoButton = class_4185.method_46430(class_2561.method_43471("gui.cancel"), (btn) -> {
         this.closeFinalizeConfirm();
      }).method_46434(this.field_22789 / 2 + 2, btnY, btnW, btnH).method_46431();
      this.confirmNoButton.field_22764 = this.showFinalizeConfirm;
      this.method_37063(this.confirmNoButton);
      // Reapplies all flags at the end: the per-widget assignments above do not cover the finalize
      // and save buttons or the title field.
      this.updateWidgetVisibility();
   }

   /**
    * Copies committed settings into the staged temp values before the labels refresh, since
    * updateModalButtons reads them and the cycle buttons call next() on them. The URL field is
    * reset to the committed URL, which discards text left by an earlier cancel, and then takes
    * focus.
    */
   private void openImageModal() {
      this.tempSize = this.imageSize;
      this.tempAlign = this.imageAlign;
      this.tempFrame = this.hasFrame;
      this.showImageModal = true;
      this.showFinalizeConfirm = false;
      this.updateModalButtons();
      this.updateWidgetVisibility();
      if (this.urlField != null) {
         this.urlField.method_1852(this.imageUrl != null ? this.imageUrl : "");
         this.method_25395(this.urlField);
         this.urlField.method_25365(true);
      }

   }

   /**
    * Builds each label as a localized prefix, a colon and the localized value from the temp
    * value's translationKey. The null checks skip buttons not yet created and temp values not yet
    * staged.
    */
   private void updateModalButtons() {
      if (this.sizeButton != null && this.tempSize != null) {
         this.sizeButton.method_25355(class_2561.method_43470(class_2561.method_43471("gui.westoris.draft.size_label").getString() + ": " + class_2561.method_43471(this.tempSize.translationKey).getString()));
      }

      if (this.alignButton != null && this.tempAlign != null) {
         this.alignButton.method_25355(class_2561.method_43470(class_2561.method_43471("gui.westoris.draft.align_label").getString() + ": " + class_2561.method_43471(this.tempAlign.translationKey).getString()));
      }

      if (this.frameButton != null) {
         this.frameButton.method_25355(class_2561.method_43470(class_2561.method_43471("gui.westoris.draft.frame_label").getString() + ": " + (this.tempFrame ? class_2561.method_43471("gui.westoris.draft.on").getString() : class_2561.method_43471("gui.westoris.draft.off").getString())));
      }

   }

   /**
    * Commits the trimmed URL and all staged settings. An empty field yields an empty URL, which
    * every image check in this class treats as no image.
    */
   private void applyUrl() {
      if (this.urlField != null) {
         this.imageUrl = this.urlField.method_1882().trim();
      }

      this.imageSize = this.tempSize;
      this.imageAlign = this.tempAlign;
      this.hasFrame = this.tempFrame;
      this.closeImageModal();
   }

   /**
    * Drops the image but keeps the committed size, alignment and frame; the staged temp values are
    * discarded.
    */
   private void clearUrl() {
      this.imageUrl = "";
      if (this.urlField != null) {
         this.urlField.method_1852("");
      }

      this.closeImageModal();
   }

   /**
    * Returns typing to the body; the URL field's text is left as is until openImageModal resets it
    * on the next open.
    */
   private void closeImageModal() {
      this.showImageModal = false;
      this.updateWidgetVisibility();
      this.bodyFocused = true;
   }

   /**
    * Moves the title field down and widens it to the content width, then focuses it so the player
    * can type the final title.
    */
   private void openFinalizeConfirm() {
      this.showFinalizeConfirm = true;
      this.showImageModal = false;
      if (this.titleField != null) {
         this.titleField.method_46421(this.parchmentX + 16);
         this.titleField.method_46419(this.parchmentY + 34);
         this.titleField.method_25358(CONTENT_WIDTH);
         this.method_25395(this.titleField);
         this.titleField.method_25365(true);
      }

      this.updateWidgetVisibility();
   }

   /**
    * Restores the compact title position and width that method_25426 uses in normal mode.
    */
   private void closeFinalizeConfirm() {
      this.showFinalizeConfirm = false;
      if (this.titleField != null) {
         this.titleField.method_46421(this.parchmentX + 16);
         this.titleField.method_46419(this.parchmentY + 11);
         this.titleField.method_25358(78);
      }

      this.updateWidgetVisibility();
      this.bodyFocused = true;
   }

   /**
    * Maps the two mode flags onto widgets in one place. Modal widgets follow showImageModal, the
    * confirm pair follows showFinalizeConfirm, and finalize, save and the image button take the
    * opposite of it. field_22763 on finalize, save and the image button is cleared while the modal
    * is open.
    */
   private void updateWidgetVisibility() {
      if (this.urlField != null) {
         this.urlField.method_1862(this.showImageModal);
      }

      if (this.sizeButton != null) {
         this.sizeButton.field_22764 = this.showImageModal;
      }

      if (this.alignButton != null) {
         this.alignButton.field_22764 = this.showImageModal;
      }

      if (this.frameButton != null) {
         this.frameButton.field_22764 = this.showImageModal;
      }

      if (this.applyUrlButton != null) {
         this.applyUrlButton.field_22764 = this.showImageModal;
      }

      if (this.clearUrlButton != null) {
         this.clearUrlButton.field_22764 = this.showImageModal;
      }

      if (this.cancelUrlButton != null) {
         this.cancelUrlButton.field_22764 = this.showImageModal;
      }

      if (this.confirmYesButton != null) {
         this.confirmYesButton.field_22764 = this.showFinalizeConfirm;
      }

      if (this.confirmNoButton != null) {
         this.confirmNoButton.field_22764 = this.showFinalizeConfirm;
      }

      if (this.finalizeButton != null) {
         this.finalizeButton.field_22764 = !this.showFinalizeConfirm;
      }

      if (this.saveButton != null) {
         this.saveButton.field_22764 = !this.showFinalizeConfirm;
      }

      if (this.finalizeButton != null) {
         this.finalizeButton.field_22763 = !this.showImageModal;
      }

      if (this.saveButton != null) {
         this.saveButton.field_22763 = !this.showImageModal;
      }

      if (this.imageToggleButton != null) {
         this.imageToggleButton.field_22764 = !this.showFinalizeConfirm;
         this.imageToggleButton.field_22763 = !this.showImageModal;
         // Relabels the image button so it shows whether a URL is set after apply or clear.
         boolean hasImg = this.imageUrl != null && !this.imageUrl.isEmpty();
         this.imageToggleButton.method_25355(hasImg ? class_2561.method_43471("gui.westoris.draft.image_button_has") : class_2561.method_43471("gui.westoris.draft.image_button"));
      }

      // The title field's method_1888 flag is switched off while the modal is open.
      if (this.titleField != null) {
         this.titleField.method_1888(!this.showImageModal);
      }

   }

   private void saveAndClose() {
      this.sendSaveDraftPacket();
      this.method_25419();
   }

   private void finalizeAndClose() {
      this.sendFinalizeNotePacket();
      this.method_25419();
   }

   /**
    * Packet layout shared with sendFinalizeNotePacket: hand, title, the constant 1, body text,
    * image URL, size ordinal byte, alignment ordinal byte and frame flag. A null title, text or
    * URL is written as an empty string. Because size and alignment travel as ordinals, reordering
    * those enum constants changes what the receiving side decodes.
    */
   private void sendSaveDraftPacket() {
      class_2540 buf = PacketByteBufs.create();
      buf.method_10817(this.hand);
      buf.method_10814(this.titleField != null ? this.titleField.method_1882() : "");
      buf.method_10804(1);
      buf.method_10814(this.text != null ? this.text : "");
      buf.method_10814(this.imageUrl != null ? this.imageUrl : "");
      buf.writeByte((byte)this.imageSize.ordinal());
      buf.writeByte((byte)this.imageAlign.ordinal());
      buf.writeBoolean(this.hasFrame);
      ClientPlayNetworking.send(Westoris.SAVE_DRAFT_PACKET, buf);
   }

   /**
    * Writes the same fields in the same order as the save packet but sends them on the finalize
    * channel; both writers must stay in step with the reader.
    */
   private void sendFinalizeNotePacket() {
      class_2540 buf = PacketByteBufs.create();
      buf.method_10817(this.hand);
      buf.method_10814(this.titleField != null ? this.titleField.method_1882() : "");
      buf.method_10804(1);
      buf.method_10814(this.text != null ? this.text : "");
      buf.method_10814(this.imageUrl != null ? this.imageUrl : "");
      buf.writeByte((byte)this.imageSize.ordinal());
      buf.writeByte((byte)this.imageAlign.ordinal());
      buf.writeBoolean(this.hasFrame);
      ClientPlayNetworking.send(Westoris.FINALIZE_NOTE_PACKET, buf);
   }

   /**
    * Sends the save packet before the inherited close runs, so any path that calls this method
    * stores the current edits.
    */
   public void method_25419() {
      this.sendSaveDraftPacket();
      super.method_25419();
   }

   /**
    * Advances the blink counter and updates both text fields once per call.
    */
   public void method_25393() {
      super.method_25393();
      ++this.cursorTick;
      if (this.titleField != null) {
         this.titleField.method_1865();
      }

      if (this.urlField != null) {
         this.urlField.method_1865();
      }

   }

   /**
    * Routes a typed character by priority. During confirmation only a focused title field takes
    * it; in the modal, a focused URL field; otherwise a focused title field; otherwise the body
    * through the selection manager, unless the modal is open. A character the body filter rejects
    * is still reported as handled.
    */
   public boolean method_25400(char chr, int modifiers) {
      if (this.showFinalizeConfirm) {
         return this.titleField != null && this.titleField.method_25370() ? this.titleField.method_25400(chr, modifiers) : false;
      } else if (this.showImageModal && this.urlField != null && this.urlField.method_25370()) {
         return this.urlField.method_25400(chr, modifiers);
      } else if (this.titleField != null && this.titleField.method_25370()) {
         return this.titleField.method_25400(chr, modifiers);
      } else if (this.bodyFocused && !this.showImageModal) {
         this.textSelectionManager.method_16199(chr);
         return true;
      } else {
         return super.method_25400(chr, modifiers);
      }
   }

   /**
    * Key handling depends on the mode. Confirmation: Escape returns to editing, Enter or keypad
    * Enter finalizes, and other keys go to a focused title field. Modal: Escape cancels, Enter
    * applies. Title focused: Enter or Down moves focus to the body. Body: Enter inserts a newline,
    * Up at offset 0 moves focus to the title, and other keys go to the selection manager first.
    */
   public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      if (this.showFinalizeConfirm) {
         if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.closeFinalizeConfirm();
            return true;
         } else if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_KP_ENTER) {
            if (this.titleField != null && this.titleField.method_25370()) {
               return this.titleField.method_25404(keyCode, scanCode, modifiers);
            } else {
               return super.method_25404(keyCode, scanCode, modifiers);
            }
         } else {
            this.finalizeAndClose();
            return true;
         }
      } else if (this.showImageModal) {
         if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.closeImageModal();
            return true;
         } else if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_KP_ENTER) {
            return super.method_25404(keyCode, scanCode, modifiers);
         } else {
            this.applyUrl();
            return true;
         }
      } else if (this.titleField != null && this.titleField.method_25370()) {
         // Only main Enter and Down leave the title here; keypad Enter is passed on to the field.
         if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_DOWN) {
            return this.titleField.method_25404(keyCode, scanCode, modifiers);
         } else {
            this.titleField.method_25365(false);
            this.bodyFocused = true;
            return true;
         }
      } else {
         if (this.bodyFocused) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
               this.textSelectionManager.method_16197("\n");
               return true;
            }

            // method_16201 is the cursor offset, the same value compared with row offsets in
            // method_25394; 0 is the start of the text.
            if (keyCode == GLFW.GLFW_KEY_UP && this.textSelectionManager.method_16201() == 0) {
               this.bodyFocused = false;
               if (this.titleField != null) {
                  this.titleField.method_25365(true);
               }

               return true;
            }

            if (this.textSelectionManager.method_16202(keyCode)) {
               return true;
            }
         }

         return super.method_25404(keyCode, scanCode, modifiers);
      }
   }

   /**
    * During confirmation, clicks reach only the title field and the inherited handling; in the
    * modal, everything goes to the inherited handling. In normal mode the image button is tried
    * first, then the title field, then the body rectangle. A hit in the body moves focus from the
    * title to the body and places the cursor.
    */
   public boolean method_25402(double mouseX, double mouseY, int button) {
      if (this.showFinalizeConfirm) {
         if (this.titleField != null && this.titleField.method_25402(mouseX, mouseY, button)) {
            this.titleField.method_25365(true);
            return true;
         } else {
            return super.method_25402(mouseX, mouseY, button);
         }
      } else if (this.showImageModal) {
         return super.method_25402(mouseX, mouseY, button);
      } else if (this.imageToggleButton.method_25402(mouseX, mouseY, button)) {
         return true;
      } else if (this.titleField != null && this.titleField.method_25402(mouseX, mouseY, button)) {
         this.bodyFocused = false;
         this.titleField.method_25365(true);
         return true;
      } else {
         int contentX = this.parchmentX + 16;
         int contentY = this.parchmentY + 28;
         if (mouseX >= contentX && mouseX <= contentX + CONTENT_WIDTH && mouseY >= contentY && mouseY <= contentY + CONTENT_HEIGHT) {
            this.bodyFocused = true;
            if (this.titleField != null) {
               this.titleField.method_25365(false);
            }

            // Passes coordinates relative to the top-left of the content box.
            this.calculateClickCursorPosition(mouseX - contentX, mouseY - contentY);
            return true;
         } else {
            return super.method_25402(mouseX, mouseY, button);
         }
      }
   }

   /**
    * Splits the text into hard paragraphs, wraps each one to maxWidth, and records for every row
    * its text and the offset of its first character in srcText. The split limit -1 keeps trailing
    * empty paragraphs, so text ending in a newline gets an empty last row for the cursor. Example:
    * "ab\n\ncd" yields rows "ab" at 0, "" at 3 and "cd" at 4, because each newline adds one to the
    * offset.
    */
   private List<VisualLine> getVisualLinesFor(String srcText, int maxWidth) {
      List<VisualLine> result = new ArrayList<>();
      String[] paragraphs = srcText.split("\n", -1);
      int currentOffset = 0;

      for(int paragraphIndex = 0; paragraphIndex < paragraphs.length; ++paragraphIndex) {
         String paragraph = paragraphs[paragraphIndex];
         // Empty paragraphs are added directly so blank lines still take a row.
         if (paragraph.isEmpty()) {
            result.add(new VisualLine("", currentOffset));
         } else {
            List<class_5348> wrapped = this.field_22793.method_27527().method_27498(paragraph, maxWidth, class_2583.field_24360);
            int pOffset = 0;

            for (class_5348 line : wrapped) {
               String lineText = line.getString();
               result.add(new VisualLine(lineText, currentOffset + pOffset));
               // Row offsets inside a paragraph are the running sum of the wrapped pieces'
               // lengths.
               pOffset += lineText.length();
            }
         }

         currentOffset += paragraph.length();
         // No newline follows the last paragraph, so no extra offset is added after it.
         if (paragraphIndex < paragraphs.length - 1) {
            ++currentOffset;
         }
      }

      return result;
   }

   /**
    * Maps a click inside the content box to a cursor offset. It subtracts the image height,
    * divides by the 9-pixel row height to pick a row, then counts how many characters of that row
    * fit in localX pixels. Example: with a 61-pixel image, a click at localY 80 gives (80 - 61) /
    * 9 = row 2. Clicks in the image band and below the last row take separate calls instead of a
    * row lookup.
    */
   private void calculateClickCursorPosition(double localX, double localY) {
      int imgH = this.getImageHeight();
      double textLocalY = localY - imgH;
      if (textLocalY < 0.0) {
         this.textSelectionManager.method_35729();
      } else {
         List<VisualLine> lines = this.getVisualLinesFor(this.text, CONTENT_WIDTH);
         int lineIdx = (int)(textLocalY / 9.0);
         if (lineIdx >= lines.size()) {
            this.textSelectionManager.method_16204();
         } else {
            VisualLine line = lines.get(lineIdx);
            // method_27494 trims the row to the pixel width, so its length is the number of
            // characters left of the click.
            int charInLine = this.field_22793.method_27527().method_27494(line.text, (int)localX, class_2583.field_24360).length();
            this.textSelectionManager.method_35730(line.charOffset + charInLine);
         }
      }
   }

   /**
    * Draws the parchment, then one of two layouts. Confirmation shows a heading, the wide title
    * field, a divider, an author line with the player's name and the wrapped warning text at 9
    * pixels per line. Normal mode shows the divider, the title field, an optional image and the
    * wrapped body with a blinking cursor, then the inherited widgets, and last the modal on top
    * when it is open.
    */
   public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
      this.method_25420(context);
      // Resets the shader tint to white before textured draws so that a tint left by earlier
      // drawing does not color them; it is repeated before each later texture.
      RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
      context.method_25290(PARCHMENT_TEXTURE, this.parchmentX, this.parchmentY, 0.0F, 0.0F, PARCHMENT_WIDTH, PARCHMENT_HEIGHT, 256, 256);
      int contentX;
      int currentY;
      String txt;
      if (this.showFinalizeConfirm) {
         contentX = this.parchmentX + 16;
         currentY = this.parchmentY + 16;
         context.method_51439(this.field_22793, class_2561.method_43471("gui.westoris.draft.enter_title"), contentX, currentY, INK_TITLE_COLOR, false);
         currentY += 16;
         this.titleField.method_25394(context, mouseX, mouseY, delta);
         currentY += 16;
         RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
         context.method_25290(NOTE_DIVIDER_TEXTURE, contentX, currentY, 0.0F, 0.0F, CONTENT_WIDTH, 3, CONTENT_WIDTH, 3);
         currentY += 8;
         txt = class_2561.method_43469("book.byAuthor", this.player.method_5477().getString()).getString();
         context.method_51439(this.field_22793, class_2561.method_43470(txt), contentX, currentY, INK_MUTED, false);
         currentY += 16;
         List<class_5348> warnLines = this.field_22793.method_27527().method_27495(class_2561.method_43471("gui.westoris.draft.confirm_desc"), CONTENT_WIDTH, class_2583.field_24360);

         for (class_5348 warnLine : warnLines) {
            context.method_51433(this.field_22793, warnLine.getString(), contentX, currentY, INK_MUTED, false);
            currentY += 9;
         }

         // Confirmation draws the inherited widgets last, over the text above.
         super.method_25394(context, mouseX, mouseY, delta);
      } else {
         RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
         context.method_25290(NOTE_DIVIDER_TEXTURE, this.parchmentX + 16, this.parchmentY + 24, 0.0F, 0.0F, CONTENT_WIDTH, 3, CONTENT_WIDTH, 3);
         this.titleField.method_25394(context, mouseX, mouseY, delta);
         contentX = this.parchmentX + 16;
         currentY = this.parchmentY + 28;
         // Image sizing follows getImageHeight: the image takes the full content width unless its
         // height passes maxHeight. In that case the height is capped and the width shrinks by the
         // aspect ratio, clamped to 114. Example: a 100 by 200 image has aspect 0.5 and target
         // height 228; with a cap of 55 the width becomes 27.
         if (!this.imageUrl.isEmpty()) {
            NoteImageLoader.ImageEntry img = NoteImageLoader.get(this.imageUrl);
            if (img != null) {
               float aspect = (float)img.width / Math.max(1, img.height);
               int maxH = this.imageSize.maxHeight;
               int targetH = (int)(CONTENT_WIDTH / aspect);
               int targetW;
               if (targetH > maxH) {
                  targetH = maxH;
                  targetW = Math.max(1, (int)(maxH * aspect));
                  if (targetW > CONTENT_WIDTH) {
                     targetW = CONTENT_WIDTH;
                  }
               } else {
                  targetW = CONTENT_WIDTH;
               }

               // LEFT aligns to the content edge, RIGHT to contentX + 114 - width, and anything
               // else centers; the 27-pixel example centers at contentX + 43.
               int drawX = NotePageData.ImageAlign.LEFT == this.imageAlign ? contentX : (NotePageData.ImageAlign.RIGHT == this.imageAlign ? contentX + CONTENT_WIDTH - targetW : contentX + (CONTENT_WIDTH - targetW) / 2);
               RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
               context.method_25293(img.textureId, drawX, currentY, targetW, targetH, 0.0F, 0.0F, img.width, img.height, img.width, img.height);
               if (this.hasFrame) {
                  // The frame is a one-pixel outline just outside the image.
                  context.method_49601(drawX - 1, currentY - 1, targetW + 2, targetH + 2, 860566820);
               }

               // Advances by the same height plus 6 that getImageHeight reports, keeping clicks
               // and drawn rows aligned.
               currentY += targetH + 6;
            } else if (NoteImageLoader.isLoading(this.imageUrl)) {
               context.method_51439(this.field_22793, class_2561.method_43471("gui.westoris.note.loading_image").method_27692(class_124.field_1056), contentX, currentY, INK_MUTED, false);
               // The 14-pixel advance for the loading and failed lines matches getImageHeight's
               // placeholder value.
               currentY += 14;
            } else {
               context.method_51439(this.field_22793, class_2561.method_43471("gui.westoris.note.failed_image").method_27692(class_124.field_1056), contentX, currentY, 8921120, false);
               currentY += 14;
            }
         }

         List<VisualLine> lines = this.getVisualLinesFor(this.text, CONTENT_WIDTH);
         int cursorOffset = this.textSelectionManager.method_16201();
         int cursorDrawX = -1;
         int cursorDrawY = -1;

         for(int i = 0; i < lines.size(); ++i) {
            VisualLine line = lines.get(i);
            context.method_51433(this.field_22793, line.text, contentX, currentY, INK_COLOR, false);
            // The cursor goes on the first row whose range contains it, so an offset at a wrap
            // point shows at the end of the earlier row.
            if (cursorDrawX == -1) {
               int lineEnd = line.charOffset + line.text.length();
               // isLastLine lets a cursor past the end of the text land at the end of the last line.
               boolean isLastLine = i == lines.size() - 1;
               if (cursorOffset >= line.charOffset && (cursorOffset <= lineEnd || isLastLine)) {
                  // Math.min clamps charInLine to the row length, so the substring stays in range
                  // in the last-row case.
                  int charInLine = Math.min(line.text.length(), cursorOffset - line.charOffset);
                  txt = line.text.substring(0, charInLine);
                  cursorDrawX = contentX + this.field_22793.method_1727(txt);
                  cursorDrawY = currentY;
               }
            }

            currentY += 9;
         }

         // Fallback when no row matched: the start of the text area, below the image.
         if (cursorDrawX == -1) {
            cursorDrawX = contentX;
            cursorDrawY = this.parchmentY + 28 + (!this.imageUrl.isEmpty() ? this.getImageHeight() : 0);
         }

         // The cursor blinks: it shows while cursorTick / 6 is even, giving 6 ticks on and 6 off.
         if (this.bodyFocused && !this.showImageModal && !this.showFinalizeConfirm && this.cursorTick / 6 % 2 == 0) {
            context.method_51433(this.field_22793, "_", cursorDrawX, cursorDrawY, INK_COLOR, false);
         }

         super.method_25394(context, mouseX, mouseY, delta);
         // The modal is drawn after the inherited widgets: a dark overlay over the whole screen,
         // the box with two outlines and a centered bold heading, then each modal widget drawn
         // again so that it appears above the overlay.
         if (this.showImageModal) {
            context.method_25294(0, 0, this.field_22789, this.field_22790, -2013265920);
            int modalW = 200;
            int modalH = 132;
            int mx = (this.field_22789 - modalW) / 2;
            int my = (this.field_22790 - modalH) / 2;
            context.method_25294(mx, my, mx + modalW, my + modalH, -1187124);
            context.method_49601(mx, my, modalW, modalH, -11848412);
            context.method_49601(mx + 1, my + 1, modalW - 2, modalH - 2, 872415231);
            class_2561 dialogHeader = class_2561.method_43471("gui.westoris.draft.image_dialog_title").method_27692(class_124.field_1067);
            int thw = this.field_22793.method_27525(dialogHeader);
            context.method_51439(this.field_22793, dialogHeader, mx + (modalW - thw) / 2, my + 8, INK_TITLE_COLOR, false);
            context.method_51439(this.field_22793, class_2561.method_43471("gui.westoris.draft.image_dialog_hint"), mx + 10, my + 20, INK_COLOR, false);
            this.urlField.method_25394(context, mouseX, mouseY, delta);
            this.sizeButton.method_25394(context, mouseX, mouseY, delta);
            this.alignButton.method_25394(context, mouseX, mouseY, delta);
            this.frameButton.method_25394(context, mouseX, mouseY, delta);
            this.applyUrlButton.method_25394(context, mouseX, mouseY, delta);
            this.clearUrlButton.method_25394(context, mouseX, mouseY, delta);
            this.cancelUrlButton.method_25394(context, mouseX, mouseY, delta);
         }

      }
   }

   public boolean method_25421() {
      return false;
   }

   /**
    * One wrapped row, holding its characters and the offset of its first character in the full
    * text; it lets cursor offsets turn into positions and clicks turn back into offsets.
    */
   @Environment(EnvType.CLIENT)
   private static class VisualLine {
      final String text;
      final int charOffset;

      VisualLine(String text, int charOffset) {
         this.text = text;
         this.charOffset = charOffset;
      }
   }
}
