/*
 * Shows a list of pending mod updates with a per-entry download status, an overall progress bar
 * and Install, Cancel and Retry buttons, then triggers a restart once every entry is downloaded.
 * Entries come from AutoUpdater's pending list, or are built from plain "name version" strings
 * when that list is empty. The screen never sets a status itself. Each tick, method_25393 re-reads
 * the statuses to toggle the buttons and drive a short countdown, and each frame, method_25394
 * redraws the rows and progress from them. Closing is refused while installing or once the
 * countdown is armed.
 */
package dordevan.westoris.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

import dordevan.westoris.util.AutoUpdater;
import dordevan.westoris.util.AutoUpdater.ModUpdateInfo;
import dordevan.westoris.util.AutoUpdater.UpdateStatus;

@Environment(EnvType.CLIENT)
public class UpdateNoticeScreen extends class_437 {
    /**
     * Statuses are read live from these entries, and the list order fixes the row order on screen.
     */
    private final List<ModUpdateInfo> updateInfos;
    private final Runnable onConfirm;
    private final Runnable onCancel;
    private final class_437 parent;

    private class_4185 installButton;
    private class_4185 cancelButton;
    private class_4185 retryButton;

    private boolean isInstalling = false;
    /**
     * -1 means no restart countdown is armed, a positive value is the ticks left, and 0 means the
     * confirm action has already run. It stays at 0, so the action cannot fire twice.
     */
    private int restartDelayTicks = -1;

    public UpdateNoticeScreen(List<String> updates, Runnable onConfirm, Runnable onCancel) {
        this(updates, onConfirm, onCancel, null);
    }

    /**
     * AutoUpdater's pending entries win whenever any exist, so the passed strings are only a
     * fallback. With the three-argument form, parent is null.
     */
    public UpdateNoticeScreen(List<String> updates, Runnable onConfirm, Runnable onCancel, class_437 parent) {
        super(class_2561.method_43470("Доступны обновления"));
        List<ModUpdateInfo> pending = AutoUpdater.getPendingUpdates();
        if (!pending.isEmpty()) {
            this.updateInfos = pending;
        } else {
            this.updateInfos = createFallbackInfos(updates);
        }
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.parent = parent;
    }

    /**
     * The trailing boolean is never read. List<String> and List<ModUpdateInfo> erase to the same
     * type, so the extra parameter is what keeps this overload distinct. A null list falls back to
     * AutoUpdater's pending entries.
     */
    public UpdateNoticeScreen(List<ModUpdateInfo> updateInfos, Runnable onConfirm, Runnable onCancel, class_437 parent, boolean unused) {
        super(class_2561.method_43470("Доступны обновления"));
        this.updateInfos = updateInfos != null ? updateInfos : AutoUpdater.getPendingUpdates();
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.parent = parent;
    }

    private static List<ModUpdateInfo> createFallbackInfos(List<String> strings) {
        List<ModUpdateInfo> list = new ArrayList<>();
        if (strings != null) {
            for (String update : strings) {
                // The split happens at the first space only: "Foo 1.2.0" gives name "Foo" and
                // version "1.2.0", while "Foo" alone gives an empty version. A null input list
                // yields an empty list.
                String[] parts = update.split(" ", 2);
                String name = parts[0];
                String ver = parts.length > 1 ? parts[1] : "";
                list.add(new ModUpdateInfo(name, name.toLowerCase(), "текущая", ver, name.toLowerCase() + "-", ""));
            }
        }
        return list;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        // At least one row is reserved, so an empty list still gets room for its box.
        int itemsCount = Math.max(1, updateInfos.size());
        int titleY = Math.max(16, this.field_22790 / 4 - 35);
        int listY = titleY + 34;
        int listHeight = itemsCount * 26 + 8;
        int barY = listY + listHeight + 8;
        // With height 240 and three entries, this gives titleY 25, listY 59, listHeight 86, barY
        // 153 and buttonY min(212, 187) = 187. On short windows the min keeps the button row above
        // the bottom edge.
        int buttonY = Math.min(this.field_22790 - 28, barY + 34);

        // The label chosen here matters only until the first tick, which rewrites the text and
        // enabled state every tick.
        this.installButton = class_4185.method_46430(getInstallButtonText(), button -> handleInstallClick())
                .method_46434(centerX - 105, buttonY, 100, 20).method_46431();
        method_37063(this.installButton);

        this.cancelButton = class_4185.method_46430(class_5244.field_24335, button -> handleCancelClick())
                .method_46434(centerX + 5, buttonY, 100, 20).method_46431();
        method_37063(this.cancelButton);

        // The retry button spans both buttons below it (210 wide) one row higher. It starts hidden
        // and is shown by method_25393 whenever an entry has ERROR status.
        this.retryButton = class_4185.method_46430(class_2561.method_43470("Повторить"), button -> handleRetryClick())
                .method_46434(centerX - 105, buttonY - 24, 210, 20).method_46431();
        this.retryButton.field_22764 = false;
        method_37063(this.retryButton);
    }

    private class_2561 getInstallButtonText() {
        if (isInstalling) return class_2561.method_43470("Загрузка...");
        if (areAllDownloaded()) return class_2561.method_43470("Перезапустить");
        return class_2561.method_43470("Установить");
    }

    private boolean areAllDownloaded() {
        // An empty list never counts as all downloaded, so with no entries the screen never offers
        // or starts a restart.
        if (updateInfos.isEmpty()) return false;
        for (ModUpdateInfo info : updateInfos) {
            if (info.getStatus() != UpdateStatus.DOWNLOADED) return false;
        }
        return true;
    }

    private boolean hasErrors() {
        for (ModUpdateInfo info : updateInfos) {
            if (info.getStatus() == UpdateStatus.ERROR) return true;
        }
        return false;
    }

    /**
     * The screen counts as installing only when every entry is downloading or downloaded, so an
     * empty list or a waiting entry leaves it closable. While installing it refuses to close
     * through method_25419 and method_25422; a failed download ends the installing state.
     */
    private void handleInstallClick() {
        isInstalling = !updateInfos.isEmpty() && updateInfos.stream().allMatch(info ->
                info.getStatus() == UpdateStatus.DOWNLOADING || info.getStatus() == UpdateStatus.DOWNLOADED);
        // A click when everything is already downloaded arms the countdown directly at 10 ticks.
        // The automatic arm in method_25393 uses 15, and only when nothing is armed yet.
        if (areAllDownloaded()) {
            restartDelayTicks = 10;
        }
    }

    private void handleCancelClick() {
        // onCancel runs even when method_25419 then declines to close because an install or
        // restart is pending.
        if (onCancel != null) onCancel.run();
        method_25419();
    }

    private void handleRetryClick() {
        for (ModUpdateInfo info : updateInfos) {
            if (info.getStatus() == UpdateStatus.ERROR) {
                AutoUpdater.retryDownload(info);
            }
        }
        // Скрываем кнопку Повторить и восстанавливаем кнопку Установить
        this.retryButton.field_22764 = false;
        if (installButton != null) {
            installButton.field_22763 = true;
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();

        boolean allDone = areAllDownloaded();
        boolean anyError = hasErrors();
        // Clearing the flag before the button logic lets a failed download fall through to the
        // error branch and makes the screen closable again.
        if (anyError) isInstalling = false;

        // Показываем кнопку Повторить когда есть ошибки
        if (this.retryButton != null) {
            this.retryButton.field_22764 = anyError;
        }

        // Обновляем состояние кнопки Установить
        if (installButton != null) {
            // The order of checks is installing, then error, then all downloaded, then idle. The
            // enabled state and label are rewritten every tick, not only on change.
            if (isInstalling) {
                installButton.field_22763 = false;
                installButton.method_25355(class_2561.method_43470("Загрузка..."));
            } else if (anyError) {
                installButton.field_22763 = false;
                installButton.method_25355(class_2561.method_43470("Ошибка"));
            } else if (allDone) {
                installButton.field_22763 = true;
                installButton.method_25355(class_2561.method_43470("Перезапустить"));
            } else {
                installButton.field_22763 = true;
                installButton.method_25355(class_2561.method_43470("Установить"));
            }
        }

        // If armed at 15, this same tick already decrements to 14, so the confirm action runs on
        // the 15th tick counting this one. onConfirm takes precedence, and
        // AutoUpdater.installUpdate runs only when none was given.
        if (isInstalling && allDone && restartDelayTicks < 0) {
            restartDelayTicks = 15;
        }

        if (restartDelayTicks > 0) {
            restartDelayTicks--;
            if (restartDelayTicks == 0) {
                if (onConfirm != null) onConfirm.run();
                else AutoUpdater.installUpdate();
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context);
        int centerX = this.field_22789 / 2;
        int titleY = Math.max(16, this.field_22790 / 4 - 35);

        context.method_27534(this.field_22793, this.field_22785, centerX, titleY, 0xFFFFFF);
        context.method_27534(this.field_22793,
                class_2561.method_43470("Найдено модов для обновления: " + updateInfos.size()).method_27692(class_124.field_1080),
                centerX, titleY + 14, 0xAAAAAA);

        int boxW = Math.min(310, this.field_22789 - 32);
        int boxX = centerX - boxW / 2;
        int listY = titleY + 32;
        // This uses the same one-row minimum as method_25426, but the box here starts at titleY +
        // 32 and is items*26+6 tall.
        int itemsCount = Math.max(1, updateInfos.size());
        int boxH = itemsCount * 26 + 6;

        context.method_25294(boxX, listY, boxX + boxW, listY + boxH, 0x70000000);
        context.method_49601(boxX - 1, listY - 1, boxW + 2, boxH + 2, 0xFF000000);

        float totalProgress = 0;

        for (int i = 0; i < updateInfos.size(); i++) {
            ModUpdateInfo mod = updateInfos.get(i);
            int rowX = boxX + 8;
            // Each entry takes 26 pixels: the name, the versions 11 pixels lower, and the status
            // between them at rowY + 5.
            int rowY = listY + 5 + i * 26;

            context.method_27535(this.field_22793, class_2561.method_43470(mod.getName()).method_27692(class_124.field_1068), rowX, rowY, 0xFFFFFF);
            context.method_27535(this.field_22793, class_2561.method_43470(mod.getCurrentVersion() + " -> " + mod.getLatestVersion()).method_27692(class_124.field_1080), rowX, rowY + 11, 0x888888);

            class_2561 statusText;
            switch (mod.getStatus()) {
                case DOWNLOADED:
                    statusText = class_2561.method_43470("Скачано").method_27692(class_124.field_1060);
                    // A downloaded entry counts as one whole unit and a downloading entry adds its
                    // fraction. Error and waiting entries add nothing.
                    totalProgress += 1;
                    break;
                case DOWNLOADING:
                    int pct = (int)(mod.getProgress() * 100);
                    String size = mod.getFormattedSize();
                    statusText = class_2561.method_43470(pct + "%" + (size.isEmpty() ? "" : " (" + size + ")")).method_27692(class_124.field_1075);
                    totalProgress += mod.getProgress();
                    break;
                case ERROR:
                    statusText = class_2561.method_43470("Ошибка").method_27692(class_124.field_1061);
                    break;
                default:
                    statusText = class_2561.method_43470("Ожидание").method_27692(class_124.field_1054);
                    break;
            }

            int statusW = this.field_22793.method_27525(statusText);
            // The status is right-aligned: its measured width is subtracted so the text ends 8
            // pixels from the box's right edge.
            context.method_27535(this.field_22793, statusText, boxX + boxW - statusW - 8, rowY + 5, 0xFFFFFF);
        }

        // With two entries, one downloaded and one at 0.5, this gives 1.5 / 2 = 0.75, and with
        // barW 310 the fill is (int)232.5 = 232 pixels. The empty check avoids dividing by zero.
        float overallProgress = updateInfos.isEmpty() ? 0 : totalProgress / updateInfos.size();
        int barY = listY + boxH + 8;
        int barW = boxW;
        int barX = centerX - barW / 2;
        int barH = 6;

        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF000000);
        context.method_49601(barX - 1, barY - 1, barW + 2, barH + 2, 0xFF555555);

        if (overallProgress > 0) {
            // Math.min caps the fill at the full bar width if the summed progress exceeds 1.
            int fillW = (int)(barW * Math.min(1, overallProgress));
            int color = areAllDownloaded() ? 0xFF55FF55 : 0xFF55FFFF;
            context.method_25294(barX, barY, barX + fillW, barY + barH, color);
        }

        class_2561 statusMsg;
        // An armed or finished countdown wins first, and after that the order follows the install
        // button logic in method_25393.
        if (restartDelayTicks >= 0) {
            statusMsg = class_2561.method_43470("Обновление завершено. Перезапуск...").method_27692(class_124.field_1060);
        } else if (isInstalling) {
            statusMsg = class_2561.method_43470("Скачивание файлов: " + (int)(overallProgress * 100) + "%").method_27692(class_124.field_1054);
        } else if (hasErrors()) {
            statusMsg = class_2561.method_43470("Ошибка загрузки. Нажмите «Повторить»").method_27692(class_124.field_1061);
        } else if (areAllDownloaded()) {
            statusMsg = class_2561.method_43470("Все файлы скачаны. Нажмите «Перезапустить»").method_27692(class_124.field_1060);
        } else {
            statusMsg = class_2561.method_43470("Игра закроется для установки").method_27692(class_124.field_1080);
        }
        context.method_27534(this.field_22793, statusMsg, centerX, barY + 11, 0xAAAAAA);

        // This is called last, so anything the superclass draws sits above the panel, bar and text
        // drawn here.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * This and method_25419 apply the same rule: the screen is closable only with no install in
     * progress and no countdown armed or fired.
     */
    @Override
    public boolean method_25422() { return !isInstalling && restartDelayTicks < 0; }

    /**
     * When the screen is not closable, the call is simply ignored, which also stops the close that
     * follows handleCancelClick.
     */
    @Override
    public void method_25419() {
        if (!isInstalling && restartDelayTicks < 0) {
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * Returns false in every state, independent of the install flags.
     */
    @Override
    public boolean method_25421() { return false; }
}
