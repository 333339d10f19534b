/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.DefaultExtensionModule): the SDK's own module.
 * Its built-in plugins (photos, location, ...) need the cloud, so it offers none; the list it
 * returns is mutable so that subclasses can append theirs.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {

    public DefaultExtensionModule() {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
