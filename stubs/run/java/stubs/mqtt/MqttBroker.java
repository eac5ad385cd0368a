/*
 * Stand-in for the MQTT broker the app's MyMqttService connects to (notes/backends.md §4), and for
 * the cloud that publishes device events on it: Moquette (io.moquette:moquette-broker), started
 * on 127.0.0.1 at the port of my.properties' Mqtt_Host_*, accepting only the user name and
 * password of Mqtt_Host_Name_* / Mqtt_Host_Password_*, in memory.
 */
package stubs.mqtt;

import com.rentetor.dongwu.MyApplication;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MqttBroker {

    private final Server server = new Server();
    private final java.util.List<String> subscriptions = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Starts the broker where the app's settings point, with the app's credentials. */
    public static MqttBroker start() throws IOException {
        MqttBroker broker = new MqttBroker();
        URI host = URI.create(MyApplication.getMqttHost());
        Properties p = new Properties();
        p.setProperty("host", host.getHost());
        p.setProperty("port", String.valueOf(host.getPort()));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        String user = MyApplication.getMqttName();
        String password = MyApplication.getMqttPassword();
        IAuthenticator auth = (clientId, name, pw) ->
                user.equals(name) && pw != null && password.equals(new String(pw, StandardCharsets.UTF_8));
        java.util.List<AbstractInterceptHandler> handlers = java.util.List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                broker.subscriptions.add(msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        });
        broker.server.startServer(new MemoryConfig(p), handlers, null, auth, null);
        return broker;
    }

    /** The cloud's device event for this phone: {devaddr, msg, account} on the phone's topic. */
    public void publishEvent(String devAddr, String msg, String account) {
        String json = new JSONObject(java.util.Map.of("devaddr", devAddr, "msg", msg, "account", account)).toString();
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(MyApplication.getMqttTopic())
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8))
                .build(), "cloud");
    }

    /** "clientId topicFilter" of each SUBSCRIBE the broker took. */
    public java.util.List<String> subscriptions() {
        return subscriptions;
    }

    /** The client ids connected now. */
    public java.util.List<String> clients() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        server.listConnectedClients().forEach(c -> ids.add(c.getClientID()));
        return ids;
    }

    public void stop() {
        server.stopServer();
    }
}
