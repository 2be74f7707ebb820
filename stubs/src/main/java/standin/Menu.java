package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for a server's inventory, shown to a player as a menu with a title. */
public class Menu implements Inventory, InventoryView {
    private final String title;
    private final ItemStack[] items;

    public Menu(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public ItemStack getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /** The menu as a player is shown it: the title line, then one line per filled slot. */
    public String show(String playerName) {
        StringBuilder text = new StringBuilder("[" + playerName + " menu \"" + title + "\"]");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                ItemMeta meta = items[slot].getItemMeta();
                text.append("\n  ").append(slot).append(": ").append(items[slot].getType())
                        .append(" \"").append(meta.getDisplayName()).append("\" ").append(meta.getLore());
            }
        }
        return text.toString();
    }
}
