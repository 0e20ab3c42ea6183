// Stand-in for JEI's IRecipeTransferError: why a recipe cannot be moved into a menu.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface IRecipeTransferError {
    enum Type {
        /** A bug: the transfer button is hidden. */
        INTERNAL,
        /** The player can't do it now: the button is shown disabled with a tooltip. */
        USER_FACING,
        /** The transfer may still be done, the button shows a warning. */
        COSMETIC
    }

    Type getType();

    default List<Component> getTooltip() {
        return List.of();
    }
}
