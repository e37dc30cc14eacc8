/*
 * Shows a scrollable, searchable list of registered entity types in hostile or passive categories
 * and lets the user switch each one on or off in the config's mob map. The full list is built once
 * from the registry and sorted. Each search edit rebuilds a filtered subset, and clicks,
 * scrolling, the bulk buttons and drawing all index that subset through scrollOffset. Every change
 * is saved at once through NsewClient26.saveConfig, and Done returns to the parent screen.
 */
package com.galdefen.v26;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class NsewMobFilterScreen26 extends Screen {
    /**
     * The panel is PW by PH pixels. left, top, listTop and listBottom derive every other position
     * from these constants and the row and header heights.
     */
    private static final int PW = 360;
    private static final int PH = 284;
    private static final int HEADER_H = 34;
    private static final int ROW_H = 20;
    private static final int SEARCH_H = 18;

    private static final int C_SHADOW = 0x55000000;
    private static final int C_PANEL = 0xF0100F15;
    private static final int C_HEADER = 0xFF0B1825;
    private static final int C_BORDER = 0xFF1E3D6A;
    private static final int C_DIV = 0x3A304870;
    private static final int C_TITLE = 0xFFFFFFFF;
    private static final int C_SUB = 0xFF7BBDE0;
    private static final int C_PASSIVE = 0xFF73DE8F;
    private static final int C_HOSTILE = 0xFFFF7B7B;
    private static final int C_DISABLED = 0xFF78818B;

    private final Screen parent;
    private final NsewConfig26 cfg;
    /**
     * filteredEntries keeps allEntries' order. Row positions in clicks and drawing are indices
     * into this filtered list, not into allEntries.
     */
    private final List<MobFilterEntry> allEntries = new ArrayList<>();
    private final List<MobFilterEntry> filteredEntries = new ArrayList<>();

    private EditBox searchBox;
    /**
     * This is the filtered index of the first drawn row. clampScroll keeps it between 0 and the
     * filtered size minus visibleRows.
     */
    private int scrollOffset;

    public NsewMobFilterScreen26(Screen parent, NsewConfig26 cfg) {
        super(Component.literal("Mob Filters"));
        this.parent = parent;
        this.cfg = cfg;
    }

    @Override
    protected void init() {
        int px = left();
        int py = top();

        // init can run more than once for one screen. This guard keeps the registry scan and sort
        // to a single pass, while the widgets are recreated each time.
        if (allEntries.isEmpty()) buildEntries();

        searchBox = addRenderableWidget(new EditBox(
            getFont(), px + 10, py + HEADER_H + 8, PW - 20, SEARCH_H, Component.literal("Search mobs")
        ));
        searchBox.setHint(Component.literal("Search mobs..."));
        searchBox.setResponder(value -> rebuildFilteredEntries());

        // This acts on every entry matching the search, including rows scrolled out of view.
        addRenderableWidget(Button.builder(Component.literal("Enable Visible"), b -> {
            setFilteredEnabled(true);
            NsewClient26.saveConfig();
        }).bounds(px + 10, py + PH - 24, 88, 16).build());

        addRenderableWidget(Button.builder(Component.literal("Disable Visible"), b -> {
            setFilteredEnabled(false);
            NsewClient26.saveConfig();
        }).bounds(px + 102, py + PH - 24, 88, 16).build());

        // Clearing the map rather than writing true everywhere works because a missing key reads
        // as enabled.
        addRenderableWidget(Button.builder(Component.literal("Reset All"), b -> {
            cfg.mobTypeEnabled.clear();
            NsewClient26.saveConfig();
        }).bounds(px + 194, py + PH - 24, 72, 16).build());

        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> {
            NsewClient26.saveConfig();
            Minecraft.getInstance().gui.setScreen(parent);
        }).bounds(px + PW - 82, py + PH - 24, 72, 16).build());

        // The responder only fires on edits, so the list is filled here explicitly. With a fresh,
        // empty box this shows all entries.
        rebuildFilteredEntries();
    }

    private void buildEntries() {
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            MobCategory category = type.getCategory();
            boolean hostile = category == MobCategory.MONSTER;
            boolean passive = category.isFriendly() && category != MobCategory.MISC;
            // Types that are neither MONSTER nor a friendly non-MISC category are not listed.
            if (!hostile && !passive) continue;

            Identifier key = EntityType.getKey(type);
            if (key == null) continue;

            allEntries.add(new MobFilterEntry(key.toString(), type.getDescription().getString(), hostile));
        }

        // Booleans sort false before true, so reversing puts hostile entries first. Within each
        // group, entries are ordered by display name, ignoring case.
        allEntries.sort(Comparator.comparing(MobFilterEntry::hostile).reversed().thenComparing(MobFilterEntry::name, String.CASE_INSENSITIVE_ORDER));
    }

    private void rebuildFilteredEntries() {
        // Before init, searchBox is null and the empty query matches everything. The query is
        // trimmed and lowercased, then matched as a substring of the name or id, so "zomb" matches
        // an id like "minecraft:zombie".
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        filteredEntries.clear();

        for (MobFilterEntry entry : allEntries) {
            if (query.isEmpty()
                || entry.name().toLowerCase(Locale.ROOT).contains(query)
                || entry.id().toLowerCase(Locale.ROOT).contains(query)) {
                filteredEntries.add(entry);
            }
        }

        // A narrower search can shrink the list below the current offset, so the offset is pulled
        // back into range.
        clampScroll();
    }

    private void setFilteredEnabled(boolean enabled) {
        for (MobFilterEntry entry : filteredEntries) {
            cfg.setMobTypeEnabled(entry.id(), enabled);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Buttons and the search box get the click first, so a click on them never toggles a row.
        if (super.mouseClicked(event, doubleClick)) return true;
        if (event.button() != 0 || !isInList(event.x(), event.y())) return false;

        // listTop is 18 + 34 + 18 + 14 = 84, so a click at y = 125 gives (125 - 84) / 20 = 2, the
        // third drawn row.
        int index = scrollOffset + (int) ((event.y() - listTop()) / ROW_H);
        // Only rows that are actually drawn can be toggled
        if (index < 0 || index >= filteredEntries.size() || index >= scrollOffset + visibleRows()) return false;

        MobFilterEntry entry = filteredEntries.get(index);
        cfg.setMobTypeEnabled(entry.id(), !cfg.isMobTypeEnabled(entry.id()));
        NsewClient26.saveConfig();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!isInList(mouseX, mouseY)) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        // Only the sign is used, so each wheel event moves exactly one row. A positive amount
        // (scrolling up) moves toward the start.
        scrollOffset -= (int) Math.signum(verticalAmount);
        clampScroll();
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int px = left();
        int py = top();
        int px2 = px + PW;
        int py2 = py + PH;

        g.fill(px + 4, py + 4, px2 + 4, py2 + 4, C_SHADOW);
        g.fill(px, py, px2, py2, C_PANEL);
        g.fill(px, py, px2, py + HEADER_H, C_HEADER);

        g.fill(px, py, px2, py + 1, C_BORDER);
        g.fill(px, py2 - 1, px2, py2, C_BORDER);
        g.fill(px, py, px + 1, py2, C_BORDER);
        g.fill(px2 - 1, py, px2, py2, C_BORDER);
        g.fill(px, py + HEADER_H, px2, py + HEADER_H + 1, C_BORDER);

        g.centeredText(getFont(), getTitle(), width / 2, py + 8, C_TITLE);
        g.centeredText(getFont(), Component.literal("Green = passive, Red = hostile, gray = disabled"), width / 2, py + 20, C_SUB);

        int listTop = listTop();
        int listBottom = listBottom();
        int listLeft = px + 10;
        int listRight = px + PW - 10;
        g.fill(listLeft, listTop, listRight, listBottom, 0x22070D13);

        int visibleRows = visibleRows();
        for (int i = 0; i < visibleRows; i++) {
            int index = scrollOffset + i;
            int rowTop = listTop + i * ROW_H;
            if (index >= filteredEntries.size()) break;

            MobFilterEntry entry = filteredEntries.get(index);
            boolean enabled = cfg.isMobTypeEnabled(entry.id());
            int textColor = enabled ? (entry.hostile() ? C_HOSTILE : C_PASSIVE) : C_DISABLED;
            // Stripes alternate by on-screen position rather than list index, so the pattern stays
            // fixed while scrolling.
            int rowBg = i % 2 == 0 ? 0x110E141C : 0x180A0F15;

            // Rows stop 7 px short of the right edge, leaving room for the scrollbar track that
            // starts at listRight - 5.
            g.fill(listLeft + 1, rowTop, listRight - 7, rowTop + ROW_H - 1, rowBg);
            g.fill(listLeft + 1, rowTop + ROW_H - 1, listRight - 7, rowTop + ROW_H, C_DIV);

            g.text(getFont(), enabled ? "[x]" : "[ ]", listLeft + 8, rowTop + 6, enabled ? C_SUB : C_DISABLED, false);
            g.text(getFont(), entry.name(), listLeft + 36, rowTop + 6, textColor, false);
        }

        drawScrollbar(g, listLeft, listTop, listRight, listBottom);
        // Widgets are drawn after the list, so the buttons and search box appear on top of the
        // panel.
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    private void drawScrollbar(GuiGraphicsExtractor g, int listLeft, int listTop, int listRight, int listBottom) {
        int trackLeft = listRight - 5;
        g.fill(trackLeft, listTop + 1, listRight - 1, listBottom - 1, 0x33070D13);

        int total = filteredEntries.size();
        int visible = Math.max(1, visibleRows());
        // When everything fits, the whole track is filled instead of drawing a thumb. This also
        // keeps maxOffset, the divisor below, from being zero.
        if (total <= visible) {
            g.fill(trackLeft, listTop + 1, listRight - 1, listBottom - 1, C_BORDER);
            return;
        }

        int trackHeight = listBottom - listTop - 2;
        // The thumb is proportional but at least 18 px. For example, a track of 182 px with 9 of
        // 30 rows visible gives 54 px. maxOffset is 21 and travel is 128, so an offset of 21 puts
        // the thumb at the bottom.
        int thumbHeight = Math.max(18, trackHeight * visible / total);
        int maxOffset = total - visible;
        int thumbTravel = trackHeight - thumbHeight;
        int thumbTop = listTop + 1 + thumbTravel * scrollOffset / maxOffset;
        g.fill(trackLeft, thumbTop, listRight - 1, thumbTop + thumbHeight, C_SUB);
    }

    private boolean isInList(double mouseX, double mouseY) {
        // The test covers the whole list rectangle, including the scrollbar track, and its bounds
        // are inclusive.
        return mouseX >= left() + 10 && mouseX <= left() + PW - 10 && mouseY >= listTop() && mouseY <= listBottom();
    }

    private int visibleRows() {
        // (268 - 84) / 20 gives 9 rows. The leftover 4 px at the bottom lies inside isInList,
        // which is why clicks there are rejected by the index check.
        return (listBottom() - listTop()) / ROW_H;
    }

    private void clampScroll() {
        // With 30 matches the maximum is 21. With 9 or fewer it is 0, so the list cannot scroll.
        int maxScroll = Math.max(0, filteredEntries.size() - visibleRows());
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
    }

    private int left() {
        // The panel is centred horizontally only. top keeps it a fixed 18 px from the top edge at
        // every window height.
        return width / 2 - PW / 2;
    }

    private int top() {
        return 18;
    }

    private int listTop() {
        return top() + HEADER_H + SEARCH_H + 14;
    }

    private int listBottom() {
        return top() + PH - 34;
    }

    /**
     * id is the registry key string used as the config map key. name is the display text shown and
     * searched. hostile is true only for the MONSTER category.
     */
    private record MobFilterEntry(String id, String name, boolean hostile) {}
}
