/*
 * Builds the plugin list shown in the chat extension panel for a conversation type. It starts from
 * the parent module's default list and appends custom plugins. Group and discussion chats get one
 * set of five, private chats get a partly different set of five, and any other type keeps only the
 * defaults.
 */
package cn.rongcloud.im;

import com.taltafen.qredpacket.Plugins.GPSQPacketPlugin;
import com.taltafen.qredpacket.Plugins.GPTPacketPlugin;
import com.taltafen.qredpacket.Plugins.GZSPacketPlugin;
import com.taltafen.qredpacket.Plugins.MyContactCardPlugin;
import com.taltafen.qredpacket.Plugins.QingPingPlugin;
import com.taltafen.qredpacket.Plugins.SPacketPlugin;
import com.taltafen.qredpacket.Plugins.ZhengPlugin;
import com.taltafen.qredpacket.Plugins.ZhuanZhangPlugin;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的扩展插件模板
 *
 */
public class CumExtensionModule extends DefaultExtensionModule {

    /**
     * 需要重写的方法、把自己自定义的插件，添加进去。建议不要删除默认的插件。
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType type) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        // The list returned by the parent is the one that gets extended and returned, so the
        // default plugins come first and the custom ones follow in the order they are added.
        pluginModules = super.getPluginModules(type);      /** 保留默认的扩展栏 **/

        /** 添加到插件模块列表中，插件项就会在panel中显示 **/

        ZhengPlugin zhengPlugin = new ZhengPlugin();
        QingPingPlugin  qingPingPlugin = new QingPingPlugin();
        GPTPacketPlugin gptPacketPlugin= new GPTPacketPlugin();
        GZSPacketPlugin gzsPacketPlugin= new GZSPacketPlugin();
        GPSQPacketPlugin gpsqPacketPlugin= new GPSQPacketPlugin();
        ZhuanZhangPlugin zhuanzhang= new ZhuanZhangPlugin();
        SPacketPlugin sPacketPlugin = new SPacketPlugin();
        MyContactCardPlugin myContactCardPlugin = new MyContactCardPlugin();
        // Group and discussion chats share one set. ZhuanZhangPlugin, SPacketPlugin and
        // MyContactCardPlugin are not added here.
        if(type.equals(Conversation.ConversationType.GROUP) || type.equals(Conversation.ConversationType.DISCUSSION)){
            pluginModules.add(qingPingPlugin);
            pluginModules.add(zhengPlugin);
            pluginModules.add(gzsPacketPlugin);
            pluginModules.add(gpsqPacketPlugin);
            pluginModules.add(gptPacketPlugin);
        }

        if(type.equals(Conversation.ConversationType.PRIVATE)) {
            // Private chats get their plugins only when the current target id, read from a static
            // field of KTApplication, differs from KTConstant.KeFu. Otherwise the panel shows just
            // the defaults.
            if(!KTApplication.currentmTargetId.equals(KTConstant.KeFu)) {
            pluginModules.add(qingPingPlugin);
            pluginModules.add(zhengPlugin);
            pluginModules.add(zhuanzhang);
            pluginModules.add(sPacketPlugin);
            pluginModules.add(myContactCardPlugin);
            }
        }

        return pluginModules;
    }
}
