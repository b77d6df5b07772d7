public final class EnemyAttack
{
    public MainCanvas renderer;
    
    private static void drawCursorMarkers()
    {
        if (GameState.trackType == 0)
        {
            if (GameState.shadowOn == 1)
            {
                GameState.drawImage(GameState.originX + 7, GameState.originY + 7, MainCanvas.img14Frames[2]);
                for (int k = 0; GameState.screenW > GameState.originX + 7 + 36 + 9 * k; k++) {
                    GameState.drawImage(GameState.originX + 7 + 36 + 9 * k, GameState.originY + 7 - 28 - 4 * k, MainCanvas.img14Frames[3]);
                }
            }
            GameState.drawImage(GameState.originX, GameState.originY, MainCanvas.img14Frames[0]);
            for (int k = 0; GameState.screenW > GameState.screenW / 4 + 44 + 30 * k; k++) {
                GameState.drawImage(GameState.originX + 44 + 30 * k, GameState.originY - 64 - 30 * k, MainCanvas.img14Frames[1]);
            }
        }
        else if (GameState.trackType == 1)
        {
            if (GameState.screenMode == 3)
            {
                if (GameState.leftLimit <= GameState.centerX)
                {
                    int shift = GameState.slotSpan / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.slotOffset;
                    GameState.itemX = (short)(GameState.screenW / 2 - GameState.slotOffset - GameState.slotSpan + shift);
                    GameState.itemY = (short)(GameState.baseY - offY);
                }
                else
                {
                    int shift = GameState.slotSpan / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.slotOffset;
                    GameState.itemX = (short)(GameState.screenW / 2 + GameState.slotOffset + shift);
                    GameState.itemY = (short)(GameState.baseY - offY);
                }
            }
            else if (GameState.screenMode == 4)
            {
                if (GameState.sideSel == 1)
                {
                    int shift = GameState.slotSpan / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.slotOffset;
                    GameState.itemX = (short)(GameState.leftX + shift);
                    GameState.itemY = (short)(GameState.topY - offY);
                }
                else if (GameState.sideSel == 2)
                {
                    int shift = GameState.slotSpan / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.slotOffset;
                    GameState.itemX = (short)(GameState.rightX + shift);
                    GameState.itemY = (short)(GameState.topY - offY);
                }
            }
            else if (GameState.screenMode != 5 && GameState.screenMode != 2)
            {
                if (GameState.facing == 0)
                {
                    int shift = GameState.slotSpan / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.slotOffset;
                    GameState.itemX = (short)(GameState.laneIndex * GameState.slotSpan - GameState.distance + shift);
                    GameState.itemY = (short)(Controls.roadY(GameState.laneIndex * GameState.slotSpan - GameState.distance) - offY);
                }
                else
                {
                    int shift = GameState.slotSpan / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.slotOffset;
                    GameState.itemX = (short)(GameState.screenW - GameState.laneIndex * GameState.slotSpan + GameState.distance - shift);
                    GameState.itemY = (short)(Controls.roadY(GameState.screenW - GameState.laneIndex * GameState.slotSpan + GameState.distance) - offY);
                }
            }
            else if (GameState.facing == 0)
            {
                int shift = GameState.slotSpan / 4 * GameState.slotIndex;
                int offY = GameState.slotIndex % 2 * GameState.slotOffset;
                GameState.itemX = (short)(GameState.laneIndex * GameState.slotSpan - GameState.distance + shift);
                GameState.itemY = (short)(GameState.baseY + GameState.heightOffset - offY);
            }
            else
            {
                int shift = GameState.slotSpan / 4 * GameState.slotIndex;
                int offY = GameState.slotIndex % 2 * GameState.slotOffset;
                GameState.itemX = (short)(GameState.screenW - GameState.laneIndex * GameState.slotSpan + GameState.distance - shift);
                GameState.itemY = (short)(GameState.baseY + GameState.heightOffset - offY);
            }
            if (GameState.itemX > 0)
            {
                if (GameState.shadowOn == 1)
                {
                    GameState.drawImage(GameState.itemX, GameState.itemY, MainCanvas.img14Frames[2]);
                    for (int k = 0; GameState.screenW > GameState.itemX + 36 + 9 * k; k++) {
                        GameState.drawImage(GameState.itemX + 36 + 9 * k, GameState.itemY - 28 - 4 * k, MainCanvas.img14Frames[3]);
                    }
                }
                GameState.drawImage(GameState.itemX, GameState.itemY, MainCanvas.img14Frames[0]);
                for (int k = 0; GameState.screenW > GameState.itemX + 44 + 30 * k; k++) {
                    GameState.drawImage(GameState.itemX + 44 + 30 * k, GameState.itemY - 64 - 30 * k, MainCanvas.img14Frames[1]);
                }
                if (Controls.isActionHeld() == 1)
                {
                    GameState.distance += GameState.stepSize;
                    GameState.slotIndex++;
                }
            }
        }
        if (GameState.screenMode == 5)
        {
            GameState.drawImage(GameState.edgeL, GameState.edgeT, MainCanvas.transFrames[0]);
            GameState.drawImage(GameState.edgeR, GameState.edgeT, MainCanvas.transFrames[1]);
            GameState.drawImage(GameState.edgeL, GameState.edgeB, MainCanvas.transFrames[2]);
            GameState.drawImage(GameState.edgeR, GameState.edgeB, MainCanvas.transFrames[3]);
        }
        else if (GameState.screenMode == 1)
        {
            if (GameState.facing == 0)
            {
                GameState.drawImage(GameState.edgeL, Controls.roadY(GameState.edgeL + GameState.slotOffset) - GameState.slotOffset, MainCanvas.transFrames[0]);
                GameState.drawImage(GameState.edgeR, Controls.roadY(GameState.edgeL + GameState.slotOffset) - GameState.slotOffset, MainCanvas.transFrames[1]);
                GameState.drawImage(GameState.edgeL, Controls.roadY(GameState.edgeL + GameState.slotOffset) + GameState.slotOffset, MainCanvas.transFrames[2]);
                GameState.drawImage(GameState.edgeR, Controls.roadY(GameState.edgeL + GameState.slotOffset) + GameState.slotOffset, MainCanvas.transFrames[3]);
            }
            else
            {
                GameState.drawImage(GameState.screenW - GameState.edgeR, Controls.roadY(GameState.screenW - GameState.edgeL + GameState.slotOffset) - GameState.slotOffset, MainCanvas.transFrames[0]);
                GameState.drawImage(GameState.screenW - GameState.edgeL, Controls.roadY(GameState.screenW - GameState.edgeL + GameState.slotOffset) - GameState.slotOffset, MainCanvas.transFrames[1]);
                GameState.drawImage(GameState.screenW - GameState.edgeR, Controls.roadY(GameState.screenW - GameState.edgeL + GameState.slotOffset) + GameState.slotOffset, MainCanvas.transFrames[2]);
                GameState.drawImage(GameState.screenW - GameState.edgeL, Controls.roadY(GameState.screenW - GameState.edgeL + GameState.slotOffset) + GameState.slotOffset, MainCanvas.transFrames[3]);
            }
        }
    }
    
    private static void drawHighlightBox(int x, int y, int width, int height, int state, int style)
    {
        if (state == 1) {
            GameState.setColor(255, 204, 0);
        } else {
            GameState.setColor(255, 255, 255);
        }
        GameState.fillRect(x, y, x + width, y + height);
        GameState.setColor(0, 0, 0);
        GameState.drawRect(x, y, x + width, y + height);
    }
    
    public final void drawState()
    {
        switch (GameState.menuState)
        {
            case 0:
                drawPanel(0, GameState.centerX / 2 - 20, GameState.screenH / 4 - 10, 140, 70, 6);
                drawSlotInfo();
                break;
            case 1:
                drawButton(10, GameState.centerX, GameState.screenH / 2, 100, 130, 10);
                break;
            case 2:
                if (GameState.cursorPos == 0)
                {
                    drawButton(10, GameState.centerX, GameState.screenH / 2, 160, 100, 10);
                    drawModeGrid();
                    GameState.drawImage(3, GameState.screenH - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                else
                {
                    drawButton(10, GameState.centerX, GameState.screenH / 2, 150, 80, 10);
                    GameState.setFont(0, 1);
                    drawTitleLabel();
                    GameState.drawImage(3, GameState.screenH - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                break;
            case 3:
                GameState.setFont(0, 1);
                drawPanel(0, GameState.centerX / 2 - 2, GameState.screenH / 4 - 10, 130, 80, 6);
                if (GameState.cursorPos == 0) {
                    drawStatValue();
                }
                break;
            case 4:
                if (((GameState.itemKinds[GameState.selectedIdx] == 0) && (GameState.cursorPos <= GameState.maxCounts[GameState.selectedIdx])) || ((GameState.itemKinds[GameState.selectedIdx] != 0) && (GameState.cursorPos < GameState.maxCounts[GameState.selectedIdx])))
                {
                    drawPanel(0, GameState.centerX / 2 - 2 - 12, GameState.screenH / 4 - 10, 140, 65, 6);
                    drawItemName();
                    GameState.drawImage(3, GameState.screenH - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                else
                {
                    drawSlotIndicator();
                }
                break;
            case 5:
                GameState.setFont(0, 1);
                drawButton(10, GameState.centerX, GameState.screenH / 2, 170, 50, 8);
                GameState.selectFont(0);
                renderer.logic.loadText(13, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, GameState.screenMode - 1, renderer.dialogs), 140, 40, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, 0, GameState.screenW - renderer.dialogs.size[0] >> 1, GameState.screenH / 2 - 15, -1, -1, 0);
                renderer.logic.loadText(14, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, GameState.selRowTextIdx, renderer.dialogs), 140, 40, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, 0, GameState.screenW - renderer.dialogs.size[0] >> 1, GameState.screenH / 2 + 3, -1, -1, 0);
                GameState.blink++;
                if (GameState.ready == 1) {
                    GameState.drawImage(3, GameState.screenH - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                break;
            case 6:
                if (GameState.tick == 0) {
                    renderer.playEffect(3, false);
                }
                GameState.tick++;
                GameState.setFont(0, 1);
                GameState.drawImage(GameState.centerX, GameState.screenH / 2 + GameState.tick % 2 + 20, MainCanvas.clrMissionImage);
                if (GameState.ready == 1) {
                    GameState.drawImage(3, GameState.screenH - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                break;
            default:
                break;
        }
    }
    
    private static void drawPanel(int visible, int x, int y, int width, int height, int style)
    {
        if (visible == 0)
        {
            GameState.setColorRgb(16777215);
            GameState.fillRect(x, y, x + width, y + height);
            GameState.setColorRgb(0);
            GameState.drawRect(x, y, x + width, y + height);
            GameState.drawImage(x + 6, y + height, MainCanvas.arrowDnImage);
        }
    }
    
    private void drawSlotIndicator()
    {
        switch (GameState.itemKinds[GameState.selectedIdx])
        {
            case 1:
                if (GameState.blink / 2 % 2 == 1) {
                    drawButtonGrid2(0, 0, 0, 0, 0, 0, 0);
                } else {
                    drawButtonGrid2(1, 0, 0, 0, 0, 0, 0);
                }
                break;
            case 2:
                if (GameState.blink / 2 % 2 == 1) {
                    drawButtonGrid2(0, 0, 0, 0, 0, 0, 0);
                } else {
                    drawButtonGrid2(0, 1, 0, 0, 0, 0, 0);
                }
                break;
            case 3:
                if (GameState.blink / 2 % 2 == 1) {
                    drawButtonGrid2(0, 0, 0, 0, 0, 0, 0);
                } else {
                    drawButtonGrid2(0, 0, 1, 0, 0, 0, 0);
                }
                break;
            case 4:
                if (GameState.blink / 2 % 2 == 1) {
                    drawButtonGrid2(0, 0, 0, 0, 0, 0, 0);
                } else {
                    drawButtonGrid2(0, 0, 0, 1, 0, 0, 0);
                }
                break;
            case 5:
                if (GameState.blink / 2 % 2 == 1) {
                    drawButtonGrid2(0, 0, 0, 0, 0, 0, 0);
                } else {
                    drawButtonGrid2(0, 0, 0, 0, 1, 0, 0);
                }
                break;
            case 6:
                if (GameState.blink / 2 % 2 == 1) {
                    drawButtonGrid2(0, 0, 0, 0, 0, 0, 0);
                } else {
                    drawButtonGrid2(0, 0, 0, 0, 0, 1, 0);
                }
                break;
            case 48:
                if (GameState.blink / 2 % 2 == 1) {
                    GameState.setColor(255, 204, 0);
                } else {
                    GameState.setColor(0, 0, 0);
                }
                GameState.drawRect(GameState.centerX - 30, GameState.screenH / 2 - 10, GameState.centerX + 30, GameState.screenH / 2 + 30);
                GameState.setFont(0, 8);
                GameState.drawString(GameState.centerX - 2, GameState.screenH / 2, "[0]");
                GameState.drawImage(GameState.centerX + 2, GameState.screenH / 2, MainCanvas.starImage);
                break;
            default:
                break;
        }
        GameState.blink++;
    }
    
    private void drawItemName()
    {
        int x = GameState.centerX / 2 - 2 - 4;
        int y = GameState.screenH / 4;
        GameState.selectFont(0);
        renderer.logic.loadText(GameState.stageIds[GameState.selectedIdx] + GameState.cursorPos, 1, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(1, 0, renderer.dialogs), 130, (GameState.lineHeight + 2) * 5, null, null);
        GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
    }
    
    private void drawStatValue()
    {
        int x = GameState.centerX / 2 + 3;
        int y = GameState.screenH / 4;
        GameState.setFont(0, 4);
        switch (GameState.screenMode)
        {
            case 1:
                renderer.logic.loadText(7, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 2:
                renderer.logic.loadText(8, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 3:
                renderer.logic.loadText(9, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 4:
                renderer.logic.loadText(10, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 5:
                renderer.logic.loadText(11, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 6:
                renderer.logic.loadText(12, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            default:
                break;
        }
        GameState.drawImage(3, GameState.screenH - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
    }
    
    private void drawSlotInfo()
    {
        int x = GameState.centerX - 62 + 2;
        int y = 3 + GameState.screenH / 4 - 5;
        GameState.setFont(0, 4);
        switch (GameState.worldIndex)
        {
            case 1:
                renderer.logic.loadText(1, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 2:
                renderer.logic.loadText(2, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 3:
                renderer.logic.loadText(3, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 4:
                renderer.logic.loadText(4, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 5:
                renderer.logic.loadText(5, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            case 6:
                renderer.logic.loadText(6, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.worldIndex - 1][GameState.levelIndex - 1] / 100 + GameState.cursorPos) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x, y, -1, -1, 0);
                break;
            default:
                break;
        }
        GameState.drawImage(3, GameState.screenH - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
    }
    
    private void drawTitleLabel()
    {
        short x = GameState.centerX;
        int y = GameState.screenH / 2 - 30;
        renderer.logic.loadText(3, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, GameState.worldIndex - 1, renderer.dialogs), 145, (GameState.lineHeight + 2) * 6, null, null);
        GameState.drawDialog(GameState.fontSet, renderer.dialogs, GameState.palette, x - 70, y - 5, -1, -1, 0);
    }
    
    // Highlights the grid buttons that belong to the current screen mode
    private void drawModeGrid()
    {
        switch (GameState.screenMode)
        {
            case 0:
                drawButtonGrid2(1, 1, 1, 1, 1, 1, 0);
                return;
            case 1:
                drawButtonGrid2(0, 0, 0, 0, 1, 0, 0);
                return;
            case 2:
                drawButtonGrid2(0, 0, 0, 1, 1, 1, 0);
                return;
            case 3:
                drawButtonGrid2(0, 0, 0, 1, 1, 1, 0);
                return;
            case 4:
                drawButtonGrid2(1, 0, 1, 1, 0, 1, 0);
                break;
            case 5:
                drawButtonGrid2(0, 0, 0, 1, 1, 1, 0);
                return;
            case 6:
                drawButtonGrid2(1, 1, 1, 0, 0, 0, 0);
                return;
            default:
                break;
        }
    }
    
    // Two rows of three boxes; each flag selects the highlighted colour of one box
    private void drawButtonGrid2(int topLeft, int topMid, int topRight, int bottomLeft, int bottomMid, int bottomRight, int offsetY)
    {
        int midY = GameState.screenH / 2;
        drawHighlightBox(GameState.centerX - 40 - 4 - 20, midY - 35 + offsetY, 40, 35, topLeft, 6);
        drawHighlightBox(GameState.centerX - 20, midY - 35 + offsetY, 40, 35, topMid, 6);
        drawHighlightBox(GameState.centerX + 20 + 4, midY - 35 + offsetY, 40, 35, topRight, 6);
        drawHighlightBox(GameState.centerX - 40 - 4 - 20, midY + 4 + offsetY, 40, 35, bottomLeft, 6);
        drawHighlightBox(GameState.centerX - 20, midY + 4 + offsetY, 40, 35, bottomMid, 6);
        drawHighlightBox(GameState.centerX + 20 + 4, midY + 4 + offsetY, 40, 35, bottomRight, 6);
        GameState.setFlip(1);
        GameState.drawImage(7 + GameState.centerX + 26 - 40 - 4 - 20, 26 + midY - 35 + offsetY, MainCanvas.iconImages[0]);
        GameState.setFlip(0);
        GameState.drawImage(7 + GameState.centerX - 20, 26 + midY - 35 + offsetY, MainCanvas.iconImages[1]);
        GameState.drawImage(7 + GameState.centerX + 20 + 4, 26 + midY - 35 + offsetY, MainCanvas.iconImages[0]);
        GameState.drawImage(7 + GameState.centerX - 40 - 4 - 20, 28 + midY + 4 + offsetY, MainCanvas.iconImages[2]);
        GameState.drawImage(7 + GameState.centerX - 20, 28 + midY + 4 + offsetY, MainCanvas.iconImages[3]);
        GameState.drawImage(7 + GameState.centerX + 20 + 4, 28 + midY + 4 + offsetY, MainCanvas.iconImages[4]);
        for (int k = 0; k < 6; k++) {
            GameState.drawRegion(GameState.screenW / 2 - 40 - 4 - 20 + 44 * (k % 3), GameState.screenH / 2 - 35 + 39 * (k / 3) + offsetY, MainCanvas.digitImages[0], k * 7, 0, 7, 8);
        }
    }
    
    public final void drawMainMenu()
    {
        GameState.clearScreen();
        drawBackground(0);
        GameState.selectFont(0);
        renderer.logic.loadText(31, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 120, GameState.lineHeight + 2, null, null);
        GameState.drawDialog(GameState.fontSet, renderer.dialogs, 0, GameState.centerX - (renderer.dialogs.size[0] >> 1), 40, -1, -1, 0);
        if (GameState.barStep < 3) {
            GameState.barStep++;
        }
        for (int k = 0; k < 6; k++)
        {
            GameState.selectFont(1);
            renderer.logic.loadText(31, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 1 + k, renderer.dialogs), 120, GameState.lineHeight + 2, null, null);
            GameState.drawDialog(GameState.fontSet, renderer.dialogs, 0, GameState.centerX - (renderer.dialogs.size[0] >> 1), 60 + k * 23, -1, -1, 1);
        }
        // The selection bar grows in three steps
        if (GameState.barStep == 1) {
            GameState.drawSpriteRegion(GameState.screenW - MainCanvas.barSprites[0].image.getWidth() >> 1, 74 + GameState.menuIndex * 23, MainCanvas.barSprites[0], 0, 0, 23, 6);
        } else if (GameState.barStep == 2) {
            GameState.drawSpriteRegion(GameState.screenW - MainCanvas.barSprites[0].image.getWidth() >> 1, 74 + GameState.menuIndex * 23, MainCanvas.barSprites[0], 0, 0, 46, 6);
        } else {
            GameState.drawSpriteRegion(GameState.screenW - MainCanvas.barSprites[0].image.getWidth() >> 1, 74 + GameState.menuIndex * 23, MainCanvas.barSprites[0], 0, 0, 72, 6);
        }
        drawCursor((GameState.screenW - MainCanvas.barSprites[0].image.getWidth() >> 1) + 10 + GameState.barStep * 23, 74 + GameState.menuIndex * 23);
        GameState.selectFont(0);
        renderer.logic.loadText(31, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 7, renderer.dialogs), 120, GameState.lineHeight + 2, null, null);
        GameState.drawDialog(GameState.fontSet, renderer.dialogs, 0, 3, GameState.screenH - (GameState.lineHeight + 2), -1, -1, 0);
    }
    
    public final void drawConfirmScreen()
    {
        GameState.clearScreen();
        drawBackground(0);
        GameState.selectFont(0);
        renderer.logic.loadText(33, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 120, (GameState.lineHeight + 2) * 3, null, null);
        GameState.drawDialog(GameState.fontSet, renderer.dialogs, 0, GameState.centerX - (renderer.dialogs.size[0] >> 1), (GameState.screenH >> 1) - 15, -1, -1, 0);
        GameState.selectFont(0);
        renderer.logic.loadText(33, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 120, GameState.lineHeight + 2, null, null);
        GameState.drawDialog(GameState.fontSet, renderer.dialogs, 0, 3, GameState.screenH - (GameState.lineHeight + 2), -1, -1, 0);
        GameState.selectFont(0);
        renderer.logic.loadText(33, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 120, GameState.lineHeight + 2, null, null);
        GameState.drawDialog(GameState.fontSet, renderer.dialogs, 0, GameState.screenW - (renderer.dialogs.size[0] + 3), GameState.screenH - (GameState.lineHeight + 2), -1, -1, 0);
    }
    
}
