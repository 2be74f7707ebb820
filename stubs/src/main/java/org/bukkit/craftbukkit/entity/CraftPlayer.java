package org.bukkit.craftbukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import standin.Menu;

/**
 * Stand-in for a server's player. It is its own handle and connection, as adventure reaches them
 * by reflection to send action bars.
 */
public class CraftPlayer implements Player {
    public final CraftPlayer connection = this;
    private final CraftServer server;
    private final String name;
    private final UUID uniqueId;
    private World world;
    private boolean op;
    private Inventory openMenu;
    private String lastActionBar;

    public CraftPlayer(CraftServer server, String name, World world) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
    }

    public CraftPlayer getHandle() {
        return this;
    }

    /** Prints an action bar when it differs from the last one this player was shown. */
    public void send(Packet packet) {
        if (packet instanceof ClientboundSetActionBarTextPacket actionBar) {
            String text = plainText(JsonParser.parseString(Component.Serializer.toJson(actionBar.text())));
            if (!text.equals(lastActionBar)) {
                lastActionBar = text;
                server.print("[" + name + " action bar] " + text);
            }
        }
    }

    private static String plainText(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return json.getAsString();
        }
        StringBuilder text = new StringBuilder();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(part -> text.append(plainText(part)));
        } else {
            if (json.getAsJsonObject().has("text")) {
                text.append(json.getAsJsonObject().get("text").getAsString());
            }
            if (json.getAsJsonObject().has("extra")) {
                text.append(plainText(json.getAsJsonObject().get("extra")));
            }
        }
        return text.toString();
    }

    public void setOp(boolean value) {
        this.op = value;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public Inventory getOpenMenu() {
        return openMenu;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openMenu = inventory;
        server.print(((Menu) inventory).show(name));
        return (Menu) inventory;
    }

    /** Fires InventoryCloseEvent when a menu is open. */
    @Override
    public void closeInventory() {
        if (openMenu != null) {
            Inventory closed = openMenu;
            openMenu = null;
            server.print("[" + name + " menu closed]");
            server.callEvent(new InventoryCloseEvent(this, closed));
        }
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + CraftServer.stripColors(message));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isPermissionSet(String permission) {
        // This reports the op flag for any name, unlike Bukkit, where it is true only for
        // permissions set on or granted to the player.
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every permission follows the op flag here, unlike Bukkit, where a defined permission
        // follows its own default, such as true for everyone.
        return op;
    }
}
