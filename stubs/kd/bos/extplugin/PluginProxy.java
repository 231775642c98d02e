/* Stand-in for the host platform's plugin proxy: the plugins are those that ServiceLoader finds. */
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Function;

public class PluginProxy<T> {

    private final List<T> plugins = new ArrayList<>();

    /** A proxy over the registered implementations of the extension point. */
    public static <T> PluginProxy<T> create(Class<T> type, String extPoint) {
        PluginProxy<T> proxy = new PluginProxy<>();
        for (T plugin : ServiceLoader.load(type)) {
            proxy.plugins.add(plugin);
        }
        return proxy;
    }

    /** Calls each plugin; its results in order, empty when there is no plugin. */
    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        for (T plugin : plugins) {
            results.add(call.apply(plugin));
        }
        return results;
    }
}
