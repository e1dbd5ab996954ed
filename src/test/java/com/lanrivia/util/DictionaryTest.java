/*
 * Checks Dictionary's character maps, traditional to simplified, simplified to traditional and the
 * Taiwan and Hong Kong variant maps, and ChineseUtils.toSimplified, which converts Chinese
 * characters, leaves Latin text as it is and passes null through. The second test reloads
 * Dictionary from a temporary resource directory to see how HKVariants.txt and HKVariants_ext.txt
 * combine.
 */
package com.lanrivia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanrivia.tools.ChineseUtils;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionaryTest {

    @Test
    void convertsTraditionalCharacters() {
        assertEquals('华', Dictionary.TS_MAP.get('華'));
        assertEquals('華', Dictionary.ST_MAP.get('华'));
        assertEquals('啟', Dictionary.TWT_MAP.get('啓'));
        assertEquals('兑', Dictionary.HKT_MAP.get('兌'));
        assertEquals("华为手机 abc", ChineseUtils.toSimplified("華為手機 abc"));
        assertNull(ChineseUtils.toSimplified(null));
    }

    @Test
    void emptyBaseFileKeepsExtensionEntries(@TempDir Path dir) throws Exception {
        // 基础词典为空, 扩展词典有内容时仍能加载
        Path base = Files.createDirectories(dir.resolve("com/lanrivia/util")).resolve("HKVariants.txt");
        Files.writeString(base, "");
        Files.writeString(base.resolveSibling("HKVariants_ext.txt"), "兌 兑\n");
        // The temporary directory comes first so its com/lanrivia/util files shadow the real
        // resources, and the locations of Dictionary and commons-lang3 StringUtils are added so
        // the class and that dependency can load.
        URL[] urls = {dir.toUri().toURL(), Dictionary.class.getProtectionDomain().getCodeSource().getLocation(),
                StringUtils.class.getProtectionDomain().getCodeSource().getLocation()};
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            // Loading through the separate loader with initialization reruns the static setup
            // against the temporary files, apart from the copy the first test uses.
            Map<?, ?> map = (Map<?, ?>) Class.forName(Dictionary.class.getName(), true, loader).getField("HKT_MAP").get(null);
            assertEquals(Map.of('兌', '兑'), map);
        }
    }
}
