/*
 * Shows a construct library panel and sends the player's choices to ConstructClient.send as
 * ConstructNetwork.Request objects. It has two modes, chosen by whether a captured pattern is
 * passed in. With a pattern it saves that pattern under a typed name, either as a new entry or
 * over an existing one. Without one it lists the saved designs and offers capture, deploy, rename,
 * delete and dismiss. Both modes page through ConstructClient.library. Replace and Delete ask
 * first through a ConfirmScreen, and renaming opens a nested screen whose Cancel and close both
 * come back to this one.
 */
package dev.lanterns.machines.client;

import dev.lanterns.machines.construct.ConstructNetwork;
import dev.lanterns.machines.construct.ConstructPattern;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class ConstructScreen extends Screen {
    /**
     * When non-null the screen runs in save mode for this pattern; when null it is the library
     * browser. The constructor picks the title from the same test, and both m_7856_ and m_88315_
     * branch on it.
     */
    private final ConstructPattern captured;
    /**
     * Id of the highlighted library entry. It starts as ConstructNetwork.NONE and is only compared
     * against ConstructClient.library inside selection(), so an id whose entry has gone just gives
     * no selection.
     */
    private UUID selected = ConstructNetwork.NONE;
    /**
     * page survives re-layouts and is clamped in m_7856_; x, y, w, h (panel bounds) and rows
     * (entries per page) are recomputed on every layout and also read by m_88315_.
     */
    private int page;
    private int x;
    private int y;
    private int w;
    private int h;
    private int rows;
    private EditBox name;

    public ConstructScreen(ConstructPattern captured) {
        super(Component.m_237113_(captured == null ? "Construct Library" : "Save construct"));
        this.captured = captured;
    }

    /**
     * Public hook that calls m_232761_, so the buttons and their enabled states are built again
     * from the current library, activeBlocks and selection.
     */
    public void refresh() {
        m_232761_();
    }

    /**
     * Linear search of the library for the selected id; returns null when nothing matches. The
     * buttons gated on a selection test this during layout, and the click handlers test it again.
     */
    private ConstructClient.Summary selection() {
        return ConstructClient.library.stream()
                .filter(summary -> summary.id().equals(selected))
                .findFirst()
                .orElse(null);
    }

    /**
     * Every button is 18 px tall and is added to the screen here; the button is returned so
     * callers can set its f_93623_ flag straight after creating it.
     */
    private Button button(String caption, int left, int top, int width, Runnable press) {
        return m_142416_(Button.m_253074_(Component.m_237113_(caption), ignored -> press.run())
                .m_252987_(left, top, width, 18)
                .m_253136_());
    }

    @Override
    protected void m_7856_() {
        // Panel is at most 400×260 with an 8 px margin on smaller windows, centred. Example: a
        // 320×240 window gives w=304, h=224, x=8, y=8.
        w = Math.min(400, f_96543_ - 16);
        h = Math.min(260, f_96544_ - 16);
        x = (f_96543_ - w) / 2;
        y = (f_96544_ - h) / 2;
        // Rows per page come from the height left after the fixed controls, in 20 px steps, kept
        // between 2 and 6. With h=224: (224-125)/20 = 4; with h=260: 135/20 = 6.
        rows = Math.max(2, Math.min(6, (h - 125) / 20));
        // Ceiling division with at least one page even for an empty library. Example: 9 entries
        // and 4 rows give (9+3)/4 = 3 pages.
        int pages = Math.max(1, (ConstructClient.library.size() + rows - 1) / rows);
        // Pulls page back when the library has shrunk, for example after a delete. Since pages is
        // at least 1, page never goes below 0.
        page = Math.min(page, pages - 1);

        if (captured != null) {
            // m_7856_ can run again on the same instance. When it does, text already typed into
            // the old name box carries over instead of resetting to the captured name.
            String pendingName = name == null ? captured.name() : name.m_94155_();
            name = m_142416_(new EditBox(f_96547_, x + 12, y + 39, w - 24, 18,
                    Component.m_237113_("Design name")));
            name.m_94199_(ConstructPattern.MAX_NAME);
            name.m_94144_(pendingName);
            m_264313_(name);
            int rowY = y + 66;
            // Three equal buttons with 4 px gaps after a 12 px left inset. With w=304, third=90,
            // so the buttons start at x+12, x+106 and x+200.
            int third = (w - 32) / 3;
            button("Save new", x + 12, rowY, third, () -> save(ConstructNetwork.NONE, false));
            button("Back", x + 16 + third, rowY, third, ConstructClient::review);
            button("Cancel", x + 20 + third * 2, rowY, third, this::m_7379_);
            rowY += 27;
            // Each saved design on the current page becomes a full-width Replace row, starting 27
            // px under the action row. The lambda captures item itself, not the index, so the
            // confirmed save targets that entry's id.
            for (int i = page * rows; i < Math.min(ConstructClient.library.size(), (page + 1) * rows); i++) {
                var item = ConstructClient.library.get(i);
                button("Replace: " + item.name(), x + 12, rowY, w - 24,
                        () -> confirm("Replace " + item.name() + "?",
                                () -> save(item.id(), true)));
                rowY += 20;
            }
            // In save mode the arrows appear only when there is more than one page. The library
            // view below always shows them.
            if (pages > 1) {
                button("<", x + 12, y + h - 24, 25, () -> {
                    page = Math.max(0, page - 1);
                    m_232761_();
                });
                button(">", x + w - 37, y + h - 24, 25, () -> {
                    page = Math.min(pages - 1, page + 1);
                    m_232761_();
                });
            }
            // Stops here so the library controls below are never added in save mode.
            return;
        }

        int rowY = y + 36;
        for (int i = page * rows; i < Math.min(ConstructClient.library.size(), (page + 1) * rows); i++) {
            var item = ConstructClient.library.get(i);
            // The selected entry gets a "> " prefix. Clicking sets selected and lays the screen
            // out again so the prefix and the enabled buttons update.
            button((item.id().equals(selected) ? "> " : "") + item.name() + "  ·  "
                            + item.count() + " blocks",
                    x + 12, rowY, w - 24, () -> {
                        selected = item.id();
                        m_232761_();
                    });
            rowY += 20;
        }

        // Controls are anchored 77 px above the panel bottom, with the arrows 23 px above that.
        // Example: h=224 with 4 rows puts the list at y+36..y+116 and the arrows at y+124.
        int bottom = y + h - 77;
        button("<", x + 12, bottom - 23, 25, () -> {
            page = Math.max(0, page - 1);
            m_232761_();
        });
        button(">", x + w - 37, bottom - 23, 25, () -> {
            page = Math.min(pages - 1, page + 1);
            m_232761_();
        });
        int third = (w - 32) / 3;
        button("Capture", x + 12, bottom, third,
                () -> ConstructClient.send(ConstructNetwork.Request.action(ConstructNetwork.CAPTURE)));
        // The click handler checks the selection again as well as disabling the button, because
        // the library may change between layout and click.
        button("Deploy", x + 16 + third, bottom, third, () -> {
            if (selection() != null) {
                ConstructClient.send(new ConstructNetwork.Request(
                        ConstructNetwork.SELECT, selected, BlockPos.f_121853_, 0, "", false));
            }
        }).f_93623_ = selection() != null;
        button("Rename", x + 20 + third * 2, bottom, third, this::rename)
                .f_93623_ = selection() != null;
        // item is read when the button is pressed, so the confirmation text and the DELETE request
        // refer to the same entry.
        button("Delete", x + 12, bottom + 23, third, () -> {
            var item = selection();
            if (item != null) {
                confirm("Delete " + item.name() + "?",
                        () -> ConstructClient.send(new ConstructNetwork.Request(
                                ConstructNetwork.DELETE, item.id(),
                                BlockPos.f_121853_, 0, "", true)));
            }
        }).f_93623_ = selection() != null;
        // Dismiss is enabled only while ConstructClient.activeBlocks is positive.
        button("Dismiss", x + 16 + third, bottom + 23, third,
                () -> ConstructClient.send(ConstructNetwork.Request.action(ConstructNetwork.DISMISS)))
                .f_93623_ = ConstructClient.activeBlocks > 0;
        button("Done", x + 20 + third * 2, bottom + 23, third, this::m_7379_);
    }

    /**
     * Sends SAVE only for a name that is non-empty after strip(). target is NONE for a new save,
     * or an existing id with replace=true for an overwrite.
     */
    private void save(UUID target, boolean replace) {
        String value = name.m_94155_().strip();
        if (!value.isEmpty()) {
            ConstructClient.send(new ConstructNetwork.Request(
                    ConstructNetwork.SAVE, target, BlockPos.f_121853_, 0, value, replace));
        }
    }

    /**
     * Keeps the typed name while the confirmation screen is shown and writes it back once this
     * screen is restored. The action runs only on yes, and only after this screen is showing
     * again.
     */
    private void confirm(String question, Runnable action) {
        String pendingName = name == null ? null : name.m_94155_();
        f_96541_.m_91152_(new ConfirmScreen(yes -> {
            f_96541_.m_91152_(this);
            if (name != null && pendingName != null) {
                name.m_94144_(pendingName);
            }
            if (yes) {
                action.run();
            }
        }, Component.m_237113_(question), Component.m_237113_("Your active summon will remain unchanged.")));
    }

    /**
     * Opens an inner screen for the selected entry. Its field starts with the current name, and
     * Save sends RENAME with the stripped text but leaves the inner screen open. Status from
     * ConstructClient.message() is drawn under the buttons.
     */
    private void rename() {
        var item = selection();
        if (item == null) {
            return;
        }
        f_96541_.m_91152_(new Screen(Component.m_237113_("Rename construct")) {
            private EditBox field;

            @Override
            protected void m_7856_() {
                int left = f_96543_ / 2 - 130;
                int top = f_96544_ / 2 - 25;
                field = m_142416_(new EditBox(f_96547_, left, top, 260, 20,
                        Component.m_237113_("Design name")));
                field.m_94199_(ConstructPattern.MAX_NAME);
                field.m_94144_(item.name());
                m_264313_(field);
                m_142416_(Button.m_253074_(Component.m_237113_("Save"), ignored ->
                                ConstructClient.send(new ConstructNetwork.Request(
                                        ConstructNetwork.RENAME, item.id(),
                                        BlockPos.f_121853_, 0, field.m_94155_().strip(), false)))
                        .m_252987_(left, top + 30, 125, 20).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_("Cancel"),
                                ignored -> f_96541_.m_91152_(ConstructScreen.this))
                        .m_252987_(left + 135, top + 30, 125, 20).m_253136_());
            }

            @Override
            public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                m_280273_(graphics);
                graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 45, 0x8AFFB2);
                super.m_88315_(graphics, mouseX, mouseY, partialTick);
                graphics.m_280137_(f_96547_, ConstructClient.message(), f_96543_ / 2,
                        f_96544_ / 2 + 66, 0xFFD79B);
            }

            @Override
            public boolean m_7043_() {
                return false;
            }

            @Override
            public void m_7379_() {
                f_96541_.m_91152_(ConstructScreen.this);
            }
        });
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Dark translucent panel with a 2 px green strip across its top edge; these are drawn
        // before super.m_88315_, so the widgets appear on top.
        graphics.m_280509_(x, y, x + w, y + h, 0xF00A1A15);
        graphics.m_280509_(x, y, x + w, y + 2, 0xFF4ACD80);
        graphics.m_280614_(f_96547_, f_96539_, x + 12, y + 10, 0xC6FFDB, false);
        if (captured == null) {
            String details = ConstructClient.library.size() + "/16 saved · "
                    + ConstructClient.activeBlocks + " active blocks";
            graphics.m_280056_(f_96547_, details, x + 12, y + 23, 0x85AD98, false);
            if (ConstructClient.library.isEmpty()) {
                graphics.m_280137_(f_96547_, "Capture a green construct build to begin.",
                        x + w / 2, y + 52, 0xB3CEBF);
            }
            var item = selection();
            if (item != null) {
                // The rate is 1% of the block count per second, never less than 1, formatted with
                // Locale.ROOT so it always uses a dot. Example: 250 blocks show 2.50/s, and 60
                // blocks give 0.6, which is raised to 1.00/s.
                graphics.m_280137_(f_96547_, item.width() + " × " + item.height()
                        + " × " + item.depth() + " · " + item.count() + " WP + "
                        + String.format(Locale.ROOT, "%.2f", Math.max(1D, item.count() * 0.01D))
                        + "/s", x + w / 2, y + h - 96, 0x8AFFB2);
            }
        } else {
            graphics.m_280056_(f_96547_, captured.count() + " blocks · W " + captured.width()
                    + " × L " + captured.depth() + " × H " + captured.height(),
                    x + 12, y + 24, 0x85AD98, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The status line is drawn only when non-empty, centred 12 px above the panel bottom and
        // limited by w - 16.
        String message = ConstructClient.message();
        if (!message.isEmpty()) {
            graphics.m_280137_(f_96547_, f_96547_.m_92834_(message, w - 16),
                    x + w / 2, y + h - 12, 0xFFD79B);
        }
    }

    @Override
    public void m_7379_() {
        // Done, Cancel and closing the screen all end here: ConstructClient.cancel(true) runs
        // before the screen is cleared.
        ConstructClient.cancel(true);
        f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
