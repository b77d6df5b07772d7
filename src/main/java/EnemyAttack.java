import java.io.DataInputStream;

public final class EnemyAttack {
    public MainCanvas m;

    public EnemyAttack(MainCanvas mainCanvas) {
        this.m = mainCanvas;
    }

    public final void stepIntro() {
        GameState.clearScreen();
        GameState.loadingFrame++;
        if (GameState.loadingFrame < 18) {
            drawIntroA();
        } else if (GameState.loadingFrame < 18 || GameState.loadingFrame >= 36) {
            if (GameState.loadingFrame >= 36 && GameState.loadingFrame < 54) {
                drawIntroC();
            }
        } else {
            drawIntroB();
        }
        if (GameState.loadingFrame >= 54) {
            int i;
            DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/dat/XY1.dat"));
            try {
                MainCanvas.stClrFontFrames = new Glyph[14];
                for (i = 0; i < 14; i++) {
                    MainCanvas.stClrFontFrames[i] = new Glyph();
                    if (i == 1 || i == 5 || i == 6 || i == 11 || i == 13) {
                        MainCanvas.stClrFontFrames[i].image = GameState.loadImage(new StringBuffer("/img/img_stclrFont_0[").append(i).append("].png").toString());
                    } else {
                        MainCanvas.stClrFontFrames[i].image = GameState.loadImage(new StringBuffer("/img/img_stclrFont[").append(i).append("].png").toString());
                    }
                }
                MainCanvas.img14Frames = new Glyph[7];
                for (i = 0; i < 7; i++) {
                    MainCanvas.img14Frames[i] = new Glyph();
                    MainCanvas.img14Frames[i].image = GameState.loadImage(new StringBuffer("/img/img_14[").append(i).append("].png").toString());
                    MainCanvas.img14Frames[i].offsetX = dataInputStream.readShort();
                    MainCanvas.img14Frames[i].offsetY = dataInputStream.readShort();
                }
                MainCanvas.menuLineFrames = new Glyph[3];
                MainCanvas.menuLineFrames[0] = new Glyph();
                MainCanvas.menuLineFrames[0].image = GameState.loadImage("/img/img_menuLine.png");
                dataInputStream.close();
            } catch (Exception e) {
            }
            if (GameState.language != -1) {
                this.m.logic.createTable(3, 4000, 1);
                this.m.logic.loadTable(new StringBuffer("/dat/mainMenu_").append(GameState.language).append(".txt").toString(), 3);
                this.m.logic.createTable(5, 5000, 1);
                this.m.logic.loadTable(new StringBuffer("/dat/gameMain_").append(GameState.language).append(".txt").toString(), 5);
                this.m.logic.createTable(4, 1000, 1);
                this.m.logic.loadTable(new StringBuffer("/dat/endingText_").append(GameState.language).append(".txt").toString(), 4);
                GameState.screen = 101;
                GameState.screenStep = 0;
                return;
            }
            // no language chosen yet
            GameState.screen = 100;
            GameState.screenStep = 0;
            GameState.menuCursor = 0;
        }
    }

    public final void drawStage() {
        GameState.clearScreen();
        drawPanel(0);
        GameState.loadingFrame++;
        this.m.drawLoading(GameState.loadingFrame);
        if (GameState.loadingFrame >= 32) {
            GameState.screen = 0;
            GameState.playMode = 0;
            MainCanvas.platform.reset();
        }
        if (GameState.loadingFrame > 20) {
            GameState.selectFont(0);
            this.m.logic.prepareText(17, 3, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(3, 0, this.m.dialogs), 120, GameState.fontHeight + 2, null, null);
            // every caption is centred by the width of the first one
            int textWidth = this.m.dialogs.lineWidths[0];
            if (GameState.loadingFrame == 21 || GameState.loadingFrame == 28) {
                this.m.logic.prepareText(17, 3, this.m.dialogs);
                this.m.dialogs.layout(this.m.logic.getText(3, 0, this.m.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - textWidth) >> 1, GameState.screenHeight - 30, -1, -1, 0);
                return;
            }
            if (GameState.loadingFrame == 25 || GameState.loadingFrame == 29) {
                this.m.logic.prepareText(17, 3, this.m.dialogs);
                this.m.dialogs.layout(this.m.logic.getText(3, 1, this.m.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - textWidth) >> 1, GameState.screenHeight - 30, -1, -1, 0);
                return;
            }
            if (GameState.loadingFrame == 26 || GameState.loadingFrame == 30) {
                this.m.logic.prepareText(17, 3, this.m.dialogs);
                this.m.dialogs.layout(this.m.logic.getText(3, 2, this.m.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - textWidth) >> 1, GameState.screenHeight - 30, -1, -1, 0);
                return;
            }
            this.m.logic.prepareText(17, 3, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(3, 3, this.m.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - textWidth) >> 1, GameState.screenHeight - 30, -1, -1, 0);
        }
    }

    public final void runScene() {
        GameState.selectFont(0);
        if (GameState.sceneStep == 0) {
            GameState.drawSceneBackground();
            if (GameState.sceneFrame == 8) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 1) {
            drawPanel(38);
            if (GameState.sceneFrame == 12) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 2 || GameState.sceneStep == 3 || GameState.sceneStep == 10) {
            drawPanel(38);
            drawButton(0, GameState.screenWidth / 2, 35, 174, 54, 8);
            this.m.logic.prepareText(0, 0, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 170) >> 1, 16, -1, 1, 0);
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 4 || GameState.sceneStep == 5 || GameState.sceneStep == 11 || GameState.sceneStep == 12 || GameState.sceneStep == 13 || GameState.sceneStep == 14) {
            drawPanel(38);
            drawButton(1, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 20) - 12, GameState.screenWidth, 52, 0);
            this.m.logic.prepareText(0, 0, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 160, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 10, -1, 1, 0);
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 6) {
            if (GameState.sceneFrame < 10) {
                drawPanel(38 - (GameState.sceneFrame * 4));
            } else {
                drawPanel(0);
            }
            if (GameState.sceneFrame > 10) {
                drawIconRow(1);
                if (GameState.sceneFrame % 2 == 0) {
                    drawCloud((GameState.screenWidth / 2) + GameState.markerOffsets[6][0], (82 + GameState.markerOffsets[6][1]) - 40);
                } else {
                    this.m.playEffect(15, false);
                    drawCloud(((GameState.screenWidth / 2) + GameState.markerOffsets[6][0]) - 40, ((82 + GameState.markerOffsets[6][1]) + 2) - 40);
                }
            } else {
                drawCloud(GameState.markerX, GameState.markerY);
            }
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 7) {
            drawPanel(0);
            drawIconRow(1);
            drawCloud((GameState.screenWidth / 2) + GameState.markerOffsets[6][0], (82 + GameState.markerOffsets[6][1]) - 40);
            drawButton(0, GameState.screenWidth / 2, 35, 174, 54, 8);
            this.m.logic.prepareText(0, 0, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, ((GameState.screenWidth - 170) >> 1) - 10, 16, -1, 1, 0);
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 8) {
            drawPanel(0);
            drawIconRow(1);
            if (GameState.sceneFrame % 2 == 0) {
                drawCloudVariant((GameState.screenWidth / 2) + GameState.markerOffsets[6][0], (82 + GameState.markerOffsets[6][1]) - 40);
            } else {
                drawCloudVariant(((GameState.screenWidth / 2) + GameState.markerOffsets[6][0]) - 40, ((82 + GameState.markerOffsets[6][1]) + 2) - 40);
            }
            if (GameState.sceneFrame == 8) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 9) {
            if (GameState.sceneFrame < 10) {
                drawPanel(GameState.sceneFrame * 4);
            }
            if (GameState.sceneFrame == 9) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 15) {
            if (GameState.sceneFrame < 10) {
                drawPanel(38 - (GameState.sceneFrame * 4));
            }
            if (GameState.sceneFrame == 9) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 16) {
            drawPanel(0);
            if (GameState.sceneFrame < 12) {
                GameState.drawGlyph(0, (GameState.screenHeight - 45) - 200, MainCanvas.stClrFrames[8]);
                GameState.setColor(16777215);
                GameState.setClip(0, (82 + GameState.markerOffsets[(GameState.sceneFrame / 4) + 5][1]) - 40, 200, GameState.screenHeight);
                drawGridLines(0);
                if (GameState.sceneFrame % 2 == 0) {
                    drawCloud((GameState.screenWidth / 2) + GameState.markerOffsets[(GameState.sceneFrame / 4) + 5][0], (82 + GameState.markerOffsets[(GameState.sceneFrame / 4) + 5][1]) - 40);
                } else {
                    this.m.playEffect(14, false);
                    drawCloud(((GameState.screenWidth / 2) + GameState.markerOffsets[(GameState.sceneFrame / 4) + 5][0]) - 50, ((82 + GameState.markerOffsets[(GameState.sceneFrame / 4) + 5][1]) + 2) - 40);
                }
            } else {
                GameState.drawGlyph(0, (GameState.screenHeight - 45) - 200, MainCanvas.stClrFrames[8]);
                drawCloud(GameState.markerX, GameState.markerY);
            }
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 17) {
            drawPanel(0);
            GameState.drawGlyph(0, (GameState.screenHeight - 45) - 200, MainCanvas.stClrFrames[8]);
            drawCloud(GameState.markerX, GameState.markerY);
            drawButton(1, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 20) - 12, GameState.screenWidth, 52, 0);
            this.m.logic.prepareText(0, 0, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 160, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 10, -1, 1, 0);
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep >= 18 && GameState.sceneStep <= 27) {
            drawPanel(0);
            GameState.drawGlyph(0, (GameState.screenHeight - 45) - 200, MainCanvas.stClrFrames[8]);
            if (GameState.sceneFrame > 2 && GameState.sceneFrame < 6 && GameState.sceneStep == 18) {
                drawCloudVariant(GameState.markerX, GameState.markerY);
            }
            if (GameState.sceneFrame > 5 && GameState.sceneFrame < 11 && GameState.sceneStep == 18) {
                drawCloudVariant(GameState.screenWidth - (GameState.screenWidth / 2), (GameState.screenHeight / 3) * 2);
            }
            drawGridLines(0);
            drawDividerLines(0);
            if (GameState.sceneFrame <= 7 || GameState.sceneStep != 18) {
                if (GameState.sceneStep == 19 || GameState.sceneStep == 24 || GameState.sceneStep == 27) {
                    if (GameState.sceneStep == 19) {
                        drawCloudVariant(GameState.markerX, GameState.markerY);
                    }
                    drawButton(1, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 20) - 12, GameState.screenWidth, 52, 0);
                    this.m.logic.prepareText(0, 0, this.m.dialogs);
                    this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 160, (GameState.fontHeight + 2) * 4, null, null);
                    GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 10, -1, 1, 0);
                } else if (GameState.sceneStep != 18) {
                    drawButton(2, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 40) - 17, 174, 54, 8);
                    this.m.logic.prepareText(0, 0, this.m.dialogs);
                    this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
                    GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 170) >> 1, (GameState.screenHeight / 2) + 4, -1, 1, 0);
                }
            } else {
                // the effect is played only once
                if (GameState.sceneStep == 18 && !GameState.alarmPlayed) {
                    this.m.playEffect(3, false);
                    GameState.alarmPlayed = true;
                }
                drawCloudVariant(GameState.screenWidth - (GameState.screenWidth / 2), (GameState.screenHeight / 3) * 2);
                drawButton(2, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 40) - 17, 174, 54, 8);
                this.m.logic.prepareText(0, 0, this.m.dialogs);
                this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
                GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 170) >> 1, (GameState.screenHeight / 2) + 4, -1, 1, 0);
            }
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 28) {
            if (GameState.sceneFrame == 1) {
                this.m.playEffect(0, false);
            }
            GameState.frameDelay = 10000;
            GameState.clearScreen();
            GameState.drawGlyph(0, ((GameState.screenHeight - 45) - 200) + (3 * ((GameState.sceneFrame / 2) % 2)), MainCanvas.stClrFrames[8]);
            GameState.drawGlyph(31, (GameState.screenHeight - 48) + (3 * ((GameState.sceneFrame / 2) % 2)), MainCanvas.stClrFrames[11]);
            GameState.drawGlyph(-3, (GameState.screenHeight - 70) + (3 * ((GameState.sceneFrame / 2) % 2)), MainCanvas.stClrFrames[13]);
            GameState.drawGlyph(90 + GameState.shakeOffsets[GameState.sceneFrame % 10][0], (GameState.screenHeight - 59) + GameState.shakeOffsets[GameState.sceneFrame % 10][1], MainCanvas.stClrFrames[12]);
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
            drawDividerLines(21);
            drawOverlay();
        } else if (GameState.sceneStep == 29) {
            GameState.frameDelay = 10000;
            GameState.clearScreen();
            drawDividerLines(21);
            drawOverlay();
            GameState.drawGlyph(0, ((GameState.screenHeight - 45) - 200) + (3 * ((GameState.sceneFrame / 2) % 2)), MainCanvas.stClrFrames[8]);
            GameState.drawGlyph(31, (GameState.screenHeight - 48) + (3 * ((GameState.sceneFrame / 2) % 2)), MainCanvas.stClrFrames[11]);
            GameState.drawGlyph(-3, (GameState.screenHeight - 70) + (3 * ((GameState.sceneFrame / 2) % 2)), MainCanvas.stClrFrames[13]);
            GameState.drawGlyph(90 + GameState.shakeOffsets[GameState.sceneFrame % 10][0], (GameState.screenHeight - 59) + GameState.shakeOffsets[GameState.sceneFrame % 10][1], MainCanvas.stClrFrames[12]);
            drawDividerLines(21);
            drawOverlay();
            drawButton(2, GameState.screenWidth / 2, (GameState.screenHeight / 2) + 35, 174, 54, 8);
            this.m.logic.prepareText(0, 0, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 170) >> 1, (GameState.screenHeight / 2) + 13, -1, 1, 0);
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
        } else if (GameState.sceneStep == 30) {
            GameState.frameDelay = 10000;
            GameState.clearScreen();
            drawDividerLines(21);
            drawOverlay();
            if (GameState.sceneFrame < 4) {
                GameState.drawGlyph(192, 56, MainCanvas.stClrFrames[8 - GameState.sceneFrame]);
            } else {
                GameState.drawGlyph(192, 56, MainCanvas.stClrFrames[(GameState.sceneFrame / 2) % 2]);
            }
            if (GameState.sceneFrame > 3) {
                for (int i = 0; i < 6; i++) {
                    if (i < 4) {
                        GameState.drawGlyph((GameState.screenWidth / 2) + GameState.sparkleOffsets[i][0], (GameState.screenHeight / 2) + GameState.sparkleOffsets[i][1], MainCanvas.spFrames[2 + ((GameState.sceneFrame / 4) % 2)]);
                    } else {
                        GameState.drawGlyph((GameState.screenWidth / 2) + GameState.sparkleOffsets[i][0], (GameState.screenHeight / 2) + GameState.sparkleOffsets[i][1], MainCanvas.spFrames[4 + ((GameState.sceneFrame / 4) % 2)]);
                    }
                }
            }
            if (GameState.sceneFrame == 20) {
                GameState.sceneFrame = 0;
                GameState.sceneStep++;
            }
            drawDividerLines(21);
            drawOverlay();
        } else if (GameState.sceneStep == 31) {
            GameState.frameDelay = 10000;
            GameState.clearScreen();
            drawDividerLines(21);
            drawOverlay();
            GameState.drawGlyph(192, 56, MainCanvas.stClrFrames[(GameState.sceneFrame / 2) % 2]);
            for (int i = 0; i < 6; i++) {
                if (i < 4) {
                    GameState.drawGlyph((GameState.screenWidth / 2) + GameState.sparkleOffsets[i][0], (GameState.screenHeight / 2) + GameState.sparkleOffsets[i][1], MainCanvas.spFrames[2 + ((GameState.sceneFrame / 4) % 2)]);
                } else {
                    GameState.drawGlyph((GameState.screenWidth / 2) + GameState.sparkleOffsets[i][0], (GameState.screenHeight / 2) + GameState.sparkleOffsets[i][1], MainCanvas.spFrames[4 + ((GameState.sceneFrame / 4) % 2)]);
                }
            }
            drawDividerLines(21);
            drawOverlay();
            drawButton(1, GameState.screenWidth / 2, (GameState.screenHeight / 2) + 20, GameState.screenWidth, 52, 0);
            this.m.logic.prepareText(0, 0, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(0, GameState.sceneStep, this.m.dialogs), 160, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) + 8, -1, 1, 0);
            if (GameState.sceneFrame == 20) {
                GameState.playMode = 1;
                GameState.sceneStep = 0;
                GameState.sceneFrame = 0;
                GameState.screen = 9;
                this.m.loadMiniMap(true);
                this.m.loadOpeningText(false);
                MainCanvas.setStageImages(false);
            }
        }
    }

    public final void drawEnding() {
        if (GameState.sceneStep >= 0 && GameState.sceneStep <= 30) {
            GameState.clearScreen();
            drawPanel(0);
            GameState.selectFont(0);
            this.m.logic.prepareText(0, 4, this.m.dialogs);
            this.m.dialogs.layout(this.m.logic.getText(4, 0, this.m.dialogs), 170, (GameState.fontHeight + 2) * 10, null, null);
            GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, (GameState.screenWidth - 170) >> 1, (GameState.screenHeight / 2) - 50, -1, 1, 0);
            GameState.scrollY = 0;
            GameState.sceneStep++;
        } else if (GameState.sceneStep > 30) {
            GameState.clearScreen();
            drawPanel(0);
            scrollEndingText();
        }
        GameState.selectFont(0);
        this.m.logic.prepareText(18, 3, this.m.dialogs);
        this.m.dialogs.layout(this.m.logic.getText(3, 0, this.m.dialogs), 120, GameState.fontHeight + 2, null, null);
        GameState.drawTextBox(GameState.graphics, this.m.dialogs, 0, GameState.screenWidth - (this.m.dialogs.lineWidths[0] + 2), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
    }

    private void scrollEndingText() {
        if (GameState.scrollY == 0) {
            this.m.playEffect(0, false);
        }
        GameState.scrollY += 2;
        GameState.selectFont(0);
        this.m.logic.prepareText(1, 4, this.m.dialogs);
        this.m.dialogs.layout(this.m.logic.getText(4, 0, this.m.dialogs), 160, GameState.screenHeight - 60, null, GameState.font);
        for (int i = 0; i < this.m.dialogs.lineCount; i++) {
            int lineY = (((40 + GameState.screenHeight) - 60) + 4 + (i * (GameState.fontHeight + 2))) - GameState.scrollY;
            // only lines inside the visible band are drawn
            if (lineY >= 50 && lineY < ((40 + GameState.screenHeight) - 60) - 4) {
                GameState.drawString(this.m.dialogs.lines[i], (GameState.screenWidth - this.m.dialogs.lineWidths[i]) >> 1, lineY, 0);
            }
        }
        if (GameState.scrollY > 650) {
            GameState.screen = 0;
            GameState.sceneStep = 0;
            GameState.sceneFrame = 0;
            GameState.playMode = 1;
            this.m.stopEffects();
            MainCanvas.platform.reset();
            MainCanvas.setStageImages(false);
        }
    }

    private static void drawButton(int type, int centerX, int centerY, int width, int height, int radius) {
        if (type == 0) {
            GameState.setColor(16777215);
            GameState.fillRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.setColor(0);
            GameState.drawRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.drawGlyph(-2 + centerX, (centerY - (height / 2)) - 6, MainCanvas.arrowUpImage);
        } else if (type == 1) {
            GameState.setColor(8947899);
            GameState.fillShadedRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
        } else if (type == 2) {
            GameState.setColor(16777215);
            GameState.fillRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.setColor(0);
            GameState.drawRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.drawGlyph(-2 + centerX, (centerY + (height / 2)) - 1, MainCanvas.arrowDnImage);
        } else if (type == 3) {
            GameState.setColor(16777215);
            GameState.fillRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.setColor(0);
            GameState.drawRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
        } else if (type == 10) {
            GameState.setColor(16777215);
            GameState.fillRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.setColor(0);
            GameState.drawRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
        }
    }

    public final void drawScoreBar() {
        GameState.clearScreen();
        drawDividerLines(0);
        GameState.drawGlyph(10 + 25, 22 - 2, MainCanvas.smallStImage);
        // two-digit stage number, the tens digit only when non-zero
        if (GameState.stageNumber / 10 != 0) {
            GameState.drawGlyphRegion(13 + MainCanvas.smallStImage.image.getWidth(), 22 - 2, MainCanvas.scoreFrames[0], (GameState.stageNumber / 10) * 6, 0, 10 - 4, 15 - 3);
        }
        GameState.drawGlyphRegion((13 + MainCanvas.smallStImage.image.getWidth()) + 7, 22 - 2, MainCanvas.scoreFrames[0], (GameState.stageNumber % 10) * 6, 0, 10 - 4, 15 - 3);
        timerTick();
        drawButton(3, GameState.panelX, (GameState.screenHeight - 25) - 15, 160, 60, 8);
        if (GameState.language == 0 || GameState.language == 5) {
            GameState.drawGlyph(10 + 3, (GameState.screenHeight - 12) - 37, MainCanvas.stClrFontFrames[1]);
            GameState.drawGlyph(18 + MainCanvas.stClrFontFrames[1].image.getWidth(), GameState.screenHeight - 60, MainCanvas.stClrFontFrames[5]);
        } else {
            GameState.drawGlyph(13, (GameState.screenHeight - 49) - 10, MainCanvas.stClrFontFrames[5]);
            GameState.drawGlyph(18 + MainCanvas.stClrFontFrames[5].image.getWidth(), (GameState.screenHeight - 60) + 10, MainCanvas.stClrFontFrames[1]);
        }
        drawMenuCursor(GameState.cursorIndex, GameState.panelX + 80, GameState.screenHeight - 40, 2);
        GameState.drawImage(0 + 3, (GameState.screenHeight - MainCanvas.menuImages[0].getHeight()) - 0, MainCanvas.menuImages[0]);
    }
}
