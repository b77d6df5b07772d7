public final class EnemyAttack {
    public MainCanvas renderer;

    private static void drawTurnSignals() {
        if (GameState.leftSignal != 0) {
            if (GameState.leftSignal == 1) {
                GameState.setMirror(1);
                GameState.drawImage(GameState.screenWidth / 2 - GameState.tileSize - GameState.tileInset, GameState.trackBaseY + GameState.trackOffsetY - GameState.playerLift, MainCanvas.penFrames[GameState.frameCounter % 2 * 5]);
                GameState.setMirror(0);
            } else if (GameState.leftSignal == 4) {
                GameState.drawImage(GameState.screenWidth / 2 - GameState.tileSize * 2 - GameState.tileInset, GameState.trackBaseY + GameState.trackOffsetY - GameState.playerLift, MainCanvas.penFrames[2 + GameState.frameCounter % 2 * 5]);
            }
        }
        if (GameState.rightSignal != 0) {
            if (GameState.rightSignal == 3) {
                GameState.drawImage(GameState.screenWidth / 2 + GameState.tileSize + GameState.tileInset, GameState.trackBaseY + GameState.trackOffsetY - GameState.playerLift, MainCanvas.penFrames[GameState.frameCounter % 2 * 5]);
                return;
            }
            if (GameState.rightSignal == 6) {
                GameState.drawImage(GameState.screenWidth / 2 + GameState.tileSize + GameState.tileInset, GameState.trackBaseY + GameState.trackOffsetY - GameState.playerLift, MainCanvas.penFrames[2 + GameState.frameCounter % 2 * 5]);
            }
        }
    }

    private static void drawItemSlots() {
        for (int idx = 0; idx < 10; idx++) {
            if (GameState.slotTypes[idx] != 3 && GameState.slotTypes[idx] != 4) {
                if (GameState.slotTypes[idx] != 1 && GameState.slotTypes[idx] != 2) {
                    if (GameState.slotTypes[idx] == 5 || GameState.slotTypes[idx] == 6) {
                        GameState.drawImage(GameState.slotX[idx], GameState.slotY[idx], MainCanvas.lifeFrames[1]);
                    }
                } else {
                    if (GameState.slotTypes[idx] == 1) {
                        GameState.setMirror(1);
                    }
                    GameState.drawImage(GameState.slotX[idx], GameState.slotY[idx], MainCanvas.bg120Frames[6 + GameState.frameCounter % 2]);
                    if (GameState.slotTypes[idx] == 1) {
                        GameState.setMirror(0);
                    }
                }
            } else {
                GameState.drawImage(GameState.slotX[idx], GameState.slotY[idx], MainCanvas.spFrames[2 + GameState.frameCounter / 4 % 2]);
            }
        }
    }

    private static void drawRoadLines() {
        GameState.setColor(155, 155, 155);
        GameState.drawHLine(0, GameState.screenWidth, GameState.trackBaseY + GameState.trackOffsetY);
        GameState.drawHLine(0, GameState.screenWidth, GameState.trackBaseY - 3 * GameState.tileSize + GameState.trackOffsetY);
    }

    public final void updateRoadScene() {
        GameState.clearScreen();
        for (int line = 0; line < GameState.groundLineCount; line++) {
            GameState.setColor(0, 0, 0);
            GameState.drawHLine(0, GameState.screenWidth, GameState.trackBaseY + line + GameState.trackOffsetY);
        }
        if (Controls.frameTick() == 1 && GameState.playerState > 0 && GameState.stalled == 0 && GameState.actionState == 0) {
            GameState.scrollOffset += GameState.scrollSpeed;
            if (GameState.scrollOffset > GameState.tileSize) {
                MainCanvas.platform.shiftTrack(1);
                GameState.trackIndex = (short) ((GameState.trackIndex + 1) % 30);
                if (++GameState.distance > 90000) {
                    GameState.travelCount = 0;
                }
                GameState.tileHistory[GameState.tileHistoryIndex] = 0;
                GameState.tileHistoryIndex = (short) (++GameState.tileHistoryIndex % 15);
                GameState.slopeLevel = 0;
                GameState.trackChanged = 1;
                GameState.scrollOffset %= GameState.tileSize;
            }
        } else if (GameState.halted == 1 && Controls.frameTick() == 1) {
            GameState.scrollOffset -= GameState.scrollSpeed / 2;
            if (GameState.gameEnded == 0 && GameState.scrollOffset < 0) {
                MainCanvas.platform.shiftTrack(2);
                GameState.trackIndex = (short) ((GameState.trackIndex + 30 - 1) % 30);
                if (--GameState.travelCount < 90000) {
                    GameState.travelCount = 0;
                }
                GameState.tileHistoryIndex = (short) ((GameState.tileHistoryIndex + 15 - 1) % 15);
                GameState.slopeLevel = 0;
                GameState.trackChanged = 1;
                GameState.scrollOffset = (short) (GameState.tileSize + GameState.scrollOffset);
            }
        }
        MainCanvas.platform.drawBackground();
        drawTrackTiles();
        drawCar();
        MainCanvas.platform.drawOverlay();
        MainCanvas.platform.drawActors();
        updateCrashState();
        drawCursorMarkers();
        drawPopups();
        drawSparkEffect();
        drawCounter();
        drawStatusBar(GameState.roadScore, GameState.roadBest);
        if (GameState.altHud != 0) {
            drawHealthBar();
        }
        if (GameState.shakeActive == 1 && ++GameState.shakeTicks == 4) {
            GameState.shakeActive = 0;
            GameState.shakeTicks = 0;
        }
    }

    private void drawTrackTiles() {
        for (int col = 0; col < GameState.visibleTiles; col++) {
            if (GameState.trackItems[(GameState.trackIndex + col) % 30] == 1) {
                GameState.drawFrame(GameState.tileSize * col - GameState.scrollOffset + GameState.frameCounter % 2, GameState.trackBaseY + GameState.trackOffsetY + GameState.frameCounter % 2, MainCanvas.itemSprites[7], 4);
            }
            drawTile(GameState.tileSize * col - GameState.scrollOffset, GameState.trackBaseY + GameState.trackOffsetY, col);
        }
    }

    private void drawCar() {
        int scale = 1;
        if (GameState.gameMode == 5) {
            scale = 2;
        }
        if (GameState.flashTimer > 0) {
            GameState.flashTimer++;
            if (GameState.flashTimer >= 30) {
                GameState.flashTimer = 0;
            }
        }
        if (GameState.actionState == 0) {
            GameState.drawFrame(GameState.tileSize * scale, GameState.trackBaseY + GameState.trackOffsetY, MainCanvas.playerSprites[GameState.playerState], GameState.frameCounter % 8);
            if (GameState.gameMode == 5) {
                MainCanvas.platform.drawCompanion();
                return;
            }
        } else {
            if (GameState.actionState == 1) {
                updateRingAttack();
                return;
            }
            if (GameState.actionState == 2) {
                updateShotAttack();
                if (GameState.gameMode == 5) {
                    MainCanvas.platform.drawCompanion();
                }
            }
        }
    }

    public final void updateRaceScene() {
        GameState.clearScreen();
        for (int line = 0; line < 2; line++) {
            GameState.setColor(0, 0, 0);
            GameState.drawHLine(0, GameState.screenWidth, GameState.trackBaseY + line + GameState.trackOffsetY);
        }
        if (GameState.frozen == 0 && GameState.gameEnded == 0 && GameState.playerState > 0 && GameState.halted == 0 && GameState.stalled == 0 && GameState.actionState == 0) {
            GameState.scrollOffset += GameState.scrollSpeed;
            if (GameState.scrollOffset > GameState.tileSize) {
                MainCanvas.platform.advanceTrack();
                GameState.trackIndex = (short) ((GameState.trackIndex + 1) % 30);
                if (GameState.altHud == 0 && ++GameState.travelCount > 90000) {
                    GameState.travelCount = 0;
                }
                if (++GameState.distance > 90000) {
                    GameState.travelCount = 0;
                }
                GameState.tileHistory[GameState.tileHistoryIndex] = 0;
                GameState.tileHistoryIndex = (short) (++GameState.tileHistoryIndex % 15);
                GameState.slopeLevel = 0;
                GameState.trackChanged = 1;
                GameState.scrollOffset %= GameState.tileSize;
            }
        }
        MainCanvas.platform.drawBackground();
        MainCanvas.platform.drawActors();
        drawCounter();
        drawCar();
        drawObstacleRows();
        updateCrashState();
        drawCursorMarkers();
        drawPopups();
        drawSparkEffect();
        if (GameState.altHud != 0) {
            drawHealthBar();
        }
        drawStatusBar(GameState.raceScore, GameState.raceBest);
        if (GameState.shakeActive == 1 && ++GameState.shakeTicks == 4) {
            GameState.shakeActive = 0;
            GameState.shakeTicks = 0;
        }
    }

    private void drawObstacleRows() {
        for (int col = 0; col < GameState.visibleTiles; col++) {
            for (int row = 0; row < 4; row++) {
                if (GameState.obstacleGrid[row][(GameState.trackIndex + col) % 30] == 1) {
                    if (GameState.facing == 0) {
                        if (col == 1) {
                            GameState.drawImage(GameState.tileSize * col - GameState.scrollOffset + GameState.tileInset, GameState.trackBaseY + GameState.trackOffsetY - GameState.tileSize * row - GameState.tileInset, MainCanvas.spFrames[6]);
                            GameState.obstacleGrid[row][(GameState.trackIndex + col) % 30] = 0;
                            Controls.applyDamage(0, 20);
                            GameState.comboTimer = 0;
                            GameState.comboCount = 0;
                            GameState.comboBonus = 0;
                        } else {
                            GameState.drawImage(GameState.tileSize * col - GameState.scrollOffset + GameState.tileInset, GameState.trackBaseY + GameState.trackOffsetY - GameState.tileSize * row - GameState.tileInset, MainCanvas.spFrames[2 + GameState.frameCounter / 4 % 2]);
                        }
                    } else if (GameState.facing == 1) {
                        if (col == 1) {
                            GameState.drawImage(GameState.tileSize * col - GameState.scrollOffset + GameState.tileInset, GameState.trackBaseY + GameState.trackOffsetY - GameState.tileSize * row - GameState.tileInset, MainCanvas.spFrames[6]);
                            GameState.obstacleGrid[row][(GameState.trackIndex + col) % 30] = 0;
                            Controls.applyDamage(0, 20);
                            GameState.comboTimer = 0;
                            GameState.comboCount = 0;
                            GameState.comboBonus = 0;
                        } else {
                            GameState.drawImage(GameState.tileSize * col - GameState.scrollOffset + GameState.tileInset, GameState.trackBaseY + GameState.trackOffsetY - GameState.tileSize * row - GameState.tileInset, MainCanvas.spFrames[2 + GameState.frameCounter / 4 % 2]);
                        }
                    }
                }
            }
            drawTile(GameState.tileSize * col - GameState.scrollOffset, GameState.trackBaseY + GameState.trackOffsetY, col);
        }
    }

    public final void updateRaceProgress() {
        GameState.clearScreen();
        drawRoadLines();
        if (GameState.frozen == 0 && GameState.gameEnded == 0 && GameState.playerState > 0 && GameState.halted == 0 && GameState.stalled == 0) {
            MainCanvas.platform.updateBackground();
            GameState.scrollOffset += GameState.scrollSpeed;
            if (GameState.scrollOffset > GameState.tileSize) {
                Controls.advanceStep();
                GameState.spawnTimer1++;
                GameState.spawnTimer2++;
                GameState.spawnTimer3++;
                if (GameState.spawnTimer1 >= GameState.spawnInterval1) {
                    GameState.spawnTimer1 = 0;
                    Controls.spawnEnemy(1);
                }
                if (GameState.spawnTimer2 >= GameState.spawnInterval2) {
                    GameState.spawnTimer2 = 0;
                    Controls.spawnEnemy(2);
                }
                if (GameState.spawnTimer3 >= GameState.spawnInterval3) {
                    GameState.spawnTimer3 = 0;
                    Controls.spawnEnemy(3);
                }
                if (GameState.slopeMap[GameState.trackIndex] == 1) {
                    GameState.slopeLevel++;
                } else if (GameState.slopeMap[GameState.trackIndex] == 3) {
                    GameState.slopeLevel--;
                }
                GameState.trackIndex = (short) ((GameState.trackIndex + 1) % 30);
                if (GameState.actionState == 0) {
                    MainCanvas.platform.spawnTerrain();
                }
                if (GameState.distance < 1000) {
                    GameState.distance++;
                    switch (GameState.distance) {
                        case 50:
                            GameState.levelFlag = 1;
                            GameState.spawnInterval2 = 8;
                            GameState.spawnInterval1 = 5;
                            break;
                        case 100:
                            GameState.spawnInterval1 = 4;
                            break;
                        case 150:
                            GameState.spawnInterval2 = 6;
                            break;
                        case 200:
                            GameState.spawnInterval2 = 3;
                            break;
                        case 300:
                            GameState.spawnInterval2 = 4;
                            break;
                        default:
                            break;
                    }
                }
                GameState.tileHistory[GameState.tileHistoryIndex] = 0;
                GameState.tileHistoryIndex = (short) (++GameState.tileHistoryIndex % 15);
                GameState.trackChanged = 1;
                GameState.scrollOffset %= GameState.tileSize;
            }
        }
        if (GameState.actionState == 0) {
            if (GameState.landTimer > 0 && ++GameState.landTimer == 10) {
                GameState.landTimer = 0;
            }
            GameState.drawFrame(GameState.tileSize, GameState.trackBaseY + GameState.trackOffsetY - GameState.playerLift, MainCanvas.playerSprites[GameState.playerState], GameState.frameCounter % 8);
        } else if (GameState.actionState == 1) {
            drawIntroAnimation();
        }
        MainCanvas.platform.drawActors();
        drawWaveRow();
        drawMarkers();
        updateCrashState();
        drawCursorMarkers();
        drawPopups();
        drawSparkEffect();
        drawCounter();
        drawStatusBar(GameState.progressScore, GameState.progressBest);
        if (GameState.altHud != 0) {
            drawHealthBar();
        }
        if (GameState.shakeActive == 1 && ++GameState.shakeTicks == 2) {
            GameState.shakeActive = 0;
            GameState.shakeTicks = 0;
        }
    }

    private static void drawIntroAnimation() {
        short unit = GameState.tileSize;
        if (GameState.introFrame < 7) {
            GameState.scrollOffset += GameState.tileInset / 2;
        }
        if (GameState.introFrame < 2) {
            GameState.drawFrame(unit + GameState.introFrame % 2, GameState.introY, MainCanvas.bulletSprites[GameState.playerState], 4);
        } else {
            GameState.drawFrame(unit, GameState.introY, MainCanvas.playerSpritesAlt[GameState.playerState], GameState.introFrame % 3);
        }
        GameState.introFrame++;
        GameState.introY += GameState.scrollSpeed;
        if (GameState.introY > GameState.screenHeight + GameState.tileSize * 2) {
            GameState.actionState = 0;
            GameState.jumpState = 0;
            GameState.halted = 0;
            GameState.introFrame = 0;
            GameState.introY = 0;
            Controls.startRound();
            GameState.landTimer = 1;
        }
    }

    private void drawPopups() {
        int offset = 0;
        if (GameState.gameEnded == 0) {
            if (GameState.popupType != 0) {
                if (GameState.health / 4 - 10 - 16 < 0) {
                    offset = 26;
                }
                GameState.drawImage(GameState.health / 4 - 10 + offset, 47, MainCanvas.pMFrames[GameState.popupType - 1]);
                drawNumber(GameState.popupValue, GameState.health / 4 + 40 + offset, 25, 2);
                if (GameState.paused == 0) {
                    if (Controls.frameTick() == 1) {
                        GameState.popupTimer++;
                    }
                    if (GameState.popupTimer > 8) {
                        GameState.popupType = 0;
                        GameState.popupTimer = 0;
                    }
                }
            }
            if (GameState.effectType == 1) {
                GameState.drawImage(GameState.effectX, GameState.effectY, MainCanvas.effectFrames[0 + GameState.frameCounter % 2]);
                if (GameState.paused == 0) {
                    if (Controls.frameTick() == 1) {
                        GameState.effectFrame++;
                    }
                    if (GameState.effectFrame > 8) {
                        GameState.effectType = 0;
                        GameState.effectFrame = 0;
                    }
                }
            }
            if (GameState.effectType == 2) {
                GameState.drawImage(GameState.screenWidth / 2 + GameState.effectOffsetsX[GameState.effectFrame - 1], GameState.effectY, MainCanvas.effectFrames[2 + GameState.effectVariant]);
                if (GameState.paused == 0) {
                    if (Controls.frameTick() == 1) {
                        GameState.effectFrame++;
                    }
                    if (GameState.effectFrame > 8) {
                        GameState.effectType = 0;
                        GameState.effectFrame = 0;
                    }
                }
            }
            if (GameState.speedShown == 1 && GameState.gameMode == 0) {
                if (GameState.fxEnabled == 1 && GameState.speedTimer % 2 == 1) {
                    if (GameState.speed / 100 != 0) {
                        GameState.drawRegion(GameState.screenWidth - 40 - 39, GameState.screenHeight - 22, MainCanvas.speedFrames[1], GameState.speed / 100 * 12, 0, 12, 22);
                    }
                    if (GameState.speed / 100 != 0 && GameState.speed / 10 == 0 || GameState.speed / 10 > 0) {
                        GameState.drawRegion(GameState.screenWidth - 40 - 26, GameState.screenHeight - 22, MainCanvas.speedFrames[1], GameState.speed % 100 / 10 * 12, 0, 12, 22);
                    }
                    GameState.drawRegion(GameState.screenWidth - 40 - 13, GameState.screenHeight - 22, MainCanvas.speedFrames[1], GameState.speed % 10 * 12, 0, 12, 22);
                }
                if (GameState.paused == 0) {
                    if (Controls.frameTick() == 1) {
                        GameState.speedTimer++;
                    }
                    if (GameState.speedTimer > 20) {
                        GameState.speedShown = 0;
                        GameState.speedTimer = 0;
                    }
                }
            }
            if (GameState.newScoreShown == 1 && GameState.gameMode != 0 && GameState.altHud == 0 && GameState.paused == 0) {
                if (GameState.newScoreFrame > 4) {
                    if (GameState.newScoreFrame == 5 || GameState.newScoreFrame == 7) {
                        GameState.drawImage(GameState.bannerX + 3, GameState.screenHeight / 2 - 35, MainCanvas.newScoreFrames[1]);
                    } else if (GameState.newScoreFrame == 6) {
                        GameState.drawImage(GameState.bannerX + 5, GameState.screenHeight / 2 - 35, MainCanvas.newScoreFrames[1]);
                    } else {
                        GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 - 35, MainCanvas.newScoreFrames[1]);
                    }
                } else {
                    GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 - 35, MainCanvas.newScoreFrames[1]);
                }
                if (GameState.newScoreFrame == 2) {
                    GameState.drawImage(30, GameState.screenHeight / 2 - 35, MainCanvas.newScoreFrames[0]);
                } else if (GameState.newScoreFrame == 3) {
                    GameState.drawImage(35, GameState.screenHeight / 2 - 35, MainCanvas.newScoreFrames[0]);
                } else if (GameState.newScoreFrame >= 4) {
                    GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 - 35, MainCanvas.newScoreFrames[0]);
                }
                if (Controls.frameTick() == 1) {
                    GameState.newScoreFrame++;
                }
                if (GameState.newScoreFrame > 16) {
                    GameState.newScoreShown = 0;
                    GameState.newScoreFrame = 0;
                }
            }
            if (GameState.riseShown == 1) {
                GameState.drawImage(GameState.bannerX, GameState.riseY + GameState.riseOffsets[GameState.riseFrame - 1], MainCanvas.effectFrames[5]);
                if (GameState.paused == 0) {
                    if (Controls.frameTick() == 1) {
                        GameState.riseFrame++;
                    }
                    if (GameState.riseFrame > 6) {
                        GameState.riseShown = 0;
                        GameState.riseFrame = 0;
                    }
                }
            }
            if (GameState.flyShown == 1) {
                int baseX;
                int dir;
                if (GameState.facing != 0) {
                    baseX = GameState.screenWidth;
                    dir = -1;
                } else {
                    baseX = 0;
                    dir = 1;
                }
                if (GameState.flyFrame == 1 || GameState.flyFrame == 2) {
                    GameState.drawImage(baseX + dir * (GameState.flyX + GameState.flyPath[GameState.flyFrame - 1][0] + 30), GameState.flyPath[GameState.flyFrame - 1][1], MainCanvas.spFrames[4]);
                } else if (GameState.flyFrame >= 3 && GameState.flyFrame <= 6) {
                    GameState.drawImage(baseX + dir * (GameState.flyX + GameState.flyPath[GameState.flyFrame - 1][0] + 30), GameState.flyPath[GameState.flyFrame - 1][1], MainCanvas.spFrames[2]);
                } else if (GameState.flyFrame == 7 || GameState.flyFrame == 8) {
                    GameState.drawImage(baseX + dir * (GameState.flyX + GameState.flyPath[6][0] + 30), 30, MainCanvas.spFrames[4]);
                } else if (GameState.flyFrame == 9 || GameState.flyFrame == 10) {
                    GameState.drawImage(baseX + dir * (GameState.flyX + GameState.flyPath[6][0] + 30), 42, MainCanvas.spFrames[4]);
                }
                if (GameState.paused == 0) {
                    if (Controls.frameTick() == 1) {
                        GameState.flyFrame++;
                    }
                    if (GameState.flyFrame > 11) {
                        GameState.flyShown = 0;
                        GameState.flyFrame = 0;
                    }
                }
            }
        }
    }

    private static void drawBoostGauge() {
        GameState.setClip(25, GameState.screenHeight - 35, 25 + GameState.boostGauge / 2, GameState.screenHeight - 35 + 8);
        GameState.drawImage(25, GameState.screenHeight - 35, MainCanvas.sFrames[1]);
        GameState.resetClip();
        GameState.drawImage(25, GameState.screenHeight - 35, MainCanvas.sFrames[0]);
        if (GameState.boostGauge == 100 && GameState.frameCounter / 6 % 2 == 1) {
            GameState.drawImage(24, GameState.screenHeight - 35, MainCanvas.suImage);
        }
    }

    private void updateCrashState() {
        if (GameState.health <= 0) {
            if (GameState.gameMode != 0 && GameState.altHud == 0) {
                // Goto To Gameover
                GameState.screenState = 8;
                GameState.screenStep = 0;
                GameState.gameEnded = 1;
                GameState.halted = 1;
                if (GameState.gameMode == 8) {
                    if (GameState.comboCount + GameState.bonusScore > GameState.bestScore) {
                        GameState.bestScore = (short) (GameState.comboCount + GameState.bonusScore);
                        Controls.saveBestScore();
                    }
                } else {
                    MainCanvas.platform.showGameOver();
                }
            } else {
                GameState.gameEnded = 1;
                GameState.halted = 1;
                GameState.paused = 1;
                GameState.health = 1;
                GameState.messageIndex = (short) GameState.randomInt(0, 5);
                GameState.menuCursor = 0;
                GameState.endingFrame = 0;
            }
        }
        drawDividerLines(21);
        drawSegmentBar();
    }

    // So called "ending" (animation)
    public final void drawTitleSequence() {
        if (GameState.endingFrame >= 12 && GameState.endingFrame <= 18) {
            GameState.setPackedColor(0);
            GameState.fillDimRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        } else if (GameState.endingFrame > 18) {
            GameState.darkenScreen();
        }
        if (GameState.endingFrame <= 3) {
            GameState.drawImage(-10 + GameState.endingFrame * (GameState.screenWidth - 140) / 4, GameState.screenHeight / 2 - GameState.screenWidth / 6 + GameState.endingFrame * (GameState.screenWidth - 140) / 12, MainCanvas.gameOverImage);
        } else if (GameState.endingFrame <= 18) {
            GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 + GameState.titleOffsetY, MainCanvas.gameOverImage);
        } else if (GameState.endingFrame <= 21) {
            GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 + GameState.titleOffsetY + 15 * (GameState.endingFrame - 18), MainCanvas.gameOverImage);
        } else {
            GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 + GameState.titleOffsetY + 45, MainCanvas.gameOverImage);
        }
        if (GameState.endingFrame >= 23) {
            GameState.drawImage(GameState.screenWidth / 2 - 5, GameState.screenHeight / 2, MainCanvas.rollImages[0]);
            GameState.drawImage(5, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
        }
        if (GameState.endingFrame >= 24) {
            drawButton(2, GameState.screenWidth / 2, GameState.screenHeight / 2 - 50, 132, 54, 8);
            GameState.setFont(0);
            renderer.textLoader.loadTexts(0, 5, renderer.textBox);
            renderer.textBox.layout(renderer.textLoader.getText(5, GameState.messageIndex, renderer.textBox), 130, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawTextBox(GameState.textGraphics, renderer.textBox, 0, GameState.screenWidth - 130 >> 1, GameState.screenHeight / 2 - 68, -1, 1, 0);
        }
        if (GameState.endingFrame < 30) {
            GameState.endingFrame++;
        }
    }

    private static void drawDividerLines(int y) {
        GameState.setPackedColor(0);
        GameState.drawHLine(0, GameState.screenWidth, y);
        GameState.setPackedColor(12632256);
        GameState.drawHLine(0, GameState.screenWidth, y + 1);
        GameState.drawHLine(0, GameState.screenWidth, y + 3);
        GameState.setPackedColor(8421504);
        GameState.drawHLine(0, GameState.screenWidth, y + 2);
        GameState.drawHLine(0, GameState.screenWidth, y + 4);
    }

    private static void drawSegmentBar() {
        GameState.setPackedColor(0);
        GameState.fillRect(0, 0, GameState.screenWidth, 21);
        if (GameState.fxEnabled == 1) {
            for (int seg = 0; seg < GameState.health / 20; seg++) {
                if (GameState.barJitter == 0) {
                    GameState.barHeights[seg] = 3;
                } else {
                    GameState.barHeights[seg] = (short) (GameState.randomInt(20, 70) / 10);
                }
                for (int cell = 0; cell < GameState.barHeights[seg]; cell++) {
                    if (cell == GameState.barHeights[seg] - 1) {
                        GameState.setColor(255, 104, 0);
                    } else {
                        GameState.setPackedColor(16777215);
                    }
                    GameState.fillRect(2 + (GameState.screenWidth / 50 + 2) * seg, 19 - 3 * cell, 2 + (GameState.screenWidth / 50 + 2) * seg + (GameState.screenWidth / 50 - 1), 20 - 3 * cell);
                }
                if (GameState.barJitter != 0) {
                    GameState.barJitter--;
                }
            }
        } else {
            for (int seg = 0; seg < GameState.health / 20; seg++) {
                for (int cell = 0; cell < 3; cell++) {
                    if (cell == 2) {
                        GameState.setColor(255, 104, 0);
                    } else {
                        GameState.setPackedColor(16777215);
                    }
                    GameState.fillRect(2 + (GameState.screenWidth / 50 + 2) * seg, 19 - 3 * cell, 2 + (GameState.screenWidth / 50 + 2) * seg + (GameState.screenWidth / 50 - 1), 20 - 3 * cell);
                }
            }
        }
        if (GameState.barJitter != 0) {
            GameState.barJitter--;
        }
    }

    private void drawSparkEffect() {
        int pad = 0;
        int yShift;
        if (GameState.comboFrame >= 10 && GameState.comboFrame <= 12) {
            yShift = -10 * (GameState.comboFrame - 9);
        } else if (GameState.comboFrame > 12) {
            yShift = -30;
        } else {
            yShift = 0;
        }
        if (GameState.comboCount > 0 && GameState.comboFrame < 19 && GameState.comboFrame > 0) {
            if (GameState.comboFrame >= 10) {
                GameState.drawImage(GameState.comboX - 4, GameState.comboY + yShift + pad, MainCanvas.comboFrames[1]);
            } else {
                GameState.drawImage(GameState.comboX - 4 + GameState.shakeOffsets[GameState.frameCounter % 5][0], GameState.comboY + GameState.shakeOffsets[GameState.frameCounter % 5][1] + yShift + pad, MainCanvas.comboFrames[1]);
            }
            if (GameState.comboFrame >= 10) {
                drawNumber(GameState.comboCount, GameState.comboX - pad, GameState.comboY + yShift - 22 + pad, 3);
            } else {
                drawNumber(GameState.comboCount, GameState.comboX - pad + GameState.shakeOffsets[GameState.frameCounter % 5][0], GameState.comboY + GameState.shakeOffsets[GameState.frameCounter % 5][1] + yShift - 22 + pad, 3);
            }
            if (++GameState.comboFrame >= 18) {
                GameState.comboFrame = 0;
            }
        }
    }

    private void drawStatusBar(int leftValue, int rightValue) {
        if (GameState.altHud == 0) {
            GameState.setColor(212, 212, 212);
            GameState.fillRect(0, GameState.screenHeight - 20, GameState.screenWidth, GameState.screenHeight);
            GameState.drawImage(3, GameState.hudY + 2, MainCanvas.maxImage);
            GameState.drawImage(GameState.screenWidth - 55, GameState.hudY + 3, MainCanvas.comboFrames[1]);
            drawNumber(leftValue, GameState.hudX + 5 + 10, GameState.hudY + 2 - 12, 4);
            drawNumber(rightValue, GameState.screenWidth - 45 - 7, GameState.hudY + 2 - 12, 4);
        }
        drawWeapon(leftValue);
        if (MainCanvas.timer == null && GameState.screenState == 1) {
            GameState.drawImage(GameState.screenWidth - 5, GameState.screenHeight - GameState.frameCounter % 2 * 3, MainCanvas.pointImage);
        }
    }
}
