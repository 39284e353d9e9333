/*
 * Checks each managed mod against a JSON manifest, downloads any version that differs from the
 * installed one into the game's mods folder, and on request exits the game so the new jars load at
 * the next start. checkForUpdatesDetailed starts one asynchronous check per entry in TARGETS. Each
 * check (checkOne) records its result on the shared ModTarget and, when the mod is outdated,
 * starts a background download at once. ModUpdateInfo objects carry status and byte counts that
 * the download thread writes and callers poll. installUpdate waits for those downloads, hands
 * deletion of superseded jars to a delayed external process, then calls System.exit, while
 * cancelUpdates clears pending state and lets installUpdate run again.
 */
package dordevan.westoris.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import dordevan.westoris.Westoris;
import dordevan.westoris.config.ModConfig;

public class AutoUpdater {

    public static final String TARGET_SERVER_HOST = "play.server.example";

    /** Статус скачивания мода. */
    public enum UpdateStatus {
        PENDING,
        DOWNLOADING,
        DOWNLOADED,
        ERROR
    }

    /** Информация об обновлении одного мода. */
    public static class ModUpdateInfo {
        private final String name;
        private final String modId;
        private final String currentVersion;
        private final String latestVersion;
        private final String jarPrefix;
        private final String downloadUrl;

        /**
         * These fields are written by the download thread in downloadInBackground and read from
         * other threads. Being volatile, each read sees the latest value, but two fields are not
         * read together as one consistent snapshot.
         */
        private volatile UpdateStatus status = UpdateStatus.PENDING;
        private volatile float progress = 0f;
        private volatile long downloadedBytes = 0;
        /**
         * -1 means the length is unknown. It is the initial value and also what
         * getContentLengthLong reports when the server sends no length.
         */
        private volatile long totalBytes = -1;
        private volatile String errorMessage = null;

        public ModUpdateInfo(String name, String modId, String currentVersion, String latestVersion, String jarPrefix, String downloadUrl) {
            this.name = name;
            this.modId = modId;
            // A mod that Fabric does not report as loaded arrives here as null and is shown with
            // placeholder text instead.
            this.currentVersion = currentVersion != null ? currentVersion : "Не установлен";
            this.latestVersion = latestVersion;
            this.jarPrefix = jarPrefix;
            this.downloadUrl = downloadUrl;
        }

        public String getName() { return name; }
        public String getModId() { return modId; }
        public String getCurrentVersion() { return currentVersion; }
        public String getLatestVersion() { return latestVersion; }
        public String getJarPrefix() { return jarPrefix; }
        public String getDownloadUrl() { return downloadUrl; }
        public UpdateStatus getStatus() { return status; }
        public float getProgress() { return progress; }
        public long getDownloadedBytes() { return downloadedBytes; }
        public long getTotalBytes() { return totalBytes; }
        public String getErrorMessage() { return errorMessage; }

        /** Форматированный размер: "2.1 / 5.3 MB". */
        public String getFormattedSize() {
            // An unknown or zero total falls back to the downloaded amount alone, or to an empty
            // string before any byte arrives. With 2202010 of 5557453 bytes the result is "2.1 /
            // 5.3 MB"; String.format uses the default locale, so the decimal mark may be a comma.
            if (totalBytes <= 0) {
                if (downloadedBytes > 0)
                    return String.format("%.1f MB", downloadedBytes / (1024.0 * 1024.0));
                return "";
            }
            double downloadedMb = downloadedBytes / (1024.0 * 1024.0);
            double totalMb = totalBytes / (1024.0 * 1024.0);
            return String.format("%.1f / %.1f MB", downloadedMb, totalMb);
        }
    }

    /** Внутреннее описание одного управляемого мода. */
    private static class ModTarget {
        final String name;
        final String modId;
        /**
         * A supplier, so the URL is read from ModConfig at each check rather than fixed when
         * TARGETS is built.
         */
        final Supplier<String> manifestUrl;
        final String jarPrefix;

        /**
         * State shared between check threads, download threads and callers. A non-null
         * pendingVersion means a version awaits install. A non-null info means an update is
         * listed, and the copy loop aborts once info becomes null. The last* fields only feed the
         * summary log.
         */
        volatile String pendingVersion;
        volatile CompletableFuture<Void> downloadFuture;
        volatile String lastInstalledVersion;
        volatile String lastLatestVersion;
        volatile boolean lastCheckFailed;
        volatile ModUpdateInfo info;

        ModTarget(String name, String modId, Supplier<String> manifestUrl, String jarPrefix) {
            this.name = name;
            this.modId = modId;
            this.manifestUrl = manifestUrl;
            this.jarPrefix = jarPrefix;
        }
    }

    private static final List<ModTarget> TARGETS = List.of(
            new ModTarget(
                    "Westoris",
                    "westoris",
                    ModConfig::getMainManifestUrl,
                    "westoris-"
            ),
            new ModTarget(
                    "WS Auth Client",
                    "ws_autch_client",
                    ModConfig::getAuthManifestUrl,
                    "ws-autch-client-"
            )
    );

    /**
     * Guards installUpdate against concurrent or repeated runs. It is set when an install starts
     * and cleared when nothing was installable or by cancelUpdates.
     */
    private static final AtomicBoolean installInProgress = new AtomicBoolean(false);

    /**
     * Параллельная проверка всех модов. Любая установленная версия, отличающаяся
     * от версии в манифесте, считается устаревшей.
     */
    public static void checkForUpdatesDetailed(Consumer<List<ModUpdateInfo>> onUpdatesFound) {
        // When disabled, the callback is never called.
        if (!ModConfig.isAutoUpdateEnabled()) {
            Westoris.LOGGER.info("Автообновление отключено в конфиге.");
            return;
        }

        List<CompletableFuture<Void>> checks = new ArrayList<>();
        for (ModTarget target : TARGETS) {
            // runAsync without an executor runs each check on the common ForkJoinPool, so the
            // manifests are fetched concurrently.
            checks.add(CompletableFuture.runAsync(() -> checkOne(target)));
        }

        // checkOne catches its own exceptions, so err is normally null and each target's flags
        // decide the outcome. Downloads started by the checks may still be running when the
        // callback receives the list. The callback runs on the thread that finished the last
        // check, and only when at least one update was found.
        CompletableFuture.allOf(checks.toArray(new CompletableFuture[0])).whenComplete((v, err) -> {
            List<ModUpdateInfo> found = new ArrayList<>();

            // Лог-таблица с итогом: установлена vs актуальная vs действие апдейтера.
            Westoris.LOGGER.info("=== Итог проверки обновлений ===");
            for (ModTarget target : TARGETS) {
                // A failed check is reported without adding an update, even if info remains from
                // an earlier successful check.
                if (target.lastCheckFailed) {
                    Westoris.LOGGER.info("[" + target.name + "] проверка не удалась (см. ошибку выше).");
                } else if (target.info != null) {
                    Westoris.LOGGER.info("[" + target.name + "] установлена " + target.lastInstalledVersion
                            + ", доступна новая версия " + target.info.latestVersion
                            + " — будет скачана/установлена.");
                    found.add(target.info);
                } else {
                    Westoris.LOGGER.info("[" + target.name + "] версия " + target.lastLatestVersion
                            + " — максимальная (актуальная), обновление не требуется.");
                }
            }
            Westoris.LOGGER.info("================================");

            if (!found.isEmpty() && onUpdatesFound != null) {
                onUpdatesFound.accept(found);
            }
        });
    }

    /** Упрощённый вариант: список строк вида "имя версия". */
    public static void checkForUpdate(Consumer<List<String>> onUpdatesFound) {
        // Maps each entry to its name and manifest version, e.g. "Westoris 1.4". Like the detailed
        // variant, it is not called when no update is found.
        checkForUpdatesDetailed(infos -> {
            if (onUpdatesFound != null) {
                List<String> list = infos.stream()
                        .map(i -> i.getName() + " " + i.getLatestVersion())
                        .collect(Collectors.toList());
                onUpdatesFound.accept(list);
            }
        });
    }

    /**
     * Reads info live, so the list reflects the latest check or cancel at the moment of the call.
     */
    public static List<ModUpdateInfo> getPendingUpdates() {
        List<ModUpdateInfo> list = new ArrayList<>();
        for (ModTarget target : TARGETS) {
            if (target.info != null) {
                list.add(target.info);
            }
        }
        return list;
    }

    public static boolean hasPendingUpdates() {
        for (ModTarget target : TARGETS) {
            if (target.info != null) return true;
        }
        return false;
    }

    /** true, если ожидает обновления именно наш Westoris. */
    public static boolean hasPendingWestorisUpdate() {
        for (ModTarget target : TARGETS) {
            // Matches the mod id case-insensitively against the target list, not against a result
            // list.
            if ("westoris".equalsIgnoreCase(target.modId) && target.info != null) {
                return true;
            }
        }
        return false;
    }

    /** Хелпер: есть ли в списке именно Westoris. */
    public static boolean isWestorisOutdated(List<ModUpdateInfo> updates) {
        if (updates == null || updates.isEmpty()) return false;
        for (ModUpdateInfo info : updates) {
            if ("westoris".equalsIgnoreCase(info.getModId())) return true;
        }
        return false;
    }

    /** Проверка одного мода. */
    private static void checkOne(ModTarget target) {
        try {
            HttpURLConnection conn = openConnectionWithRedirects(target.manifestUrl.get());
            JsonObject json;
            // The reader is closed and the connection disconnected even when parsing fails.
            try (InputStreamReader reader = new InputStreamReader(conn.getInputStream())) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            } finally {
                conn.disconnect();
            }

            // The manifest must be a JSON object with string fields "version" and "download_url".
            // A missing field raises a NullPointerException, which the catch turns into
            // lastCheckFailed.
            String latestVersion = json.get("version").getAsString();
            String downloadUrl = json.get("download_url").getAsString();

            // The version Fabric reports for the loaded mod. It is null when the mod id is not
            // loaded, which counts as outdated below.
            String installedVersion = FabricLoader.getInstance()
                    .getModContainer(target.modId)
                    .map(mc -> mc.getMetadata().getVersion().getFriendlyString())
                    .orElse(null);

            target.lastInstalledVersion = installedVersion;
            target.lastLatestVersion = latestVersion;
            target.lastCheckFailed = false;

            // Сравнение на точное равенство: скачиваем только версию из манифеста.
            if (installedVersion != null && installedVersion.equals(latestVersion)) {
                // Clearing all three fields means a later installUpdate skips this target.
                target.pendingVersion = null;
                target.downloadFuture = null;
                target.info = null;
                Westoris.LOGGER.info("[" + target.name + "] Установлена актуальная версия (" + installedVersion + ").");
                return;
            }

            // Any difference counts, including downgrades and formatting: an installed "1.2"
            // against a manifest "1.2.0" triggers a download.
            target.pendingVersion = latestVersion;

            ModUpdateInfo info = new ModUpdateInfo(
                    target.name, target.modId, installedVersion, latestVersion,
                    target.jarPrefix, downloadUrl
            );
            // info must be set before the download starts, because downloadInBackground resets its
            // status and the copy loop aborts as soon as info is null.
            target.info = info;

            target.downloadFuture = downloadInBackground(target, latestVersion, downloadUrl);

        } catch (Exception e) {
            // On failure, any pendingVersion, info and downloadFuture from a previous check are
            // left as they were.
            target.lastCheckFailed = true;
            Westoris.LOGGER.error("[" + target.name + "] Не удалось проверить обновления: " + e.getMessage(), e);
        }
    }

    public static HttpURLConnection openConnectionWithRedirects(String urlStr) throws IOException {
        String currentUrl = urlStr;
        int redirect = 0;
        // Each redirect increments the counter, so the request made with redirect at 5 must not
        // redirect again. At most five redirects are followed before the IOException below.
        while (redirect < 6) {
            URL url = new URL(currentUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15_000);
            conn.setReadTimeout(30_000);
            // Redirects are followed by hand, one hop per loop pass. Each Location value is passed
            // alone to new URL, so a relative one fails with MalformedURLException.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) WestorisAutoUpdater/1.0");

            int code = conn.getResponseCode();
            if (code == 301 || code == 302 || code == 303 || code == 307 || code == 308) {
                String newLocation = conn.getHeaderField("Location");
                conn.disconnect();
                // A redirect status without a Location falls through to the range check and is
                // thrown as an HTTP error.
                if (newLocation != null && !newLocation.isEmpty()) {
                    currentUrl = newLocation;
                    redirect++;
                    continue;
                }
            }
            if (code < 200 || code >= 300) {
                conn.disconnect();
                throw new IOException("HTTP " + code + " при подключении к " + currentUrl);
            }
            // The caller owns the returned connection and must disconnect it.
            return conn;
        }
        throw new IOException("Слишком много перенаправлений при скачивании");
    }

    private static CompletableFuture<Void> downloadInBackground(ModTarget target, String version, String downloadUrl) {
        if (target.info != null) {
            // Status is reset synchronously, before the task starts, so a caller polling right
            // afterwards sees DOWNLOADING, including on a retry after ERROR.
            target.info.status = UpdateStatus.DOWNLOADING;
            target.info.progress = 0f;
            target.info.downloadedBytes = 0;
            target.info.errorMessage = null;
        }

        return CompletableFuture.runAsync(() -> {
            Path modsFolder = FabricLoader.getInstance().getGameDir().resolve("mods");
            // Example: prefix "westoris-" and version "1.4" give mods/westoris-1.4.jar. The bytes
            // are first written to westoris-1.4.jar.download, so a partial file never carries the
            // final name.
            Path newJarPath = modsFolder.resolve(target.jarPrefix + version + ".jar");
            Path tempPath = modsFolder.resolve(target.jarPrefix + version + ".jar.download");

            try {
                // A non-empty final jar, e.g. one left by an earlier session, is reused without a
                // request. An empty one is downloaded again.
                if (Files.exists(newJarPath) && Files.size(newJarPath) > 0) {
                    Westoris.LOGGER.info("[" + target.name + "] Новая версия уже скачана.");
                    if (target.info != null) {
                        target.info.progress = 1f;
                        target.info.status = UpdateStatus.DOWNLOADED;
                    }
                    return;
                }

                Files.createDirectories(modsFolder);

                HttpURLConnection conn = openConnectionWithRedirects(downloadUrl);
                // This is -1 when the server sends no Content-Length. Progress then stays at 0
                // while downloadedBytes still grows.
                long totalLength = conn.getContentLengthLong();

                if (target.info != null) target.info.totalBytes = totalLength;

                try (InputStream in = new BufferedInputStream(conn.getInputStream());
                     OutputStream out = new BufferedOutputStream(Files.newOutputStream(tempPath))) {

                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // cancelUpdates drops target.info; cancelling the future does not
                        // interrupt this thread.
                        if (Thread.currentThread().isInterrupted() || target.info == null) {
                            throw new IOException("Загрузка прервана");
                        }
                        out.write(buffer, 0, read);
                        if (target.info != null) {
                            target.info.downloadedBytes += read;
                            if (totalLength > 0) {
                                // Example: 4096 of 8192 bytes gives 0.5. Math.min keeps progress
                                // at 1 if more bytes arrive than were announced.
                                target.info.progress = Math.min(1f, (float) target.info.downloadedBytes / totalLength);
                            }
                        }
                    }
                    out.flush();
                } finally {
                    conn.disconnect();
                }

                // The move runs only after try-with-resources has closed the streams. ATOMIC_MOVE
                // on a file system that lacks it throws, and the catch then marks ERROR.
                Files.move(tempPath, newJarPath,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);

                if (target.info != null) {
                    target.info.progress = 1f;
                    target.info.status = UpdateStatus.DOWNLOADED;
                }
                Westoris.LOGGER.info("[" + target.name + "] Обновление " + version + " успешно скачано.");
            } catch (Exception e) {
                // Removes the partial file on any failure, including the abort thrown from the
                // copy loop.
                try { Files.deleteIfExists(tempPath); } catch (Exception ignored) {}
                if (target.info != null) {
                    target.info.status = UpdateStatus.ERROR;
                    target.info.errorMessage = e.getMessage() != null ? e.getMessage() : "Ошибка загрузки";
                }
                Westoris.LOGGER.error("[" + target.name + "] Не удалось скачать обновление в фоне: " + e.getMessage(), e);
            }
        });
    }

    public static void retryDownload(ModUpdateInfo info) {
        for (ModTarget target : TARGETS) {
            // Only a target still awaiting a version can retry; after cancelUpdates pendingVersion
            // is null and nothing happens. The version comes from the target, the URL from the
            // passed info.
            if (target.modId.equals(info.getModId()) && target.pendingVersion != null) {
                target.downloadFuture = downloadInBackground(target, target.pendingVersion, info.getDownloadUrl());
                break;
            }
        }
    }

    public static void cancelUpdates() {
        boolean anyCancelled = false;
        Path modsFolder = FabricLoader.getInstance().getGameDir().resolve("mods");
        for (ModTarget target : TARGETS) {
            // Targets with nothing pending or running are skipped and not logged.
            if (target.pendingVersion == null && target.downloadFuture == null) continue;
            anyCancelled = true;
            if (target.downloadFuture != null && !target.downloadFuture.isDone()) {
                target.downloadFuture.cancel(true);
            }
            target.downloadFuture = null;

            // Only the temporary file is removed here, so a jar already moved to its final name
            // stays in the mods folder. A copy loop still running stops at its next chunk because
            // info is cleared below, and its own catch deletes the temp file as well.
            if (target.pendingVersion != null) {
                Path tempPath = modsFolder.resolve(target.jarPrefix + target.pendingVersion + ".jar.download");
                try { Files.deleteIfExists(tempPath); } catch (Exception ignored) {}
            }
            target.pendingVersion = null;
            target.info = null;

            Westoris.LOGGER.info("[" + target.name + "] Установка обновления отменена пользователем.");
        }
        if (anyCancelled) {
            Westoris.LOGGER.info("Обновление отменено пользователем — установка не будет выполнена.");
        }
        // Resetting the flag lets installUpdate run again after a cancel.
        installInProgress.set(false);
    }

    /**
     * Дожидается скачки всех ожидающих модов, планирует отложенное удаление старых jar
     * и закрывает игру через System.exit(67).
     */
    public static void installUpdate() {
        // compareAndSet lets exactly one caller proceed until the flag is cleared again.
        if (!installInProgress.compareAndSet(false, true)) {
            Westoris.LOGGER.info("Установка обновлений уже выполняется, повторный запуск проигнорирован.");
            return;
        }

        Path modsFolder = FabricLoader.getInstance().getGameDir().resolve("mods");
        boolean anyPending = false;

        for (ModTarget target : TARGETS) {
            if (target.pendingVersion == null) continue;

            if (target.downloadFuture != null) {
                try {
                    // join blocks the calling thread until the download ends. Any exception, such
                    // as a cancellation, is only logged, and the file check below decides.
                    target.downloadFuture.join();
                } catch (Exception e) {
                    Westoris.LOGGER.error("[" + target.name + "] Ошибка ожидания фоновой закачки: " + e.getMessage(), e);
                }
            }

            Path newJarPath = modsFolder.resolve(target.jarPrefix + target.pendingVersion + ".jar");
            // Without the downloaded jar the old one stays and this mod is not installed.
            if (!Files.exists(newJarPath)) continue;
            anyPending = true;
            // Each target with a downloaded jar schedules its own cleanup process.
            cleanupOldJars(modsFolder, target, newJarPath);
        }

        if (!anyPending) {
            Westoris.LOGGER.info("Устанавливать нечего — обновлений не найдено.");
            installInProgress.set(false);
            return;
        }

        Westoris.LOGGER.info("Закрываю игру для применения обновлений...");
        // Ends the whole JVM with status 67 once at least one new jar is in place.
        // installInProgress stays set because the process ends here.
        System.exit(67);
    }

    private static void cleanupOldJars(Path modsFolder, ModTarget target, Path newJarPath) {
        try {
            // Names are compared in lower case. Example with prefix "westoris-": westoris-1.3.jar
            // is selected, westoris-1.4.jar is excluded as the new jar, and
            // westoris-1.4.jar.download is skipped because it does not end in ".jar".
            String prefixLower = target.jarPrefix.toLowerCase();
            List<Path> oldJars;

            // The Files.list stream holds an open directory handle, so try-with-resources closes
            // it.
            try (Stream<Path> files = Files.list(modsFolder)) {
                oldJars = files
                        .filter(p -> {
                            String fileName = p.getFileName().toString().toLowerCase();
                            return fileName.startsWith(prefixLower)
                                    && fileName.endsWith(".jar")
                                    && !p.equals(newJarPath);
                        })
                        .collect(Collectors.toList());
            }

            if (oldJars.isEmpty()) {
                Westoris.LOGGER.info("[" + target.name + "] Старых версий для удаления не найдено.");
                return;
            }

            // Deletion is handed to a separate process rather than done here, so it can act after
            // installUpdate has exited the JVM.
            spawnCleanupScript(modsFolder, oldJars, target.name);

        } catch (Exception e) {
            // An error here only skips cleanup for this target; installUpdate still continues and
            // exits.
            Westoris.LOGGER.error("[" + target.name + "] Ошибка подготовки очистки папки mods: " + e.getMessage(), e);
        }
    }

    private static void spawnCleanupScript(Path modsFolder, List<Path> oldJars, String targetName) throws IOException {
        boolean isWindows = System.getProperty("os.name", "").toLowerCase().contains("win");
        int delaySeconds = 6;
        ProcessBuilder pb;

        if (isWindows) {
            StringBuilder cmd = new StringBuilder();
            // ping sends one echo per second, so -n 7 waits about six seconds before the del
            // commands. "&" runs each delete regardless of the previous one's result. Paths are
            // quoted inside the command text.
            cmd.append("ping 127.0.0.1 -n ").append(delaySeconds + 1).append(" >NUL");
            for (Path jar : oldJars) {
                cmd.append(" & del /F /Q \"").append(jar.toAbsolutePath()).append("\"");
            }
            pb = new ProcessBuilder("cmd.exe", "/c", cmd.toString());
        } else {
            StringBuilder cmd = new StringBuilder();
            // The script sleeps and then runs rm. With "sh" as $0, "$@" expands to the jar paths
            // appended afterwards, and "--" keeps a path starting with "-" from being read as an
            // option.
            cmd.append("sleep ").append(delaySeconds).append(" ; rm -f -- \"$@\"");
            // Пути передаются отдельными аргументами, а не вставляются в текст команды.
            List<String> command = new ArrayList<>(List.of("sh", "-c", cmd.toString(), "sh"));
            for (Path jar : oldJars) {
                command.add(jar.toAbsolutePath().toString());
            }
            pb = new ProcessBuilder(command);
        }

        // Output is discarded so the child never blocks on a full pipe. stdin is closed below so
        // the child does not wait for input, and the process is never waited for.
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        pb.directory(modsFolder.toFile());

        Process process = pb.start();
        process.getOutputStream().close();

        Westoris.LOGGER.info("[" + targetName + "] Отложенное удаление старых версий запланировано, файлов к удалению: " + oldJars.size());
    }
}
