/*
 * Builds a scrollable settings panel for the compass HUD that edits a shared config object in
 * place. init lays out sections and rows from top to bottom. It records each control's unscrolled
 * y in scrollEntries and each row's text in rows; updateScrollLayout and the render pass then both
 * shift these by scrollOffset, so widgets and their backgrounds move together. Toggles and sliders
 * write to the config, sanitize it and save it as they change. Reset restores defaults and
 * rebuilds the layout, and Done saves and returns to the parent screen. refreshControlStates
 * enables or disables dependent controls after each toggle and each relayout.
 */
package com.galdefen.v26;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class NsewSettingsScreen26 extends Screen {
  /**
   * Panel geometry in pixels: panel width, panel top, header height, row height, section-heading
   * height, toggle size, footer height and the cap on the visible content band.
   */
  private static final int PW = 422;
  private static final int PY = 18;
  private static final int HDR = 42;
  private static final int RH = 26;
  private static final int SECTION_H = 18;
  private static final int TW = 66;
  private static final int TH = 18;
  private static final int FOOTER_H = 34;
  private static final int CONTENT_MAX_H = 276;
  private static final int C_SHADOW = 0x55000000;
  private static final int C_PANEL = 0xF0100F15;
  private static final int C_HEADER = 0xFF0B1825;
  private static final int C_BORDER = 0xFF1E3D6A;
  private static final int C_DIV = 0x3A304870;
  private static final int C_ROW = 0x22141E2A;
  private static final int C_ROW_ALT = 0x1A111822;
  private static final int C_TITLE = 0xFFFFFFFF;
  private static final int C_SUB = 0xFF7BBDE0;
  private static final int C_LABEL = 0xFFBBCCDD;
  private static final int C_SECTION = 0xFF88C6E8;
  private static final int C_HINT = 0xFF7C8A9A;

  private final Screen parent;
  private final NsewConfig26 cfg;
  /**
   * scrollEntries holds the widgets that move with scrolling; rows holds what the render pass
   * draws behind them, including section headings that have no widget.
   */
  private final List<ScrollEntry> scrollEntries = new ArrayList<>();
  private final List<RowInfo> rows = new ArrayList<>();

  private Button playerFacesToggle;
  private AbstractWidget passiveDistanceSlider;
  private AbstractWidget hostileDistanceSlider;
  private AbstractWidget playerDistanceSlider;
  private AbstractWidget showDistanceToggle;
  /**
   * Unscrolled height of all rows, recomputed at the end of each init and used for the scroll
   * limit and the scrollbar thumb size.
   */
  private int totalContentHeight;
  /**
   * Kept across init calls, so rebuilding the widgets after Reset or a resize keeps the scroll
   * position.
   */
  private int scrollOffset;

  public NsewSettingsScreen26(Screen parent, NsewConfig26 cfg) {
    super(Component.literal("N-S-E-W Settings"));
    this.parent = parent;
    this.cfg = cfg;
  }

  @Override
  protected void init() {
    // Sanitizing first means every slider below starts from a value already inside its range.
    cfg.sanitize();
    scrollEntries.clear();
    rows.clear();
    // maxScroll here still uses the total height recorded by the previous layout, because this
    // layout's total is computed only at the end of init; on the first init it is 0, so the offset
    // becomes 0.
    scrollOffset = Math.min(scrollOffset, maxScroll());

    int px = left();
    // Toggles are right-aligned 12 px inside the panel (px + 344); sliders span px + 186 to px +
    // 408.
    int toggleX = px + PW - TW - 12;
    int sliderX = px + 186;
    int sliderW = 222;
    int y = contentTop() + 8;

    y = addSection(y, "Display");
    addToggleRow(toggleX, y, "HUD Enabled", "Master switch for the compass HUD.", () -> cfg.hudEnabled, v -> cfg.hudEnabled = v);
    y += RH;
    addIntSliderRow(sliderX, sliderW, y, "Compass Width", "How wide the bar appears on screen.", 140, 520, cfg.compassWidth, v -> cfg.compassWidth = v, v -> v + " px");
    y += RH;
    addFloatSliderRow(sliderX, sliderW, y, "Compass Opacity", "Transparency for the HUD background.", 0.2F, 1.0F, cfg.compassOpacity, v -> cfg.compassOpacity = v, v -> Math.round(v * 100.0F) + "%");
    y += RH;
    addToggleRow(toggleX, y, "Diagonal Labels", "Shows NE, NW, SE, SW labels.", () -> cfg.showDiagonals, v -> cfg.showDiagonals = v);
    y += RH;
    addToggleRow(toggleX, y, "Text Shadow", "Improves readability in bright scenes.", () -> cfg.textShadow, v -> cfg.textShadow = v);
    y += RH;

    y = addSection(y, "Targets");
    addToggleRow(toggleX, y, "Players", "Show nearby players on the compass.", () -> cfg.enablePlayerDots, v -> cfg.enablePlayerDots = v);
    y += RH;
    playerFacesToggle = addToggleRow(toggleX, y, "Player Faces", "Use face portraits instead of dots.", () -> cfg.showPlayerFaces, v -> cfg.showPlayerFaces = v);
    y += RH;
    addToggleRow(toggleX, y, "Passive Mobs", "Show passive mobs in the HUD.", () -> cfg.showPassiveMobs, v -> cfg.showPassiveMobs = v);
    y += RH;
    addToggleRow(toggleX, y, "Hostile Mobs", "Show hostile mobs in the HUD.", () -> cfg.showHostileMobs, v -> cfg.showHostileMobs = v);
    y += RH;
    showDistanceToggle = addToggleRow(toggleX, y, "Show Distances", "Show range numbers under icons.", () -> cfg.showDistanceNumbers, v -> cfg.showDistanceNumbers = v);
    y += RH;
    addToggleRow(toggleX, y, "Fade Far Targets", "Reduce alpha for distant targets.", () -> cfg.fadeFarTargets, v -> cfg.fadeFarTargets = v);
    y += RH;
    addToggleRow(toggleX, y, "Edge Clamping", "Pin markers to compass edge instead of hiding.", () -> cfg.edgeClamping, v -> cfg.edgeClamping = v);
    y += RH;

    y = addSection(y, "Tracking");
    playerDistanceSlider = addIntSliderRow(sliderX, sliderW, y, "Player Distance", "Maximum player tracking range.", 16, 512, cfg.playerTrackingDistance, v -> cfg.playerTrackingDistance = v, v -> v + " m");
    y += RH;
    passiveDistanceSlider = addIntSliderRow(sliderX, sliderW, y, "Passive Distance", "Maximum passive mob tracking range.", 16, 512, cfg.passiveTrackingDistance, v -> cfg.passiveTrackingDistance = v, v -> v + " m");
    y += RH;
    hostileDistanceSlider = addIntSliderRow(sliderX, sliderW, y, "Hostile Distance", "Maximum hostile mob tracking range.", 16, 512, cfg.hostileTrackingDistance, v -> cfg.hostileTrackingDistance = v, v -> v + " m");
    y += RH;
    addIntSliderRow(
        sliderX,
        sliderW,
        y,
        "Update Speed",
        "Tick interval between target scans.",
        1,
        200,
        cfg.updateIntervalTicks,
        v -> cfg.updateIntervalTicks = v,
        v -> v + " ticks" + (v == 25 ? " (recommended)" : "")
    );
    y += RH;
    // The label shows the speed relative to 12, so 2 gives "0.2x", 12 gives "1.0x" and 24 gives
    // "2.0x".
    addFloatSliderRow(sliderX, sliderW, y, "Smoothing", "How quickly target icons settle.", 2.0F, 24.0F, cfg.animationSpeed, v -> cfg.animationSpeed = v, v -> String.format("%.1fx", v / 12.0F));
    y += RH;
    // Example: content starts at 68. Three 18 px headings and seventeen 26 px rows end at y = 564,
    // so the total is 564 - 60 + 4 = 508. With the 276 px maximum band, this allows 232 px of
    // scrolling.
    totalContentHeight = Math.max(0, y - contentTop() + 4);

    // The filter screen gets this screen as its parent and the same config object; nothing is
    // saved when leaving for it.
    addRenderableWidget(Button.builder(Component.literal("Mob Filters"), b -> Minecraft.getInstance().gui.setScreen(new NsewMobFilterScreen26(this, cfg))).bounds(px + 12, footerTop() + 8, 112, 18).build());
    addRenderableWidget(Button.builder(Component.literal("Reset"), b -> {
      cfg.resetDefaults();
      NsewClient26.saveConfig();
      // rebuildWidgets clears the widgets and runs init again, so the sliders are rebuilt at the
      // reset values.
      rebuildWidgets();
    }).bounds(px + PW - 164, footerTop() + 8, 72, 18).build());
    addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> {
      cfg.sanitize();
      NsewClient26.saveConfig();
      Minecraft.getInstance().gui.setScreen(parent);
    }).bounds(px + PW - 84, footerTop() + 8, 72, 18).build());
    // updateScrollLayout runs last: it places and shows widgets for the current offset and then
    // reapplies the dependency rules over the active flags it set.
    refreshControlStates();
    updateScrollLayout();
  }

  @Override
  public boolean mouseScrolled(final double mouseX, final double mouseY, final double horizontalAmount, final double verticalAmount) {
    // Scrolls only while the pointer is over the content band and there is overflow. Each notch
    // moves one row height, clamped to 0..maxScroll. A negative vertical amount scrolls down.
    if (isInContent(mouseX, mouseY) && maxScroll() > 0) {
      if (verticalAmount < 0.0) {
        scrollOffset = Math.min(maxScroll(), scrollOffset + RH);
      } else if (verticalAmount > 0.0) {
        scrollOffset = Math.max(0, scrollOffset - RH);
      }
      updateScrollLayout();
      return true;
    }
    return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
  }

  /**
   * The click flips the value read back through the getter, relabels the button from the config,
   * sanitizes, saves, and then refreshes dependent controls.
   */
  private Button makeToggle(int x, int y, BooleanSupplier getter, Consumer<Boolean> setter) {
    return addRenderableWidget(Button.builder(
        Component.literal(onOff(getter.getAsBoolean())),
        b -> {
          setter.accept(!getter.getAsBoolean());
          b.setMessage(Component.literal(onOff(getter.getAsBoolean())));
          cfg.sanitize();
          NsewClient26.saveConfig();
          refreshControlStates();
        }
    ).bounds(x, y, TW, TH).build());
  }

  /**
   * Returns the next free y. A heading uses only 18 px, less than a control row.
   */
  private int addSection(final int y, final String name) {
    rows.add(RowInfo.section(y, name));
    return y + SECTION_H;
  }

  private Button addToggleRow(final int toggleX, final int y, final String label, final String hint, final BooleanSupplier getter, final Consumer<Boolean> setter) {
    // The 18 px control sits 4 px below the row top, inside the 26 px row whose stripe and divider
    // are drawn by the render pass.
    Button button = makeToggle(toggleX, y + 4, getter, setter);
    registerScrollable(button, y + 4);
    // controlX limits how wide the label and hint may be drawn to its left.
    rows.add(RowInfo.control(y, label, hint, toggleX));
    return button;
  }

  private AbstractWidget addIntSliderRow(final int sliderX, final int sliderW, final int y, final String label, final String hint, final int min, final int max, final int value, final IntConsumer onChange, final IntFunction<String> formatter) {
    // This callback only updates and sanitizes the config; IntSlider.applyValue does the saving.
    IntSlider slider = addRenderableWidget(new IntSlider(sliderX, y + 4, sliderW, TH, Component.literal(label), min, max, value, next -> {
      onChange.accept(next);
      cfg.sanitize();
    }, formatter));
    registerScrollable(slider, y + 4);
    rows.add(RowInfo.control(y, label, hint, sliderX));
    return slider;
  }

  private AbstractWidget addFloatSliderRow(final int sliderX, final int sliderW, final int y, final String label, final String hint, final float min, final float max, final float value, final Consumer<Float> onChange, final Function<Float, String> formatter) {
    FloatSlider slider = addRenderableWidget(new FloatSlider(sliderX, y + 4, sliderW, TH, Component.literal(label), min, max, value, next -> {
      onChange.accept(next);
      cfg.sanitize();
    }, formatter));
    registerScrollable(slider, y + 4);
    rows.add(RowInfo.control(y, label, hint, sliderX));
    return slider;
  }

  private void registerScrollable(final AbstractWidget widget, final int baseY) {
    scrollEntries.add(new ScrollEntry(widget, baseY));
  }

  private void refreshControlStates() {
    // Each of these fields is null until init assigns it. Player Faces and Player Distance follow
    // the player toggle. The passive and hostile distances follow their own toggles. Show
    // Distances is active while any of the three target kinds is shown.
    if (playerFacesToggle != null) {
      playerFacesToggle.active = cfg.enablePlayerDots;
    }
    if (playerDistanceSlider != null) {
      playerDistanceSlider.active = cfg.enablePlayerDots;
    }
    if (passiveDistanceSlider != null) {
      passiveDistanceSlider.active = cfg.showPassiveMobs;
    }
    if (hostileDistanceSlider != null) {
      hostileDistanceSlider.active = cfg.showHostileMobs;
    }
    if (showDistanceToggle != null) {
      showDistanceToggle.active = cfg.enablePlayerDots || cfg.showPassiveMobs || cfg.showHostileMobs;
    }
  }

  private void updateScrollLayout() {
    final int top = contentTop();
    final int bottom = contentBottom();
    for (ScrollEntry entry : scrollEntries) {
      // A widget is shown only when it lies wholly inside the content band. Example: with top 60
      // and offset 26, the first control at base y 90 moves to 64 and stays visible, while one at
      // 68 would move to 42 and be hidden.
      int y = entry.baseY - scrollOffset;
      entry.widget.setY(y);
      entry.widget.visible = y >= top && y + entry.widget.getHeight() <= bottom;
      // Hidden widgets are also made inactive here; refreshControlStates then overrides the
      // dependent controls.
      entry.widget.active = entry.widget.visible;
    }
    refreshControlStates();
  }

  @Override
  public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float delta) {
    int cx = width / 2;
    int px = left();
    int px2 = px + PW;
    int py2 = footerTop() + FOOTER_H;
    int labelX = px + 12;

    // A translucent shadow offset by 4 px, then the panel body, header band and 1 px borders
    // around the panel and along the header and footer lines.
    g.fill(px + 4, PY + 4, px2 + 4, py2 + 4, C_SHADOW);
    g.fill(px, PY, px2, py2, C_PANEL);
    g.fill(px, PY, px2, PY + HDR, C_HEADER);
    g.fill(px, PY, px2, PY + 1, C_BORDER);
    g.fill(px, py2 - 1, px2, py2, C_BORDER);
    g.fill(px, PY, px + 1, py2, C_BORDER);
    g.fill(px2 - 1, PY, px2, py2, C_BORDER);
    g.fill(px, PY + HDR, px2, PY + HDR + 1, C_BORDER);
    g.fill(px, footerTop(), px2, footerTop() + 1, C_BORDER);

    g.centeredText(getFont(), Component.literal("N · S · E · W"), cx, 26, C_TITLE);
    g.centeredText(getFont(), Component.literal("Compass HUD Settings · 26.1.2"), cx, 41, C_SUB);

    for (RowInfo row : rows) {
      int y = row.baseY - scrollOffset;
      // A row is drawn only while its control, 4 pixels below the row top, is shown, so rows
      // straddling the content area's edges do not reach over the header or footer text.
      if (y + 4 < contentTop() || y + 4 + TH > contentBottom()) {
        continue;
      }
      if (row.section) {
        g.fill(px + 10, y + 5, px2 - 10, y + 6, C_DIV);
        g.text(getFont(), row.label, px + 12, y - 1, C_SECTION, false);
        continue;
      }

      // Stripe parity comes from the unscrolled y, so it does not flicker while scrolling. Within
      // a section it alternates: y 86 gives 3 and y 112 gives 4. The 18 px headings can break the
      // pattern: the rows at 190 and 234 both give odd values.
      int stripe = (row.baseY / RH) % 2 == 0 ? C_ROW : C_ROW_ALT;
      g.fill(px + 8, y, px2 - 8, y + RH - 2, stripe);
      g.fill(px + 8, y + RH - 2, px2 - 8, y + RH - 1, C_DIV);

      // Label space is what remains left of the control, never under 42 px: 322 px beside a toggle
      // and 164 px beside a slider.
      int maxTextWidth = Math.max(42, row.controlX - labelX - 10);
      String clippedLabel = clipToWidth(getFont(), row.label, maxTextWidth);
      g.text(getFont(), clippedLabel, labelX, y + 5, C_LABEL, false);
      // Section rows carry an empty hint.
      if (!row.hint.isEmpty()) {
        String clippedHint = clipToWidth(getFont(), row.hint, maxTextWidth);
        g.text(getFont(), clippedHint, labelX, y + 15, C_HINT, false);
      }
    }

    if (maxScroll() > 0) {
      drawScrollbar(g, px2 - 7, contentTop() + 4, contentBottom() - 4);
    }

    String footerHint = clipToWidth(getFont(), "Per-mob filters are in the Mob Filters screen.", PW - 24);
    g.centeredText(getFont(), Component.literal(footerHint), cx, footerTop() + 2, C_SUB);
    super.extractRenderState(g, mouseX, mouseY, delta);
  }

  private void drawScrollbar(final GuiGraphicsExtractor g, final int x, final int top, final int bottom) {
    int trackHeight = bottom - top;
    g.fill(x, top, x + 3, bottom, 0x33070D13);
    // The thumb is proportional to the visible share of the content, at least 24 px. Example:
    // track 268, visible 276 of 508 gives 268 * 276 / 508 = 145 px, leaving 123 px of travel.
    int thumbHeight = Math.max(24, trackHeight * contentHeight() / Math.max(contentHeight(), totalContentHeight()));
    int travel = trackHeight - thumbHeight;
    // Math.max guards against division by zero, although this method is only reached when
    // maxScroll is positive.
    int thumbTop = top + travel * scrollOffset / Math.max(1, maxScroll());
    g.fill(x, thumbTop, x + 3, thumbTop + thumbHeight, C_SUB);
  }

  private boolean isInContent(final double mouseX, final double mouseY) {
    // Bounds are inclusive and cover the full panel width, so scrolling over the scrollbar also
    // works.
    return mouseX >= left() && mouseX <= left() + PW && mouseY >= contentTop() && mouseY <= contentBottom();
  }

  private int left() {
    return width / 2 - PW / 2;
  }

  private int contentTop() {
    return PY + HDR;
  }

  private int contentHeight() {
    // Screen height minus 128 px of header, footer and margins, clamped to 140..276. A height of
    // 480 gives 276; a height of 240 gives 140, and the panel then runs past the bottom of the
    // screen.
    return Math.min(CONTENT_MAX_H, Math.max(140, height - PY - HDR - FOOTER_H - 34));
  }

  private int contentBottom() {
    return contentTop() + contentHeight();
  }

  private int footerTop() {
    // The footer starts 8 px below the content band, and its buttons are placed 8 px further down.
    return contentBottom() + 8;
  }

  private int totalContentHeight() {
    return totalContentHeight;
  }

  private int maxScroll() {
    return Math.max(0, totalContentHeight() - contentHeight());
  }

  private String onOff(final boolean value) {
    return value ? "ON" : "OFF";
  }

  /**
   * Drops trailing characters one at a time until the prefix plus "..." fits. It returns "" when
   * the width is not positive, the text is empty, the ellipsis alone does not fit, or no character
   * fits. Each step measures the prefix again.
   */
  private String clipToWidth(final Font font, final String text, final int maxWidth) {
    if (maxWidth <= 0 || text.isEmpty()) return "";
    if (font.width(text) <= maxWidth) return text;

    String ellipsis = "...";
    int ellipsisWidth = font.width(ellipsis);
    if (ellipsisWidth >= maxWidth) return "";

    int end = text.length();
    while (end > 0 && font.width(text.substring(0, end)) + ellipsisWidth > maxWidth) {
      end--;
    }
    if (end <= 0) return "";
    return text.substring(0, end) + ellipsis;
  }

  private record ScrollEntry(AbstractWidget widget, int baseY) {
  }

  /**
   * Section rows use an empty hint and controlX 0; only controls use controlX.
   */
  private record RowInfo(int baseY, String label, String hint, int controlX, boolean section) {
    private static RowInfo section(final int y, final String label) {
      return new RowInfo(y, label, "", 0, true);
    }

    private static RowInfo control(final int y, final String label, final String hint, final int controlX) {
      return new RowInfo(y, label, hint, controlX, false);
    }
  }

  /**
   * Maps the slider's 0..1 position onto the integer range min..max. The initial fraction (value -
   * min) / (max - min) needs min and max to differ.
   */
  private static final class IntSlider extends AbstractSliderButton {
    private final Component label;
    private final int min;
    private final int max;
    private final IntConsumer onChange;
    private final IntFunction<String> formatter;

    private IntSlider(final int x, final int y, final int width, final int height, final Component label, final int min, final int max, final int value, final IntConsumer onChange, final IntFunction<String> formatter) {
      super(x, y, width, height, Component.empty(), (double) (value - min) / (max - min));
      this.label = label;
      this.min = min;
      this.max = max;
      this.onChange = onChange;
      this.formatter = formatter;
      // The message is built here, once label and formatter are assigned, giving text such as
      // "Compass Width: 330 px".
      updateMessage();
    }

    @Override
    protected void updateMessage() {
      setMessage(Component.literal(label.getString() + ": " + formatter.apply(getIntValue())));
    }

    @Override
    protected void applyValue() {
      // Pushes the value into the config, relabels the slider and saves each time a value is
      // applied.
      onChange.accept(getIntValue());
      updateMessage();
      NsewClient26.saveConfig();
    }

    private int getIntValue() {
      // Example: Compass Width spans 140..520, so a position of 0.5 gives 140 + round(190) = 330.
      return min + (int) Math.round(value * (max - min));
    }
  }

  private static final class FloatSlider extends AbstractSliderButton {
    private final Component label;
    private final float min;
    private final float max;
    private final Consumer<Float> onChange;
    private final Function<Float, String> formatter;

    private FloatSlider(final int x, final int y, final int width, final int height, final Component label, final float min, final float max, final float value, final Consumer<Float> onChange, final Function<Float, String> formatter) {
      // The float range works the same way: Compass Opacity 0.6 in 0.2..1.0 starts at position
      // 0.5.
      super(x, y, width, height, Component.empty(), (value - min) / (max - min));
      this.label = label;
      this.min = min;
      this.max = max;
      this.onChange = onChange;
      this.formatter = formatter;
      updateMessage();
    }

    @Override
    protected void updateMessage() {
      setMessage(Component.literal(label.getString() + ": " + formatter.apply(getFloatValue())));
    }

    @Override
    protected void applyValue() {
      onChange.accept(getFloatValue());
      updateMessage();
      NsewClient26.saveConfig();
    }

    private float getFloatValue() {
      // The clamp keeps float rounding from leaving the range. Example: 0.2 + 0.5 * 0.8 = 0.6,
      // which is shown as "60%".
      return Mth.clamp(min + (float) value * (max - min), min, max);
    }
  }
}
