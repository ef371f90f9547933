// Stand-in for the Bukkit API: a YAML file parsed by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<?, ?> map) {
        super(map);
    }

    /** The file's contents; an unreadable file is reported and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        Object data = null;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = new Yaml().load(in);
        } catch (Exception e) {
            System.out.println("Cannot load " + file + ": " + e);
        }
        return new YamlConfiguration(data instanceof Map ? (Map<?, ?>) data : new LinkedHashMap<>());
    }
}
