/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.RongContext): the kit's shared state: the
 * connected user's info and the message providers registered with RongIM.registerMessageTemplate
 * (TextMessage's is built in).
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongContext {

    private static final RongContext INSTANCE = new RongContext();

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates =
            new ConcurrentHashMap<>();
    private final List<IContainerItemProvider.MessageProvider> templateOrder = new ArrayList<>();
    private volatile UserInfo currentUserInfo;

    private RongContext() {
        registerMessageTemplate(new TextMessageItemProvider());
    }

    public static RongContext getInstance() {
        return INSTANCE;
    }

    /** The info set with RongIM.setCurrentUserInfo since the last connect; null before. */
    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    void setCurrentUserInfo(UserInfo info) {
        this.currentUserInfo = info;
    }

    synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        IContainerItemProvider.MessageProvider old = templates.put(tag.messageContent(), provider);
        if (old != null) {
            templateOrder.remove(old);
        }
        templateOrder.add(provider);
    }

    /** The provider registered for this message class, or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return type == null ? null : templates.get(type);
    }

    /** All registered providers, in registration order. */
    public synchronized List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        return new ArrayList<>(templateOrder);
    }
}
