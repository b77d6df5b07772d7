public final class EnemyAttack {
    public MainCanvas effects;

    private void drawResultPanel() {
        int result_score = 0;
        GameState.setColorRGB(125, 125, 125);
        GameState.fillPanel(GameState.centerX - 50, GameState.screenHeight / 2 - 30, GameState.centerX + 50, GameState.screenHeight / 2 + 16);

        GameState.drawImage(GameState.centerX - 50, GameState.screenHeight / 2 - 58, MainCanvas.resultImage);
        if (GameState.gameMode != 8) {
            GameState.drawImage(GameState.centerX, GameState.screenHeight / 2 + 40, MainCanvas.comboFrames[1]);
        }
        GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);

        switch (GameState.gameMode) {
            case 1:
                GameState.setTextStyle(0);
                GameState.drawString("Ft", GameState.centerX + 35, GameState.screenHeight / 2 + 16 - 22, 0);
                result_score = GameState.distance;
                break;
            case 2:
                result_score = GameState.modeTwoResult;
                break;
            case 3:
                result_score = GameState.modeThreeResult;
                break;
            case 4:
                GameState.drawImage(GameState.centerX - 35, GameState.screenHeight / 2 + 1, MainCanvas.spFrames[4]);
                GameState.drawImage(GameState.centerX - 23, GameState.screenHeight / 2 + 1, MainCanvas.xImage);
                result_score = GameState.itemCount;
                break;
            case 5:
                GameState.drawImage(GameState.centerX - 35, GameState.screenHeight / 2 + 1, MainCanvas.spFrames[4]);
                GameState.drawImage(GameState.centerX - 23, GameState.screenHeight / 2 + 1, MainCanvas.xImage);
                result_score = GameState.itemCount;
                break;
            case 6:
                GameState.drawImage(GameState.centerX - 35, GameState.screenHeight / 2 + 1, MainCanvas.spFrames[4]);
                GameState.drawImage(GameState.centerX - 23, GameState.screenHeight / 2 + 1, MainCanvas.xImage);
                result_score = GameState.itemCount;
                break;
            case 8:
                result_score = GameState.itemCount + GameState.bonusCount + GameState.comboCount;
                break;
        }

        if (GameState.gameMode == 5 || GameState.gameMode == 6 || GameState.gameMode == 4) {
            drawNumber(result_score, GameState.centerX + 65 - 13 + 4, GameState.screenHeight / 2 + 1 - 22, 2);
        } else {
            drawNumber(result_score, GameState.centerX + 55 - 13, GameState.screenHeight / 2 + 3 - 22, 2);
        }

        if (GameState.gameMode != 8) {
            drawNumber(GameState.comboCount, GameState.centerX - 0, GameState.screenHeight / 2 + 40 - 12, 4);
        }
    }

    // Draws the two-digit countdown value next to its label
    private static void drawCountdown(int x, int y) {
        GameState.drawImage(x, y, MainCanvas.countdownLabel);
        if (GameState.countdownValue / 10 != 0) {
            GameState.drawRegion(x + 26, y, MainCanvas.speedFrames[0], (GameState.countdownValue / 10) * 12, 0, 12, 22);
        }
        GameState.drawRegion(x + 39, y, MainCanvas.speedFrames[0], (GameState.countdownValue % 10) * 12, 0, 12, 22);
    }

    private static void drawGridLines(int bottomY) {
        for (int i = 0;i < (GameState.screenHeight - 30) / 20;i++) {
            GameState.setColor(12632256);
            GameState.drawLine(0, bottomY + 38 + (i * 30), GameState.screenWidth - 10, bottomY + 38 + (i * 30));
        }
    }

    public static void drawIconRow(int rowIndex) {
        for (int i = 0;i < 4;i++) {
            GameState.drawImage(GameState.screenWidth / 2 + GameState.iconOffsets[(rowIndex * 4) + i][0], GameState.screenHeight / 2 + GameState.iconOffsets[(rowIndex * 4) + i][1], MainCanvas.stClrFontFrames[7 + i]);
        }
    }

    public final void drawNotePage(int top) {
        GameState.drawImage(0, 0, MainCanvas.stClrFontFrames[2]);
        if (GameState.screenState == 3 && GameState.menuCursor == 7) {
            if (GameState.frameCount <= 2) {
                GameState.drawImage(0, GameState.screenHeight - 255, MainCanvas.pageFrames[10]);
            } else if (GameState.frameCount <= 4) {
                GameState.drawImageFlipped(GameState.screenWidth, GameState.screenHeight - 255, MainCanvas.pageFrames[10]);
            } else if (GameState.frameCount <= 6) {
                GameState.drawImage(0, GameState.screenHeight - 255, MainCanvas.pageFrames[10]);
            } else if (GameState.frameCount <= 8) {
                GameState.drawImageFlipped(GameState.screenWidth, GameState.screenHeight - 255, MainCanvas.pageFrames[10]);
            }
        }
        GameState.setColor(16777215);
        GameState.fillRect(0, top, GameState.screenWidth, GameState.screenHeight);
        drawPageHeader(top);
        GameState.drawImage(GameState.screenWidth - 5, top, MainCanvas.stClrFontFrames[4]);
        drawGridLines(top);
        if (GameState.screenState == 3) {
            this.effects.logic.loadText(26, 3, this.effects.dialogs);
            this.effects.dialogs.layout(this.effects.logic.getLine(3, 0, this.effects.dialogs), 120, 50, null, null);
            GameState.drawText(GameState.graphics, this.effects.dialogs, 0, (GameState.screenWidth / 2) + 23, top + 20, -1, -1, 0);
        }
        GameState.setColor(10658466);
        GameState.drawLine((GameState.screenWidth / 2) + 5, top + 44 - 14, GameState.screenWidth - 10, top + 44 - 14);
        GameState.drawImage((GameState.screenWidth / 2) + 8, top + 34 - 14, MainCanvas.stClrFontFrames[3]);
    }

    public final void drawPrompt() {
        GameState.clearScreen();
        GameState.setTextStyle(0);
        this.effects.logic.loadText(16, 3, this.effects.dialogs);
        this.effects.dialogs.layout(this.effects.logic.getLine(3, 0, this.effects.dialogs), 110, GameState.fontHeight + 2, null, null);
        GameState.drawText(GameState.graphics, this.effects.dialogs, 0, (GameState.screenWidth - 110) >> 1, (GameState.screenHeight / 2) - 10, -1, 1, 0);
    }

    public final void drawMenu() {
        GameState.clearScreen();
        if (GameState.menuCursor == 5) {
            GameState.setTextStyle(0);
            this.effects.logic.loadText(15, 3, this.effects.dialogs);
            this.effects.dialogs.layout(this.effects.logic.getLine(3, 0, this.effects.dialogs), 140, (GameState.fontHeight + 2) * 5, null, null);
            GameState.drawText(GameState.graphics, this.effects.dialogs, 0, (GameState.screenWidth - 140) >> 1, (GameState.screenHeight / 2) - 20, -1, 1, 0);
            GameState.setTextStyle(0);
            this.effects.logic.loadText(15, 3, this.effects.dialogs);
            this.effects.dialogs.layout(this.effects.logic.getLine(3, 1, this.effects.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.effects.dialogs, 0, 3, GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            GameState.setTextStyle(15);
            this.effects.logic.loadText(33, 3, this.effects.dialogs);
            this.effects.dialogs.layout(this.effects.logic.getLine(3, 2, this.effects.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.effects.dialogs, 0, (GameState.screenWidth - (this.effects.dialogs.lineWidths[0] + 3)), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            return;
        } else if (GameState.menuCursor == 6) {
            GameState.setTextStyle(0);
            this.effects.logic.loadText(14, 3, this.effects.dialogs);
            this.effects.dialogs.layout(this.effects.logic.getLine(3, 0, this.effects.dialogs), 160, (GameState.fontHeight + 2) * 5, null, null);
            GameState.drawText(GameState.graphics, this.effects.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 20, -1, 1, 0);
            GameState.setTextStyle(0);
            this.effects.logic.loadText(33, 3, this.effects.dialogs);
            this.effects.dialogs.layout(this.effects.logic.getLine(3, 1, this.effects.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.effects.dialogs, 0, 3, GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            GameState.setTextStyle(0);
            this.effects.logic.loadText(33, 3, this.effects.dialogs);
            this.effects.dialogs.layout(this.effects.logic.getLine(3, 2, this.effects.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.effects.dialogs, 0, (GameState.screenWidth - (this.effects.dialogs.lineWidths[0] + 3)), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            return;
        } else {
            drawButton(3, GameState.screenWidth / 2, (GameState.screenHeight / 2) + 10, 120, 120, 8);
            for (int count = 0;count < 6;count++) {
                GameState.setColor(0);
                GameState.drawLine((GameState.screenWidth / 2) - 45, (GameState.screenHeight / 2) - 30 + (count * 18), (GameState.screenWidth / 2) + 44, (GameState.screenHeight / 2) - 30 + (count * 18));
                if (count == 0) {
                    GameState.drawImage((GameState.screenWidth - MainCanvas.stClrFontFrames[6].a.getWidth()) >> 1, (GameState.screenHeight / 2) - 45, MainCanvas.stClrFontFrames[6]);
                } else {
                    if (count - 1 == GameState.menuCursor) {
                        GameState.setTextColor(0, 1);
                    } else {
                        GameState.setTextColor(12632256, 1);
                    }
                    GameState.setTextStyle(0);
                    this.effects.logic.loadText(23, 3, this.effects.dialogs);
                    this.effects.dialogs.layout(this.effects.logic.getLine(3, count - 1, this.effects.dialogs), 120, GameState.fontHeight + 2, null, null);
                    if (count - 1 == GameState.menuCursor) {
                        GameState.drawScrollingLine(this.effects.dialogs.lines[0], ((GameState.screenWidth - 100) >> 1) + 20, ((GameState.screenHeight / 2) - 25) + ((count - 1) * 18), 70, 0);
                    } else {
                        this.effects.logic.loadText(23, 3, this.effects.dialogs);
                        this.effects.dialogs.layout(this.effects.logic.getLine(3, count - 1, this.effects.dialogs), 70, GameState.fontHeight + 2, null, null);
                        GameState.drawText(GameState.graphics, this.effects.dialogs, 0, ((GameState.screenWidth - 100) >> 1) + 20, ((GameState.screenHeight / 2) - 25) + ((count - 1) * 18), -1, 1, 0);
                    }
                    if (count - 1 == GameState.menuCursor) {
                        GameState.drawImage((GameState.screenWidth / 2) - 40, ((GameState.screenHeight / 2) - 20) + ((count - 1) * 18) + GameState.cursorBounce, MainCanvas.nowPosFrames[3]);
                    }
                }
                GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
            }
        }
    }

    public final void drawOptions() {
        if (GameState.screenState != 6 && GameState.screenState != 7) {
            if (GameState.screenState == 8) {
                GameState.clearScreen();
                drawButton(3, GameState.screenWidth / 2, GameState.screenHeight / 2, 120, 120, 8);
                drawResultPanel();
                return;
            }
            return;
        }
        GameState.clearScreen();
        drawButton(3, GameState.screenWidth / 2, GameState.screenHeight / 2, 110, 80, 8);
        for (int count = 0;count < 4;count++) {
            GameState.setColor(0);
            GameState.drawLine((GameState.screenWidth / 2) - 45, (GameState.screenHeight / 2) - 22 + (count * 18), (GameState.screenWidth / 2) + 44, (GameState.screenHeight / 2) - 22 + (count * 18));
            if (count == 0) {
                GameState.drawImage((GameState.screenWidth - MainCanvas.stClrFontFrames[6].a.getWidth()) >> 1, (GameState.screenHeight / 2) - 34, MainCanvas.stClrFontFrames[6]);
            } else {
                if (count - 1 == GameState.menuCursor) {
                    GameState.setTextColor(0, 1);
                } else {
                    GameState.setTextColor(8421504, 1);
                }
                int font_index = count - 1;
                if (GameState.menuSource == 9) {
                    font_index = 3 + (count - 1);
                }
                GameState.setTextStyle(0);
                this.effects.logic.loadText(24, 3, this.effects.dialogs);
                this.effects.dialogs.layout(this.effects.logic.getLine(3, font_index, this.effects.dialogs), 130, GameState.fontHeight + 2, null, null);
                if (count - 1 == GameState.menuCursor) {
                    GameState.drawScrollingLine(this.effects.dialogs.lines[0], ((GameState.screenWidth - 100) >> 1) + 25, ((GameState.screenHeight / 2) - 17) + ((count - 1) * 18), 65, 0);
                } else {
                    this.effects.logic.loadText(24, 3, this.effects.dialogs);
                    this.effects.dialogs.layout(this.effects.logic.getLine(3, font_index, this.effects.dialogs), 65, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, this.effects.dialogs, 0, ((GameState.screenWidth - 100) >> 1) + 25, ((GameState.screenHeight / 2) - 17) + ((count - 1) * 18), -1, 1, 0);
                }
                if (count - 1 == GameState.menuCursor) {
                    GameState.drawImage((GameState.screenWidth / 2) - 35, ((GameState.screenHeight / 2) - 12) + ((count - 1) * 18) + GameState.cursorBounce, MainCanvas.nowPosFrames[3]);
                }
            }
        }
        GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
    }

    public final void update() {
        // Advance the scroll; once a full tile has passed, shift the rows
        if (Controls.getTickState() == 1 && GameState.stageIndex > 0 && GameState.scrollBlock == 0 && GameState.playerAction == 0 &&
                GameState.subMode != 1 && GameState.scrollHold == 0 && MainCanvas.quitRequested) {
            GameState.scrollOffset += GameState.scrollSpeed;

            if (GameState.scrollOffset > GameState.tileSize) {
                if (GameState.crashTimer == 0 && GameState.tileCrossed == 0) {
                    GameState.tileCrossed = 1;
                }
                GameState.tileCounter++;
                if (GameState.tileCounter == 48) {
                    GameState.tileCounter = 0;
                }

                MainCanvas.platform.shiftRows(1);

                if ((GameState.gameMode == 0 || (GameState.gameMode == 1 && GameState.subMode == 0)) && ++GameState.distance > 900000) {
                    GameState.distance = 0;
                }
                GameState.rowFlags[GameState.rowCursor] = 0;
                GameState.rowCursor++;
                if (GameState.rowCursor == 15) {
                    GameState.rowCursor = 0;
                }
                MainCanvas.platform.spawnRow();

                GameState.rowProgress = 0;
                GameState.rowChanged = 1;
                GameState.scrollOffset %= GameState.tileSize;
            }
        }

        if (GameState.flashActive == 1) {
            if (Controls.getTickState() == 1) {
                GameState.flashTimer++;
            }
            if (GameState.flashTimer == 4 || GameState.crashTimer > 0) {
                GameState.flashActive = 0;
                GameState.flashTimer = 0;
            }
        }

        if (GameState.delayTimer > 0) {
            GameState.delayTimer++;
            if (GameState.delayTimer > 4) {
                GameState.delayTimer = 0;
                Controls.clearInput();
            }
        }

        if (GameState.playerAction == 0) {
            MainCanvas.platform.updateObstacles();
            if (GameState.crashTimer == 0) {
                MainCanvas.platform.checkCollisions();
            }
        }

        if (GameState.crashTimer > 0 && GameState.paused == 0) {
            if (GameState.recoveryAmount > 0) {
                GameState.recoveryAmount -= 2;
            }
            MainCanvas.platform.pushBack(2);
            MainCanvas.platform.updateCrash();
        }

        renderFrame();
    }

    public final void renderFrame() {
        GameState.drawBackground();

        if (MainCanvas.quitRequested) {
            drawWeatherLayer();
        }

        if (GameState.stageIndex > 1) {
            paintPlayfield();
        }
        GameState.setFlip(GameState.facing);

        if (GameState.frameCount >= 40) {
            if (GameState.blinkTimer > 0 && Controls.getTickState() == 1 && ++GameState.blinkTimer == 10) {
                GameState.blinkTimer = 0;
            }
            updatePlayer();
        }
        GameState.setFlip(0);

        updateCrashState();

        if (GameState.frameCount >= 40) {
            drawCursorMarkers();
        }

        if (GameState.frameCount == 1) {
            GameState.introFlag = 0;
        }

        if (GameState.frameCount < 40) {
            if (GameState.frameCount < 12) {
                GameState.introShift = 100;
                updatePlayer();

                GameState.setColor(16777215);

                GameState.fillRect(0, 82 + GameState.introOffsets[(GameState.frameCount - 1) / 4 + 5][1] - 60, 200, GameState.screenHeight);
                if (GameState.frameCount % 2 == 0) {
                    drawCloud((GameState.screenWidth / 2) + GameState.introOffsets[(GameState.frameCount - 1) / 4 + 5][0], 62 + GameState.introOffsets[(GameState.frameCount - 1) / 4 + 5][1] - 36);
                } else {
                    drawCloud((GameState.screenWidth / 2) + GameState.introOffsets[(GameState.frameCount - 1) / 4 + 5][0] - 30, 62 + GameState.introOffsets[(GameState.frameCount - 1) / 4 + 5][1] + 2 - 36);
                }
            } else if (GameState.frameCount < 15) {
                GameState.introShift = 100;
                updatePlayer();
                drawCursorMarkers();
            } else {
                GameState.introShift = 0;
                updatePlayer();
                drawCursorMarkers();
            }
        }
        if (GameState.gameMode != 1) {
            drawBoostGauge();
        }
        drawSparkEffect();

        if (GameState.gameMode == 1 && GameState.subMode == 0) {
            drawStatusBar(GameState.runStatus, GameState.runStatusMax);
        } else {
            drawHealthBar();
        }
        drawCounter();
        drawPopups();

        if (GameState.frameCount < 40) {
            if (GameState.frameCount == 1) {
                this.effects.playSound(1, false);
            }
            if (GameState.frameCount > 10 && GameState.gameMode == 0) {
                if (GameState.frameCount < 20) {
                    drawCountdown(GameState.centerX + 150 - ((GameState.frameCount - 10) * 15), (GameState.screenHeight / 2) - 35);
                } else if (GameState.frameCount < 34) {
                    drawCountdown(GameState.centerX, (GameState.screenHeight / 2) - 35);
                } else if (GameState.frameCount == 34 || GameState.frameCount == 35) {
                    drawCountdown(GameState.centerX + 20, (GameState.screenHeight / 2) - 35);
                } else {
                    drawCountdown(GameState.centerX - ((GameState.frameCount - 36) * 50), (GameState.screenHeight / 2) - 35);
                    drawCountdown(GameState.centerX + ((GameState.frameCount - 36) * 50), (GameState.screenHeight / 2) - 35);
                }
            }
        }
        if (GameState.gameMode == 1 && GameState.subMode == 0) {
            GameState.drawImage(GameState.screenWidth - 5, GameState.screenHeight - ((GameState.frameCount % 2) * 3), MainCanvas.pointImage);
        }
    }

    public final void drawScene() {
        GameState.drawBackground();
        for (int i = 0;i < 3;i++) {
            GameState.setColorRGB(0, 0, 0);
            GameState.drawHLine(0, GameState.screenWidth, (GameState.groundY + i) + GameState.verticalOffset);
            if (GameState.objectType == 15) {
                GameState.setColorRGB(255, 255, 255);
                GameState.drawHLine((GameState.screenWidth / 2) - GameState.gapHalfWidth, (GameState.screenWidth / 2) + GameState.gapHalfWidth, (GameState.groundY + i) + GameState.verticalOffset);
            }
        }
        if (GameState.objectBlink > 0 && GameState.holdFlag == 0 && GameState.paused == 0) {
            GameState.objectBlink++;
            if (GameState.objectBlink == 10) {
                GameState.objectBlink = 0;
            }
        }

        drawWeatherLayer();
        drawObject(GameState.centerX - GameState.gapHalfWidth, GameState.groundY + GameState.verticalOffset, GameState.objectType, 0);

        GameState.drawFrame(0, (GameState.groundY - (GameState.tileSize * 2)) + GameState.verticalOffset, MainCanvas.effectSprites[GameState.stageIndex], 8);
        GameState.setFlip(1);
        GameState.drawFrame(20, (GameState.groundY - (GameState.tileSize * 2)) + GameState.verticalOffset, MainCanvas.effectSprites[GameState.stageIndex], 9);
        GameState.setFlip(0);
        GameState.drawFrame(GameState.screenWidth - GameState.tileSize, (GameState.groundY - (GameState.tileSize * 2)) + GameState.verticalOffset, MainCanvas.effectSprites[GameState.stageIndex], 8);
        GameState.drawFrame(GameState.screenWidth - GameState.tileSize, (GameState.groundY - (GameState.tileSize * 2)) + GameState.verticalOffset, MainCanvas.effectSprites[GameState.stageIndex], 9);

        MainCanvas.platform.updateSceneObjects();
        MainCanvas.platform.drawSceneObjects();
        MainCanvas.platform.checkCollisions();

        drawPlayer();

        drawEnemy();

        updateCrashState();

        drawCursorMarkers();

        drawSparkEffect();

        drawPopups();

        drawStatusBar(GameState.sceneStatus, GameState.sceneStatusMax);
        drawCounter();

        if (GameState.subMode != 0) {
            drawHealthBar();
        }

        if (GameState.flashActive == 1 && ++GameState.flashTimer == 4) {
            GameState.flashActive = 0;
            GameState.flashTimer = 0;
        }
    }

    private void drawPlayer() {
        short old_y = GameState.groundY;
        GameState.groundY -= GameState.liftOffset;
        GameState.liftOffset = 0;

        if (GameState.runnerX > GameState.centerX - GameState.gapHalfWidth && GameState.runnerX < GameState.centerX + GameState.gapHalfWidth) {
            GameState.gateState = 0;
        }

        if (GameState.facing == 0) {
            if (Controls.getTickState() == 1 && GameState.playerAction == 0) {
                GameState.runnerX += GameState.scrollSpeed;
            }

            if (GameState.runnerX > GameState.screenWidth - (GameState.tileSize * 2) && GameState.typeChosen == 0) {
                GameState.objectType = (short) Controls.nextObjectType();
                GameState.typeChosen = 1;
            }
            if (GameState.runnerX > GameState.screenWidth - GameState.gapHalfWidth) {
                GameState.facing = 1;
                GameState.typeChosen = 0;
            }

            if (GameState.playerAction == 0) {
                GameState.drawFrame(GameState.runnerX, GameState.groundY + GameState.verticalOffset, MainCanvas.playerSprites[GameState.stageIndex], GameState.frameCount % 8);
            } else if (GameState.playerAction == 1) {
                updateRingAttack();
            } else if (GameState.playerAction == 2) {
                updateChargeAttack();
            }
        } else {
            if (GameState.playerAction == 0 && Controls.getTickState() == 1) {
                GameState.runnerX -= GameState.scrollSpeed;
            }
            if (GameState.runnerX < GameState.tileSize * 2 && GameState.typeChosen == 0) {
                GameState.objectType = (short) Controls.nextObjectType();
                GameState.typeChosen = 1;
            }
            if (GameState.runnerX < GameState.gapHalfWidth) {
                GameState.facing = 0;
                GameState.typeChosen = 0;
            }

            if (GameState.playerAction == 0) {
                GameState.setFlip(GameState.facing);
                GameState.drawFrame(GameState.runnerX, GameState.groundY + GameState.verticalOffset, MainCanvas.playerSprites[GameState.stageIndex], GameState.frameCount % 8);
                GameState.setFlip(0);
            } else if (GameState.playerAction == 1) {
                GameState.setFlip(GameState.facing);
                updateRingAttack();
                GameState.setFlip(0);
            } else if (GameState.playerAction == 2) {
                GameState.setFlip(GameState.facing);
                updateChargeAttack();
                GameState.setFlip(0);
            }
        }
        GameState.groundY = (short) old_y;
    }

    private static void drawEnemy() {
        if (GameState.gateState <= 3 || GameState.gateState >= 7) {
            return;
        }

        if (GameState.runnerX <= GameState.centerX) {
            if (GameState.gateState == 6) {
                if (GameState.jumpFrame < 3 && GameState.runnerX > (GameState.screenWidth / 2) - GameState.gapHalfWidth - GameState.tileSize && GameState.runnerX < (GameState.screenWidth / 2) - GameState.gapHalfWidth) {
                    GameState.drawFrame(((GameState.screenWidth / 2) - GameState.gapHalfWidth) - GameState.tileSize, GameState.groundY + GameState.verticalOffset, MainCanvas.uiSprites[GameState.stageIndex], 11 - (GameState.jumpFrame % 2));
                } else {
                    GameState.drawFrame(((GameState.screenWidth / 2) - GameState.gapHalfWidth) - GameState.tileSize, GameState.groundY + GameState.verticalOffset, MainCanvas.uiSprites[GameState.stageIndex], 4 + (5 * (GameState.frameCount % 2)));
                }
            } else {
                GameState.drawFrame(((GameState.screenWidth / 2) - GameState.gapHalfWidth) - GameState.tileSize, GameState.groundY + GameState.verticalOffset, MainCanvas.uiSprites[GameState.stageIndex], (GameState.gateState - 2) + (5 * (GameState.frameCount % 2)));
            }
        } else if (GameState.gateState == 6) {
            if (GameState.jumpFrame < 3 && GameState.runnerX > (GameState.screenWidth / 2) + GameState.gapHalfWidth && GameState.runnerX < (GameState.screenWidth / 2) + GameState.gapHalfWidth + GameState.tileSize) {
                GameState.drawFrame((GameState.screenWidth / 2) + GameState.gapHalfWidth, GameState.groundY + GameState.verticalOffset, MainCanvas.uiSprites[GameState.stageIndex], 11 - (GameState.jumpFrame % 2));
            } else {
                GameState.drawFrame((GameState.screenWidth / 2) + GameState.gapHalfWidth, GameState.groundY + GameState.verticalOffset, MainCanvas.uiSprites[GameState.stageIndex], 4 + (5 * (GameState.frameCount % 2)));
            }
        } else {
            GameState.drawFrame((GameState.screenWidth / 2) + GameState.gapHalfWidth, GameState.groundY + GameState.verticalOffset, MainCanvas.uiSprites[GameState.stageIndex], (GameState.gateState - 2) + (5 * (GameState.frameCount % 2)));
        }
    }

    public final void drawLevel() {
        GameState.drawBackground();
        for (int i = 0;i < 10;i++) {
            GameState.setColorRGB(0, 0, 0);
            GameState.drawHLine(0, (GameState.screenWidth / 2) - (GameState.tileSize * 2), (GameState.groundY + i) + GameState.verticalOffset);
            GameState.drawHLine((GameState.screenWidth / 2) - GameState.gapHalfWidth, (GameState.screenWidth / 2) + GameState.gapHalfWidth, (GameState.groundY + i) + GameState.verticalOffset);
            GameState.drawHLine((GameState.screenWidth / 2) + (GameState.tileSize * 2), GameState.screenWidth, (GameState.groundY + i) + GameState.verticalOffset);
        }
        GameState.drawImage(((GameState.screenWidth / 2) - (GameState.tileSize * 2)) - 6, GameState.groundY + GameState.verticalOffset, MainCanvas.rollerImage);
        GameState.drawImage(((GameState.screenWidth / 2) - GameState.gapHalfWidth) - 6, GameState.groundY + GameState.verticalOffset, MainCanvas.rollerImage);
        GameState.drawImage(((GameState.screenWidth / 2) + GameState.gapHalfWidth) - 6, GameState.groundY + GameState.verticalOffset, MainCanvas.rollerImage);
        GameState.drawImage(((GameState.screenWidth / 2) + (GameState.tileSize * 2)) - 6, GameState.groundY + GameState.verticalOffset, MainCanvas.rollerImage);

        Controls.drawLevelItems();

        if (GameState.leftMarker > 0) {
            GameState.drawImage((GameState.screenWidth / 2) - (GameState.tileSize * 2), ((GameState.groundY + GameState.verticalOffset) - GameState.tileSize) - 5, MainCanvas.pointImage);
        }
        if (GameState.rightMarker > 0) {
            GameState.drawImage((GameState.screenWidth / 2) + (GameState.tileSize * 2), ((GameState.groundY + GameState.verticalOffset) - GameState.tileSize) - 5, MainCanvas.pointImage);
        }

        if (GameState.paused == 0) {
            if (GameState.frameCount == 250) {
                GameState.spawnInterval = 17;
            } else if (GameState.frameCount == 500) {
                GameState.spawnSpeed += GameState.scrollSpeed / 4;
            } else if (GameState.frameCount == 1000) {
                GameState.spawnInterval = 12;
            } else if (GameState.frameCount == 3000) {
                GameState.spawnSpeed += GameState.scrollSpeed / 4;
            }
        }

        if (Controls.getTickState() == 1) {
            GameState.spawnTimer++;
        }

        if (GameState.spawnTimer >= GameState.spawnInterval) {
            Controls.spawnLevelItem();
            GameState.spawnTimer = (short) GameState.randomInt(0, 6);
        }

        if (GameState.actionTimer > 0 && ++GameState.actionTimer == 10) {
            GameState.actionTimer = 0;
            GameState.playerAction = 0;
        }
        if (GameState.playerAction == 0) {
            GameState.drawFrame(GameState.screenWidth / 2, GameState.groundY + GameState.verticalOffset, MainCanvas.playerSprites[GameState.stageIndex], GameState.frameCount % 8);
        } else if (GameState.playerAction == 1) {
            GameState.drawImage(GameState.screenWidth / 2, GameState.groundY + GameState.verticalOffset, MainCanvas.exFrames[5]);
        } else if (GameState.playerAction == 2) {
            // Rise for the first frames of the jump, then fall back
            if (GameState.jumpFrame < 4) {
                GameState.jumpHeight = (short) (GameState.jumpFrame * 12);
            } else {
                GameState.jumpHeight = (short) (36 - ((GameState.jumpFrame - 3) * 12));
            }
            GameState.drawImage(GameState.screenWidth / 2, (GameState.groundY + GameState.verticalOffset) - GameState.jumpHeight, MainCanvas.jumpFrames[GameState.jumpFrame]);

            GameState.jumpFrame++;
            if (GameState.jumpFrame == 7) {
                GameState.playerAction = 0;
            }
            GameState.jumpHeight = 0;
        }

        MainCanvas.platform.updateLevelObjects();

        Controls.updateLevelItems();
        MainCanvas.platform.checkCollisions();

        drawTurnSignals();
        drawItemSlots();

        updateCrashState();

        drawCursorMarkers();

        drawPopups();

        drawSparkEffect();

        drawStatusBar(GameState.levelStatus, GameState.levelStatusMax);

        drawCounter();
        if (GameState.subMode != 0) {
            drawHealthBar();
        }

        if (GameState.flashActive == 1 && ++GameState.flashTimer == 3) {
            GameState.flashActive = 0;
            GameState.flashTimer = 0;
        }
    }
}
