package dordevan.westoris.client.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import dordevan.westoris.Westoris;

/**
 * Загружает изображения (с URL/http/file) для блоков-заметок в рантайме:
 * декодирует через STB (NativeImage), регистрирует динамическую текстуру
 * и отдаёт её {@link class_2960} + реальные размеры пикселей.
 *
 * Все запросы идут в фоне (ForkJoinPool.commonPool), так что в рендере
 * блока мы лишь смотрим, готово ли — если нет, {@link #isLoading}
 * возвращает true, и рендерер рисует плейсхолдер.
 *
 * Кеш на клиенте — Map&lt;urlOrPath, ImageEntry&gt; — чтобы при
 * повторном открытии заметки НЕ заново качать картинку.
 */
@Environment(EnvType.CLIENT)
public class NoteImageLoader {

    /** Готовая запись кеша. */
    @Environment(EnvType.CLIENT)
    public static class ImageEntry {
        public final class_2960 textureId;
        public final int width;
        public final int height;
        public ImageEntry(class_2960 textureId, int width, int height) {
            this.textureId = textureId;
            this.width = width;
            this.height = height;
        }
    }

    private static final Map<String, ImageEntry> CACHE = new ConcurrentHashMap<>();
    private static final Set<String> PENDING = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<String> FAILED = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final String BROWSER_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    public static ImageEntry get(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        final String cleanUrl = url.trim();

        if (FAILED.contains(cleanUrl)) {
            return null; // провалившийся — вечно показываем плейсхолдер
        }
        ImageEntry cached = CACHE.get(cleanUrl);
        if (cached != null) {
            return cached;
        }
        // ещё не начали — стартуем асинхронную загрузку
        if (!PENDING.contains(cleanUrl)) {
            loadAsync(cleanUrl);
        }
        return null;
    }

    /** Идёт ли прямо сейчас загрузка картинки (для анимации плейсхолдера). */
    public static boolean isLoading(String url) {
        return url != null && PENDING.contains(url.trim());
    }

    /** Произошла ли ошибка загрузки (картинка не нашлась / не открылась / не декодировалась). */
    public static boolean isFailed(String url) {
        return url != null && FAILED.contains(url.trim());
    }

    /** Сброс «провальной» записи — следующий запрос начнётся целиком с нуля. */
    public static void retry(String url) {
        if (url == null) return;
        String clean = url.trim();
        FAILED.remove(clean);
        CACHE.remove(clean);
    }

    /**
     * Извлекает URL нативной картинки из HTML, если страница — это HTML-страница
     * (а не сама картинка). Ищет meta-теги og:image и twitter:image.
     * @return URL картинки или null, если не нашлось
     */
    private static String extractMetaImageUrl(String html) {
        // og:image или twitter:image content="..."
        Pattern p = Pattern.compile("<meta\\s+[^>]*(?:property=[\"']og:image[\"']|name=[\"']twitter:image[\"'])[^>]*content=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(html);
        if (m.find()) return m.group(1);

        // Альтернативный порядок атрибутов (content идёт первым)
        p = Pattern.compile("<meta\\s+[^>]*content=[\"']([^\"']+)[\"'][^>]*(?:property=[\"']og:image[\"']|name=[\"']twitter:image[\"'])", Pattern.CASE_INSENSITIVE);
        m = p.matcher(html);
        if (m.find()) return m.group(1);

        return null;
    }

    private static void loadAsync(String rawUrl) {
        PENDING.add(rawUrl);
        ForkJoinPool.commonPool().execute(() -> {
            try {
                byte[] bytes = null;

                if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://")) {
                    // --- HTTP(S) загрузка с поддержкой редиректов ---
                    String currentUrl = rawUrl;
                    int maxRedirects = 5;
                    while (maxRedirects-- > 0) {
                        HttpURLConnection conn = (HttpURLConnection) new URI(currentUrl).toURL().openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(6_000);
                        conn.setReadTimeout(8_000);
                        conn.setRequestProperty("User-Agent", BROWSER_USER_AGENT);
                        conn.setRequestProperty("Accept", "image/png,image/jpeg,image/*,*/*;q=0.8");
                        conn.setInstanceFollowRedirects(true);

                        int status = conn.getResponseCode();
                        
                        // Если это редирект (3xx), переходим по ссылке
                        if (status >= 300 && status < 400) {
                            String loc = conn.getHeaderField("Location");
                            if (loc != null && !loc.isEmpty()) {
                                // Резолвим относительный URL если нужно
                                currentUrl = new URI(currentUrl).resolve(loc).toString();
                                continue;
                            }
                        }

                        if (status < 200 || status >= 300) {
                            Westoris.LOGGER.warn("Failed to fetch note image HTTP {}: {}", status, currentUrl);
                            FAILED.add(rawUrl);
                            PENDING.remove(rawUrl);
                            return;
                        }

                        String contentType = conn.getHeaderField("Content-Type");
                        try (InputStream in = conn.getInputStream()) {
                            bytes = in.readNBytes(8 * 1024 * 1024);
                        }

                        // Если нам вернулась HTML-страница вместо картинки:
                        if (contentType != null && contentType.toLowerCase().contains("text/html") && bytes != null) {
                            String html = new String(bytes, StandardCharsets.UTF_8);
                            String metaImg = extractMetaImageUrl(html);
                            if (metaImg != null && !metaImg.equalsIgnoreCase(currentUrl)) {
                                currentUrl = new URI(currentUrl).resolve(metaImg).toString();
                                continue; // Продолжаем цикл с новым URL картинки внутри
                            }
                        }
                        break; // Успех, выходим из цикла
                    }

                } else if (rawUrl.startsWith("file://")) {
                    // --- Локальный файл ---
                    Path path = Paths.get(URI.create(rawUrl));
                    bytes = Files.readAllBytes(path);
                } else {
                    // --- Просто путь к файлу без протокола ---
                    Path path = Paths.get(rawUrl);
                    if (!Files.exists(path)) {
                        FAILED.add(rawUrl);
                        PENDING.remove(rawUrl);
                        return;
                    }
                    bytes = Files.readAllBytes(path);
                }

                if (bytes == null || bytes.length == 0) {
                    FAILED.add(rawUrl);
                    PENDING.remove(rawUrl);
                    return;
                }

                // --- Декодируем через STB (в рендер-потоке регистрируем текстуру) ---
                class_1011 img = class_1011.method_4309(new ByteArrayInputStream(bytes));

                if (img == null) {
                    Westoris.LOGGER.warn("Failed to decode image data from: {}", rawUrl);
                    FAILED.add(rawUrl);
                    PENDING.remove(rawUrl);
                    return;
                }
                int w = img.method_4307();
                int h = img.method_4323();

                // Регистрация текстуры — делаем в рендер-потоке MC, иначе краш
                class_310.method_1551().execute(() -> {
                    try {
                        class_1043 texture = new class_1043(img);
                        class_2960 id = new class_2960("westoris", "note_img_" + Math.abs(rawUrl.hashCode()));
                        class_310.method_1551().method_1531().method_4616(id, texture);
                        CACHE.put(rawUrl, new ImageEntry(id, w, h));
                    } catch (Exception e) {
                        Westoris.LOGGER.warn("Failed to register dynamic note texture: " + rawUrl, e);
                        FAILED.add(rawUrl);
                    } finally {
                        PENDING.remove(rawUrl);
                    }
                });

            } catch (Exception e) {
                Westoris.LOGGER.warn("Exception loading note image " + rawUrl + ": " + e.getMessage());
                FAILED.add(rawUrl);
                PENDING.remove(rawUrl);
            }
        });
    }
}
