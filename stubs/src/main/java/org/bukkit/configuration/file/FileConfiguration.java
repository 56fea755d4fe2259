// Stand-in for the Bukkit server API, written for this project: a YAML file's values over their defaults,
// read and written with SnakeYAML. A path such as "Custom.Example.Command" names nested keys.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	final Map<String, Object> values;
	final Map<String, Object> defaults;
	boolean copyDefaults;

	FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
		this.values = values;
		this.defaults = defaults;
	}

	public static FileConfiguration load(File file) {
		Map<String, Object> values = null;
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath())) {
				values = new Yaml().load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return new FileConfiguration(values == null ? new LinkedHashMap<String, Object>() : values, new LinkedHashMap<String, Object>());
	}

	/** With copyDefaults, the defaults missing from the values are written too. */
	public void save(File file) {
		if (copyDefaults) {
			merge(values, defaults);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addDefault(String path, Object value) {
		Map<String, Object> map = defaults;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = section(map.get(keys[i]));
		}
		map.put(keys[keys.length - 1], value);
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** The strings of a list, as read from the file, or of an array, as a default may be given. */
	public List<String> getStringList(String path) {
		Object value = get(path);
		if (value instanceof Object[]) {
			value = Arrays.asList((Object[]) value);
		}
		List<String> list = new ArrayList<String>();
		// Each element becomes text here, even a null or a map, while Bukkit keeps only strings
		// and primitive wrappers.
		if (value instanceof List) {
			for (Object o : (List<?>) value) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	/**
	 * A path that holds no section gives an empty one here, unlike Bukkit, which returns null.
	 */
	public FileConfiguration getConfigurationSection(String path) {
		return new FileConfiguration(section(find(values, path)), section(find(defaults, path)));
	}

	/** The keys of this section, in the file or in the defaults. */
	public Set<String> getKeys(boolean deep) {
		// The deep flag is ignored and only this level's keys come back, unlike Bukkit, where true
		// adds nested paths.
		Set<String> keys = new LinkedHashSet<String>(values.keySet());
		keys.addAll(defaults.keySet());
		return keys;
	}

	static Object find(Object map, String path) {
		for (String key : path.split("\\.")) {
			map = map instanceof Map ? ((Map<?, ?>) map).get(key) : null;
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> section(Object value) {
		return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
	}

	static void merge(Map<String, Object> values, Map<String, Object> defaults) {
		for (Map.Entry<String, Object> e : defaults.entrySet()) {
			Object value = values.get(e.getKey());
			if (value == null) {
				values.put(e.getKey(), e.getValue());
			} else if (value instanceof Map) {
				merge(section(value), section(e.getValue()));
			}
		}
	}
}
