package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public abstract class FileConfiguration implements ConfigurationSection {
    /** The values as nested maps; a section is a view on one of them. */
    protected Map<Object, Object> map;
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    protected FileConfiguration(Map<Object, Object> map) {
        this.map = map;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    /** The value at a dotted path: the own one, else the default. */
    public Object get(String path) {
        Object value = getOwn(path);
        return value != null ? value : defaults.get(path);
    }

    private Object getOwn(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            // Keys are matched exactly as loaded, so a YAML key such as 1 stays an Integer and no
            // string path ever finds it, unlike Bukkit, which turns every key into a string.
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        // Only top-level keys come back whatever deep is, unlike Bukkit, where true also lists
        // every nested path.
        map.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return getOwn(path) != null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new YamlConfiguration((Map<Object, Object>) value) : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<Object, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<Object, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    @Override
    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }
}
