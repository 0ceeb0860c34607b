/*
 * Draws and drives a modal alert over the game, one frame per call to endTouch. The active alert
 * is the last node of the helper's circular item list. onTouch only records where a press started,
 * where the finger is now, and two flags. The next frame turns those into one of four outcomes: a
 * pressed button, a cancelled press, a tapped child row, or a release. A release fires the
 * button's callback and starts the close animation. bind must run before any other method. When
 * the last alert closes, the banners and ad icon hidden on its first frame come back.
 */
package jp.obdeTia;

import java.util.ArrayList;

public class AdTraceRenderer {

    /**
     * Frames an enabled alert waits before drawing. Its backdrop fades in over the same frames,
     * and its opening timings are measured from this mark.
     */
    private static int maxFrames = 22;

    private GameController game;
    private BaseScene scene;
    private GameHelper layout;
    private GLTextCanvas canvas;
    private Geometry geometry;

    /**
     * Where the current press started, in the coordinates tested against row and button boxes. It
     * is moved to -1000 after a row is tapped, so one press taps at most one row.
     */
    public TouchPoint touchPos = new TouchPoint(0.0f, 0.0f);
    /**
     * Current finger position while a press is held. onTouch sets it to (0,0) on release, and
     * drawAlert sets it to (-1,-1) for a forced choice. drawAlert reads a non-positive pair as the
     * release of the pressed button.
     */
    public TouchPoint dragPos = new TouchPoint(0.0f, 0.0f);
    /**
     * Set by a recorded touch-down. endTouch clears it after each frame, so row and button hits
     * are tested only on the frame that follows a touch-down.
     */
    boolean touching = false;
    /**
     * Set on touch-down and cleared when closing passes frame 3 or the last alert closes. While it
     * is false, a pressed button with a positive drag position is dropped.
     */
    boolean dragging = false;
    /**
     * Icon-move state for the current alert: 0 until the first frame decides, -1 when icons stay
     * put. A positive value is the result of moveIcons, which showChoiceResult later passes back
     * to slide the icons home.
     */
    public int choice = 0;

    /**
     * Caches the controller's scene, helper, text canvas and geometry; every other method reads
     * these fields.
     */
    public void bind(GameController game) {
        this.game = game;
        this.scene = game.scene;
        this.layout = game.helper;
        this.canvas = game.textCanvas;
        this.geometry = game.geometry;
    }

    /**
     * Renders one alert frame, then clears the touch flag so each touch-down is acted on once.
     */
    public void endTouch() {
        drawAlert();
        touching = false;
    }

    /**
     * Copies layout rectangle index from the alert image into the given box. drawAlert passes a
     * negative width for each right half, anchored at the box centre.
     */
    private void drawCard(int index, float x, float y, float width, float height) {
        this.canvas.drawImageRegion(scene.alertImage, x, y, width, height, layout.layoutRects[index][0], layout.layoutRects[index][1], layout.layoutRects[index][2], layout.layoutRects[index][3]);
    }

    /**
     * Opacity for the top alert's contents. While opening, it rises linearly with count over 6
     * frames, counted from frame 22 for an enabled alert; for example count 3 on a plain alert
     * gives 0.5. While closing, with s = selectedIndex capped at 6, it is 1 - (s/3 - s²/36). That
     * eases from 1 at s=0 through 0.25 at s=3 to 0 at s=6.
     */
    public float getFadeAlpha() {
        Item head = layout.itemList.head;
        if (head == null) return 0.0f;
        // head.prev is the last node of the circular list, the alert this class treats as on top.
        Item alert = head.prev;
        float value;

        if (alert.selectedIndex < 0) {
            value = alert.count;
            if (alert.enabled) {
                value -= maxFrames;
            }
            if (value > 6.0f) {
                value = 6.0f;
            }
            return 1.0f * value / 6.0f;
        } else {
            value = alert.selectedIndex;
            if (value > 6.0f) {
                value = 6.0f;
            }
            return 1.0f - (0.33333334f * value - value * (0.027777778f * value));
        }
    }

    /**
     * Zoom percent for the top alert. Each call also eases alert.scale 7% closer to 1, so every
     * call changes later results. A plain alert opening falls from 150 to 100 over 12 frames: at
     * count 6 the value is 1.5 - 0.42 - 0.06 = 1.02 before the scale factor. Past endFrame it
     * returns exactly 100. While closing it shrinks toward 80% of alert.scale.
     */
    public float getScalePercent() {
        Item head = layout.itemList.head;
        if (head == null) return 0.0f;
        Item alert = head.prev;
        alert.scale += (1.0f - alert.scale) * 0.07f;
        float value;

        if (alert.selectedIndex < 0) {
            float maxScale = 1.5f;
            if (alert.enabled) {
                maxScale = 2.2f;
            }
            float openFrame = alert.count;
            int peakFrame;
            if (alert.enabled) {
                peakFrame = 45;
            } else {
                peakFrame = 6;
            }
            if (openFrame > peakFrame) {
                openFrame = peakFrame;
            }
            float settleFrame = alert.count;
            int endFrame = 12;
            if (alert.enabled) {
                endFrame = peakFrame + 36;
            }
            if (settleFrame > endFrame) {
                settleFrame = endFrame;
            }
            // Plain alerts use a quadratic form that spends 84% of the excess scale by peakFrame
            // and the last 16% by endFrame. Enabled alerts start at 2.2 and use the scene's easing
            // curves, with frames measured from 22, peaking at 45 and settling by 81.
            value = alert.enabled ? maxScale - BaseScene.easeOutCurve(openFrame - maxFrames, peakFrame - maxFrames, 4) * ((maxScale - 1.0f) * 0.84f)
                    - (maxScale - 1.0f) * 0.16f * BaseScene.easeInCurve(settleFrame - maxFrames, endFrame - maxFrames, 3)
                    : maxScale - (2.0f - openFrame / peakFrame) * ((maxScale - 1.0f) * 0.84f * openFrame / peakFrame)
                    - (maxScale - 1.0f) * 0.16f * settleFrame / endFrame * (2.0f - settleFrame / endFrame);
            if (alert.count > endFrame) {
                return 100.0f;
            }
        } else {
            // Closing: with s = selectedIndex, 1 - (0.4 s/6 - 0.2 s²/36) gives 0.85 at s = 3 and
            // 0.8 at s = 6.
            value = 1.0f - (0.4f * alert.selectedIndex / 6.0f - 0.2f * alert.selectedIndex * alert.selectedIndex / 36.0f);
        }
        return alert.scale * 100.0f * value;
    }

    /**
     * Renders one frame of the top alert and advances its state. The order is: backdrop,
     * collecting rows so the box height is known, first-frame layout, this frame's input, drawing,
     * then close counters and removal. Returns at once while no alert exists, a ranking scene is
     * shown, or touch response is off.
     */
    private void drawAlert() {
        Item head = layout.itemList.head;
        if (head == null || scene.isRankingScene || !layout.shouldRespondToTouch) {
            return;
        }
        Item alert = head.prev;
        canvas.setPanAndScale(0.0f, 0.0f, 100.0f, 100.0f);
        canvas.setOffset(0.0f, 0.0f);
        canvas.fontSize = 16;

        float fade = getFadeAlpha();
        // Enabled alerts fade the backdrop in over the 22 waiting frames; their contents switch to
        // getFadeAlpha after the backdrop is drawn.
        if (alert.enabled) {
            fade = (alert.count > maxFrames ? maxFrames : (float) alert.count) / maxFrames * 1.0f;
        }

        // A visible alert keeps the backdrop at full threshold alpha even while opening or
        // closing.
        if (alert.visible) {
            canvas.setColor(0.0f, 0.0f, 0.0f, alert.threshold);
        } else {
            canvas.setColor(0.0f, 0.0f, 0.0f, alert.threshold * fade);
        }
        canvas.fillRect(-GameController.offsetX, -GameController.offsetY, GameController.scaleX, GameController.scaleY);
        canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
        if (alert.enabled) {
            fade = getFadeAlpha();
        }

        ArrayList<String> lines = new ArrayList<String>();
        String[] parts;
        int gap = 0;
        int titleLines = 0;
        if (alert.name != null) {
            // A limit of -1 keeps trailing empty strings, so a trailing newline still takes a row.
            // Empty rows are skipped when drawing but keep their space.
            parts = alert.name.split("\n", -1);
            for (int index = 0; index < parts.length; index++) {
                lines.add(parts[index]);
            }
            titleLines = parts.length;
            // Seven extra units separate the title from the label, and only when both exist.
            gap = alert.label != null ? 7 : 0;
        }

        if (alert.label != null) {
            parts = alert.label.split("\n", -1);
            for (int index = 0; index < parts.length; index++) {
                lines.add(parts[index]);
            }
        }
        // Child names come last. The list is circular, so the walk stops when next returns to
        // head.
        Effect effect = alert.children.head;
        while (effect != null) {
            lines.add(effect.name);
            if (effect.next != alert.children.head) {
                effect = effect.next;
            } else {
                break;
            }
        }

        // Each row is 20 units, and layout rectangles are drawn at half their stored size.
        // Example: two rows with gap 7 and stored caps 40 and 30 tall give 20 + 40 + 7 + 15 = 82.
        float boxHeight = layout.layoutRects[0][3] / 2 + (lines.size() * 20) + gap + layout.layoutRects[1][3] / 2;
        float totalHeight = alert.rowIndex + layout.layoutRects[alert.weights[0]][3] / 2 + boxHeight;
        // Centres the box plus its button row vertically, then shifts it by padding.
        float top = alert.padding + (GameController.worldTop - totalHeight) / 2.0f;

        if (game.overlay.isOpen() || game.overlay.isAnimating()) {
            layout.hideLoading();
        }

        if (alert.selectedIndex < 0) {
            // First frame only: decides icon moves, hides ads, resets the press and lays out the
            // buttons.
            if (alert.count == 0) {
                if (game.config.touchEvents) {
                    choice = -1;
                }

                // Icons slide off-screen only in landscape and only when touch-event mode is off;
                // the result is kept for showChoiceResult.
                if (choice == 0) {
                    if (game.isLandscape) {
                        float[][] iconRects = new float[][]{{-GameController.offsetX, GameController.worldTop / 2.0f - 30.0f - 35, 70, 70}, {GameController.worldLeft + GameController.offsetX - 70, GameController.worldTop / 2.0f - 30.0f - 35, 70, 70}};
                        float[][] iconMoves = new float[][]{{-90.0f, 0.0f}, {90.0f, 0.0f}};
                        choice = game.adBase.moveIcons(iconRects, iconMoves, 2, 10);
                    } else {
                        choice = -1;
                    }
                }

                game.adBase.hideAllBanners();
                game.adBase.hideAdIcon();
                alert.minIndex = -1;
                touchPos = GameController.newTouchPoint(0.0f, 0.0f);

                // holds the total button width first, then the left edge of the button row
                float buttonX = 0;
                int buttonCount = 0;
                for (int button = 0; button < 3; button++) {
                    if (alert.labels[button] != null) {
                        buttonX += layout.layoutRects[alert.weights[button]][2] / 2;
                        buttonCount++;
                    }
                }
                // Spare box width pushes the outer buttons apart. With 2 buttons each moves out by
                // a sixth of it; with 3, the outer two move by half; a lone button stays centred.
                // Example: two buttons stored 200 wide (100 drawn) with box width 560 give spread
                // 360 / 6 = 60. With centre 320 they start at 220 and 320 and end at 160 and 380.
                int spread = 0;
                if (buttonX < layout.layoutRects[0][2]) {
                    spread = (int) (layout.layoutRects[0][2] - buttonX);
                }
                if (buttonCount == 2) {
                    spread /= 6;
                }
                if (buttonCount == 3) {
                    spread /= 2;
                }
                buttonX = GameController.worldLeft / 2.0f - buttonX / 2.0f;
                for (int button = 0; button < 3; button++) {
                    if (alert.labels[button] != null) {
                        alert.positions[button] = buttonX;
                        // buttonTops hold each button's top y; every button sits on one row below
                        // the box.
                        alert.buttonTops[button] = top + boxHeight + alert.rowIndex;
                        buttonX += layout.layoutRects[alert.weights[button]][2] / 2;
                        if (buttonCount != 1 && button == 0) {
                            alert.positions[button] -= spread;
                        }
                        if ((buttonCount == 2 && button == 1) || (buttonCount == 3 && button == 2)) {
                            alert.positions[button] += spread;
                        }
                    }
                }
            }
            // focusIndex counts frames since the current button press.
            if (alert.focusIndex >= 0) {
                alert.focusIndex++;
            }

            // Rows are tested only on the frame after a touch-down and only while no button is
            // held.
            if (alert.minIndex < 0 && touching) {
                Effect line = alert.children.head;
                // Child rows are drawn after the title and label rows.
                int lineIndex = lines.size() - GameController.listSize(alert.children);
                while (line != null) {
                    // Same vertical placement as the row drawing below, with the 20-unit row
                    // height in place of the text height.
                    float lineY = boxHeight / 2.0f + top + alert.margin + lineIndex * 20 - ((lines.size() - 1) * 20 + gap) / 2 - 10.0f + (lineIndex >= titleLines ? gap : 0);
                    // The hit box spans the full box width and runs from 10 above the row for 40
                    // units.
                    if (geometry.containsRect(touchPos.posX, touchPos.posY, GameController.worldLeft / 2.0f - layout.layoutRects[0][2] / 2, lineY - 10.0f, layout.layoutRects[0][2], 40.0f)) {
                        if (!line.finished) {
                            // markFinished may push another alert. touchPos is parked far away so
                            // no later row or button takes this press. If the top alert changed,
                            // this frame stops here.
                            line.markFinished();
                            game.soundManager.playSound(scene.sceneState);
                            touchPos.posY = -1000.0f;
                            touchPos.posX = -1000.0f;
                            if (layout.itemList.head != null && alert != layout.itemList.head.prev) {
                                return;
                            }
                        }
                    }
                    lineIndex++;
                    if (line.next != alert.children.head) {
                        line = line.next;
                    } else {
                        break;
                    }
                }
            }

            // A held press is dropped when dragging has been cleared while the drag position is
            // still positive.
            if (!dragging && alert.minIndex >= 0 && (dragPos.posX > 0.0f || dragPos.posY > 0.0f)) {
                alert.minIndex = -1;
                touching = false;
            }
            // maxIndex forces that button as chosen: dragPos (-1,-1) makes the release branch
            // below fire in this same frame.
            if (alert.maxIndex >= 0) {
                alert.minIndex = alert.maxIndex;
                dragPos.posX = -1.0f;
                dragPos.posY = -1.0f;
            }
            if (alert.minIndex < 0 && touching) {
                for (int button = 0; button < 3; button++) {
                    // The button hit area reaches 20 units above its top. The loop does not stop,
                    // so a later overlapping button wins.
                    if (alert.labels[button] != null && geometry.containsRect(touchPos.posX, touchPos.posY, alert.positions[button], alert.buttonTops[button] - 20.0f, layout.layoutRects[alert.weights[button]][2] / 2, layout.layoutRects[alert.weights[button]][3] / 2 + 20)) {
                        alert.minIndex = button;
                        alert.focusIndex = 0;
                        dragPos.posX = touchPos.posX;
                        dragPos.posY = touchPos.posY;
                    }
                }
            } else if (alert.minIndex >= 0 && dragPos.posX > 0.0f && dragPos.posY > 0.0f) {
                // Moving the finger more than 50 units outside the pressed button cancels the
                // press.
                if (!geometry.containsRect(dragPos.posX, dragPos.posY, alert.positions[alert.minIndex] - 50.0f, alert.buttonTops[alert.minIndex] - 50.0f, layout.layoutRects[alert.weights[alert.minIndex]][2] / 2 + 100, layout.layoutRects[alert.weights[alert.minIndex]][3] / 2 + 100)) {
                    alert.minIndex = -1;
                    alert.focusIndex = -1;
                }
            } else if (alert.minIndex >= 0 && dragPos.posX <= 0.0f && dragPos.posY <= 0.0f) {
                // A release: indexes 0, 1 and 2 run onSelect, onHold and onRelease.
                game.soundManager.playSound(scene.sceneState);
                if (alert.minIndex == 0) {
                    alert.onSelect();
                }
                if (alert.minIndex == 1) {
                    alert.onHold();
                }
                if (alert.minIndex == 2) {
                    alert.onRelease();
                }
                // If the callback left this alert on top, or the list is empty, closing starts.
                // Otherwise another alert was pushed, so this one is removed at once and the
                // canvas state is reset.
                if (layout.itemList.head == null || alert == layout.itemList.head.prev) {
                    alert.selectedIndex = 0;
                } else {
                    GameController.clearList(alert.children);
                    GameController.removeFromList(alert, layout.itemList);
                    canvas.setPanAndScale(0.0f, 0.0f, 100.0f, 100.0f);
                    canvas.setOffset(0.0f, 0.0f);
                    canvas.fontSize = 20;
                    return;
                }
            }
        }

        // outline offsets; the last entry draws the text itself
        int[][] offsets = new int[9][];
        offsets[0] = new int[]{-1, -1};
        offsets[1] = new int[]{-1, 1};
        offsets[2] = new int[]{1, -1};
        offsets[3] = new int[]{1, 1};
        offsets[4] = new int[]{1, 0};
        offsets[5] = new int[]{0, 1};
        offsets[6] = new int[]{-1, 0};
        offsets[7] = new int[]{0, -1};
        offsets[8] = new int[]{0, 0};

        // Enabled alerts draw nothing until count reaches 22; the else branch still counts those
        // frames.
        if (!alert.enabled || alert.count >= maxFrames) {
            // Scales about the screen centre. getScalePercent is called twice here, so alert.scale
            // eases twice per frame.
            canvas.setPanAndScale(GameController.worldLeft / 2.0f, GameController.worldTop / 2.0f, getScalePercent(), getScalePercent());
            if (game.cardScreen.cardSpin >= 0) {
                // Seven slots 53 apart sit above the box. Slots past the rank of the spinning card
                // show the sprite at index 8 instead of their digit.
                for (int digit = 0; digit < 7; digit++) {
                    int digitX = (int) (GameController.worldLeft / 2.0f - 161.0f + digit * 53);
                    int digitY = (int) (top - 16.0f - 4.0f);
                    canvas.setColor(255.0f * fade, 255.0f * fade, 255.0f * fade, 255.0f * fade);
                    canvas.setBlendMode(1);
                    scene.drawSpriteScaled(scene.miniCardImage, BaseScene.digitRects[7], digitX, digitY, 4.0f);
                    canvas.setBlendMode(5);
                    if (game.cardScreen.cardRanks[game.cardScreen.cardSpin] < digit) {
                        scene.drawSpriteScaled(scene.miniCardImage, BaseScene.digitRects[8], digitX, digitY, 1.0309278f);
                    } else {
                        scene.drawSpriteScaled(scene.miniCardImage, BaseScene.digitRects[digit], digitX, digitY, 1.0309278f);
                    }
                }
            }

            // Buttons are drawn right to left. weights[button] is the button's layout rectangle
            // index, and the index 3 higher holds its pressed look, drawn over the dimmed normal
            // one.
            for (int button = 2; button >= 0; button--) {
                if (alert.labels[button] != null) {
                    int labelWidth = alert.weights[button];
                    float drawX = alert.positions[button];
                    float drawY = alert.buttonTops[button];
                    canvas.setBlendMode(5);
                    if (alert.minIndex == button) {
                        canvas.setColor(100.0f * fade, 100.0f * fade, 100.0f * fade, 100.0f * fade);
                        drawCard(labelWidth, drawX, drawY, (float) (layout.layoutRects[labelWidth][2] / 2), (float) (layout.layoutRects[labelWidth][3] / 2));
                        canvas.setColor(255.0f * fade, 255.0f * fade, 255.0f * fade, 255.0f * fade);
                        drawCard(labelWidth + 3, drawX, drawY, (float) (layout.layoutRects[labelWidth][2] / 2), (float) (layout.layoutRects[labelWidth][3] / 2));
                    } else {
                        canvas.setColor(255.0f * fade, 255.0f * fade, 255.0f * fade, 255.0f * fade);
                        drawCard(labelWidth, drawX, drawY, (float) (layout.layoutRects[labelWidth][2] / 2), (float) (layout.layoutRects[labelWidth][3] / 2));
                    }

                    canvas.setBlendMode(0);
                    if (!alert.labels[button].equals("")) {
                        float labelWidthPx = canvas.getTextWidth(alert.labels[button], alert.title);
                        float scaleX = 1.0f;
                        // Labels wider than the button less its inset (entry 4) are squeezed
                        // horizontally only.
                        if (labelWidthPx > layout.layoutRects[labelWidth][2] / 2 - layout.layoutRects[labelWidth][4]) {
                            scaleX = ((float) (layout.layoutRects[labelWidth][2] / 2 - layout.layoutRects[labelWidth][4])) / labelWidthPx;
                        }
                        float labelHeight = canvas.getTextHeight(alert.labels[button], null);
                        GlImage shadowImage = canvas.cachedTexts[canvas.findTextSlot(alert.labels[button], alert.title)];
                        // Eight dark passes at fade to the fifth power draw a one-unit outline
                        // that fades faster than the text. The last pass draws the label itself,
                        // dimmed while pressed.
                        for (int offset = 0; offset < offsets.length; offset++) {
                            if (offset == offsets.length - 1) {
                                if (alert.minIndex == button) {
                                    canvas.setColor(255.0f, 255.0f, 255.0f, 100.0f * fade);
                                } else {
                                    canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f * fade);
                                }
                            } else {
                                canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f * fade * fade * fade * fade * fade);
                            }
                            canvas.drawImageRegion(shadowImage, drawX + layout.layoutRects[labelWidth][2] / 2 / 2 - (labelWidthPx * scaleX) / 2.0f + offsets[offset][0], drawY - 1.0f + alert.spacing + layout.layoutRects[labelWidth][3] / 2 / 2 - labelHeight / 2.0f + offsets[offset][1], shadowImage.getWidth() * scaleX, (float) shadowImage.getHeight(), 0.0f, 0.0f, (float) shadowImage.getWidth(), (float) shadowImage.getHeight());
                        }
                    }
                }
            }

            canvas.setBlendMode(5);
            canvas.setColor(255.0f * fade, 255.0f * fade, 255.0f * fade, 255.0f * fade);
            // The box is built from three bands: top (0), stretched middle (2) and bottom (1).
            // Each band is a left half plus a negative-width right half meeting at the centre.
            drawCard(0, GameController.worldLeft / 2.0f - layout.layoutRects[0][2] / 2, top, (float) (layout.layoutRects[0][2] / 2), (float) (layout.layoutRects[0][3] / 2));
            drawCard(0, GameController.worldLeft / 2.0f + layout.layoutRects[0][2] / 2, top, (float) (-layout.layoutRects[0][2] / 2), (float) (layout.layoutRects[0][3] / 2));
            drawCard(2, GameController.worldLeft / 2.0f - layout.layoutRects[2][2] / 2, top + layout.layoutRects[0][3] / 2, (float) (layout.layoutRects[2][2] / 2), (float) (lines.size() * 20 + gap));
            drawCard(2, GameController.worldLeft / 2.0f + layout.layoutRects[2][2] / 2, top + layout.layoutRects[0][3] / 2, (float) (-layout.layoutRects[2][2] / 2), (float) (lines.size() * 20 + gap));
            drawCard(1, GameController.worldLeft / 2.0f - layout.layoutRects[1][2] / 2, top + layout.layoutRects[0][3] / 2 + (lines.size() * 20 + gap), (float) (layout.layoutRects[1][2] / 2), (float) (layout.layoutRects[1][3] / 2));
            drawCard(1, GameController.worldLeft / 2.0f + layout.layoutRects[1][2] / 2, top + layout.layoutRects[0][3] / 2 + (lines.size() * 20 + gap), (float) (-layout.layoutRects[1][2] / 2), (float) (layout.layoutRects[1][3] / 2));
            canvas.setBlendMode(0);

            for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                if (!lines.get(lineIndex).equals("")) {
                    // Title rows use size 20, label and child rows 16.
                    if (alert.name == null || lineIndex >= titleLines) {
                        canvas.fontSize = 16;
                    } else {
                        canvas.fontSize = 20;
                    }

                    float textWidth = canvas.getTextWidth(lines.get(lineIndex), alert.title);
                    float textScale = 1.0f;
                    // Rows wider than the box less its inset are squeezed to fit.
                    if (textWidth > layout.layoutRects[0][2] / 2 * 2 - layout.layoutRects[0][4]) {
                        textScale = ((float) (layout.layoutRects[0][2] / 2 * 2 - layout.layoutRects[0][4])) / textWidth;
                    }
                    GlImage textImage = canvas.cachedTexts[canvas.findTextSlot(lines.get(lineIndex), alert.title)];
                    float textHeight = textImage.size.height;
                    for (int offset = 0; offset < offsets.length; offset++) {
                        if (offset == offsets.length - 1) {
                            canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f * fade);
                        } else {
                            canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f * fade * fade * fade * fade * fade);
                        }
                        // Rows are centred on the box middle. With 3 rows, 1 of them title, and
                        // gap 7, the integer offset is (40 + 7) / 2 = 23. So row 0 sits 23 above
                        // centre and row 1 at 20 - 23 + 7 = 4 below, before subtracting half the
                        // text height.
                        float textY = boxHeight / 2.0f + top + alert.margin + lineIndex * 20 - ((lines.size() - 1) * 20 + gap) / 2 - textHeight / 2.0f + offsets[offset][1] + (lineIndex >= titleLines ? gap : 0);
                        canvas.drawImageRegion(textImage, GameController.worldLeft / 2.0f - (textWidth * textScale) / 2.0f + offsets[offset][0], textY, textImage.getWidth() * textScale, (float) textImage.getHeight(), 0.0f, 0.0f, (float) textImage.getWidth(), (float) textImage.getHeight());
                    }
                }
            }

            scene.drawOverlay(fade);
            alert.count++;
        } else {
            alert.count++;
            return;
        }

        canvas.setPanAndScale(0.0f, 0.0f, 100.0f, 100.0f);
        canvas.setOffset(0.0f, 0.0f);
        canvas.fontSize = 20;

        // Every closing item advances one step per frame. When the sole alert starts closing,
        // icons moved on its first frame slide back.
        Item item = layout.itemList.head;
        while (item != null) {
            if (item.selectedIndex >= 0) {
                item.selectedIndex++;
            }
            if (item.selectedIndex == 1 && GameController.listSize(layout.itemList) == 1) {
                showChoiceResult();
            }
            if (item.next != layout.itemList.head) {
                item = item.next;
            } else {
                break;
            }
        }

        // At most one item whose close reached 6 frames is removed per frame.
        Item closing = layout.itemList.head;
        while (closing != null) {
            if (closing.selectedIndex >= 6) {
                GameController.clearList(closing.children);
                GameController.removeFromList(closing, layout.itemList);
                break;
            }
            if (closing.next != layout.itemList.head) {
                closing = closing.next;
            } else {
                break;
            }
        }

        // With no alerts left, ads return: banners are shown if any exist and ads are not paused,
        // otherwise ads are unpaused.
        if (layout.itemList.head == null) {
            dragging = false;
            DebugLog.logTagged("adTrace", "アラート閉じる 広告再開");
            game.adBase.showAdIcon2();
            if (game.adBase.hasBanner() && !game.adBase.adPaused) {
                game.adBase.showAllBanners();
            } else {
                game.adBase.setAdPaused(false);
            }
        }
    }

    /**
     * Slides icons back 100 units over 10 steps when the first frame moved them, then resets
     * choice for the next alert.
     */
    private void showChoiceResult() {
        if (choice > 0) {
            float[][] slide = new float[][]{{-100.0f, 0.0f}, {100.0f, 0.0f}};
            game.adBase.animateIconsOnUi(slide, choice, 10);
            choice = 0;
        }
    }

    /**
     * The second byte of action is the pointer index and the low byte is the action code. Codes 0
     * and 5 begin a touch, 1 and 6 end it, and 2 moves it. Pointers at or past maxTouches are
     * ignored.
     */
    public void onTouch(TouchEvent event) {
        int action = event.action & 65280;
        int pointerIndex = action >> 8;
        if (pointerIndex < game.config.maxTouches) {
            switch (event.action & 255) {
                case 0:
                case 5:
                    if (layout.itemList.head == null || !layout.shouldRespondToTouch) {
                        return;
                    }
                    // After 3 close frames, touches are refused and both flags are cleared.
                    if (layout.itemList.head != null && layout.itemList.head.selectedIndex > 3) {
                        dragging = false;
                        touching = false;
                        return;
                    }
                    // While the alert is still zooming in, the touch is not recorded, though
                    // dragging is still set.
                    if (getScalePercent() > 102.0f) {
                        dragging = true;
                        return;
                    }
                    TouchPoint downPoint = event.points.get(pointerIndex);
                    touchPos.posX = downPoint.posX;
                    dragPos.posX = downPoint.posX;
                    touchPos.posY = downPoint.posY;
                    dragPos.posY = downPoint.posY;
                    dragging = true;
                    touching = true;
                    break;
                case 1:
                case 6:
                    if (dragging) {
                        // (0,0) tells drawAlert the press has ended.
                        dragPos.posX = 0.0f;
                        dragPos.posY = 0.0f;
                    }
                    TouchPoint upPoint = event.points.get(pointerIndex);
                    break;
                case 2:
                    if (dragging) {
                        TouchPoint movePoint = event.points.get(pointerIndex);
                        dragPos.posX = movePoint.posX;
                        dragPos.posY = movePoint.posY;
                    }
                    break;
            }
        }
    }
}
