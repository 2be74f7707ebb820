package net.minecraft.network.chat;

/** Stand-in for the Minecraft server's chat component: it keeps the JSON text that adventure hands in. */
public final class Component {
    private final String json;

    private Component(String json) {
        this.json = json;
    }

    public static final class Serializer {
        private Serializer() {
        }

        public static Component fromJson(String json) {
            return new Component(json);
        }

        public static String toJson(Component component) {
            return component.json;
        }
    }
}
