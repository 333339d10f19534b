/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.RongExtensionManager): the registered extension
 * modules, asked for plugins by RongExtension. Starts with a DefaultExtensionModule, as the SDK does.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {

    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null) {
            return;
        }
        // a module of the same class (the app started again in this process) takes the old one's place
        for (IExtensionModule old : modules) {
            if (old.getClass() == module.getClass()) {
                modules.remove(old);
            }
        }
        modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }
}
