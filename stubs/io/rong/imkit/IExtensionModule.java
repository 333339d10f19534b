/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.IExtensionModule): a module that contributes
 * plugins to the conversation's input bar. Registered with RongExtensionManager.
 */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {

    /**
     * The only method in this stub; the SDK's interface also declares lifecycle callbacks for its
     * modules.
     */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
