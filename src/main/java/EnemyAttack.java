import java.io.DataInputStream;

public final class EnemyAttack {
    public MainCanvas renderer;

    public EnemyAttack(MainCanvas mainCanvas) {
        this.renderer = mainCanvas;
    }

    /**
     * Splash and loading. Banner A shows for ticks 1 to 17, B for 18 to 35 and C for 36 to 53.
     * From 54 the fonts and text are loaded and the state moves on.
     */
    public final void stepIntro() {
        GameState.clearScreen();
        GameState.splashTimer++;
        if (GameState.splashTimer < 18) {
            drawBannerA();
        } else if (GameState.splashTimer < 18 || GameState.splashTimer >= 36) {
            if (GameState.splashTimer >= 36 && GameState.splashTimer < 54) {
                drawBannerC();
            }
        } else {
            drawBannerB();
        }
        if (GameState.splashTimer >= 54) {
            int i;
            // XY1.dat is read in order as one short x and one short y offset per img_14 frame, 7
            // pairs in all.
            DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/dat/XY1.dat"));
            try {
                MainCanvas.stClrFontFrames = new Glyph[14];
                for (i = 0; i < 14; i++) {
                    MainCanvas.stClrFontFrames[i] = new Glyph();
                    // Frames 1, 5, 6, 11 and 13 come from the img_stclrFont_0 set, and the rest
                    // from img_stclrFont.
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
                // Only slot 0 is filled; the drawing code in this class reads only
                // menuLineFrames[0].
                MainCanvas.menuLineFrames = new Glyph[3];
                MainCanvas.menuLineFrames[0] = new Glyph();
                MainCanvas.menuLineFrames[0].image = GameState.loadImage("/img/img_menuLine.png");
                dataInputStream.close();
            } catch (Exception e) {
            }
            // Load failures are caught and dropped, so the state change below happens either way.
            if (GameState.language != -1) {
                // Text slots 3, 5 and 4 get buffers of 4000, 5000 and 1000, filled from files
                // named by language number.
                this.renderer.logic.allocateText(3, 4000, 1);
                this.renderer.logic.loadText(new StringBuffer("/dat/mainMenu_").append(GameState.language).append(".txt").toString(), 3);
                this.renderer.logic.allocateText(5, 5000, 1);
                this.renderer.logic.loadText(new StringBuffer("/dat/gameMain_").append(GameState.language).append(".txt").toString(), 5);
                this.renderer.logic.allocateText(4, 1000, 1);
                this.renderer.logic.loadText(new StringBuffer("/dat/endingText_").append(GameState.language).append(".txt").toString(), 4);
                GameState.state = 101;
                GameState.screenStep = 0;
                return;
            }
            // no language chosen yet
            GameState.state = 100;
            GameState.screenStep = 0;
            // The language menu opens on its first entry.
            GameState.languageChoice = 0;
        }
    }

    public final void drawStage() {
        GameState.clearScreen();
        drawPanel(0);
        GameState.splashTimer++;
        // Receives the tick number, so each tick passes a new group index. The hand-over at 32
        // comes after 32 calls.
        this.renderer.loadResourceGroup(GameState.splashTimer);
        // The caption below is still drawn on the frame that hands over.
        if (GameState.splashTimer >= 32) {
            GameState.state = 0;
            GameState.menuScreen = 0;
            MainCanvas.platform.returnToMenu();
        }
        if (GameState.splashTimer > 20) {
            GameState.setFont(0);
            this.renderer.logic.selectMessage(17, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 0, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
            // every caption is centred by the width of the first one
            int textWidth = this.renderer.dialogs.lineWidths[0];
            // Ticks 21 and 28 show caption 0, ticks 25 and 29 caption 1, and ticks 26 and 30
            // caption 2. Every other tick from 21 on shows caption 3.
            if (GameState.splashTimer == 21 || GameState.splashTimer == 28) {
                this.renderer.logic.selectMessage(17, 3, this.renderer.dialogs);
                this.renderer.dialogs.layout(this.renderer.logic.getText(3, 0, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - textWidth) >> 1, GameState.screenHeight - 30, -1, -1, 0);
                return;
            }
            if (GameState.splashTimer == 25 || GameState.splashTimer == 29) {
                this.renderer.logic.selectMessage(17, 3, this.renderer.dialogs);
                this.renderer.dialogs.layout(this.renderer.logic.getText(3, 1, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - textWidth) >> 1, GameState.screenHeight - 30, -1, -1, 0);
                return;
            }
            if (GameState.splashTimer == 26 || GameState.splashTimer == 30) {
                this.renderer.logic.selectMessage(17, 3, this.renderer.dialogs);
                this.renderer.dialogs.layout(this.renderer.logic.getText(3, 2, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - textWidth) >> 1, GameState.screenHeight - 30, -1, -1, 0);
                return;
            }
            this.renderer.logic.selectMessage(17, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 3, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - textWidth) >> 1, GameState.screenHeight - 30, -1, -1, 0);
        }
    }

    /**
     * Cut-scene state machine. menuIndex is the step and also the text entry shown. tickCount is
     * advanced elsewhere and reset to 0 when a step ends.
     */
    public final void runScene() {
        GameState.setFont(0);
        if (GameState.menuIndex == 0) {
            GameState.drawSceneBackground();
            if (GameState.tickCount == 8) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 1) {
            // During these steps the white sheet starts at y 38.
            drawPanel(38);
            if (GameState.tickCount == 12) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 2 || GameState.menuIndex == 3 || GameState.menuIndex == 10) {
            drawPanel(38);
            drawButton(0, GameState.screenWidth / 2, 35, 174, 54, 8);
            this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
            // The text entry shown is the step number itself.
            this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 170) >> 1, 16, -1, 1, 0);
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 4 || GameState.menuIndex == 5 || GameState.menuIndex == 11 || GameState.menuIndex == 12 || GameState.menuIndex == 13 || GameState.menuIndex == 14) {
            drawPanel(38);
            drawButton(1, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 20) - 12, GameState.screenWidth, 52, 0);
            this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 160, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 10, -1, 1, 0);
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 6) {
            if (GameState.tickCount < 10) {
                // The sheet rises 4 pixels per tick, from 38 at tick 0 to 2 at tick 9, and then
                // sits at the top.
                drawPanel(38 - (GameState.tickCount * 4));
            } else {
                drawPanel(0);
            }
            if (GameState.tickCount > 10) {
                drawIconRow(1);
                // On odd ticks the cloud is drawn 40 pixels left and 2 down, and effect 15 plays,
                // giving a shake.
                if (GameState.tickCount % 2 == 0) {
                    drawCloud((GameState.screenWidth / 2) + GameState.cloudPath[6][0], (82 + GameState.cloudPath[6][1]) - 40);
                } else {
                    this.renderer.playEffect(15, false);
                    drawCloud(((GameState.screenWidth / 2) + GameState.cloudPath[6][0]) - 40, ((82 + GameState.cloudPath[6][1]) + 2) - 40);
                }
            } else {
                drawCloud(GameState.markerX, GameState.markerY);
            }
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 7) {
            drawPanel(0);
            drawIconRow(1);
            drawCloud((GameState.screenWidth / 2) + GameState.cloudPath[6][0], (82 + GameState.cloudPath[6][1]) - 40);
            drawButton(0, GameState.screenWidth / 2, 35, 174, 54, 8);
            this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, ((GameState.screenWidth - 170) >> 1) - 10, 16, -1, 1, 0);
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 8) {
            drawPanel(0);
            drawIconRow(1);
            if (GameState.tickCount % 2 == 0) {
                drawCloudVariant((GameState.screenWidth / 2) + GameState.cloudPath[6][0], (82 + GameState.cloudPath[6][1]) - 40);
            } else {
                drawCloudVariant(((GameState.screenWidth / 2) + GameState.cloudPath[6][0]) - 40, ((82 + GameState.cloudPath[6][1]) + 2) - 40);
            }
            if (GameState.tickCount == 8) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 9) {
            if (GameState.tickCount < 10) {
                // Step 9 lowers the sheet from 0 to 36 over ticks 0 to 9 and ends at tick 9.
                drawPanel(GameState.tickCount * 4);
            }
            if (GameState.tickCount == 9) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 15) {
            if (GameState.tickCount < 10) {
                // Step 15 raises the sheet again, from 38 to 2.
                drawPanel(38 - (GameState.tickCount * 4));
            }
            if (GameState.tickCount == 9) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 16) {
            drawPanel(0);
            if (GameState.tickCount < 12) {
                GameState.drawImage(0, (GameState.screenHeight - 45) - 200, MainCanvas.stClrFrames[8]);
                GameState.setColor(16777215);
                // cloudPath rows 5, 6 and 7 serve ticks 0 to 3, 4 to 7 and 8 to 11.
                GameState.setClip(0, (82 + GameState.cloudPath[(GameState.tickCount / 4) + 5][1]) - 40, 200, GameState.screenHeight);
                drawGridLines(0);
                if (GameState.tickCount % 2 == 0) {
                    drawCloud((GameState.screenWidth / 2) + GameState.cloudPath[(GameState.tickCount / 4) + 5][0], (82 + GameState.cloudPath[(GameState.tickCount / 4) + 5][1]) - 40);
                } else {
                    this.renderer.playEffect(14, false);
                    drawCloud(((GameState.screenWidth / 2) + GameState.cloudPath[(GameState.tickCount / 4) + 5][0]) - 50, ((82 + GameState.cloudPath[(GameState.tickCount / 4) + 5][1]) + 2) - 40);
                }
            } else {
                GameState.drawImage(0, (GameState.screenHeight - 45) - 200, MainCanvas.stClrFrames[8]);
                drawCloud(GameState.markerX, GameState.markerY);
            }
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 17) {
            drawPanel(0);
            GameState.drawImage(0, (GameState.screenHeight - 45) - 200, MainCanvas.stClrFrames[8]);
            drawCloud(GameState.markerX, GameState.markerY);
            drawButton(1, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 20) - 12, GameState.screenWidth, 52, 0);
            this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 160, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 10, -1, 1, 0);
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex >= 18 && GameState.menuIndex <= 27) {
            drawPanel(0);
            GameState.drawImage(0, (GameState.screenHeight - 45) - 200, MainCanvas.stClrFrames[8]);
            // In step 18 the cloud variant shows at the marker on ticks 3 to 5 and at the lower
            // centre on ticks 6 to 10.
            if (GameState.tickCount > 2 && GameState.tickCount < 6 && GameState.menuIndex == 18) {
                drawCloudVariant(GameState.markerX, GameState.markerY);
            }
            if (GameState.tickCount > 5 && GameState.tickCount < 11 && GameState.menuIndex == 18) {
                drawCloudVariant(GameState.screenWidth - (GameState.screenWidth / 2), (GameState.screenHeight / 3) * 2);
            }
            drawGridLines(0);
            drawDividerLines(0);
            // Step 18 shows no caption until tick 8. From tick 8 it plays its effect once and
            // shows the caption.
            if (GameState.tickCount <= 7 || GameState.menuIndex != 18) {
                // Steps 19, 24 and 27 use the shaded type-1 box; the other steps use the boxed
                // type-2 caption.
                if (GameState.menuIndex == 19 || GameState.menuIndex == 24 || GameState.menuIndex == 27) {
                    if (GameState.menuIndex == 19) {
                        drawCloudVariant(GameState.markerX, GameState.markerY);
                    }
                    drawButton(1, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 20) - 12, GameState.screenWidth, 52, 0);
                    this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
                    this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 160, (GameState.fontHeight + 2) * 4, null, null);
                    GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 10, -1, 1, 0);
                } else if (GameState.menuIndex != 18) {
                    drawButton(2, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 40) - 17, 174, 54, 8);
                    this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
                    this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
                    GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 170) >> 1, (GameState.screenHeight / 2) + 4, -1, 1, 0);
                }
            } else {
                // the effect is played only once
                if (GameState.menuIndex == 18 && !GameState.introDone) {
                    this.renderer.playEffect(3, false);
                    GameState.introDone = true;
                }
                drawCloudVariant(GameState.screenWidth - (GameState.screenWidth / 2), (GameState.screenHeight / 3) * 2);
                drawButton(2, GameState.screenWidth / 2, ((GameState.screenHeight / 2) + 40) - 17, 174, 54, 8);
                this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
                this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
                GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 170) >> 1, (GameState.screenHeight / 2) + 4, -1, 1, 0);
            }
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 28) {
            if (GameState.tickCount == 1) {
                this.renderer.playEffect(0, false);
            }
            // From step 28 on, the frame delay is forced to 10000 on every frame.
            GameState.frameDelay = 10000;
            GameState.clearScreen();
            // 3 * ((tick / 2) % 2) bobs the picture 3 pixels, switching every 2 ticks.
            GameState.drawImage(0, ((GameState.screenHeight - 45) - 200) + (3 * ((GameState.tickCount / 2) % 2)), MainCanvas.stClrFrames[8]);
            GameState.drawImage(31, (GameState.screenHeight - 48) + (3 * ((GameState.tickCount / 2) % 2)), MainCanvas.stClrFrames[11]);
            GameState.drawImage(-3, (GameState.screenHeight - 70) + (3 * ((GameState.tickCount / 2) % 2)), MainCanvas.stClrFrames[13]);
            // shakeOffsets is indexed by tick % 10, so it needs 10 rows.
            GameState.drawImage(90 + GameState.shakeOffsets[GameState.tickCount % 10][0], (GameState.screenHeight - 59) + GameState.shakeOffsets[GameState.tickCount % 10][1], MainCanvas.stClrFrames[12]);
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
            drawDividerLines(21);
            drawSegmentBar();
        } else if (GameState.menuIndex == 29) {
            GameState.frameDelay = 10000;
            GameState.clearScreen();
            drawDividerLines(21);
            drawSegmentBar();
            GameState.drawImage(0, ((GameState.screenHeight - 45) - 200) + (3 * ((GameState.tickCount / 2) % 2)), MainCanvas.stClrFrames[8]);
            GameState.drawImage(31, (GameState.screenHeight - 48) + (3 * ((GameState.tickCount / 2) % 2)), MainCanvas.stClrFrames[11]);
            GameState.drawImage(-3, (GameState.screenHeight - 70) + (3 * ((GameState.tickCount / 2) % 2)), MainCanvas.stClrFrames[13]);
            GameState.drawImage(90 + GameState.shakeOffsets[GameState.tickCount % 10][0], (GameState.screenHeight - 59) + GameState.shakeOffsets[GameState.tickCount % 10][1], MainCanvas.stClrFrames[12]);
            drawDividerLines(21);
            drawSegmentBar();
            drawButton(2, GameState.screenWidth / 2, (GameState.screenHeight / 2) + 35, 174, 54, 8);
            this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 170, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 170) >> 1, (GameState.screenHeight / 2) + 13, -1, 1, 0);
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
        } else if (GameState.menuIndex == 30) {
            GameState.frameDelay = 10000;
            GameState.clearScreen();
            drawDividerLines(21);
            drawSegmentBar();
            if (GameState.tickCount < 4) {
                // Ticks 0 to 3 play frames 8, 7, 6 and 5 backward. After that, frames 0 and 1
                // alternate every 2 ticks.
                GameState.drawImage(192, 56, MainCanvas.stClrFrames[8 - GameState.tickCount]);
            } else {
                GameState.drawImage(192, 56, MainCanvas.stClrFrames[(GameState.tickCount / 2) % 2]);
            }
            if (GameState.tickCount > 3) {
                // Sparkles 0 to 3 use spFrames 2 and 3, and sparkles 4 and 5 use 4 and 5, toggling
                // every 4 ticks. sparkleOffsets needs 6 rows.
                for (int i = 0; i < 6; i++) {
                    if (i < 4) {
                        GameState.drawImage((GameState.screenWidth / 2) + GameState.sparkleOffsets[i][0], (GameState.screenHeight / 2) + GameState.sparkleOffsets[i][1], MainCanvas.spFrames[2 + ((GameState.tickCount / 4) % 2)]);
                    } else {
                        GameState.drawImage((GameState.screenWidth / 2) + GameState.sparkleOffsets[i][0], (GameState.screenHeight / 2) + GameState.sparkleOffsets[i][1], MainCanvas.spFrames[4 + ((GameState.tickCount / 4) % 2)]);
                    }
                }
            }
            if (GameState.tickCount == 20) {
                GameState.tickCount = 0;
                GameState.menuIndex++;
            }
            drawDividerLines(21);
            drawSegmentBar();
        } else if (GameState.menuIndex == 31) {
            GameState.frameDelay = 10000;
            GameState.clearScreen();
            drawDividerLines(21);
            drawSegmentBar();
            GameState.drawImage(192, 56, MainCanvas.stClrFrames[(GameState.tickCount / 2) % 2]);
            for (int i = 0; i < 6; i++) {
                if (i < 4) {
                    GameState.drawImage((GameState.screenWidth / 2) + GameState.sparkleOffsets[i][0], (GameState.screenHeight / 2) + GameState.sparkleOffsets[i][1], MainCanvas.spFrames[2 + ((GameState.tickCount / 4) % 2)]);
                } else {
                    GameState.drawImage((GameState.screenWidth / 2) + GameState.sparkleOffsets[i][0], (GameState.screenHeight / 2) + GameState.sparkleOffsets[i][1], MainCanvas.spFrames[4 + ((GameState.tickCount / 4) % 2)]);
                }
            }
            drawDividerLines(21);
            drawSegmentBar();
            drawButton(1, GameState.screenWidth / 2, (GameState.screenHeight / 2) + 20, GameState.screenWidth, 52, 0);
            this.renderer.logic.selectMessage(0, 0, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(0, GameState.menuIndex, this.renderer.dialogs), 160, (GameState.fontHeight + 2) * 4, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) + 8, -1, 1, 0);
            if (GameState.tickCount == 20) {
                // The last step hands over to state 9 on menu screen 1, with the map and opening
                // text loaded.
                GameState.menuScreen = 1;
                GameState.menuIndex = 0;
                GameState.tickCount = 0;
                GameState.state = 9;
                this.renderer.loadMiniMap(true);
                this.renderer.loadOpeningText(false);
                MainCanvas.setStageImages(false);
            }
        }
    }

    public final void drawEnding() {
        // Frames 0 to 30 show the opening page and hold textScroll at 0; from frame 31 the text
        // scrolls. The footer line is drawn on every frame.
        if (GameState.menuIndex >= 0 && GameState.menuIndex <= 30) {
            GameState.clearScreen();
            drawPanel(0);
            GameState.setFont(0);
            this.renderer.logic.selectMessage(0, 4, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(4, 0, this.renderer.dialogs), 170, (GameState.fontHeight + 2) * 10, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 170) >> 1, (GameState.screenHeight / 2) - 50, -1, 1, 0);
            // Resetting on every frame makes the scroll start from the top.
            GameState.textScroll = 0;
            GameState.menuIndex++;
        } else if (GameState.menuIndex > 30) {
            GameState.clearScreen();
            drawPanel(0);
            scrollEndingText();
        }
        GameState.setFont(0);
        this.renderer.logic.selectMessage(18, 3, this.renderer.dialogs);
        this.renderer.dialogs.layout(this.renderer.logic.getText(3, 0, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
        // The footer is right-aligned 2 pixels in from the edge, on the bottom text line.
        GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, GameState.screenWidth - (this.renderer.dialogs.lineWidths[0] + 2), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
    }

    /**
     * The effect plays on the first scroll frame, while textScroll is still 0.
     */
    private void scrollEndingText() {
        if (GameState.textScroll == 0) {
            this.renderer.playEffect(0, false);
        }
        // Two pixels per frame; the ending finishes past 650, after 326 frames.
        GameState.textScroll += 2;
        GameState.setFont(0);
        this.renderer.logic.selectMessage(1, 4, this.renderer.dialogs);
        this.renderer.dialogs.layout(this.renderer.logic.getText(4, 0, this.renderer.dialogs), 160, GameState.screenHeight - 60, null, GameState.textBuffer);
        for (int i = 0; i < this.renderer.dialogs.lineCount; i++) {
            // With screenHeight 200, the first line starts at y 184 and the visible band is 50 to
            // 175.
            int lineY = (((40 + GameState.screenHeight) - 60) + 4 + (i * (GameState.fontHeight + 2))) - GameState.textScroll;
            // only lines inside the visible band are drawn
            if (lineY >= 50 && lineY < ((40 + GameState.screenHeight) - 60) - 4) {
                GameState.drawString(this.renderer.dialogs.lines[i], (GameState.screenWidth - this.renderer.dialogs.lineWidths[i]) >> 1, lineY, 0);
            }
        }
        // The credits screen wraps its scroll instead; the ending returns to the menu when done.
        if (GameState.textScroll > 650) {
            GameState.state = 0;
            GameState.menuIndex = 0;
            GameState.tickCount = 0;
            GameState.menuScreen = 1;
            this.renderer.stopEffects();
            MainCanvas.platform.returnToMenu();
            MainCanvas.setStageImages(false);
        }
    }

    /**
     * Draws a box centred on (centerX, centerY). fillRect and drawRect take two corners, so centre
     * 88 with width 174 spans x 1 to 174. Type 0 adds an up arrow above the top edge and type 2 a
     * down arrow below the bottom edge. Type 1 is a shaded fill without a border, types 3 and 10
     * are a plain box, and other types draw nothing.
     */
    private static void drawButton(int type, int centerX, int centerY, int width, int height, int radius) {
        if (type == 0) {
            GameState.setColor(16777215);
            GameState.fillRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.setColor(0);
            GameState.drawRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.drawImage(-2 + centerX, (centerY - (height / 2)) - 6, MainCanvas.arrowUpImage);
        } else if (type == 1) {
            GameState.setColor(8947899);
            GameState.fillShadedRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
        } else if (type == 2) {
            GameState.setColor(16777215);
            GameState.fillRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.setColor(0);
            GameState.drawRect(centerX - (width / 2), centerY - (height / 2), ((width / 2) + centerX) - 1, ((height / 2) + centerY) - 1);
            GameState.drawImage(-2 + centerX, (centerY + (height / 2)) - 1, MainCanvas.arrowDnImage);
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

    public final void drawStageMap() {
        GameState.clearScreen();
        drawDividerLines(0);
        GameState.drawImage(10 + 25, 22 - 2, MainCanvas.smallStImage);
        // two-digit stage number, the tens digit only when non-zero
        if (GameState.stage / 10 != 0) {
            // Digits are 6x12 cells cut from scoreFrames[0].
            GameState.drawRegion(13 + MainCanvas.smallStImage.image.getWidth(), 22 - 2, MainCanvas.scoreFrames[0], (GameState.stage / 10) * 6, 0, 10 - 4, 15 - 3);
        }
        GameState.drawRegion((13 + MainCanvas.smallStImage.image.getWidth()) + 7, 22 - 2, MainCanvas.scoreFrames[0], (GameState.stage % 10) * 6, 0, 10 - 4, 15 - 3);
        drawStageSelect();
        drawButton(3, GameState.centerX, (GameState.screenHeight - 25) - 15, 160, 60, 8);
        // Languages 0 and 5 swap the order of the two label images.
        if (GameState.language == 0 || GameState.language == 5) {
            GameState.drawImage(10 + 3, (GameState.screenHeight - 12) - 37, MainCanvas.stClrFontFrames[1]);
            GameState.drawImage(18 + MainCanvas.stClrFontFrames[1].image.getWidth(), GameState.screenHeight - 60, MainCanvas.stClrFontFrames[5]);
        } else {
            GameState.drawImage(13, (GameState.screenHeight - 49) - 10, MainCanvas.stClrFontFrames[5]);
            GameState.drawImage(18 + MainCanvas.stClrFontFrames[5].image.getWidth(), (GameState.screenHeight - 60) + 10, MainCanvas.stClrFontFrames[1]);
        }
        drawNumber(GameState.totalScore, GameState.centerX + 80, GameState.screenHeight - 40, 2);
        GameState.drawImage(0 + 3, (GameState.screenHeight - MainCanvas.menuImages[0].getHeight()) - 0, MainCanvas.menuImages[0]);
    }

    // Drawing routines for the stage select, intro, result, banner, cloud, title and
    // stage-number screens.
    private void drawStageSelect() {
        GameState.blink++;
        // blink wraps back to 1 past 100000 instead of growing without bound.
        if (GameState.blink > 100000) GameState.blink = 1;
        // stage is 1-based. The map shifts 20 pixels left per stage, and stageYOffsets[stage - 1]
        // lines it up vertically.
        GameState.drawImage(GameState.centerX - 20 * (GameState.stage - 1), GameState.screenHeight / 2 - GameState.stageYOffsets[GameState.stage - 1] + 15, MainCanvas.stageClrMapImage);
        // The runner icon shows on two frames out of every four.
        if (GameState.blink / 2 % 2 == 0) GameState.drawImage(GameState.centerX, GameState.screenHeight / 2 - 3 + 15, MainCanvas.miniRunImage);
        drawButton(2, GameState.centerX, GameState.screenHeight / 2 - 3 - 60 + 15 + 0, 160, 70, 8);
        GameState.setFont(0);
        // Each stage has two messages; talkIndex picks one of them.
        renderer.logic.selectMessage((GameState.stage - 1) * 2 + GameState.talkIndex, 2, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(2, 0, renderer.dialogs), 140, (GameState.fontHeight + 2) * 4, null, null);
        GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, GameState.centerX - 70, (GameState.screenHeight >> 1) - 70, -1, -1, 0);
    }

    /**
     * Stage-clear sequence driven by resultCounter, which stops at 50. The effect plays on frame 1
     * and intro frames run until frame 18. Frames 4 to 7 play during 19 to 22, and shaking labels
     * show from 23 to 27. Frames 8, 9 and 10 then stack up, and the result panel takes over from
     * 33.
     */
    public final void drawStageClear() {
        GameState.clearScreen();
        if (GameState.resultCounter == 1) renderer.playEffect(2, false);
        if (GameState.resultCounter <= 27) drawFlakes();
        // introAnimFrames is indexed by resultCounter % 6, so it needs 6 entries.
        if (GameState.resultCounter < 19) GameState.drawImage(192, 56, MainCanvas.stClrFrames[GameState.introAnimFrames[GameState.resultCounter % 6]]);
        else if (GameState.resultCounter < 23) GameState.drawImage(192, 56, MainCanvas.stClrFrames[(GameState.resultCounter - 19 + 4)]);
        if (GameState.resultCounter >= 23 && GameState.resultCounter <= 27) {
            GameState.drawImage(0, GameState.screenHeight - 245 + 3 * (GameState.tickCount / 2 % 2), MainCanvas.stClrFrames[8]);
            GameState.drawImage(31, GameState.screenHeight - 48 + 3 * (GameState.tickCount / 2 % 2), MainCanvas.stClrFrames[11]);
            GameState.drawImage(-3, GameState.screenHeight - 70 + 3 * (GameState.tickCount / 2 % 2), MainCanvas.stClrFrames[13]);
            // shakeOffsets is read at rows 0 to 4 here, one label running forward through it and
            // the other backward.
            GameState.drawImage(((GameState.centerX) + 32 + GameState.shakeOffsets[(GameState.tickCount % 5)][0] - 20), (((GameState.screenHeight / 2) - 59) + GameState.shakeOffsets[(GameState.tickCount % 5)][1]), MainCanvas.clearImage);
            GameState.drawImage(((GameState.centerX) + 17 + GameState.shakeOffsets[(4 - (GameState.tickCount % 5))][0] - 20), (((GameState.screenHeight / 2) - 34) + GameState.shakeOffsets[(4 - (GameState.tickCount % 5))][1]), MainCanvas.redAllImage);
        }
        if (GameState.resultCounter > 27) {
            GameState.drawImage(0, GameState.screenHeight - 249, MainCanvas.stClrFrames[8]);
        }
        if (GameState.resultCounter > 27 && GameState.resultCounter < 30) {
            GameState.drawImage(10, GameState.screenHeight - 235, MainCanvas.stClrFrames[9]);
        } else if (GameState.resultCounter >= 30) {
            GameState.drawImage(10, GameState.screenHeight - 235, MainCanvas.stClrFrames[9]);
        }
        if (GameState.resultCounter > 29 && GameState.resultCounter < 33) {
            GameState.drawImage(0, GameState.screenHeight - 255, MainCanvas.stClrFrames[10]);
        } else if (GameState.resultCounter >= 33) {
            GameState.drawImage(0, GameState.screenHeight - 255, MainCanvas.stClrFrames[10]);
            drawStageResultPanel();
            // resultReady is raised once, on frame 33.
            if (GameState.resultCounter == 33) GameState.resultReady = true;
        }
        if (GameState.resultCounter < 50) GameState.resultCounter++;
    }

    // Draws one digit; place counts from the right, type picks the digit sheet.
    private static void drawDigit(int type, int digit, int x, int y, int place) { switch (type) { case 1: GameState.drawRegion(x - 13 * place, y + 22, MainCanvas.speedFrames[0], digit * 12, 0, 12, 22); break; case 2: GameState.drawRegion(x - 13 * place, y + 22, MainCanvas.speedFrames[1], digit * 12, 0, 12, 22); break; case 3: GameState.drawRegion(x - 13 * place, y + 22, MainCanvas.comboFrames[0], digit * 13, 0, 13, 24); break; default: GameState.drawRegion(x - 7 * place, y + 12, MainCanvas.scoreFrames[0], digit * 6, 0, 6, 12); } }

    // Draws value right-aligned so that its last digit ends at xPos.
    private void drawNumber(int value, int xPos, int yPos, int type) {
        // A negative value draws nothing, because the digit-counting loop never runs and so
        // neither does the drawing loop.
        int digits = 0;
        // Zero has no digits to count, so a single 0 is drawn in place 1.
        if (value == 0) { drawDigit(type, 0, xPos, yPos, 1); return; }
        for (int temp = value; temp > 0; temp /= 10) { digits++; }
        int remaining = value;
        // Each pass draws the digit of the current place and keeps only the lower places. For
        // example, 305 counts 3 digits and draws 3, 0 and 5 at xPos - 39, xPos - 26 and xPos - 13
        // on the 13-pixel sheets.
        for (int place = digits; place > 0; place--) {
            // The leading digit of a positive value is never 0, so every place passes this test.
            // An inner place with nothing left draws 0; otherwise its digit is drawn.
            if (place != digits || remaining / MathUtil.pow10(place - 1) != 0)
                if (place != digits && (remaining / MathUtil.pow10(place - 1)) == 0) drawDigit(type, 0, xPos, yPos, place);
                else drawDigit(type, remaining / MathUtil.pow10(place - 1), xPos, yPos, place);
            remaining %= MathUtil.pow10(place - 1);
        }
    }

    /**
     * The whole screen is filled white first, covering the stage-clear images. The numbers then
     * appear one group at a time as resultCounter reaches 35, 40, 45 and 50.
     */
    private void drawStageResultPanel() {
        GameState.setColor(255, 255, 255);
        GameState.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        drawDividerLines(0);
        drawGridLines(0);
        GameState.drawImage(GameState.centerX - 49, 10, MainCanvas.resultImage);
        GameState.drawImage(GameState.centerX, 60, MainCanvas.stageImage);
        // updatePlayer increments stage below 24 when the goal is reached, so stage - 1 is the
        // number shown. The tens digit appears only when it is not 0.
        if (((GameState.stage - 1) / 10) != 0) GameState.drawRegion((GameState.centerX + 13) + 13 * 2, 60, MainCanvas.scoreFrames[0], ((GameState.stage - 1) / 10) * 6, 0, 6, 12);
        GameState.drawRegion((GameState.centerX + 13) + 13 * 3, 60, MainCanvas.scoreFrames[0], ((GameState.stage - 1) % 10) * 6, 0, 6, 12);
        GameState.drawImage(5, 86, MainCanvas.menuFrames[0]);
        GameState.drawImage(5, 111, MainCanvas.menuFrames[0]);
        GameState.drawImage(5, 136, MainCanvas.menuFrames[0]);
        GameState.drawImage(18, 73, MainCanvas.stClrFontFrames[11]);
        GameState.drawImage(18, 111, MainCanvas.comboFrames[1]);
        GameState.drawImage(18, 121, MainCanvas.stClrFontFrames[13]);
        GameState.drawImage(18, 148, MainCanvas.stClrFontFrames[5]);
        GameState.drawImage(5, 183, MainCanvas.menuFrames[0]);
        // Languages 0 and 5 swap the order of the two label images.
        if (GameState.language != 0 && GameState.language != 5) {
            GameState.drawImage(18, 166, MainCanvas.stClrFontFrames[5]);
            GameState.drawImage(11 + MainCanvas.stClrFontFrames[5].image.getWidth() + 3, 193, MainCanvas.stClrFontFrames[1]);
        } else {
            GameState.drawImage(18, 176, MainCanvas.stClrFontFrames[1]);
            GameState.drawImage(11 + MainCanvas.stClrFontFrames[1].image.getWidth() + 3, 183, MainCanvas.stClrFontFrames[5]);
        }
        if (GameState.resultCounter >= 35) {
            drawNumber(GameState.ratePercent, GameState.screenWidth - 30, 63, 1);
            GameState.drawImage((GameState.screenWidth - 35), 85, MainCanvas.speedFrames[2]);
        }
        if (GameState.resultCounter >= 40) drawNumber(GameState.hitCount, GameState.screenWidth - 5, 88, 1);
        if (GameState.resultCounter >= 45) {
            drawNumber(GameState.bonusCount, GameState.screenWidth - 5, 116, 1);
            GameState.drawImage(GameState.screenWidth - 75, 138, MainCanvas.spFrames[4]);
            GameState.drawImage(GameState.screenWidth - 68, 138, MainCanvas.xImage);
        }
        if (GameState.resultCounter >= 50) drawNumber(GameState.stageScore, GameState.screenWidth - 5, 143, 2);
        if (GameState.resultCounter >= 50) drawNumber(GameState.totalScore, GameState.screenWidth - 5, 168, 2);
        GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
    }

    public final void drawFrame() { if (GameState.menuScreen == 0) { drawTitleScreen(); return; } drawScreen(); }

    private static void drawBannerA() { GameState.clearScreen(); GameState.drawImage(GameState.screenWidth / 2 - MainCanvas.logo.getWidth() / 2, GameState.screenHeight / 2 - MainCanvas.logo.getHeight() / 2, MainCanvas.logo); }

    private static void drawBannerB() { GameState.clearScreen(); GameState.drawImage(GameState.screenWidth / 2 - MainCanvas.logo1.getWidth() / 2, GameState.screenHeight / 2 - MainCanvas.logo1.getHeight() / 2, MainCanvas.logo1); }

    private static void drawBannerC() { GameState.clearScreen(); GameState.drawImage(GameState.screenWidth / 2 - MainCanvas.logo2.getWidth() / 2, GameState.screenHeight / 2 - MainCanvas.logo2.getHeight() / 2, MainCanvas.logo2); }

    /**
     * Draws frame 2 with a trail of frame 3 repeated screenWidth / 9 times, stepping 9 right and 4
     * up. Frame 0 goes on top, with a trail of frame 1 repeated screenWidth / 30 times, stepping
     * 30 right and 30 up. screenWidth 176 gives 19 and 5 repeats.
     */
    private static void drawCloud(int x, int y) { GameState.drawImage(x, y, MainCanvas.img14Frames[2]); for (int step = 0; step < GameState.screenWidth / 9; ++step) GameState.drawImage(x + 36+step * 9, y - 28 - step * 4, MainCanvas.img14Frames[3]); GameState.drawImage(x, y, MainCanvas.img14Frames[0]); for (int step = 0; step < GameState.screenWidth / 30; ++step) GameState.drawImage(x + 44+step * 30, y - 64 - step * 30, MainCanvas.img14Frames[1]); }

    /**
     * Same shape, with frames 5 and 4 in place of 2 and 0.
     */
    private static void drawCloudVariant(int x, int y) { GameState.drawImage(x, y, MainCanvas.img14Frames[5]); for (int step = 0; step < GameState.screenWidth / 9; ++step) GameState.drawImage(x + 36+step * 9, y - 28 - step * 4, MainCanvas.img14Frames[3]); GameState.drawImage(x, y, MainCanvas.img14Frames[4]); for (int step = 0; step < GameState.screenWidth / 30; ++step) GameState.drawImage(x + 44+step * 30, y - 64 - step * 30, MainCanvas.img14Frames[1]); }

    /**
     * Title timeline by tickCount. Ticks 0 and 1 show the cloud at cloudPath[0]. Ticks 2 to 9 show
     * the title, with the cloud on rows 0 to 3 and a sound on odd ticks. Ticks 10 to 13 settle the
     * title with a 2-pixel shadow. Ticks 14 to 25 set boostLevel 100 and move the cloud on rows 5
     * to 7. Ticks 26 to 28 hold, with an effect at 28, and from 29 boostLevel is 0. idleTicks is
     * reset on every title frame.
     */
    private void drawTitleScreen() { GameState.idleTicks = 0; GameState.clearScreen(); drawPanel(38); if (GameState.tickCount < 2) { drawCloud(GameState.screenWidth / 2 + GameState.cloudPath[0][0], 91 + GameState.cloudPath[0][1]); return; } if (GameState.tickCount < 10) { if (GameState.tickCount % 2 == 1) renderer.playEffect(14, false); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[0]); GameState.setColor(0xffffff); if (GameState.tickCount < 6) { GameState.drawLine(GameState.screenWidth / 2 - 80, 91 + GameState.cloudPath[GameState.tickCount - 2][1], GameState.screenWidth / 2 - 45, 91); drawGridLines(38); drawCloud(GameState.screenWidth / 2 + GameState.cloudPath[GameState.tickCount - 2][0], 91 + GameState.cloudPath[GameState.tickCount - 2][1]); } else { GameState.drawLine(GameState.screenWidth / 2 - 80, 91 + GameState.cloudPath[3][1], GameState.screenWidth / 2 - 45, 91); drawGridLines(38); drawCloud(GameState.screenWidth / 2 + GameState.cloudPath[3][0], 91 + GameState.cloudPath[3][1]); } return; } if (GameState.tickCount < 12) { GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[1]);
    drawCloud(GameState.screenWidth / 2 + GameState.cloudPath[4][0], 117 + GameState.cloudPath[4][1] - 26); return; } if (GameState.tickCount < 14) { GameState.drawImage(GameState.screenWidth / 2 + 2, 93, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2 + 2, 93, MainCanvas.title1Frames[1]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[1]); return; } if (GameState.tickCount < 26) { GameState.boostLevel = 100; updatePlayer(); GameState.setColor(0xffffff); GameState.drawLine(0, 82 + GameState.cloudPath[(GameState.tickCount - 14) / 4 + 5][1] - 60, 200, GameState.screenHeight);
    // The prompt appears from tick 32, on the ticks whose last digit is 0 to 4. Shift binds looser
    // than minus, so screenWidth - width >> 1 is (screenWidth - width) / 2 and centres the image.
    drawGridLines(38); GameState.drawImage(GameState.screenWidth / 2 + 2, 93, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2 + 2, 93, MainCanvas.title1Frames[1]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[1]); if (GameState.tickCount % 2 == 0) { drawCloud(GameState.screenWidth / 2 + GameState.cloudPath[(GameState.tickCount - 14) / 4 + 5][0], 62 + GameState.cloudPath[(GameState.tickCount - 14) / 4 + 5][1] - 36); } else { renderer.playEffect(14, false); drawCloud(GameState.screenWidth / 2 + GameState.cloudPath[(GameState.tickCount - 14) / 4 + 5][0] - 30, 62 + GameState.cloudPath[(GameState.tickCount - 14) / 4 + 5][1] + 2 - 36); } return; } if (GameState.tickCount < 29) { if (GameState.tickCount == 28) renderer.playEffect(0, false); GameState.drawImage(GameState.screenWidth / 2 + 2, 93, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2 + 2, 93, MainCanvas.title1Frames[1]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[1]); updatePlayer(); return; } GameState.boostLevel = 0; GameState.drawImage(GameState.screenWidth / 2 + 2, 93, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2 + 2, 93, MainCanvas.title1Frames[1]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[0]); GameState.drawImage(GameState.screenWidth / 2, 91, MainCanvas.title1Frames[1]); updatePlayer(); if (GameState.tickCount > 31 && GameState.tickCount % 10 < 5) GameState.graphics.drawImage(MainCanvas.title1Frames[2].image, GameState.screenWidth - MainCanvas.title1Frames[2].image.getWidth() >> 1, GameState.screenHeight - 30, 20); GameState.drawImage(GameState.screenWidth / 2 - 40, GameState.screenHeight - 10, MainCanvas.title1Frames[3]); }

    private static void drawStageNumberText() {
        GameState.clearScreen();
        GameState.drawLabel(30, GameState.screenHeight / 4, new StringBuffer("StageNumber : [ ").append(GameState.stage).append(" ]").toString());
    }

    /**
     * Draws the menu screen that belongs to the current state.
     */
    private void drawScreen() {
        // level and score stay 0 unless the mode select screen fills them.
        short level = 0;
        short score = 0;

        GameState.clearScreen();

        if (GameState.menuScreen == 1) {
            // <editor-fold defaultstate="collapsed" desc="Dialog effect">
            if (GameState.tickCount < 10) {
                // The sheet slides up 5 pixels per tick, from 52 at tick 0 to 7 at tick 9.
                drawPanel(52 - GameState.tickCount * 5);
            } else {

                drawPanel(0);
                drawIconRow(0);

            }

            if (GameState.tickCount > 9) {

                if (GameState.cursorGrowth < 3) {
                    GameState.cursorGrowth++;
                }

                for (int i = 0; i < 6; i++) {
                    // Keeps the scroll used by menu screen 6 at 0, so that screen starts from the
                    // top when entered again.
                    GameState.textScroll = 0;

                    GameState.setFont(1);
                    renderer.logic.selectMessage(20, 3, renderer.dialogs);
                    renderer.dialogs.layout(renderer.logic.getText(3, i, renderer.dialogs), 180, GameState.fontHeight + 2, null, null);
                    // menuLayout[i + 1][1] is the row of entry i; rows are 28 pixels apart.
                    GameState.drawText(GameState.graphics, renderer.dialogs, 0, (GameState.screenWidth - 180) >> 1, 16 + 28 * GameState.menuLayout[i + 1][1], -1, 1, 1);
                }

                // the cursor grows over the first three frames
                if (GameState.cursorGrowth == 1) {
                    GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 1][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 24, 6);
                } else if (GameState.cursorGrowth == 2) {
                    GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 1][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 48, 6);
                } else {
                    GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 1][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 73, 6);
                }

                // The cloud follows the right end of the growing bar, moving 25 pixels per step.
                drawCloud(((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1) + 13 + GameState.cursorGrowth * 25, 16 + 28 * GameState.menuLayout[GameState.menuIndex + 1][1] + 20);

            }
            // </editor-fold>

            GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
        }

        else if (GameState.menuScreen == 2) {
            if (GameState.cursorGrowth < 3) {
                GameState.cursorGrowth++;
            }

            drawPanel(0);
            drawIconRow(0);

            GameState.setFont(1);
            renderer.logic.selectMessage(20, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 180, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, renderer.dialogs, 0, 5, 25, -1, -1, 1);

            for (int i = 0; i < 2; i++) {
                renderer.logic.selectMessage(21, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, i, renderer.dialogs), 180, GameState.fontHeight + 2, null, null);
                // Entries on screens 2 and 8 start at menuLayout row 2.
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, (GameState.screenWidth - 180) >> 1, 14 + 28 * GameState.menuLayout[i + 2][1], -1, 1, 1);
            }

            if (GameState.cursorGrowth == 1) {
                GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 2][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 24, 6);
            } else if (GameState.cursorGrowth == 2) {
                GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 2][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 48, 6);
            } else {
                GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 2][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 73, 6);
            }

            drawCloud(((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1) + 15 + GameState.cursorGrowth * 25, 16 + 28 * GameState.menuLayout[GameState.menuIndex + 2][1] + 20);

            GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
            GameState.drawImage((GameState.screenWidth - (MainCanvas.menuImages[1].getWidth() + 3)), GameState.screenHeight - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
        }

        else if (GameState.menuScreen == 8) {
            if (GameState.cursorGrowth < 3) {
                GameState.cursorGrowth++;
            }

            drawPanel(0);
            drawIconRow(0);

            GameState.setFont(1);
            renderer.logic.selectMessage(21, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 170, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, renderer.dialogs, 0, 5, 25, -1, -1, 1);

            for (int i = 0; i < 3; i++) {
                renderer.logic.selectMessage(22, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, i, renderer.dialogs), 160, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, (GameState.screenWidth - 160) >> 1, 16 + 28 * GameState.menuLayout[i + 2][1], -1, 1, 1);
            }

            if (GameState.cursorGrowth == 1) {
                GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 2][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 24, 6);
            } else if (GameState.cursorGrowth == 2) {
                GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 2][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 48, 6);
            } else {
                GameState.drawRegion((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1, 14 + 28 * GameState.menuLayout[GameState.menuIndex + 2][1] + 20, MainCanvas.menuLineFrames[0], 0, 0, 73, 6);
            }

            drawCloud(((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth()) >> 1) + 10 + GameState.cursorGrowth * 25, 16 + 28 * GameState.menuLayout[GameState.menuIndex + 2][1] + 20);

            GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
            GameState.drawImage((GameState.screenWidth - (MainCanvas.menuImages[1].getWidth() + 3)), GameState.screenHeight - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
        }

        else if (GameState.menuScreen == 16) {
            drawPanel(0);
            drawIconRow(0);

            GameState.setFont(1);
            renderer.logic.selectMessage(22, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 160, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, renderer.dialogs, 0, 5, 25, -1, -1, 1);

            GameState.setFont(0);
            renderer.logic.selectMessage(30, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 160, (GameState.fontHeight + 2) * 5, null, null);
            GameState.drawText(GameState.graphics, renderer.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 33 + 16, -1, 1, 0);

            GameState.drawImage((GameState.screenWidth - (MainCanvas.menuImages[1].getWidth() + 3)), GameState.screenHeight - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);

        }

        // <editor-fold defaultstate="collapsed" desc="STAGE SELECT MENU">
        else if (GameState.menuScreen == 9) {

            drawPanel(0);

            GameState.setFont(1);
            renderer.logic.selectMessage(21, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 150, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, renderer.dialogs, 0, 5, 15, -1, -1, 1);

            GameState.setColor(0, 0, 0);

            for (int m = 0; m < 6; m++) {
                if (GameState.menuIndex == m) {
                    // Cells run three per row, 58 pixels apart, with rows 47 pixels apart. The
                    // selected mode gets the yellow box.
                    drawHighlightBox(2 + (m % 3) * 58, 36 + (m / 3) * 47, 56, 45, 1, 8);
                } else {
                    drawHighlightBox(2 + (m % 3) * 58, 36 + (m / 3) * 47, 56, 45, 0, 8);
                }

                // A lock is drawn over each locked mode.
                if (GameState.modeUnlocked[m] == 0) {
                    GameState.drawImage(30 + (m % 3) * 58, 58 + (m / 3) * 47, MainCanvas.lockFrames[1]);
                }
            }


            // Each unlocked mode draws its own preview in its cell.
            if (GameState.modeUnlocked[0] == 1) {
                GameState.drawImage(30, 48, MainCanvas.pointImage);
                GameState.drawImage(18, 50, MainCanvas.transFrames[0]);
                GameState.drawImage(42, 50, MainCanvas.transFrames[1]);
                GameState.drawImage(18, 74, MainCanvas.transFrames[2]);
                GameState.drawImage(42, 74, MainCanvas.transFrames[3]);

            }

            if (GameState.modeUnlocked[5] == 1) {
                GameState.drawImage(129, 125, MainCanvas.bg80Frames[3]);
                GameState.drawImage(141, 107, MainCanvas.bg80Frames[3]);
            }
            if (GameState.modeUnlocked[2] == 1) {
                GameState.drawImage(113, 38, MainCanvas.uturnImage);
            }
            if (GameState.modeUnlocked[4] == 1) {
                GameState.drawImage(73, 115, MainCanvas.spFrames[2 + (GameState.tickCount / 4) % 2]);
                GameState.drawImage(88, 115, MainCanvas.spFrames[2 + (GameState.tickCount / 4) % 2]);
                GameState.drawImage(103, 115, MainCanvas.spFrames[2 + (GameState.tickCount / 4) % 2]);

            }
            if (GameState.modeUnlocked[1] == 1) {
                GameState.drawImage(78, 70, MainCanvas.bg80Frames[4]);
            }
            if (GameState.modeUnlocked[3] == 1) {
                GameState.fillRect(17, 112, 46, 121);
                GameState.drawImage(11, 112, MainCanvas.rollerImage);
                GameState.drawImage(40, 112, MainCanvas.rollerImage);
            }

            drawHighlightBox(2, 130, 172, 57, 0, 8);

            GameState.setColor(0xBF, 0xBF, 0xBF);
            GameState.drawHLine(2, GameState.screenWidth - 2, 130 + 14);
            GameState.drawHLine(2, GameState.screenWidth - 2, 130 + 40);


            // The lower box shows a lock for a locked mode, and otherwise its best level and
            // score.
            if (GameState.modeUnlocked[GameState.menuIndex] == 0) {
                GameState.drawImage(GameState.centerX, 159, MainCanvas.lockFrames[0]);

            } else if (GameState.modeUnlocked[GameState.menuIndex] == 1) {
                GameState.drawImage(7, 160, MainCanvas.max2Image);
                GameState.drawImage(125, (GameState.screenHeight - 36) - 12 + MainCanvas.comboFrames[1].offsetY, MainCanvas.comboFrames[1]);

                GameState.setFont(0);
                renderer.logic.selectMessage(13, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, GameState.menuIndex, renderer.dialogs), 170, 70, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, (GameState.screenWidth - renderer.dialogs.lineWidths[0]) >> 1, 133, -1, -1, 0);

                // menuIndex 0 to 5 picks modes 1 to 6.
                switch (GameState.menuIndex + 1) {
                    case 1: {

                        score = GameState.mode1BestCombo;
                        level = GameState.mode1Best;


                        break;
                    }
                    case 2: {
                        score = GameState.mode2BestCombo;
                        level = GameState.mode2Best;

                        break;
                    }
                    case 3: {
                        score = GameState.mode3BestCombo;
                        level = GameState.mode3Best;

                        break;
                    }
                    case 4: {
                        score = GameState.mode4BestCombo;
                        level = GameState.mode4Best;


                        break;
                    }
                    case 5: {
                        score = GameState.mode5BestCombo;
                        level = GameState.mode5Best;

                        break;
                    }
                    case 6: {
                        score = GameState.mode6BestCombo;
                        level = GameState.mode6Best;

                        break;
                    }
                    default:
                        break;


                }

                //ship level
                if (GameState.gameMode != 5 && GameState.gameMode != 6 && GameState.gameMode != 4) {
                    // For gameMode 4, 5 and 6 the number sits 4 pixels further right.
                    drawNumber(level, 137, 147, 2);
                } else {
                    drawNumber(level, 141, 147, 2);
                }



                //score
                drawNumber(score, (GameState.screenWidth - 50), GameState.screenHeight - 21 - 8 - 12, 4);

            }
            GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
            GameState.drawImage((GameState.screenWidth - (MainCanvas.menuImages[1].getWidth() + 3)), GameState.screenHeight - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
            GameState.setFont(0);
            GameState.drawString("<<", (GameState.screenWidth >> 1) - 30, GameState.screenHeight - 13, 0);
            GameState.drawString(">>", (GameState.screenWidth >> 1) + 20, GameState.screenHeight - 13, 0);

        } // </editor-fold>

        else if (GameState.menuScreen == 14) {
            drawStageNumberText();
        }

        else {
            if (GameState.cursorGrowth < 3) {
                GameState.cursorGrowth++;
            }

            drawPanel(0);
            drawIconRow(0);

            if (GameState.menuScreen == 4) {
                GameState.setTextColor(0, 1);

                GameState.setFont(1);
                renderer.logic.selectMessage(20, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, 2, 24, -1, -1, 1);

                // vertical text offset of each help page
                int[] textOffsets = {-30, 34, 34, 2, 2, -30, -30, -30, -30, -30, -30};

                // Help pages 0 to 5 use messages 4 to 9 and pages 9 and 10 use messages 10 and 11.
                // Pages 6 to 8 have hand-placed layouts.
                if (GameState.menuIndex != 0 && GameState.menuIndex != 1 && GameState.menuIndex != 2 && GameState.menuIndex != 3 && GameState.menuIndex != 4 && GameState.menuIndex != 5) {
                    if (GameState.menuIndex == 6) {
                        GameState.setColor(0, 0, 0);
                        for (int i = 0; i < 6; i++) {
                            drawHighlightBox(28 + 40 * (i % 3), 38 + 39 * (i / 3), 35, 35, 0, 8);
                        }
                        GameState.drawImage(45, 47, MainCanvas.pointImage);
                        GameState.drawImage(35, 48, MainCanvas.transFrames[0]);
                        GameState.drawImage(55, 48, MainCanvas.transFrames[1]);
                        GameState.drawImage(35, 68, MainCanvas.transFrames[2]);
                        GameState.drawImage(55, 68, MainCanvas.transFrames[3]);
                        GameState.drawImage(110, 110, MainCanvas.bg80Frames[3]);
                        GameState.drawImage(122, 100, MainCanvas.bg80Frames[3]);
                        GameState.drawImage(92, 35, MainCanvas.uturnImage);
                        GameState.drawImage(79, 110, MainCanvas.spFrames[2 + GameState.tickCount / 4 % 2]);
                        GameState.drawImage(94, 110, MainCanvas.spFrames[2 + GameState.tickCount / 4 % 2]);
                        GameState.drawImage(78, 70, MainCanvas.bg80Frames[4]);
                        GameState.fillRect(37, 95, 52, 104);
                        GameState.drawImage(32, 95, MainCanvas.rollerImage);
                        GameState.drawImage(47, 95, MainCanvas.rollerImage);
                        drawHighlightBox(2, 116, 172, 91, 0, 8);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(36, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 170, (GameState.fontHeight + 2) * 9, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, 5, GameState.screenHeight / 2 + textOffsets[GameState.menuIndex] + 39, -1, -1, 0);
                    } else if (GameState.menuIndex == 7) {
                        GameState.setColor(0, 0, 0);
                        for (int i = 0; i < 3; i++) {
                            drawHighlightBox(8, 44 + 46 * (i % 3), 35, 35, 0, 8);
                        }
                        GameState.setFont(0);
                        renderer.logic.selectMessage(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 0, renderer.dialogs), 120, 40, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - renderer.dialogs.lineWidths[0]) >> 1) + 20, GameState.screenHeight / 2 - 60, -1, -1, 0);
                        drawNumber(6, (GameState.screenWidth >> 1) - 10, GameState.screenHeight / 2 - 43, 4);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - 110) >> 1) + 20, GameState.screenHeight / 2 - 40, -1, 1, 0);
                        GameState.drawImage(26, 53, MainCanvas.pointImage);
                        GameState.drawImage(15, 53, MainCanvas.transFrames[0]);
                        GameState.drawImage(35, 53, MainCanvas.transFrames[1]);
                        GameState.drawImage(15, 73, MainCanvas.transFrames[2]);
                        GameState.drawImage(35, 73, MainCanvas.transFrames[3]);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 1, renderer.dialogs), 120, 40, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - renderer.dialogs.lineWidths[0]) >> 1) + 25, GameState.screenHeight / 2 - 10, -1, -1, 0);
                        drawNumber(8, (GameState.screenWidth >> 1) - 10, GameState.screenHeight / 2 + 7, 4);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - 110) >> 1) + 20, GameState.screenHeight / 2 + 10, -1, 1, 0);
                        GameState.drawImage(18, 120, MainCanvas.bg80Frames[4]);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 2, renderer.dialogs), 140, 40, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - renderer.dialogs.lineWidths[0]) >> 1) + 20, GameState.screenHeight / 2 + 35, -1, -1, 0);
                        drawNumber(10, (GameState.screenWidth >> 1) - 10, GameState.screenHeight / 2 + 52, 4);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - 110) >> 1) + 20, GameState.screenHeight / 2 + 55, -1, 1, 0);
                        GameState.drawImage(-5, 130, MainCanvas.uturnImage);
                    } else if (GameState.menuIndex == 8) {
                        GameState.setColor(0, 0, 0);
                        for (int i = 0; i < 3; i++) {
                            drawHighlightBox(8, 44 + 46 * (i % 3), 35, 35, 0, 8);
                        }
                        GameState.setFont(0);
                        renderer.logic.selectMessage(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 3, renderer.dialogs), 120, 40, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - renderer.dialogs.lineWidths[0]) >> 1) + 25, GameState.screenHeight / 2 - 60, -1, -1, 0);
                        drawNumber(12, (GameState.screenWidth >> 1) - 10, GameState.screenHeight / 2 - 43, 4);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - 110) >> 1) + 20, GameState.screenHeight / 2 - 40, -1, 1, 0);
                        GameState.fillRect(19, 59, 34, 68);
                        GameState.drawImage(12, 59, MainCanvas.rollerImage);
                        GameState.drawImage(29, 59, MainCanvas.rollerImage);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 4, renderer.dialogs), 140, 40, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - renderer.dialogs.lineWidths[0]) >> 1) + 20, GameState.screenHeight / 2 - 10, -1, -1, 0);
                        drawNumber(13, (GameState.screenWidth >> 1) - 10, GameState.screenHeight / 2 + 2, 4);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - 110) >> 1) + 20, GameState.screenHeight / 2 + 5, -1, 1, 0);
                        GameState.drawImage(24, 112, MainCanvas.spFrames[2 + GameState.tickCount / 4 % 2]);
                        GameState.drawImage(33, 112, MainCanvas.spFrames[2 + GameState.tickCount / 4 % 2]);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 5, renderer.dialogs), 110, 40, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - renderer.dialogs.lineWidths[0]) >> 1) + 30, GameState.screenHeight / 2 + 35, -1, -1, 0);
                        drawNumber(14, (GameState.screenWidth >> 1) - 10, GameState.screenHeight / 2 + 52, 4);
                        GameState.setFont(0);
                        renderer.logic.selectMessage(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - 110) >> 1) + 20, GameState.screenHeight / 2 + 55, -1, 1, 0);
                        GameState.drawImage(8, 166, MainCanvas.bg80Frames[3]);
                        GameState.drawImage(20, 156, MainCanvas.bg80Frames[3]);
                    } else if (GameState.menuIndex == 9 || GameState.menuIndex == 10) {
                        GameState.setFont(0);
                        renderer.logic.selectMessage(4 + GameState.menuIndex - 3, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 170, (GameState.fontHeight + 2) * 8, null, null);
                        GameState.drawText(GameState.graphics, renderer.dialogs, 0, (GameState.screenWidth - 170) >> 1, GameState.screenHeight / 2 + textOffsets[GameState.menuIndex], -1, 1, 0);
                    }
                } else {
                    GameState.setFont(0);
                    renderer.logic.selectMessage(4 + GameState.menuIndex, 3, renderer.dialogs);
                    renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 170, (GameState.fontHeight + 2) * 8, null, null);
                    GameState.drawText(GameState.graphics, renderer.dialogs, 0, (GameState.screenWidth - 170) >> 1, GameState.screenHeight / 2 + textOffsets[GameState.menuIndex], -1, 1, 0);
                }

                // The first page shows only the forward arrow and the last page only the back
                // arrow.
                if (GameState.menuIndex == 0) {
                    GameState.drawLabel(GameState.centerX, GameState.screenHeight - 13, "           >>");
                } else if (GameState.menuIndex == 10) {
                    GameState.drawLabel(GameState.centerX, GameState.screenHeight - 13, "<<           ");
                } else {
                    GameState.drawLabel(GameState.centerX, GameState.screenHeight - 13, "<<         >>");
                }

                if (GameState.menuIndex == 1) {
                    drawButtonGrid2(1, 1, 1, 0, 0, 0, -13);
                } else if (GameState.menuIndex == 2) {
                    drawButtonGrid2(0, 0, 0, 1, 1, 1, -13);
                } else if (GameState.menuIndex == 3) {
                    // reveal the bar bit by bit
                    GameState.setClip(GameState.screenWidth / 2 - 47, GameState.screenHeight / 2 - 34, GameState.screenWidth / 2 - 47 + 10 * (GameState.frameCounter % 11), GameState.screenHeight / 2 - 34 + 8);
                    // The clip widens 10 pixels per frame from 0 to 100 and starts over every 11
                    // frames.
                    GameState.drawImage(GameState.screenWidth / 2 - 47, GameState.screenHeight / 2 - 34, MainCanvas.sFrames[1]);
                    GameState.resetClip();
                    GameState.drawImage(GameState.screenWidth / 2 - 47, GameState.screenHeight / 2 - 34, MainCanvas.sFrames[0]);
                } else if (GameState.menuIndex == 4) {
                    GameState.drawImage(GameState.screenWidth / 2 - 47, GameState.screenHeight / 2 - 34, MainCanvas.sFrames[1]);
                    GameState.drawImage(GameState.screenWidth / 2 - 47, GameState.screenHeight / 2 - 34, MainCanvas.sFrames[0]);
                    // The overlay blinks every 6 frames.
                    if (GameState.frameCounter / 6 % 2 == 1) {
                        GameState.drawImage(GameState.screenWidth / 2 - 48, GameState.screenHeight / 2 - 34, MainCanvas.suImage);
                    }
                } else if (GameState.menuIndex == 5) {
                    GameState.drawImage(GameState.screenWidth / 2 - 50, GameState.screenHeight / 2 + 30, MainCanvas.spFrames[2 + GameState.spFrameIndex]);
                    GameState.drawImage(GameState.screenWidth / 2 - 50, GameState.screenHeight / 2 + 55, MainCanvas.lifeFrames[1]);
                    renderer.logic.selectMessage(19, 3, renderer.dialogs);
                    renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 160, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX - 35, GameState.screenHeight / 2 + 20, -1, -1, 0);
                    renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 160, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX - 35, GameState.screenHeight / 2 + 45, -1, -1, 0);
                }

                GameState.drawImage((GameState.screenWidth - (MainCanvas.menuImages[1].getWidth() + 3)), GameState.screenHeight - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
            }

            else if (GameState.menuScreen == 3) {
                for (int i = 0; i < 3; i++) {
                    renderer.logic.selectMessage(25, 3, renderer.dialogs);
                    renderer.dialogs.layout(renderer.logic.getText(3, i, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX - 65, 85 + 30 * i, -1, -1, 0);
                }

                GameState.setFont(0);
                renderer.logic.selectMessage(12, 3, renderer.dialogs);
                // Entry 3 + soundEnabled, so the two sound labels are entries 3 and 4.
                renderer.dialogs.layout(renderer.logic.getText(3, 3 + GameState.soundEnabled, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                // Centred within a 34-pixel field starting at centerX + 16.
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX + 16 + (34 - renderer.dialogs.lineWidths[0]) / 2, 85, -1, -1, 0);

                GameState.setFont(1);
                renderer.logic.selectMessage(20, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 150, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, 5, 25, -1, -1, 1);

                GameState.setFont(0);
                renderer.logic.selectMessage(32, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, GameState.language, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX + 16 + (34 - renderer.dialogs.lineWidths[0]) / 2, 115, -1, -1, 0);

                // volume bar
                GameState.setColor(0, 100, 150);
                // Each speedLevel step fills one more of the three 10-pixel cells outlined below;
                // speedLevel 2 fills all three.
                GameState.fillRect(GameState.centerX + 23 - 6, 145, GameState.centerX + 23 + 10 * (GameState.speedLevel + 1) - 6, 151);
                GameState.setColor(0, 0, 0);
                for (int i = 0; i < 3; i++) {
                    GameState.drawRect(GameState.centerX + 23 + 10 * i - 6, 145, GameState.centerX + 23 + 10 * (i + 1) - 6, 151);
                }

                if (GameState.cursorGrowth == 1) {
                    // Rows are 30 pixels apart, and the cursor follows menuIndex.
                    GameState.drawRegion(GameState.centerX - 70 - 10 + 5, 48 + 30 * GameState.menuIndex + 26 - 10 + 30, MainCanvas.menuLineFrames[0], 0, 0, 24, 6);
                } else if (GameState.cursorGrowth == 2) {
                    GameState.drawRegion(GameState.centerX - 70 - 10 + 5, 48 + 30 * GameState.menuIndex + 26 - 10 + 30, MainCanvas.menuLineFrames[0], 0, 0, 48, 6);
                } else {
                    GameState.drawRegion(GameState.centerX - 70 - 10 + 5, 48 + 30 * GameState.menuIndex + 26 - 10 + 30, MainCanvas.menuLineFrames[0], 0, 0, 73, 6);
                }

                drawCloud(GameState.centerX + 63, 40 + 30 * GameState.menuIndex + 26 - 10 + 30);

                GameState.drawImage((GameState.screenWidth - (MainCanvas.menuImages[1].getWidth() + 3)), GameState.screenHeight - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
                GameState.drawString("<<", GameState.centerX + 3, 85 + GameState.menuIndex * 30, 0);
                GameState.drawString(">>", GameState.centerX + 50, 85 + GameState.menuIndex * 30, 0);
            }

            else if (GameState.menuScreen == 5) {
                GameState.setFont(1);
                renderer.logic.selectMessage(20, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 3, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, 2, 25, -1, -1, 1);

                GameState.setFont(0);
                renderer.logic.selectMessage(35, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX - 60, GameState.screenHeight / 2 - 40 - 20, -1, -1, 1);
                renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX - 10, GameState.screenHeight / 2 - 40 - 20, -1, -1, 1);

                // rank and score of each entry
                for (int i = 0; i < 5; i++) {
                    drawNumber(i + 1, GameState.centerX - 40, GameState.screenHeight / 2 - 40 + i * 15, 4);
                    drawNumber(GameState.highScores[i], GameState.centerX + 40, GameState.screenHeight / 2 - 40 + i * 15, 4);
                }

                GameState.drawImage((GameState.screenWidth - (MainCanvas.menuImages[1].getWidth() + 3)), GameState.screenHeight - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
            }

            else if (GameState.menuScreen == 6) {
                GameState.setFont(1);
                renderer.logic.selectMessage(20, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 4, renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, 2, 25, -1, -1, 1);

                // scrolling text
                GameState.textScroll += 2;
                GameState.setFont(0);
                renderer.logic.selectMessage(1, 4, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(4, 0, renderer.dialogs), 160, GameState.screenHeight - 60, null, GameState.textBuffer);
                for (int line = 0; line < renderer.dialogs.lineCount; line++) {
                    int lineY;
                    if ((lineY = 40 + GameState.screenHeight - 60 + 4 + line * (GameState.fontHeight + 2) - GameState.textScroll) >= 50 && lineY < 40 + GameState.screenHeight - 60 - 4) {
                        GameState.drawString(renderer.dialogs.lines[line], (GameState.screenWidth - renderer.dialogs.lineWidths[line]) >> 1, lineY, 0);
                    }
                }
                if (GameState.textScroll > 650) {
                    // The credits loop: past 650 the scroll starts over.
                    GameState.textScroll = 0;
                }

                GameState.drawImage((GameState.screenWidth - (MainCanvas.menuImages[1].getWidth() + 3)), GameState.screenHeight - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
            }

            else if (GameState.menuScreen == 15) {
                GameState.setFont(0);
                renderer.logic.selectMessage(13, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 160, (GameState.fontHeight + 2) * 9, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, (GameState.screenWidth - 160) >> 1, GameState.screenHeight / 2 - 36, -1, 1, 0);

                GameState.setFont(0);
                renderer.logic.selectMessage(13, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, 3, GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);

                GameState.setFont(0);
                renderer.logic.selectMessage(13, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.screenWidth - (renderer.dialogs.lineWidths[0] + 3), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            }

            else if (GameState.menuScreen == 7) {
                GameState.setFont(0);
                renderer.logic.selectMessage(14, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 140, (GameState.fontHeight + 2) * 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, ((GameState.screenWidth - 110) >> 1) - 10, GameState.screenHeight / 2 - 20, -1, 1, 0);

                GameState.setFont(0);
                renderer.logic.selectMessage(33, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, 3, GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);

                GameState.setFont(0);
                renderer.logic.selectMessage(33, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.screenWidth - (renderer.dialogs.lineWidths[0] + 3), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            }
        }
    }

    /**
     * Result box for the mode just played. Mode 8 shows items, bonus and combo as one sum and has
     * no combo line.
     */
    private void drawResultPanel() {
        int result_score = 0;
        GameState.setColor(125, 125, 125);
        GameState.fillPanel(GameState.centerX - 50, GameState.screenHeight / 2 - 30, GameState.centerX + 50, GameState.screenHeight / 2 + 16);

        GameState.drawImage(GameState.centerX - 50, GameState.screenHeight / 2 - 58, MainCanvas.resultImage);
        if (GameState.gameMode != 8) {
            GameState.drawImage(GameState.centerX, GameState.screenHeight / 2 + 40, MainCanvas.comboFrames[1]);
        }
        GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);

        switch (GameState.gameMode) {
            case 1:
                GameState.setFont(0);
                GameState.drawString("Ft", GameState.centerX + 35, GameState.screenHeight / 2 + 16 - 22, 0);
                result_score = GameState.runDistance;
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
                result_score = GameState.itemCount + GameState.bonusCount + GameState.combo;
                break;
        }

        // Modes 4, 5 and 6 draw the number 14 pixels further right and 2 pixels higher, after the
        // item icon and the x.
        if (GameState.gameMode == 5 || GameState.gameMode == 6 || GameState.gameMode == 4) {
            drawNumber(result_score, GameState.centerX + 65 - 13 + 4, GameState.screenHeight / 2 + 1 - 22, 2);
        } else {
            drawNumber(result_score, GameState.centerX + 55 - 13, GameState.screenHeight / 2 + 3 - 22, 2);
        }

        if (GameState.gameMode != 8) {
            drawNumber(GameState.combo, GameState.centerX - 0, GameState.screenHeight / 2 + 40 - 12, 4);
        }
    }

    // Draws the stage label with the two-digit stage number next to it
    private static void drawStageLabel(int x, int y) {
        GameState.drawImage(x, y, MainCanvas.stageImage);
        if (GameState.stage / 10 != 0) {
            // Large 12x22 digits. The tens digit sits at x + 26 and appears only from stage 10 up.
            GameState.drawRegion(x + 26, y, MainCanvas.speedFrames[0], (GameState.stage / 10) * 12, 0, 12, 22);
        }
        GameState.drawRegion(x + 39, y, MainCanvas.speedFrames[0], (GameState.stage % 10) * 12, 0, 12, 22);
    }

    private static void drawGridLines(int top) {
        // The count is (screenHeight - 30) / 20 while the spacing is 30 pixels. screenHeight 200
        // gives 8 lines, from top + 38 to top + 248.
        for (int i = 0;i < (GameState.screenHeight - 30) / 20;i++) {
            GameState.setColor(12632256);
            GameState.drawLine(0, top + 38 + (i * 30), GameState.screenWidth - 10, top + 38 + (i * 30));
        }
    }

    public static void drawIconRow(int rowIndex) {
        for (int i = 0;i < 4;i++) {
            // rowIndex picks four consecutive entries of iconOffsets, starting at rowIndex * 4.
            // The icons are stClrFontFrames 7 to 10.
            GameState.drawImage(GameState.screenWidth / 2 + GameState.iconOffsets[(rowIndex * 4) + i][0], GameState.screenHeight / 2 + GameState.iconOffsets[(rowIndex * 4) + i][1], MainCanvas.stClrFontFrames[7 + i]);
        }
    }

    /**
     * top is where the white sheet starts; above it, background frame 2 stays visible.
     */
    public final void drawPanel(int top) {
        GameState.drawImage(0, 0, MainCanvas.stClrFontFrames[2]);
        if (GameState.state == 3 && GameState.menuIndex == 7) {
            // In state 3, step 7, the frame 10 image flips every 2 ticks up to tick 8.
            if (GameState.tickCount <= 2) {
                GameState.drawImage(0, GameState.screenHeight - 255, MainCanvas.stClrFrames[10]);
            } else if (GameState.tickCount <= 4) {
                GameState.drawImageFlipped(GameState.screenWidth, GameState.screenHeight - 255, MainCanvas.stClrFrames[10]);
            } else if (GameState.tickCount <= 6) {
                GameState.drawImage(0, GameState.screenHeight - 255, MainCanvas.stClrFrames[10]);
            } else if (GameState.tickCount <= 8) {
                GameState.drawImageFlipped(GameState.screenWidth, GameState.screenHeight - 255, MainCanvas.stClrFrames[10]);
            }
        }
        GameState.setColor(16777215);
        GameState.fillRect(0, top, GameState.screenWidth, GameState.screenHeight);
        drawDividerLines(top);
        GameState.drawImage(GameState.screenWidth - 5, top, MainCanvas.stClrFontFrames[4]);
        drawGridLines(top);
        if (GameState.state == 3) {
            // The header text appears only in state 3.
            this.renderer.logic.selectMessage(26, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 0, this.renderer.dialogs), 120, 50, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth / 2) + 23, top + 20, -1, -1, 0);
        }
        GameState.setColor(10658466);
        GameState.drawLine((GameState.screenWidth / 2) + 5, top + 44 - 14, GameState.screenWidth - 10, top + 44 - 14);
        GameState.drawImage((GameState.screenWidth / 2) + 8, top + 34 - 14, MainCanvas.stClrFontFrames[3]);
    }

    public final void drawPrompt() {
        GameState.clearScreen();
        GameState.setFont(0);
        this.renderer.logic.selectMessage(16, 3, this.renderer.dialogs);
        this.renderer.dialogs.layout(this.renderer.logic.getText(3, 0, this.renderer.dialogs), 110, GameState.fontHeight + 2, null, null);
        GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 110) >> 1, (GameState.screenHeight / 2) - 10, -1, 1, 0);
    }

    public final void drawMenu() {
        GameState.clearScreen();
        // Entries 5 and 6 are confirm pages with labels at both bottom corners; any other index
        // shows the list.
        if (GameState.menuIndex == 5) {
            GameState.setFont(0);
            this.renderer.logic.selectMessage(15, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 0, this.renderer.dialogs), 140, (GameState.fontHeight + 2) * 5, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 140) >> 1, (GameState.screenHeight / 2) - 20, -1, 1, 0);
            GameState.setFont(0);
            this.renderer.logic.selectMessage(15, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 1, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, 3, GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            GameState.setFont(15);
            this.renderer.logic.selectMessage(33, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 2, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - (this.renderer.dialogs.lineWidths[0] + 3)), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            return;
        } else if (GameState.menuIndex == 6) {
            GameState.setFont(0);
            this.renderer.logic.selectMessage(14, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 0, this.renderer.dialogs), 160, (GameState.fontHeight + 2) * 5, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - 160) >> 1, (GameState.screenHeight / 2) - 20, -1, 1, 0);
            GameState.setFont(0);
            this.renderer.logic.selectMessage(33, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 1, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, 3, GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            GameState.setFont(0);
            this.renderer.logic.selectMessage(33, 3, this.renderer.dialogs);
            this.renderer.dialogs.layout(this.renderer.logic.getText(3, 2, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, (GameState.screenWidth - (this.renderer.dialogs.lineWidths[0] + 3)), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
            return;
        } else {
            drawButton(3, GameState.screenWidth / 2, (GameState.screenHeight / 2) + 10, 120, 120, 8);
            for (int count = 0;count < 6;count++) {
                GameState.setColor(0);
                GameState.drawLine((GameState.screenWidth / 2) - 45, (GameState.screenHeight / 2) - 30 + (count * 18), (GameState.screenWidth / 2) + 44, (GameState.screenHeight / 2) - 30 + (count * 18));
                if (count == 0) {
                    GameState.drawImage((GameState.screenWidth - MainCanvas.stClrFontFrames[6].image.getWidth()) >> 1, (GameState.screenHeight / 2) - 45, MainCanvas.stClrFontFrames[6]);
                } else {
                    if (count - 1 == GameState.menuIndex) {
                        GameState.setTextColor(0, 1);
                    } else {
                        GameState.setTextColor(12632256, 1);
                    }
                    GameState.setFont(0);
                    this.renderer.logic.selectMessage(23, 3, this.renderer.dialogs);
                    this.renderer.dialogs.layout(this.renderer.logic.getText(3, count - 1, this.renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
                    // The selected entry scrolls within 70 pixels; the others are laid out 70
                    // wide.
                    if (count - 1 == GameState.menuIndex) {
                        GameState.drawScrollingLine(this.renderer.dialogs.lines[0], ((GameState.screenWidth - 100) >> 1) + 20, ((GameState.screenHeight / 2) - 25) + ((count - 1) * 18), 70, 0);
                    } else {
                        this.renderer.logic.selectMessage(23, 3, this.renderer.dialogs);
                        this.renderer.dialogs.layout(this.renderer.logic.getText(3, count - 1, this.renderer.dialogs), 70, GameState.fontHeight + 2, null, null);
                        GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, ((GameState.screenWidth - 100) >> 1) + 20, ((GameState.screenHeight / 2) - 25) + ((count - 1) * 18), -1, 1, 0);
                    }
                    if (count - 1 == GameState.menuIndex) {
                        // blinkFlag bobs the marker.
                        GameState.drawImage((GameState.screenWidth / 2) - 40, ((GameState.screenHeight / 2) - 20) + ((count - 1) * 18) + GameState.blinkFlag, MainCanvas.nowPosFrames[3]);
                    }
                }
                GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
            }
        }
    }

    public final void drawOptions() {
        // States 6 and 7 show a three-entry menu and state 8 the result panel. Any other state
        // draws nothing.
        if (GameState.state != 6 && GameState.state != 7) {
            if (GameState.state == 8) {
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
                GameState.drawImage((GameState.screenWidth - MainCanvas.stClrFontFrames[6].image.getWidth()) >> 1, (GameState.screenHeight / 2) - 34, MainCanvas.stClrFontFrames[6]);
            } else {
                if (count - 1 == GameState.menuIndex) {
                    GameState.setTextColor(0, 1);
                } else {
                    GameState.setTextColor(8421504, 1);
                }
                int textIndex = count - 1;
                // Menu screen 9 uses entries 3 to 5.
                if (GameState.menuScreen == 9) {
                    textIndex = 3 + (count - 1);
                }
                GameState.setFont(0);
                this.renderer.logic.selectMessage(24, 3, this.renderer.dialogs);
                this.renderer.dialogs.layout(this.renderer.logic.getText(3, textIndex, this.renderer.dialogs), 130, GameState.fontHeight + 2, null, null);
                if (count - 1 == GameState.menuIndex) {
                    GameState.drawScrollingLine(this.renderer.dialogs.lines[0], ((GameState.screenWidth - 100) >> 1) + 25, ((GameState.screenHeight / 2) - 17) + ((count - 1) * 18), 65, 0);
                } else {
                    this.renderer.logic.selectMessage(24, 3, this.renderer.dialogs);
                    this.renderer.dialogs.layout(this.renderer.logic.getText(3, textIndex, this.renderer.dialogs), 65, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, this.renderer.dialogs, 0, ((GameState.screenWidth - 100) >> 1) + 25, ((GameState.screenHeight / 2) - 17) + ((count - 1) * 18), -1, 1, 0);
                }
                if (count - 1 == GameState.menuIndex) {
                    GameState.drawImage((GameState.screenWidth / 2) - 35, ((GameState.screenHeight / 2) - 12) + ((count - 1) * 18) + GameState.blinkFlag, MainCanvas.nowPosFrames[3]);
                }
            }
        }
        GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
    }

    /**
     * One frame of the runner scene: scrolling, timers, obstacles and crash handling first, then
     * renderFrame draws.
     */
    public final void update() {
        // Advance the scroll; once a full tile has passed, shift the rows
        if (Controls.getTickState() == 1 && GameState.spriteIndex > 0 && GameState.stalled == 0 && GameState.attackState == 0 &&
                GameState.stagePhase != 1 && GameState.scrollHold == 0 && MainCanvas.startJingleDone) {
            GameState.scrollX += GameState.scrollSpeed;

            // The test is strictly greater: a scrollX exactly equal to columnWidth waits one more
            // frame before the column shifts.
            if (GameState.scrollX > GameState.columnWidth) {
                if (GameState.crashed == 0 && GameState.soundPending == 0) {
                    // Raised only while not crashed; paintPlayfield consumes it once the move
                    // ahead is confirmed.
                    GameState.soundPending = 1;
                }
                GameState.trackIndex++;
                // trackIndex walks the PATTERN_SIZE-long track pattern and wraps to its start.
                if (GameState.trackIndex == PATTERN_SIZE) {
                    GameState.trackIndex = 0;
                }

                MainCanvas.platform.shiftTrack(1);

                // runDistance counts only in mode 0, and in mode 1 during phase 0. It restarts at
                // 0 once it passes 900000.
                if ((GameState.gameMode == 0 || (GameState.gameMode == 1 && GameState.stagePhase == 0)) && ++GameState.runDistance > 900000) {
                    GameState.runDistance = 0;
                }
                // The history entry that just left the screen is cleared before tileOffset moves
                // on. That slot is therefore empty when the ring of HISTORY_SIZE entries wraps
                // round to it.
                GameState.tileColumn[GameState.tileOffset] = 0;
                GameState.tileOffset++;
                if (GameState.tileOffset == HISTORY_SIZE) {
                    GameState.tileOffset = 0;
                }
                MainCanvas.platform.refresh();

                GameState.baseLevel = 0;
                GameState.trackChanged = 1;
                // The remainder is kept instead of being zeroed, so no movement is lost. For
                // example, columnWidth 20 with scrollX 18 plus speed 6 gives 24, which shifts one
                // column and leaves 4.
                GameState.scrollX %= GameState.columnWidth;
            }
        }

        // The flash lasts 4 ticking frames and is cut short by a crash.
        if (GameState.flashActive == 1) {
            if (Controls.getTickState() == 1) {
                GameState.flashTimer++;
            }
            if (GameState.flashTimer == 4 || GameState.crashed > 0) {
                GameState.flashActive = 0;
                GameState.flashTimer = 0;
            }
        }

        // Once set above 0, delayTimer counts each frame until it passes 4, then pending input is
        // discarded.
        if (GameState.delayTimer > 0) {
            GameState.delayTimer++;
            if (GameState.delayTimer > 4) {
                GameState.delayTimer = 0;
                Controls.clearInput();
            }
        }

        if (GameState.attackState == 0) {
            MainCanvas.platform.updateObstacles();
            if (GameState.crashed == 0) {
                MainCanvas.platform.checkCollisions();
            }
        }

        // While crashed and not paused, recoveryAmount drains by 2 per frame.
        if (GameState.crashed > 0 && GameState.paused == 0) {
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

        if (MainCanvas.startJingleDone) {
            drawWeatherLayer();
        }

        if (GameState.spriteIndex > 1) {
            paintPlayfield();
        }
        // Mirroring is set for the player only and reset to 0 right after, so the HUD below is
        // never flipped.
        GameState.setMirror(GameState.side);

        // From tick 40 the player is handled here; before that the intro below draws it.
        if (GameState.tickCount >= 40) {
            if (GameState.blinkTimer > 0 && Controls.getTickState() == 1 && ++GameState.blinkTimer == 10) {
                GameState.blinkTimer = 0;
            }
            updatePlayer();
        }
        GameState.setMirror(0);

        updateCrashState();

        if (GameState.tickCount >= 40) {
            drawCursorMarkers();
        }

        // introFlag is cleared on the first intro tick.
        if (GameState.tickCount == 1) {
            GameState.introFlag = 0;
        }

        if (GameState.tickCount < 40) {
            if (GameState.tickCount < 12) {
                GameState.boostLevel = 100;
                updatePlayer();

                GameState.setColor(16777215);

                // Tick 0 also gives row 5, since -1 / 4 truncates to 0. Ticks 1 to 11 walk
                // cloudPath rows 5, 6 and 7, so the table needs at least 8 rows.
                GameState.fillRect(0, 82 + GameState.cloudPath[(GameState.tickCount - 1) / 4 + 5][1] - 60, 200, GameState.screenHeight);
                if (GameState.tickCount % 2 == 0) {
                    drawCloud((GameState.screenWidth / 2) + GameState.cloudPath[(GameState.tickCount - 1) / 4 + 5][0], 62 + GameState.cloudPath[(GameState.tickCount - 1) / 4 + 5][1] - 36);
                } else {
                    drawCloud((GameState.screenWidth / 2) + GameState.cloudPath[(GameState.tickCount - 1) / 4 + 5][0] - 30, 62 + GameState.cloudPath[(GameState.tickCount - 1) / 4 + 5][1] + 2 - 36);
                }
            } else if (GameState.tickCount < 15) {
                GameState.boostLevel = 100;
                updatePlayer();
                drawCursorMarkers();
            } else {
                GameState.boostLevel = 0;
                updatePlayer();
                drawCursorMarkers();
            }
        }
        if (GameState.gameMode != 1) {
            drawBoostGauge();
        }
        drawComboPopup();

        if (GameState.gameMode == 1 && GameState.stagePhase == 0) {
            drawStatusBar(GameState.runMax, GameState.runCombo);
        } else {
            drawProgressBar();
        }
        drawCounter();
        drawPopups();

        if (GameState.tickCount < 40) {
            if (GameState.tickCount == 1) {
                this.renderer.playEffect(1, false);
            }
            if (GameState.tickCount > 10 && GameState.gameMode == 0) {
                if (GameState.tickCount < 20) {
                    // The stage label slides in 15 pixels per tick during ticks 11 to 19, from
                    // centerX + 135 to centerX + 15, and then rests.
                    drawStageLabel(GameState.centerX + 150 - ((GameState.tickCount - 10) * 15), (GameState.screenHeight / 2) - 35);
                } else if (GameState.tickCount < 34) {
                    drawStageLabel(GameState.centerX, (GameState.screenHeight / 2) - 35);
                } else if (GameState.tickCount == 34 || GameState.tickCount == 35) {
                    drawStageLabel(GameState.centerX + 20, (GameState.screenHeight / 2) - 35);
                } else {
                    // From tick 36 two copies fly apart by 50 pixels per tick each.
                    drawStageLabel(GameState.centerX - ((GameState.tickCount - 36) * 50), (GameState.screenHeight / 2) - 35);
                    drawStageLabel(GameState.centerX + ((GameState.tickCount - 36) * 50), (GameState.screenHeight / 2) - 35);
                }
            }
        }
        if (GameState.gameMode == 1 && GameState.stagePhase == 0) {
            GameState.drawImage(GameState.screenWidth - 5, GameState.screenHeight - ((GameState.tickCount % 2) * 3), MainCanvas.pointImage);
        }
    }

    public final void drawScene() {
        GameState.drawBackground();
        for (int i = 0;i < 3;i++) {
            GameState.setColor(0, 0, 0);
            GameState.drawHLine(0, GameState.screenWidth, (GameState.baseY + i) + GameState.offsetY);
            // objectType 15 opens a white gap in the ground, gapHalfWidth either side of the
            // centre.
            if (GameState.objectType == 15) {
                GameState.setColor(255, 255, 255);
                GameState.drawHLine((GameState.screenWidth / 2) - GameState.gapHalfWidth, (GameState.screenWidth / 2) + GameState.gapHalfWidth, (GameState.baseY + i) + GameState.offsetY);
            }
        }
        // Once started, objectBlink counts to 10 and stops. It holds while holdFlag or paused is
        // set.
        if (GameState.objectBlink > 0 && GameState.holdFlag == 0 && GameState.paused == 0) {
            GameState.objectBlink++;
            if (GameState.objectBlink == 10) {
                GameState.objectBlink = 0;
            }
        }

        drawWeatherLayer();
        drawObject(GameState.centerX - GameState.gapHalfWidth, GameState.baseY + GameState.offsetY, GameState.objectType, 0);

        GameState.drawSprite(0, (GameState.baseY - (GameState.columnWidth * 2)) + GameState.offsetY, MainCanvas.effectSprites[GameState.spriteIndex], 8);
        GameState.setMirror(1);
        GameState.drawSprite(20, (GameState.baseY - (GameState.columnWidth * 2)) + GameState.offsetY, MainCanvas.effectSprites[GameState.spriteIndex], 9);
        GameState.setMirror(0);
        GameState.drawSprite(GameState.screenWidth - GameState.columnWidth, (GameState.baseY - (GameState.columnWidth * 2)) + GameState.offsetY, MainCanvas.effectSprites[GameState.spriteIndex], 8);
        GameState.drawSprite(GameState.screenWidth - GameState.columnWidth, (GameState.baseY - (GameState.columnWidth * 2)) + GameState.offsetY, MainCanvas.effectSprites[GameState.spriteIndex], 9);

        // Scene objects are updated and checked before the player is drawn.
        MainCanvas.platform.updateSceneObjects();
        MainCanvas.platform.drawSceneObjects();
        MainCanvas.platform.checkCollisions();

        drawPlayer();

        drawEnemy();

        updateCrashState();

        drawCursorMarkers();

        drawComboPopup();

        drawPopups();

        drawStatusBar(GameState.sceneMax, GameState.sceneCombo);
        drawCounter();

        if (GameState.stagePhase != 0) {
            drawProgressBar();
        }

        // In this scene the flash ends after 4 frames whatever the tick state.
        if (GameState.flashActive == 1 && ++GameState.flashTimer == 4) {
            GameState.flashActive = 0;
            GameState.flashTimer = 0;
        }
    }

    private void drawPlayer() {
        short old_y = GameState.baseY;
        // The lift applies to this frame only: liftOffset is consumed at once and baseY is
        // restored at the end, so later drawing uses the ground line.
        GameState.baseY -= GameState.liftOffset;
        GameState.liftOffset = 0;

        // Passing through the centre gap resets gateState, which hides the sprites in drawEnemy.
        if (GameState.slideX > GameState.centerX - GameState.gapHalfWidth && GameState.slideX < GameState.centerX + GameState.gapHalfWidth) {
            GameState.gateState = 0;
        }

        if (GameState.side == 0) {
            if (Controls.getTickState() == 1 && GameState.attackState == 0) {
                GameState.slideX += GameState.scrollSpeed;
            }

            // A new objectType is drawn once per crossing, two columns before the right edge.
            // typeChosen blocks repeats until the side flips.
            if (GameState.slideX > GameState.screenWidth - (GameState.columnWidth * 2) && GameState.typeChosen == 0) {
                GameState.objectType = (short) Controls.nextObjectType();
                GameState.typeChosen = 1;
            }
            // The player turns back once within gapHalfWidth of the edge.
            if (GameState.slideX > GameState.screenWidth - GameState.gapHalfWidth) {
                GameState.side = 1;
                GameState.typeChosen = 0;
            }

            if (GameState.attackState == 0) {
                GameState.drawSprite(GameState.slideX, GameState.baseY + GameState.offsetY, MainCanvas.playerSprites[GameState.spriteIndex], GameState.tickCount % 8);
            } else if (GameState.attackState == 1) {
                updateRingAttack();
            } else if (GameState.attackState == 2) {
                updateChargeAttack();
            }
        } else {
            if (GameState.attackState == 0 && Controls.getTickState() == 1) {
                GameState.slideX -= GameState.scrollSpeed;
            }
            if (GameState.slideX < GameState.columnWidth * 2 && GameState.typeChosen == 0) {
                GameState.objectType = (short) Controls.nextObjectType();
                GameState.typeChosen = 1;
            }
            if (GameState.slideX < GameState.gapHalfWidth) {
                GameState.side = 0;
                GameState.typeChosen = 0;
            }

            if (GameState.attackState == 0) {
                GameState.setMirror(GameState.side);
                GameState.drawSprite(GameState.slideX, GameState.baseY + GameState.offsetY, MainCanvas.playerSprites[GameState.spriteIndex], GameState.tickCount % 8);
                GameState.setMirror(0);
            } else if (GameState.attackState == 1) {
                GameState.setMirror(GameState.side);
                updateRingAttack();
                GameState.setMirror(0);
            } else if (GameState.attackState == 2) {
                GameState.setMirror(GameState.side);
                updateChargeAttack();
                GameState.setMirror(0);
            }
        }
        GameState.baseY = old_y;
    }

    private static void drawEnemy() {
        // Only gateState 4, 5 and 6 are drawn.
        if (GameState.gateState <= 3 || GameState.gateState >= 7) {
            return;
        }

        if (GameState.slideX <= GameState.centerX) {
            if (GameState.gateState == 6) {
                // With gateState 6 and the player in the column just left of the gap during the
                // first 3 jump frames, frames 11 and 10 alternate. Otherwise frames 4 and 9
                // alternate.
                if (GameState.jumpFrame < 3 && GameState.slideX > (GameState.screenWidth / 2) - GameState.gapHalfWidth - GameState.columnWidth && GameState.slideX < (GameState.screenWidth / 2) - GameState.gapHalfWidth) {
                    GameState.drawSprite(((GameState.screenWidth / 2) - GameState.gapHalfWidth) - GameState.columnWidth, GameState.baseY + GameState.offsetY, MainCanvas.uiSprites[GameState.spriteIndex], 11 - (GameState.jumpFrame % 2));
                } else {
                    GameState.drawSprite(((GameState.screenWidth / 2) - GameState.gapHalfWidth) - GameState.columnWidth, GameState.baseY + GameState.offsetY, MainCanvas.uiSprites[GameState.spriteIndex], 4 + (5 * (GameState.tickCount % 2)));
                }
            } else {
                // gateState 4 and 5 map to frames 2 and 3, plus 5 on odd ticks.
                GameState.drawSprite(((GameState.screenWidth / 2) - GameState.gapHalfWidth) - GameState.columnWidth, GameState.baseY + GameState.offsetY, MainCanvas.uiSprites[GameState.spriteIndex], (GameState.gateState - 2) + (5 * (GameState.tickCount % 2)));
            }
        } else if (GameState.gateState == 6) {
            if (GameState.jumpFrame < 3 && GameState.slideX > (GameState.screenWidth / 2) + GameState.gapHalfWidth && GameState.slideX < (GameState.screenWidth / 2) + GameState.gapHalfWidth + GameState.columnWidth) {
                GameState.drawSprite((GameState.screenWidth / 2) + GameState.gapHalfWidth, GameState.baseY + GameState.offsetY, MainCanvas.uiSprites[GameState.spriteIndex], 11 - (GameState.jumpFrame % 2));
            } else {
                GameState.drawSprite((GameState.screenWidth / 2) + GameState.gapHalfWidth, GameState.baseY + GameState.offsetY, MainCanvas.uiSprites[GameState.spriteIndex], 4 + (5 * (GameState.tickCount % 2)));
            }
        } else {
            GameState.drawSprite((GameState.screenWidth / 2) + GameState.gapHalfWidth, GameState.baseY + GameState.offsetY, MainCanvas.uiSprites[GameState.spriteIndex], (GameState.gateState - 2) + (5 * (GameState.tickCount % 2)));
        }
    }

    public final void drawLevel() {
        GameState.drawBackground();
        // Ten rows of ground with a gap either side of the centre strip.
        for (int i = 0;i < 10;i++) {
            GameState.setColor(0, 0, 0);
            GameState.drawHLine(0, (GameState.screenWidth / 2) - (GameState.columnWidth * 2), (GameState.baseY + i) + GameState.offsetY);
            GameState.drawHLine((GameState.screenWidth / 2) - GameState.gapHalfWidth, (GameState.screenWidth / 2) + GameState.gapHalfWidth, (GameState.baseY + i) + GameState.offsetY);
            GameState.drawHLine((GameState.screenWidth / 2) + (GameState.columnWidth * 2), GameState.screenWidth, (GameState.baseY + i) + GameState.offsetY);
        }
        GameState.drawImage(((GameState.screenWidth / 2) - (GameState.columnWidth * 2)) - 6, GameState.baseY + GameState.offsetY, MainCanvas.rollerImage);
        GameState.drawImage(((GameState.screenWidth / 2) - GameState.gapHalfWidth) - 6, GameState.baseY + GameState.offsetY, MainCanvas.rollerImage);
        GameState.drawImage(((GameState.screenWidth / 2) + GameState.gapHalfWidth) - 6, GameState.baseY + GameState.offsetY, MainCanvas.rollerImage);
        GameState.drawImage(((GameState.screenWidth / 2) + (GameState.columnWidth * 2)) - 6, GameState.baseY + GameState.offsetY, MainCanvas.rollerImage);

        Controls.drawLevelItems();

        if (GameState.leftMarker > 0) {
            GameState.drawImage((GameState.screenWidth / 2) - (GameState.columnWidth * 2), ((GameState.baseY + GameState.offsetY) - GameState.columnWidth) - 5, MainCanvas.pointImage);
        }
        if (GameState.rightMarker > 0) {
            GameState.drawImage((GameState.screenWidth / 2) + (GameState.columnWidth * 2), ((GameState.baseY + GameState.offsetY) - GameState.columnWidth) - 5, MainCanvas.pointImage);
        }

        if (GameState.paused == 0 && Controls.getTickState() == 1) {
            // Difficulty steps at exact ticks, checked only on unpaused ticking frames:
            // spawnInterval 17 at 250, faster spawns at 500, interval 12 at 1000, and faster again
            // at 3000.
            if (GameState.tickCount == 250) {
                GameState.spawnInterval = 17;
            } else if (GameState.tickCount == 500) {
                GameState.spawnSpeed += GameState.scrollSpeed / 4;
            } else if (GameState.tickCount == 1000) {
                GameState.spawnInterval = 12;
            } else if (GameState.tickCount == 3000) {
                GameState.spawnSpeed += GameState.scrollSpeed / 4;
            }
        }

        if (Controls.getTickState() == 1) {
            GameState.spawnTimer++;
        }

        if (GameState.spawnTimer >= GameState.spawnInterval) {
            Controls.spawnLevelItem();
            // The timer restarts at a random value from randomInt(0, 6), so the next spawn comes
            // that many ticks sooner.
            GameState.spawnTimer = (short) GameState.randomInt(0, 6);
        }

        // Once started, actionTimer returns the player to attackState 0 when it reaches 10.
        if (GameState.actionTimer > 0 && ++GameState.actionTimer == 10) {
            GameState.actionTimer = 0;
            GameState.attackState = 0;
        }
        if (GameState.attackState == 0) {
            GameState.drawSprite(GameState.screenWidth / 2, GameState.baseY + GameState.offsetY, MainCanvas.playerSprites[GameState.spriteIndex], GameState.tickCount % 8);
        } else if (GameState.attackState == 1) {
            GameState.drawImage(GameState.screenWidth / 2, GameState.baseY + GameState.offsetY, MainCanvas.exFrames[5]);
        } else if (GameState.attackState == 2) {
            // Rise for the first frames of the jump, then fall back
            if (GameState.jumpFrame < 4) {
                // Jump height by frame is 0, 12, 24, 36, then 24, 12, 0, so jump080Frames needs 7
                // frames.
                GameState.jumpHeight = (short) (GameState.jumpFrame * 12);
            } else {
                GameState.jumpHeight = (short) (36 - ((GameState.jumpFrame - 3) * 12));
            }
            GameState.drawImage(GameState.screenWidth / 2, (GameState.baseY + GameState.offsetY) - GameState.jumpHeight, MainCanvas.jump080Frames[GameState.jumpFrame]);

            GameState.jumpFrame++;
            // The jump ends after frame 6. jumpHeight is cleared so it never carries into the next
            // frame.
            if (GameState.jumpFrame == 7) {
                GameState.attackState = 0;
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

        drawComboPopup();

        drawStatusBar(GameState.levelMax, GameState.levelCombo);

        drawCounter();
        if (GameState.stagePhase != 0) {
            drawProgressBar();
        }

        if (GameState.flashActive == 1 && ++GameState.flashTimer == 3) {
            GameState.flashActive = 0;
            GameState.flashTimer = 0;
        }
    }

    private static void drawTurnSignals() {
        // Left signals 1 and 4 and right signals 3 and 6. Signals 1 and 3 use penFrames 0 and 5,
        // while 4 and 6 use 2 and 7, alternating each frame. Only left signal 1 is mirrored.
        if (GameState.leftSignal != 0) {
            if (GameState.leftSignal == 1) {
                GameState.setMirror(1);
                GameState.drawImage(GameState.screenWidth / 2 - GameState.columnWidth - GameState.stepHeight, GameState.baseY + GameState.offsetY - GameState.playerLift, MainCanvas.penFrames[GameState.frameCounter % 2 * 5]);
                GameState.setMirror(0);
            } else if (GameState.leftSignal == 4) {
                GameState.drawImage(GameState.screenWidth / 2 - GameState.columnWidth * 2 - GameState.stepHeight, GameState.baseY + GameState.offsetY - GameState.playerLift, MainCanvas.penFrames[2 + GameState.frameCounter % 2 * 5]);
            }
        }
        if (GameState.rightSignal != 0) {
            if (GameState.rightSignal == 3) {
                GameState.drawImage(GameState.screenWidth / 2 + GameState.columnWidth + GameState.stepHeight, GameState.baseY + GameState.offsetY - GameState.playerLift, MainCanvas.penFrames[GameState.frameCounter % 2 * 5]);
                return;
            }
            if (GameState.rightSignal == 6) {
                GameState.drawImage(GameState.screenWidth / 2 + GameState.columnWidth + GameState.stepHeight, GameState.baseY + GameState.offsetY - GameState.playerLift, MainCanvas.penFrames[2 + GameState.frameCounter % 2 * 5]);
            }
        }
    }

    private static void drawItemSlots() {
        // Slot types 3 and 4 blink a sparkle every 4 frames. Types 1 and 2 alternate bg120 frames
        // 6 and 7, with type 1 mirrored. Types 5 and 6 show a life icon, and other types draw
        // nothing.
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
        GameState.drawHLine(0, GameState.screenWidth, GameState.baseY + GameState.offsetY);
        // The second line runs three columns above the ground.
        GameState.drawHLine(0, GameState.screenWidth, GameState.baseY - 3 * GameState.columnWidth + GameState.offsetY);
    }

    public final void updateRoadScene() {
        GameState.clearScreen();
        // groundLineCount lines, one pixel apart, form the ground.
        for (int line = 0; line < GameState.groundLineCount; line++) {
            GameState.setColor(0, 0, 0);
            GameState.drawHLine(0, GameState.screenWidth, GameState.baseY + line + GameState.offsetY);
        }
        if (Controls.getTickState() == 1 && GameState.spriteIndex > 0 && GameState.stalled == 0 && GameState.attackState == 0) {
            GameState.scrollX += GameState.scrollSpeed;
            if (GameState.scrollX > GameState.columnWidth) {
                MainCanvas.platform.shiftTrack(1);
                // This scene keeps trackIndex on a ring of 30 columns, not the PATTERN_SIZE ring
                // used by update().
                GameState.trackIndex = (short) ((GameState.trackIndex + 1) % 30);
                if (++GameState.runDistance > 90000) {
                    GameState.runDistance = 0;
                }
                GameState.tileColumn[GameState.tileOffset] = 0;
                GameState.tileOffset = (short) (++GameState.tileOffset % HISTORY_SIZE);
                GameState.baseLevel = 0;
                GameState.trackChanged = 1;
                GameState.scrollX %= GameState.columnWidth;
            }
        } else if (GameState.halted == 1 && Controls.getTickState() == 1) {
            // While halted the track runs backward at half speed.
            GameState.scrollX -= GameState.scrollSpeed / 2;
            if (GameState.endScreen == 0 && GameState.scrollX < 0) {
                MainCanvas.platform.shiftTrack(2);
                // Adding 30 before subtracting keeps the left operand of % from going negative;
                // trackIndex 0 steps back to 29, not -1.
                GameState.trackIndex = (short) ((GameState.trackIndex + 30 - 1) % 30);
                if (--GameState.travelCount < 0) {
                    GameState.travelCount = 0;
                }
                // Same arrangement for the history ring: tileOffset 0 steps back to HISTORY_SIZE -
                // 1.
                GameState.tileOffset = (short) ((GameState.tileOffset + HISTORY_SIZE - 1) % HISTORY_SIZE);
                GameState.baseLevel = 0;
                GameState.trackChanged = 1;
                // scrollX is negative here, so adding one column width carries the overshoot into
                // the previous column. For example, columnWidth 20 and scrollX -3 give 17.
                GameState.scrollX = (short) (GameState.columnWidth + GameState.scrollX);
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
        drawComboPopup();
        drawCounter();
        drawStatusBar(GameState.roadMax, GameState.roadCombo);
        if (GameState.stagePhase != 0) {
            drawProgressBar();
        }
        if (GameState.flashActive == 1 && ++GameState.flashTimer == 4) {
            GameState.flashActive = 0;
            GameState.flashTimer = 0;
        }
    }

    private void drawTrackTiles() {
        for (int col = 0; col < GameState.visibleColumns; col++) {
            // Wave sprites jitter one pixel right and down on odd frames.
            if (GameState.waveFlags[(GameState.trackIndex + col) % 30] == 1) {
                GameState.drawSprite(GameState.columnWidth * col - GameState.scrollX + GameState.frameCounter % 2, GameState.baseY + GameState.offsetY + GameState.frameCounter % 2, MainCanvas.itemSprites[7], 4);
            }
            drawRunner(GameState.columnWidth * col - GameState.scrollX, GameState.baseY + GameState.offsetY, col);
        }
    }

    private void drawCar() {
        int scale = 1;
        // In mode 5 the player stands two columns in.
        if (GameState.gameMode == 5) {
            scale = 2;
        }
        // Once started, hitTimer counts to 30 and then stops.
        if (GameState.hitTimer > 0) {
            GameState.hitTimer++;
            if (GameState.hitTimer >= 30) {
                GameState.hitTimer = 0;
            }
        }
        if (GameState.attackState == 0) {
            GameState.drawSprite(GameState.columnWidth * scale, GameState.baseY + GameState.offsetY, MainCanvas.playerSprites[GameState.spriteIndex], GameState.frameCounter % 8);
            if (GameState.gameMode == 5) {
                MainCanvas.platform.drawCompanion();
                return;
            }
        } else {
            // attackState 1 returns before the companion is drawn.
            if (GameState.attackState == 1) {
                updateRingAttack();
                return;
            }
            if (GameState.attackState == 2) {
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
            GameState.drawHLine(0, GameState.screenWidth, GameState.baseY + line + GameState.offsetY);
        }
        if (GameState.frozen == 0 && GameState.endScreen == 0 && GameState.spriteIndex > 0 && GameState.halted == 0 && GameState.stalled == 0 && GameState.attackState == 0) {
            GameState.scrollX += GameState.scrollSpeed;
            if (GameState.scrollX > GameState.columnWidth) {
                MainCanvas.platform.advanceTrack();
                GameState.trackIndex = (short) ((GameState.trackIndex + 1) % 30);
                // travelCount grows only in phase 0. Both counters restart once past 90000.
                if (GameState.stagePhase == 0 && ++GameState.travelCount > 90000) {
                    GameState.travelCount = 0;
                }
                if (++GameState.runDistance > 90000) {
                    GameState.runDistance = 0;
                }
                GameState.tileColumn[GameState.tileOffset] = 0;
                GameState.tileOffset = (short) (++GameState.tileOffset % HISTORY_SIZE);
                GameState.baseLevel = 0;
                GameState.trackChanged = 1;
                GameState.scrollX %= GameState.columnWidth;
            }
        }
        MainCanvas.platform.drawBackground();
        MainCanvas.platform.drawActors();
        // The counter is drawn before the car, so the car covers it.
        drawCounter();
        drawCar();
        drawObstacleRows();
        updateCrashState();
        drawCursorMarkers();
        drawPopups();
        drawComboPopup();
        if (GameState.stagePhase != 0) {
            drawProgressBar();
        }
        drawStatusBar(GameState.raceMax, GameState.raceCombo);
        if (GameState.flashActive == 1 && ++GameState.flashTimer == 4) {
            GameState.flashActive = 0;
            GameState.flashTimer = 0;
        }
    }

    private void drawObstacleRows() {
        for (int col = 0; col < GameState.visibleColumns; col++) {
            for (int row = 0; row < 4; row++) {
                if (GameState.obstacleGrid[row][(GameState.trackIndex + col) % 30] == 1) {
                    if (GameState.side == 0) {
                        // An obstacle in column 1 has reached the player. It is drawn once as a
                        // hit and removed from the grid so it hits only once. It then deals 20
                        // damage and resets the combo.
                        if (col == 1) {
                            GameState.drawImage(GameState.columnWidth * col - GameState.scrollX + GameState.stepHeight, GameState.baseY + GameState.offsetY - GameState.columnWidth * row - GameState.stepHeight, MainCanvas.spFrames[6]);
                            GameState.obstacleGrid[row][(GameState.trackIndex + col) % 30] = 0;
                            Controls.applyDamage(0, 20);
                            GameState.comboTimer = 0;
                            GameState.combo = 0;
                            GameState.comboBonus = 0;
                        } else {
                            GameState.drawImage(GameState.columnWidth * col - GameState.scrollX + GameState.stepHeight, GameState.baseY + GameState.offsetY - GameState.columnWidth * row - GameState.stepHeight, MainCanvas.spFrames[2 + GameState.frameCounter / 4 % 2]);
                        }
                    } else if (GameState.side == 1) {
                        if (col == 1) {
                            GameState.drawImage(GameState.columnWidth * col - GameState.scrollX + GameState.stepHeight, GameState.baseY + GameState.offsetY - GameState.columnWidth * row - GameState.stepHeight, MainCanvas.spFrames[6]);
                            GameState.obstacleGrid[row][(GameState.trackIndex + col) % 30] = 0;
                            Controls.applyDamage(0, 20);
                            GameState.comboTimer = 0;
                            GameState.combo = 0;
                            GameState.comboBonus = 0;
                        } else {
                            GameState.drawImage(GameState.columnWidth * col - GameState.scrollX + GameState.stepHeight, GameState.baseY + GameState.offsetY - GameState.columnWidth * row - GameState.stepHeight, MainCanvas.spFrames[2 + GameState.frameCounter / 4 % 2]);
                        }
                    }
                }
            }
            drawRunner(GameState.columnWidth * col - GameState.scrollX, GameState.baseY + GameState.offsetY, col);
        }
    }

    public final void updateRaceProgress() {
        GameState.clearScreen();
        drawRoadLines();
        if (GameState.frozen == 0 && GameState.endScreen == 0 && GameState.spriteIndex > 0 && GameState.halted == 0 && GameState.stalled == 0) {
            MainCanvas.platform.updateBackground();
            GameState.scrollX += GameState.scrollSpeed;
            if (GameState.scrollX > GameState.columnWidth) {
                Controls.advanceStep();
                GameState.spawnTimer1++;
                GameState.spawnTimer2++;
                GameState.spawnTimer3++;
                // The three enemy spawn timers count columns, not frames.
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
                // The slope of the column being left is read before trackIndex moves: slope 1
                // raises baseLevel and slope 3 lowers it.
                if (GameState.waveSlopes[GameState.trackIndex] == 1) {
                    GameState.baseLevel++;
                } else if (GameState.waveSlopes[GameState.trackIndex] == 3) {
                    GameState.baseLevel--;
                }
                GameState.trackIndex = (short) ((GameState.trackIndex + 1) % 30);
                if (GameState.attackState == 0) {
                    MainCanvas.platform.spawnTerrain();
                }
                // runDistance counts up to 1000 columns. Difficulty changes at 50, 100, 150, 200
                // and 300; spawnInterval2 is set to 3 at 200 and to 4 at 300.
                if (GameState.runDistance < 1000) {
                    GameState.runDistance++;
                    switch (GameState.runDistance) {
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
                GameState.tileColumn[GameState.tileOffset] = 0;
                GameState.tileOffset = (short) (++GameState.tileOffset % HISTORY_SIZE);
                GameState.trackChanged = 1;
                GameState.scrollX %= GameState.columnWidth;
            }
        }
        if (GameState.attackState == 0) {
            // landTimer, started at 1 by the intro animation, counts to 10 and stops.
            if (GameState.landTimer > 0 && ++GameState.landTimer == 10) {
                GameState.landTimer = 0;
            }
            GameState.drawSprite(GameState.columnWidth, GameState.baseY + GameState.offsetY - GameState.playerLift, MainCanvas.playerSprites[GameState.spriteIndex], GameState.frameCounter % 8);
        } else if (GameState.attackState == 1) {
            drawIntroAnimation();
        }
        MainCanvas.platform.drawActors();
        drawWaveRow();
        drawMarkers();
        updateCrashState();
        drawCursorMarkers();
        drawPopups();
        drawComboPopup();
        drawCounter();
        drawStatusBar(GameState.progressMax, GameState.progressCombo);
        if (GameState.stagePhase != 0) {
            drawProgressBar();
        }
        if (GameState.flashActive == 1 && ++GameState.flashTimer == 2) {
            GameState.flashActive = 0;
            GameState.flashTimer = 0;
        }
    }

    private static void drawIntroAnimation() {
        short unit = GameState.columnWidth;
        // For the first 7 frames scrollX advances half a step per frame.
        if (GameState.introFrame < 7) {
            GameState.scrollX += GameState.stepHeight / 2;
        }
        if (GameState.introFrame < 2) {
            GameState.drawSprite(unit + GameState.introFrame % 2, GameState.introY, MainCanvas.bulletSprites[GameState.spriteIndex], 4);
        } else {
            GameState.drawSprite(unit, GameState.introY, MainCanvas.playerSpritesAlt[GameState.spriteIndex], GameState.introFrame % 3);
        }
        GameState.introFrame++;
        GameState.introY += GameState.scrollSpeed;
        // The animation ends once introY is two columns below the screen, and then the round
        // starts.
        if (GameState.introY > GameState.screenHeight + GameState.columnWidth * 2) {
            GameState.attackState = 0;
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
        if (GameState.endScreen == 0) {
            if (GameState.popupType != 0) {
                // Keeps the popup on screen near the left edge. Health 80 would put it at 20 - 10
                // = 10; since 20 - 26 is below 0, it moves 26 right to x 36.
                if (GameState.health / 4 - 10 - 16 < 0) {
                    offset = 26;
                }
                GameState.drawImage(GameState.health / 4 - 10 + offset, 47, MainCanvas.pMFrames[GameState.popupType - 1]);
                drawNumber(GameState.popupValue, GameState.health / 4 + 40 + offset, 25, 2);
                if (GameState.paused == 0) {
                    if (Controls.getTickState() == 1) {
                        GameState.popupTimer++;
                    }
                    // Shown for 9 ticking frames; the count only runs while unpaused.
                    if (GameState.popupTimer > 8) {
                        GameState.popupType = 0;
                        GameState.popupTimer = 0;
                    }
                }
            }
            if (GameState.effectType == 1) {
                GameState.drawImage(GameState.effectX, GameState.effectY, MainCanvas.effectFrames[0 + GameState.frameCounter % 2]);
                if (GameState.paused == 0) {
                    if (Controls.getTickState() == 1) {
                        GameState.effectFrame++;
                    }
                    if (GameState.effectFrame > 8) {
                        GameState.effectType = 0;
                        GameState.effectFrame = 0;
                    }
                }
            }
            if (GameState.effectType == 2) {
                // effectFrame must be at least 1 while effectType is 2, as it indexes
                // effectOffsetsX[effectFrame - 1].
                GameState.drawImage(GameState.screenWidth / 2 + GameState.effectOffsetsX[GameState.effectFrame - 1], GameState.effectY, MainCanvas.effectFrames[2 + GameState.effectVariant]);
                if (GameState.paused == 0) {
                    if (Controls.getTickState() == 1) {
                        GameState.effectFrame++;
                    }
                    if (GameState.effectFrame > 8) {
                        GameState.effectType = 0;
                        GameState.effectFrame = 0;
                    }
                }
            }
            if (GameState.speedShown == 1 && GameState.gameMode == 0) {
                // The speed digits blink: they are drawn only on odd speedTimer values, with
                // effects on.
                if (GameState.effectsEnabled == 1 && GameState.speedTimer % 2 == 1) {
                    if (GameState.counter / 100 != 0) {
                        GameState.drawRegion(GameState.screenWidth - 40 - 39, GameState.screenHeight - 22, MainCanvas.speedFrames[1], GameState.counter / 100 * 12, 0, 12, 22);
                    }
                    // The tens digit shows for counter values of 10 or more, the hundreds digit
                    // for 100 or more.
                    if (GameState.counter / 100 != 0 && GameState.counter / 10 == 0 || GameState.counter / 10 > 0) {
                        GameState.drawRegion(GameState.screenWidth - 40 - 26, GameState.screenHeight - 22, MainCanvas.speedFrames[1], GameState.counter % 100 / 10 * 12, 0, 12, 22);
                    }
                    GameState.drawRegion(GameState.screenWidth - 40 - 13, GameState.screenHeight - 22, MainCanvas.speedFrames[1], GameState.counter % 10 * 12, 0, 12, 22);
                }
                if (GameState.paused == 0) {
                    if (Controls.getTickState() == 1) {
                        GameState.speedTimer++;
                    }
                    // The speed readout hides after 21 ticking frames.
                    if (GameState.speedTimer > 20) {
                        GameState.speedShown = 0;
                        GameState.speedTimer = 0;
                    }
                }
            }
            if (GameState.newScoreShown == 1 && GameState.gameMode != 0 && GameState.stagePhase == 0 && GameState.paused == 0) {
                // Frames 5 to 7 shake the banner 3, 5 and 3 pixels right. The second image sits at
                // x 30 and 35 on frames 2 and 3 and joins bannerX from frame 4. The banner ends
                // after frame 16.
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
                if (Controls.getTickState() == 1) {
                    GameState.newScoreFrame++;
                }
                if (GameState.newScoreFrame > 16) {
                    GameState.newScoreShown = 0;
                    GameState.newScoreFrame = 0;
                }
            }
            if (GameState.riseShown == 1) {
                // riseFrame must be between 1 and 6 while shown, as it indexes
                // riseOffsets[riseFrame - 1].
                GameState.drawImage(GameState.bannerX, GameState.riseY + GameState.riseOffsets[GameState.riseFrame - 1], MainCanvas.effectFrames[5]);
                if (GameState.paused == 0) {
                    if (Controls.getTickState() == 1) {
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
                // On side 1 the path is mirrored from the right edge.
                if (GameState.side != 0) {
                    baseX = GameState.screenWidth;
                    dir = -1;
                } else {
                    baseX = 0;
                    dir = 1;
                }
                // Frames 1 to 6 follow flyPath. Frames 7 to 10 hold at the last path x, first at y
                // 30 and then at y 42. Frame 11 draws nothing before the effect ends.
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
                    if (Controls.getTickState() == 1) {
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
        // The clip shows specialGauge / 2 pixels of the full bar, so 0 to 100 maps to 0 to 50
        // pixels. The overlay blinks every 6 frames only at exactly 100.
        GameState.setClip(25, GameState.screenHeight - 35, 25 + GameState.specialGauge / 2, GameState.screenHeight - 35 + 8);
        GameState.drawImage(25, GameState.screenHeight - 35, MainCanvas.sFrames[1]);
        GameState.resetClip();
        GameState.drawImage(25, GameState.screenHeight - 35, MainCanvas.sFrames[0]);
        if (GameState.specialGauge == 100 && GameState.frameCounter / 6 % 2 == 1) {
            GameState.drawImage(24, GameState.screenHeight - 35, MainCanvas.suImage);
        }
    }

    private void updateCrashState() {
        if (GameState.health <= 0) {
            // Outside mode 0, running out of health in phase 0 ends the game, and state 8 shows
            // the results. Mode 8 keeps the best of combo plus timeBonus.
            if (GameState.gameMode != 0 && GameState.stagePhase == 0) {
                // Goto To Gameover
                GameState.state = 8;
                GameState.screenStep = 0;
                GameState.endScreen = 1;
                GameState.halted = 1;
                if (GameState.gameMode == 8) {
                    if (GameState.combo + GameState.timeBonus > GameState.bestScore) {
                        GameState.bestScore = (short) (GameState.combo + GameState.timeBonus);
                        Controls.saveBestScore();
                    }
                } else {
                    MainCanvas.platform.showGameOver();
                }
            } else {
                // Otherwise the run stops and health is set back to 1, so this branch fires once.
                // A random message and endingFrame 0 feed drawGameOver.
                GameState.endScreen = 1;
                GameState.halted = 1;
                GameState.paused = 1;
                GameState.health = 1;
                GameState.messageIndex = (short) GameState.randomInt(0, 5);
                GameState.menuIndex = 0;
                GameState.endingFrame = 0;
            }
        }
        // Every scene that calls this gets the health bar drawn over its top, whether or not
        // health ran out.
        drawDividerLines(21);
        drawSegmentBar();
    }

    // The game-over banner (animation)
    public final void drawGameOver() {
        if (GameState.endingFrame >= 12 && GameState.endingFrame <= 18) {
            GameState.setColor(0);
            GameState.fillShadedRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        } else if (GameState.endingFrame > 18) {
            GameState.darkenScreen();
        }
        if (GameState.endingFrame <= 3) {
            // Frames 0 to 3 slide the banner in diagonally. With screenWidth 176 it moves 9 pixels
            // right and 3 down per frame, starting from x -10.
            GameState.drawImage(-10 + GameState.endingFrame * (GameState.screenWidth - 140) / 4, GameState.screenHeight / 2 - GameState.screenWidth / 6 + GameState.endingFrame * (GameState.screenWidth - 140) / 12, MainCanvas.gameOverImage);
        } else if (GameState.endingFrame <= 18) {
            GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 + GameState.titleOffsetY, MainCanvas.gameOverImage);
        } else if (GameState.endingFrame <= 21) {
            // Frames 19 to 21 drop the banner 15 pixels per frame; after that it rests 45 pixels
            // lower.
            GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 + GameState.titleOffsetY + 15 * (GameState.endingFrame - 18), MainCanvas.gameOverImage);
        } else {
            GameState.drawImage(GameState.bannerX, GameState.screenHeight / 2 + GameState.titleOffsetY + 45, MainCanvas.gameOverImage);
        }
        if (GameState.endingFrame >= 23) {
            GameState.drawImage(GameState.screenWidth / 2 - 5, GameState.screenHeight / 2, MainCanvas.roll150Images[0]);
            GameState.drawImage(5, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
        }
        if (GameState.endingFrame >= 24) {
            drawButton(2, GameState.screenWidth / 2, GameState.screenHeight / 2 - 50, 132, 54, 8);
            GameState.setFont(0);
            renderer.logic.selectMessage(0, 5, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(5, GameState.messageIndex, renderer.dialogs), 130, (GameState.fontHeight + 2) * 4, null, null);
            // Parsed as (screenWidth - 130) >> 1 because shift binds looser than minus, which
            // centres the 130-wide text block.
            GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.screenWidth - 130 >> 1, GameState.screenHeight / 2 - 68, -1, 1, 0);
        }
        // endingFrame stops at 30, so the later layers stay on screen.
        if (GameState.endingFrame < 30) {
            GameState.endingFrame++;
        }
    }

    private static void drawDividerLines(int y) {
        // Five lines from y down: black, light grey, grey, light grey, grey.
        GameState.setColor(0);
        GameState.drawHLine(0, GameState.screenWidth, y);
        GameState.setColor(12632256);
        GameState.drawHLine(0, GameState.screenWidth, y + 1);
        GameState.drawHLine(0, GameState.screenWidth, y + 3);
        GameState.setColor(8421504);
        GameState.drawHLine(0, GameState.screenWidth, y + 2);
        GameState.drawHLine(0, GameState.screenWidth, y + 4);
    }

    private static void drawSegmentBar() {
        GameState.setColor(0);
        GameState.fillRect(0, 0, GameState.screenWidth, 21);
        if (GameState.effectsEnabled == 1) {
            // One segment per 20 health, so 100 gives 5. Each segment is screenWidth / 50 wide
            // with a 2-pixel gap, and barHeights needs one entry per segment.
            for (int seg = 0; seg < GameState.health / 20; seg++) {
                if (GameState.barJitter == 0) {
                    GameState.barHeights[seg] = 3;
                } else {
                    // While barJitter is above 0 the heights are random, from 2 up to at most 7
                    // cells. Otherwise each segment is 3 cells high.
                    GameState.barHeights[seg] = (short) (GameState.randomInt(20, 70) / 10);
                }
                for (int cell = 0; cell < GameState.barHeights[seg]; cell++) {
                    if (cell == GameState.barHeights[seg] - 1) {
                        GameState.setColor(255, 104, 0);
                    } else {
                        GameState.setColor(16777215);
                    }
                    // Cells are 2 pixels tall on a 3-pixel pitch, stacked upward from y 19. The
                    // top cell of each segment is orange.
                    GameState.fillRect(2 + (GameState.screenWidth / 50 + 2) * seg, 19 - 3 * cell, 2 + (GameState.screenWidth / 50 + 2) * seg + (GameState.screenWidth / 50 - 1), 20 - 3 * cell);
                }
                // barJitter drops once per segment drawn and once more after the loop, so it runs
                // out faster at higher health.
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
                        GameState.setColor(16777215);
                    }
                    GameState.fillRect(2 + (GameState.screenWidth / 50 + 2) * seg, 19 - 3 * cell, 2 + (GameState.screenWidth / 50 + 2) * seg + (GameState.screenWidth / 50 - 1), 20 - 3 * cell);
                }
            }
        }
        if (GameState.barJitter != 0) {
            GameState.barJitter--;
        }
    }

    private void drawComboPopup() {
        int pad = 0;
        int yShift;
        // Frames 10 to 12 lift the popup 10, 20 and 30 pixels; from frame 13 it stays 30 up.
        if (GameState.comboFrame >= 10 && GameState.comboFrame <= 12) {
            yShift = -10 * (GameState.comboFrame - 9);
        } else if (GameState.comboFrame > 12) {
            yShift = -30;
        } else {
            yShift = 0;
        }
        // Frame 0 means hidden. The popup shows from frame 1 to 17, shaking during frames 1 to 9,
        // and resets to 0 on reaching 18.
        if (GameState.combo > 0 && GameState.comboFrame < 19 && GameState.comboFrame > 0) {
            if (GameState.comboFrame >= 10) {
                GameState.drawImage(GameState.comboX - 4, GameState.comboY + yShift + pad, MainCanvas.comboFrames[1]);
            } else {
                GameState.drawImage(GameState.comboX - 4 + GameState.shakeOffsets[GameState.frameCounter % 5][0], GameState.comboY + GameState.shakeOffsets[GameState.frameCounter % 5][1] + yShift + pad, MainCanvas.comboFrames[1]);
            }
            if (GameState.comboFrame >= 10) {
                drawNumber(GameState.combo, GameState.comboX - pad, GameState.comboY + yShift - 22 + pad, 3);
            } else {
                drawNumber(GameState.combo, GameState.comboX - pad + GameState.shakeOffsets[GameState.frameCounter % 5][0], GameState.comboY + GameState.shakeOffsets[GameState.frameCounter % 5][1] + yShift - 22 + pad, 3);
            }
            if (++GameState.comboFrame >= 18) {
                GameState.comboFrame = 0;
            }
        }
    }

    private void drawStatusBar(int leftValue, int rightValue) {
        // The bar with the max and combo numbers is drawn only in phase 0; the mode count panel is
        // drawn every time.
        if (GameState.stagePhase == 0) {
            GameState.setColor(212, 212, 212);
            GameState.fillRect(0, GameState.screenHeight - 20, GameState.screenWidth, GameState.screenHeight);
            GameState.drawImage(3, GameState.hudY + 2, MainCanvas.maxImage);
            GameState.drawImage(GameState.screenWidth - 55, GameState.hudY + 3, MainCanvas.comboFrames[1]);
            drawNumber(leftValue, GameState.hudX + 5 + 10, GameState.hudY + 2 - 12, 4);
            drawNumber(rightValue, GameState.screenWidth - 45 - 7, GameState.hudY + 2 - 12, 4);
        }
        drawModeCount(leftValue);
        if (MainCanvas.jingleThread == null && GameState.state == 1) {
            GameState.drawImage(GameState.screenWidth - 5, GameState.screenHeight - GameState.frameCounter % 2 * 3, MainCanvas.pointImage);
        }
    }

  private void drawModeCount(int best) {
    short count = 0;
    // Modes 4, 5 and 6 all show itemCount. Modes outside 1 to 6 show 0.
    switch (GameState.gameMode) {
      case 1:
        count = (short) GameState.runDistance;
        break;
      case 2:
        count = GameState.modeTwoResult;
        break;
      case 3:
        count = GameState.modeThreeResult;
        break;
      case 4:
      case 5:
      case 6:
        count = GameState.itemCount;
        break;
      default:
        break;
    }

    Controls.setSlotValue(best, count);

    GameState.setColor(125,125, 125);
    // panelWidth sets the right edge of the count panel.
    GameState.fillPanel(5, GameState.screenHeight - 55, GameState.panelWidth - 10,GameState.screenHeight - 25);

    //now draw the count
    if (GameState.gameMode == 5 || GameState.gameMode == 6 || GameState.gameMode == 4)
      drawNumber(count,GameState.panelWidth - 10 - 0 + 4,GameState.screenHeight - 30 - 22, 2);
    else
      drawNumber(count,GameState.panelWidth - 10 - 0,GameState.screenHeight - 30 - 22, 2);

    return;
  }

  private static void drawCounter()
  {
    // display counter

    GameState.drawImage(GameState.screenWidth - 40,GameState.screenHeight - 28 + 6, MainCanvas.speedFrames[3]);
    // speedFrames[2] is drawn over speedFrames[3].
    GameState.drawImage(GameState.screenWidth - 40,GameState.screenHeight - 28 + 6, MainCanvas.speedFrames[2]);

    // digits are 12x22 cells taken from one of two digit strips
    if(GameState.counterStyle == 0){
      // The hundreds digit is drawn only for 100 or more and the tens for 10 or more; the units
      // digit is always drawn.
      if(GameState.counter/100 != 0)
        GameState.drawRegion(GameState.screenWidth - 40-13*3,GameState.screenHeight - 22,MainCanvas.speedFrames[0], (GameState.counter/100)*12, 0, 12, 22);
      if( (GameState.counter/100 != 0 && GameState.counter/10 == 0) || (GameState.counter/10 > 0) )
        GameState.drawRegion(GameState.screenWidth - 40-13*2,GameState.screenHeight - 22, MainCanvas.speedFrames[0],((GameState.counter%100)/10)*12, 0,12,22);
      GameState.drawRegion(GameState.screenWidth - 40-13,GameState.screenHeight - 22, MainCanvas.speedFrames[0], (GameState.counter%10)*12, 0,12,22);
    } else {
      if(GameState.counter/100 != 0)
        GameState.drawRegion(GameState.screenWidth - 40-13*3,GameState.screenHeight - 22,MainCanvas.speedFrames[1], (GameState.counter/100)*12, 0, 12, 22);
      if( (GameState.counter/100 != 0 && GameState.counter/10 == 0) || (GameState.counter/10 > 0) )
        GameState.drawRegion(GameState.screenWidth - 40-13*2,GameState.screenHeight - 22, MainCanvas.speedFrames[1],((GameState.counter%100)/10)*12, 0, 12, 22);
      GameState.drawRegion(GameState.screenWidth - 40-13,GameState.screenHeight - 22, MainCanvas.speedFrames[1],(GameState.counter%10)*12, 0,12,22);
    }
  }

  private static void drawProgressBar()
  {
    int barlength;

    // create progress bar
    barlength=(GameState.barWidth*GameState.runDistance)/GameState.courseLength;
    // barWidth * runDistance / courseLength, so 150 * 300 / 600 gives 75. courseLength must not be
    // 0. A length above screenWidth - 20 is capped at screenWidth - 21.
    if(barlength > GameState.screenWidth-20) barlength = GameState.screenWidth-21;

    GameState.drawImage(5, GameState.screenHeight-15, MainCanvas.nowPosFrames[0]);
    GameState.drawImage(GameState.screenWidth-20, GameState.screenHeight-15,MainCanvas.nowPosFrames[2]);

    GameState.setColor(0);
    GameState.fillRect(10, GameState.screenHeight-15, GameState.screenWidth-20, GameState.screenHeight-15+1);
    GameState.fillRect(10, GameState.screenHeight-15+6, GameState.screenWidth-20, GameState.screenHeight-15+7);

    GameState.setColor(0xffffff);
    GameState.fillRect(10,GameState.screenHeight-15+2, GameState.screenWidth-20, GameState.screenHeight-15+5);

    GameState.setColor(181,186,181);
    GameState.fillRect(10,GameState.screenHeight-15+8, GameState.screenWidth-20, GameState.screenHeight-15+10);

    GameState.setColor(63,63,63);

    GameState.fillRect(7, GameState.screenHeight-15+2, barlength+5, GameState.screenHeight-15+5);

    // The position marker follows the end of the bar.
    GameState.drawImage(barlength+3+5, GameState.screenHeight-15+3,MainCanvas.nowPosFrames[3]);

    if(MainCanvas.jingleThread==null)	//no pause
      if(GameState.state == 1)
        GameState.drawImage(GameState.screenWidth - 5, GameState.screenHeight - (GameState.tickCount%2)*3, MainCanvas.pointImage);

  }

  private static void drawFlakes()
  {

    // Flakes show only for sprite sets above 4.
    if(GameState.spriteIndex > 4)
    {

      // In mode 3 the flakes sit at fixed heights around a third of the screen. They drift left at
      // 3, 4, 1 and 2 pixels per ticking frame and wrap between -columnWidth and screenWidth +
      // columnWidth.
      if(GameState.gameMode == 3)
      {
        GameState.drawSprite(GameState.flakeX1, (GameState.screenHeight/3)+10, MainCanvas.effectSprites[5], 2);
        GameState.drawSprite(GameState.flakeX2, (GameState.screenHeight/3)-10, MainCanvas.effectSprites[5], 2);
        GameState.drawSprite(GameState.flakeX3, (GameState.screenHeight/3)+5, MainCanvas.effectSprites[5], 3);
        GameState.drawSprite(GameState.flakeX4, (GameState.screenHeight/3)-5, MainCanvas.effectSprites[5], 3);

        if(Controls.getTickState()==1)
        {
          GameState.flakeX1-=3;
          GameState.flakeX2-=4;
          GameState.flakeX3-=1;
          GameState.flakeX4-=2;

          // wrap around to the right edge once off screen
          if(GameState.flakeX1 < -GameState.columnWidth)
            GameState.flakeX1 = (short)(GameState.screenWidth+GameState.columnWidth);
          if(GameState.flakeX2 < -GameState.columnWidth)
            GameState.flakeX2 = (short)(GameState.screenWidth+GameState.columnWidth);
          if(GameState.flakeX3 < -GameState.columnWidth)
            GameState.flakeX3 = (short)(GameState.screenWidth+GameState.columnWidth);
          if(GameState.flakeX4 < -GameState.columnWidth)
            GameState.flakeX4 = (short)(GameState.screenWidth+GameState.columnWidth);
        }
      }
      else
      {
        // hudRaised draws the flakes 30 pixels higher.
        if(GameState.hudRaised == 1)
        {
          GameState.drawSprite(GameState.flakeX1, GameState.flakeY1-30, MainCanvas.effectSprites[5], 2);
          GameState.drawSprite(GameState.flakeX2, GameState.flakeY2-30, MainCanvas.effectSprites[5], 2);
          GameState.drawSprite(GameState.flakeX3, GameState.flakeY3-30, MainCanvas.effectSprites[5], 3);
          GameState.drawSprite(GameState.flakeX4, GameState.flakeY4-30, MainCanvas.effectSprites[5], 3);
        }
        else
        {
          GameState.drawSprite(GameState.flakeX1, GameState.flakeY1, MainCanvas.effectSprites[5], 2);
          GameState.drawSprite(GameState.flakeX2, GameState.flakeY2, MainCanvas.effectSprites[5], 2);
          GameState.drawSprite(GameState.flakeX3, GameState.flakeY3, MainCanvas.effectSprites[5], 3);
          GameState.drawSprite(GameState.flakeX4, GameState.flakeY4, MainCanvas.effectSprites[5], 3);
        }

        // Any hold flag freezes the flakes. On side 0 they drift left, on side 1 right.
        if(GameState.scrollHold == 0 && GameState.eventHold == 0 && GameState.menuHold == 0)
        {
          if(GameState.side == 0)
          {
            if(Controls.getTickState()==1)
            {
              GameState.flakeX1-=3;
              GameState.flakeX2-=4;
              GameState.flakeX3-=1;
              GameState.flakeX4-=2;

              if(GameState.flakeX1 < -GameState.columnWidth)
                GameState.flakeX1 = (short)(GameState.screenWidth+GameState.columnWidth);
              if(GameState.flakeX2 < -GameState.columnWidth)
                GameState.flakeX2 = (short)(GameState.screenWidth+GameState.columnWidth);
              if(GameState.flakeX3 < -GameState.columnWidth)
                GameState.flakeX3 = (short)(GameState.screenWidth+GameState.columnWidth);
              if(GameState.flakeX4 < -GameState.columnWidth)
                GameState.flakeX4 = (short)(GameState.screenWidth+GameState.columnWidth);
            }
          }
          else
          {
            if(Controls.getTickState()==1)
            {
              GameState.flakeX1+=3;
              GameState.flakeX2+=4;
              GameState.flakeX3+=1;
              GameState.flakeX4+=2;

              // wrap around to the left edge once off screen
              if(GameState.flakeX1 > GameState.screenWidth)
                GameState.flakeX1 = (short)-GameState.columnWidth;
              if(GameState.flakeX2 > GameState.screenWidth)
                GameState.flakeX2 = (short)-GameState.columnWidth;
              if(GameState.flakeX3 > GameState.screenWidth)
                GameState.flakeX3 = (short)-GameState.columnWidth;
              if(GameState.flakeX4 > GameState.screenWidth)
                GameState.flakeX4 = (short)-GameState.columnWidth;
            }
          }
        }
      }

    }
  }


  private void drawWeatherLayer() {
    // Mode 3 always draws the overlay; other modes draw it only for sprite sets above 4. Frames 4
    // and 7 alternate every 4 ticks.
    if (GameState.gameMode == 3) {
      if (GameState.tickCount % 8 < 4)
        GameState.drawSprite(0, (GameState.screenHeight / 4) + 10, MainCanvas.effectSprites[5], 4);
      else
        GameState.drawSprite(0, (GameState.screenHeight / 4) + 10, MainCanvas.effectSprites[5], 7);

      // drawFlakes itself still requires a sprite set above 4.
      if (GameState.effectsEnabled == 1)
        drawFlakes();

    } else {

      if (GameState.spriteIndex > 4)
      {
        if (GameState.tickCount % 8 < 4)
          GameState.drawSprite(0, (GameState.screenHeight / 5) + 10, MainCanvas.effectSprites[5], 4);
        else
          GameState.drawSprite(0, (GameState.screenHeight / 5) + 10, MainCanvas.effectSprites[5], 7);

        if (GameState.effectsEnabled == 1)
          drawFlakes();
      }
    }
  }

  private static void drawRunner(int x, int y, int column) {
    // Looks up the move planned for this column in the tileColumn ring at (tileOffset + column) %
    // HISTORY_SIZE. On side 0, move 3 is drawn mirrored and shifted one column right. Move 6 uses
    // jump frames 11 and 10 in column 1 during the first 3 jump frames. Moves 4 and 5 map to
    // frames 2 and 3, and moves 1 and 2 map to frames 0 and 1.
    if (GameState.side == 0) {
      if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] == 3) {
        GameState.setMirror(1);
        GameState.drawSprite(x + GameState.columnWidth, y,
                MainCanvas.uiSprites[GameState.spriteIndex], 5 * (GameState.tickCount % 2));
        GameState.setMirror(0);
        return;
      }
      else if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] == 6) {
        if (column == 1 && GameState.jumpFrame < 3)
          GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], 11 - (GameState.jumpFrame % 2));
        else
          GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], 4 + 5 * (GameState.tickCount % 2));
        return;
      }
      else if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] != 0 && GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] > 3) {
        GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] - 2) + (5 * (GameState.tickCount % 2)));
        return;
      }

      else if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] != 0 && GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] < 3) {
        GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] - 1) + (5 * (GameState.tickCount % 2)));
        return;
      }

    } else
    {
      // On side 1 the roles of moves 1 and 3 swap: 1 is mirrored and 3 uses frame 0. Move 0 draws
      // nothing on either side, and 5 is added on odd ticks for the second animation set.
      if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] == 1) {
        GameState.setMirror(1);
        GameState.drawSprite(x + GameState.columnWidth, y, MainCanvas.uiSprites[GameState.spriteIndex], 5 * (GameState.tickCount % 2));
        GameState.setMirror(0);
        return;
      }
      else if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] == 6) {
        if (column == 1 && GameState.jumpFrame < 3)
          GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], 11 - GameState.jumpFrame % 2);
        else
          GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], 4 + 5 * (GameState.tickCount % 2));
        return;
      }
      else if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] != 0 && GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] > 3) {
        GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] - 2) + (5 * (GameState.tickCount % 2)));
        return;
      }


      else if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] == 2)
        GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], 1 + (5 * (GameState.tickCount % 2)));
      else if (GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] == 3)
        GameState.drawSprite(x, y, MainCanvas.uiSprites[GameState.spriteIndex], 5 * (GameState.tickCount % 2));
    }
  }

  private static void drawPickups(int dx,int dy,int column,int segment)
  {
    int bubbleHeight = 0;
    int cellType;

    // Both neighbours wrap round the pattern. The previous one uses + PATTERN_SIZE - 1, so segment
    // 0 looks at segment 47 rather than index -1.
    int nextSegment = (segment+1)%PATTERN_SIZE;
    cellType = GameState.track[0][segment];

      // hide the bubble when a neighbouring map cell is 4 or at least 10
      if(GameState.track[0][nextSegment] >= 10 || GameState.track[0][(segment+PATTERN_SIZE-1)%PATTERN_SIZE] >= 10 || GameState.track[0][nextSegment] == 4 || GameState.track[0][(segment+PATTERN_SIZE-1)%PATTERN_SIZE] == 4)
        GameState.bubbleFlags[(GameState.bubbleOffset+column)%30] = 1;

      // Nothing in this method clears a bubble flag, so once hidden a bubble stays hidden for that
      // slot of the 30-entry ring.
      if(GameState.bubbleFlags[(GameState.bubbleOffset+column)%30] == 0)
     {
        // height of the bubble above the cell, in tiles
        if(cellType == 10 || cellType == 13)
          bubbleHeight = 1;
        else if(cellType == 11)
          bubbleHeight = 3;
        else
          if(cellType == 12 || cellType == 18)
            bubbleHeight = 5;
          else
          if(cellType < 10)
            bubbleHeight = 0;

        // The bubble is drawn stepHeight * (bubbleHeight + 1) above the cell; cell types 14 to 17
        // and from 19 up keep the starting height 0. Outside powerTimer the frame is 4 -
        // spriteIndex / 5 * 2 plus a blink bit, changing every 6 ticks. So sprite sets 0 to 4
        // alternate frames 4 and 5, and sets 5 to 9 alternate frames 2 and 3.
        if(GameState.powerTimer > 0)
           GameState.drawImage(dx+GameState.stepHeight, dy-GameState.stepHeight*(bubbleHeight+1),	MainCanvas.spFrames[6]);
        else
           GameState.drawImage(dx+GameState.stepHeight, dy-GameState.stepHeight*(bubbleHeight+1),	MainCanvas.spFrames[(4-(GameState.spriteIndex/5*2))+((GameState.tickCount/6)%2)]);
     }
  }

  private static void drawWaveRow(){
    int waveadj = 0;

    //draw row of waves 
    if(GameState.waveSlopes[GameState.trackIndex] == 1)
      waveadj = 1;
    else if(GameState.waveSlopes[GameState.trackIndex] == 3)
      waveadj = -1;

    // trackShiftY eases by half of scrollX when the next column is a slope.
    if(GameState.waveSlopes[(GameState.trackIndex+1)%30] == 1)
      GameState.trackShiftY = (short)(((GameState.baseLevel+waveadj)*GameState.stepHeight)+(GameState.scrollX/2)+(GameState.stepHeight/6));
    else if(GameState.waveSlopes[(GameState.trackIndex+1)%30] == 3)
      GameState.trackShiftY = (short)(((GameState.baseLevel+waveadj)*GameState.stepHeight)-(GameState.scrollX/2)+(GameState.stepHeight/8));
    else
      GameState.trackShiftY = (short)(((GameState.baseLevel+waveadj)*GameState.stepHeight));

    GameState.waveLevel = GameState.baseLevel;

    for(int col=0; col<GameState.visibleColumns; col++){

      // Slope 2 is drawn flat. Slope 1 is drawn mirrored one column right and raises the level
      // after it; slope 3 lowers the level first. Each slope tile therefore spans the step between
      // two levels. Frames alternate with trackIndex parity.
      if(GameState.waveSlopes[(GameState.trackIndex+col)%30] == 2)
        GameState.drawImage((col * GameState.columnWidth) - GameState.scrollX,GameState.baseY - (GameState.waveLevel * GameState.stepHeight) + GameState.offsetY, MainCanvas.penFrames[(1 + (5 * (GameState.trackIndex % 2)))]);
      else if(GameState.waveSlopes[(GameState.trackIndex+col)%30] == 1){
        GameState.setMirror(1);
        GameState.drawImage((col * GameState.columnWidth) - GameState.scrollX + GameState.columnWidth,GameState.baseY - (GameState.waveLevel * GameState.stepHeight) + GameState.offsetY, MainCanvas.penFrames[(0 + (5 * (GameState.trackIndex % 2)))]);
        GameState.setMirror(0);
        GameState.waveLevel += 1;
      }
      else if(GameState.waveSlopes[(GameState.trackIndex+col)%30] == 3){
        GameState.waveLevel -= 1;
        GameState.drawImage((col * GameState.columnWidth) - GameState.scrollX,GameState.baseY - (GameState.waveLevel * GameState.stepHeight) + GameState.offsetY, MainCanvas.penFrames[(0 + (5 * (GameState.trackIndex % 2)))]);
      }
    }
  }

  private static void drawMarkers()
  {
    //draw markers
    for(int col=0; col<GameState.visibleColumns; col++)
      for(int row=0; row<6; row++)
      {
        // Six rows per column. Marker values 1, 2 and 3 pick a sparkle, a bg80 frame and a life
        // icon.
        if(GameState.markers[row][(GameState.trackIndex+col)%30] == 1)
          GameState.drawImage((col * GameState.columnWidth) - GameState.scrollX + GameState.stepHeight, GameState.baseY - (GameState.stepHeight * row), MainCanvas.spFrames[2]);
        else if(GameState.markers[row][(GameState.trackIndex+col)%30] == 2)
          GameState.drawImage((col * GameState.columnWidth) - GameState.scrollX + GameState.stepHeight, GameState.baseY - (GameState.stepHeight * row), MainCanvas.bg80Frames[3]);
        else if(GameState.markers[row][(GameState.trackIndex+col)%30] == 3)
          GameState.drawImage((col * GameState.columnWidth) - GameState.scrollX + GameState.stepHeight, GameState.baseY - (GameState.stepHeight * row), MainCanvas.lifeFrames[1]);
      }
  }

    /**
     * Draws the track for the visible columns. track[0][i] is the segment type and track[1][i] the
     * height change, in steps, on entering segment i. Type 1 climbs one step across the column and
     * type 2 descends one. Types 4 and 15 are gaps drawn as two short posts, and other types are
     * flat. Every line is drawn lineWidth + 1 times, one pixel apart, to make it thick.
     */
    private void paintPlayfield() {
        int expectedMove = 0;

        GameState.setColor(0, 0, 0);
        if (GameState.side == 0) {
            // trackShiftY eases the whole track vertically as the next segment scrolls in. Half of
            // scrollX is added on climbs and subtracted on descents, with a small stepHeight / 6
            // or stepHeight / 8 bias. tileColumn at tileOffset + 1 holds the move planned for the
            // column ahead; a planned move 3 or 1 over a flat segment eases the same way.
            final int nextIndex = (GameState.trackIndex + 1) % PATTERN_SIZE;
            int nextType = GameState.track[0][nextIndex];
            if (nextType == 1) {
                GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                        + GameState.scrollX / 2 + GameState.stepHeight / 6);
            } else if (nextType == 2) {
                if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] == 3) {
                    if (GameState.scrollX < GameState.stepHeight) {
                        GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                                + GameState.stepHeight - GameState.scrollX / 2 + GameState.stepHeight / 8);
                    } else {
                        GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                                + GameState.scrollX / 2 + GameState.stepHeight / 6);
                    }
                } else {
                    GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                            + GameState.stepHeight - GameState.scrollX / 2 + GameState.stepHeight / 8);
                }
            } else {
                if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] == 3) {
                    GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                            + GameState.scrollX / 2 + GameState.stepHeight / 6);
                } else if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] == 1) {
                    GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                            + GameState.stepHeight - GameState.scrollX / 2 + GameState.stepHeight / 8);
                } else {
                    GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight);
                }
            }
            // offsetX is a lift set by the attack code. It is used for this frame and then
            // cleared, unless bouncing keeps it.
            GameState.trackShiftY += GameState.offsetX;
            if (GameState.bouncing == 0) {
                GameState.offsetX = 0;
            }
            GameState.waveLevel = GameState.baseLevel;
            for (int column = 0; column < GameState.visibleColumns; column++) {
                final int segment = (GameState.trackIndex + column) % PATTERN_SIZE;
                final int nextSegment = (segment + 1) % PATTERN_SIZE;
                // Column 0 starts from baseLevel itself, and every later column adds its own
                // height change. waveLevel is therefore the running height of the segment being
                // drawn.
                if (column > 0) {
                    GameState.waveLevel += GameState.track[1][segment];
                }
                if (GameState.track[0][segment] == 1) {
                    // A height in steps becomes a screen y by going up stepHeight per step from
                    // the ground line.
                    GameState.columnY = (short) (GameState.baseY + GameState.offsetY - GameState.stepHeight * GameState.waveLevel);
                    for (int t = 0; t <= GameState.lineWidth; t++) {
                        GameState.drawLine(GameState.columnWidth * column - GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY + t,
                                GameState.columnWidth * column - GameState.scrollX + GameState.columnWidth,
                                GameState.columnY + GameState.trackShiftY + t - GameState.stepHeight);
                    }
                    drawRunner(GameState.columnWidth * column - GameState.scrollX,
                            GameState.columnY + GameState.trackShiftY, column);
                    drawPickups(GameState.columnWidth * column - GameState.scrollX,
                            GameState.columnY + GameState.trackShiftY, column, segment);
                    // vertical step to the next segment
                    if (GameState.track[1][nextSegment] < 0) {
                        // Connector down to a lower next segment. A climb already ends one step
                        // up, so one extra step is added unless the next segment is itself a
                        // falling slope. For example, a change of -2 into a flat segment draws 3
                        // steps.
                        int steps = GameState.track[1][nextSegment] * -1;
                        if (GameState.track[0][nextSegment] != 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            if (GameState.track[0][nextSegment] == 2) {
                                for (int t = 0; t <= GameState.lineWidth; t++) {
                                    GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                            + GameState.columnWidth + t,
                                            GameState.columnY + GameState.trackShiftY - GameState.stepHeight,
                                            GameState.columnY + GameState.trackShiftY - GameState.stepHeight
                                                    + steps * GameState.stepHeight + GameState.lineWidth);
                                }
                            } else {
                                for (int t = 0; t <= GameState.lineWidth; t++) {
                                    GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                            + GameState.columnWidth + t,
                                            GameState.columnY + GameState.trackShiftY - GameState.stepHeight,
                                            GameState.columnY + GameState.trackShiftY - GameState.stepHeight
                                                    + steps * GameState.stepHeight);
                                }
                            }
                        }
                    } else if (GameState.track[1][nextSegment] > 0) {
                        // Connector up to a higher next segment. The climb already covers one of
                        // the steps, so one fewer is drawn unless the next segment is a falling
                        // slope.
                        int steps = GameState.track[1][nextSegment];
                        if (GameState.track[0][nextSegment] != 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= GameState.lineWidth; t++) {
                                GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                        + GameState.columnWidth + t,
                                        GameState.columnY + GameState.trackShiftY - GameState.stepHeight,
                                        GameState.columnY + GameState.trackShiftY - GameState.stepHeight
                                                - steps * GameState.stepHeight);
                            }
                        }
                    } else if (GameState.track[0][nextSegment] != 2) {
                        // Same height ahead but not a falling slope: this closes the one-step gap
                        // the climb leaves at the column's right edge.
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                    + GameState.columnWidth + t,
                                    GameState.columnY + GameState.trackShiftY - GameState.stepHeight,
                                    GameState.columnY + GameState.trackShiftY);
                        }
                    }
                } else if (GameState.track[0][segment] == 2) {
                    // A falling slope starts one step above the running height and ends on it.
                    GameState.columnY = (short) (GameState.baseY + GameState.offsetY
                            - GameState.stepHeight * GameState.waveLevel - GameState.stepHeight);
                    for (int t = 0; t <= GameState.lineWidth; t++) {
                        GameState.drawLine(GameState.columnWidth * column - GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY + t,
                                GameState.columnWidth * column - GameState.scrollX + GameState.columnWidth,
                                GameState.columnY + GameState.trackShiftY + t + GameState.stepHeight);
                    }
                    drawRunner(GameState.columnWidth * column - GameState.scrollX,
                            GameState.columnY + GameState.trackShiftY + GameState.stepHeight, column);
                    drawPickups(GameState.columnWidth * column - GameState.scrollX,
                            GameState.columnY + GameState.trackShiftY, column, segment);
                    if (GameState.track[1][nextSegment] < 0) {
                        int steps = GameState.track[1][nextSegment] * -1;
                        if (GameState.track[0][nextSegment] == 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= GameState.lineWidth; t++) {
                                GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                        + GameState.columnWidth + t,
                                        GameState.columnY + GameState.trackShiftY + GameState.stepHeight + GameState.lineWidth,
                                        GameState.columnY + GameState.trackShiftY + GameState.stepHeight
                                                + steps * GameState.stepHeight + GameState.lineWidth);
                            }
                        }
                    } else if (GameState.track[1][nextSegment] > 0) {
                        int steps = GameState.track[1][nextSegment];
                        if (GameState.track[0][nextSegment] == 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= GameState.lineWidth; t++) {
                                GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                        + GameState.columnWidth + t,
                                        GameState.columnY + GameState.trackShiftY + GameState.stepHeight + GameState.lineWidth,
                                        GameState.columnY + GameState.trackShiftY + GameState.stepHeight
                                                - steps * GameState.stepHeight + GameState.lineWidth);
                            }
                        }
                    } else if (GameState.track[0][nextSegment] == 2) {
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                    + GameState.columnWidth + t,
                                    GameState.columnY + GameState.trackShiftY + GameState.stepHeight,
                                    GameState.columnY + GameState.trackShiftY);
                        }
                    }
                } else {
                    // Gap types 4 and 15 get two short posts instead of a floor line.
                    if (GameState.track[0][segment] != 4 && GameState.track[0][segment] != 15) {
                        GameState.columnY = (short) (GameState.baseY + GameState.offsetY - GameState.stepHeight * GameState.waveLevel);
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawLine(GameState.columnWidth * column - GameState.scrollX,
                                    GameState.columnY + GameState.trackShiftY + t,
                                    GameState.columnWidth * column - GameState.scrollX + GameState.columnWidth,
                                    GameState.columnY + GameState.trackShiftY + t);
                        }
                    } else {
                        // Only column 1, where the player stands, is judged, and only for gap type
                        // 4 while not already crashed. Type 15 gaps are drawn the same way but
                        // never judged.
                        if (column == 1 && GameState.crashed != 1 && GameState.track[0][segment] != 15) {
                            // expectedMove comes from the height change stored for the segment
                            // after the gap. No change needs move 2 and a rise needs move 3. A
                            // drop needs move 1, unless the segment before is not a falling slope
                            // and the one after is type 0 or 2; then move 2 is enough.
                            if (GameState.track[1][(segment + 1) % PATTERN_SIZE] == 0) {
                                expectedMove = 2;
                            }
                            if (GameState.track[1][(segment + 1) % PATTERN_SIZE] < 0) {
                                if (GameState.track[0][(segment + PATTERN_SIZE - 1) % PATTERN_SIZE] != 2
                                        && (GameState.track[0][(segment + 1) % PATTERN_SIZE] == 2
                                                || GameState.track[0][(segment + 1) % PATTERN_SIZE] == 0)) {
                                    expectedMove = 2;
                                } else {
                                    expectedMove = 1;
                                }
                            }
                            if (GameState.track[1][(segment + 1) % PATTERN_SIZE] > 0) {
                                expectedMove = 3;
                            }
                            // the planned move does not match the segment ahead
                            if (GameState.immune == 0 && GameState.autoPlay == 0
                                    && GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] != expectedMove) {
                                // The crash starts when the move recorded in tileColumn for this
                                // column differs from expectedMove, unless immune or autoPlay is
                                // set. The crash counters restart from zero, and a running special
                                // sprite falls back to normalSprite.
                                GameState.crashed = 1;
                                GameState.crashTimer = 0;
                                GameState.crashFrame = 0;
                                Controls.vibrate(0, 100);
                                if (GameState.specialActive != 0) {
                                    GameState.spriteIndex = GameState.normalSprite;
                                    GameState.specialActive = 0;
                                    GameState.boostVisible = false;
                                }
                                MainCanvas.platform.startEffect(2);
                                renderer.playEffect(20, false);
                            } else if (GameState.soundPending == 1) {
                                // update() raises soundPending when a column scrolls past without
                                // a crash. It is spent here only on a frame where the move
                                // matched, so this effect plays once per column.
                                MainCanvas.platform.startEffect(1);
                                GameState.soundPending = 0;
                            }
                        }
                        GameState.columnY = (short) (GameState.baseY + GameState.offsetY - GameState.stepHeight * GameState.waveLevel);
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX + t,
                                    GameState.columnY + GameState.trackShiftY,
                                    GameState.columnY + GameState.trackShiftY + 2 * (GameState.lineWidth + 1));
                            GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                    + GameState.columnWidth + t,
                                    GameState.columnY + GameState.trackShiftY,
                                    GameState.columnY + GameState.trackShiftY + 2 * (GameState.lineWidth + 1));
                        }
                    }
                    // Types 5 and 6 sit on the floor as frames 0 and 1 of the effect sheet. Types
                    // from 10 up go to drawObject, which can also change game state.
                    if (GameState.track[0][segment] == 5) {
                        GameState.drawSprite(GameState.columnWidth * column - GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY - 1, MainCanvas.effectSprites[GameState.spriteIndex], 0);
                    } else if (GameState.track[0][segment] == 6) {
                        GameState.drawSprite(GameState.columnWidth * column - GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY - 1, MainCanvas.effectSprites[GameState.spriteIndex], 1);
                    } else if (GameState.track[0][segment] >= 10) {
                        drawObject(GameState.columnWidth * column - GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY - 1, GameState.track[0][segment], column);
                    }
                    drawRunner(GameState.columnWidth * column - GameState.scrollX,
                            GameState.columnY + GameState.trackShiftY, column);
                    drawPickups(GameState.columnWidth * column - GameState.scrollX,
                            GameState.columnY + GameState.trackShiftY, column, segment);
                    if (GameState.track[1][nextSegment] < 0) {
                        int steps = GameState.track[1][nextSegment] * -1;
                        if (GameState.track[0][nextSegment] == 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= GameState.lineWidth; t++) {
                                GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                        + GameState.columnWidth + t,
                                        GameState.columnY + GameState.trackShiftY,
                                        GameState.columnY + GameState.trackShiftY + steps * GameState.stepHeight);
                            }
                        }
                    } else if (GameState.track[1][nextSegment] > 0) {
                        int steps = GameState.track[1][nextSegment];
                        if (GameState.track[0][nextSegment] == 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            if (GameState.track[0][nextSegment] == 1) {
                                for (int t = 0; t <= GameState.lineWidth; t++) {
                                    GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                            + GameState.columnWidth + t,
                                            GameState.columnY + GameState.trackShiftY + GameState.lineWidth,
                                            GameState.columnY + GameState.trackShiftY - steps * GameState.stepHeight);
                                }
                            } else {
                                for (int t = 0; t <= GameState.lineWidth; t++) {
                                    GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                            + GameState.columnWidth + t,
                                            GameState.columnY + GameState.trackShiftY + GameState.lineWidth,
                                            GameState.columnY + GameState.trackShiftY - steps * GameState.stepHeight
                                                    + GameState.lineWidth);
                                }
                            }
                        }
                    } else if (GameState.track[0][nextSegment] == 2) {
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawVerticalLine(GameState.columnWidth * column - GameState.scrollX
                                    + GameState.columnWidth + t,
                                    GameState.columnY + GameState.trackShiftY + GameState.lineWidth,
                                    GameState.columnY + GameState.trackShiftY - GameState.stepHeight + GameState.lineWidth);
                        }
                    }
                }
            }
        } else {
            // paint mirrored, starting at the right edge of the screen
            final int nextIndex = (GameState.trackIndex + 1) % PATTERN_SIZE;
            int nextType = GameState.track[0][nextIndex];
            if (nextType == 1) {
                GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                        + GameState.scrollX / 2 + GameState.stepHeight / 6);
            } else if (nextType == 2) {
                if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] == 3) {
                    if (GameState.scrollX < GameState.stepHeight) {
                        GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                                + GameState.stepHeight - GameState.scrollX / 2 + GameState.stepHeight / 8);
                    } else {
                        GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                                + GameState.scrollX / 2 + GameState.stepHeight / 6);
                    }
                } else {
                    GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                            + GameState.stepHeight - GameState.scrollX / 2 + GameState.stepHeight / 8);
                }
            } else {
                if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] == 3) {
                    GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                            + GameState.scrollX / 2 + GameState.stepHeight / 6);
                } else if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] == 1) {
                    GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight
                            + GameState.stepHeight - GameState.scrollX / 2 + GameState.stepHeight / 8);
                } else {
                    GameState.trackShiftY = (short) ((GameState.baseLevel + GameState.track[1][nextIndex]) * GameState.stepHeight);
                }
            }
            GameState.trackShiftY += GameState.offsetX;
            if (GameState.bouncing == 0) {
                GameState.offsetX = 0;
            }
            GameState.waveLevel = GameState.baseLevel;
            // The mirrored pass draws one column more than side 0. It measures x from the right
            // edge and adds scrollX, because the track moves the other way.
            for (int column = 0; column < GameState.visibleColumns + 1; column++) {
                final int segment = (GameState.trackIndex + column) % PATTERN_SIZE;
                final int nextSegment = (segment + 1) % PATTERN_SIZE;
                if (column > 0) {
                    GameState.waveLevel += GameState.track[1][segment];
                }
                if (GameState.track[0][segment] == 1) {
                    GameState.columnY = (short) (GameState.baseY + GameState.offsetY - GameState.stepHeight * GameState.waveLevel);
                    for (int t = 0; t <= GameState.lineWidth; t++) {
                        GameState.drawLine(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                                + GameState.scrollX + GameState.columnWidth,
                                GameState.columnY + GameState.trackShiftY + t,
                                GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column + GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY + t - GameState.stepHeight);
                    }
                    drawRunner(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                            + GameState.scrollX + GameState.columnWidth,
                            GameState.columnY + GameState.trackShiftY, column);
                    drawPickups(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                            + GameState.scrollX + GameState.columnWidth,
                            GameState.columnY + GameState.trackShiftY, column, segment);
                    if (GameState.track[1][nextSegment] < 0) {
                        int steps = GameState.track[1][nextSegment] * -1;
                        if (GameState.track[0][nextSegment] == 0 || GameState.track[0][nextSegment] == 1
                                || GameState.track[0][nextSegment] == 4) {
                            steps++;
                        }
                        if (steps > 0) {
                            if (GameState.track[0][nextSegment] == 2) {
                                for (int t = 0; t <= GameState.lineWidth; t++) {
                                    GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                            - GameState.columnWidth * column + GameState.scrollX - t,
                                            GameState.columnY + GameState.trackShiftY - GameState.stepHeight,
                                            GameState.columnY + GameState.trackShiftY - GameState.stepHeight
                                                    + steps * GameState.stepHeight + GameState.lineWidth);
                                }
                            } else {
                                for (int t = 0; t <= GameState.lineWidth; t++) {
                                    GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                            - GameState.columnWidth * column + GameState.scrollX - t,
                                            GameState.columnY + GameState.trackShiftY - GameState.stepHeight,
                                            GameState.columnY + GameState.trackShiftY - GameState.stepHeight
                                                    + steps * GameState.stepHeight);
                                }
                            }
                        }
                    } else if (GameState.track[1][nextSegment] > 0) {
                        int steps = GameState.track[1][nextSegment];
                        if (GameState.track[0][nextSegment] != 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= GameState.lineWidth; t++) {
                                GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                        - GameState.columnWidth * column + GameState.scrollX - t,
                                        GameState.columnY + GameState.trackShiftY - GameState.stepHeight,
                                        GameState.columnY + GameState.trackShiftY - GameState.stepHeight
                                                - steps * GameState.stepHeight);
                            }
                        }
                    } else if (GameState.track[0][nextSegment] != 2) {
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                    - GameState.columnWidth * column + GameState.scrollX - t,
                                    GameState.columnY + GameState.trackShiftY - GameState.stepHeight,
                                    GameState.columnY + GameState.trackShiftY);
                        }
                    }
                } else if (GameState.track[0][segment] == 2) {
                    GameState.columnY = (short) (GameState.baseY + GameState.offsetY
                            - GameState.stepHeight * GameState.waveLevel - GameState.stepHeight);
                    for (int t = 0; t <= GameState.lineWidth; t++) {
                        GameState.drawLine(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                                + GameState.scrollX + GameState.columnWidth,
                                GameState.columnY + GameState.trackShiftY + t,
                                GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column + GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY + t + GameState.stepHeight);
                    }
                    drawRunner(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                            + GameState.scrollX + GameState.columnWidth,
                            GameState.columnY + GameState.trackShiftY, column);
                    drawPickups(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                            + GameState.scrollX + GameState.columnWidth,
                            GameState.columnY + GameState.trackShiftY, column, segment);
                    if (GameState.track[1][nextSegment] < 0) {
                        int steps = GameState.track[1][nextSegment] * -1;
                        if (GameState.track[0][nextSegment] == 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= GameState.lineWidth; t++) {
                                GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth * column
                                        + GameState.scrollX - t - GameState.columnWidth,
                                        GameState.columnY + GameState.trackShiftY + GameState.stepHeight,
                                        GameState.columnY + GameState.trackShiftY + GameState.stepHeight
                                                + steps * GameState.stepHeight);
                            }
                        }
                    } else if (GameState.track[1][nextSegment] > 0) {
                        int steps = GameState.track[1][nextSegment];
                        if (GameState.track[0][nextSegment] == 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= GameState.lineWidth; t++) {
                                GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                        - GameState.columnWidth * column + GameState.scrollX - t,
                                        GameState.columnY + GameState.trackShiftY + GameState.stepHeight + GameState.lineWidth,
                                        GameState.columnY + GameState.trackShiftY + GameState.stepHeight
                                                - steps * GameState.stepHeight + GameState.lineWidth);
                            }
                        }
                    } else if (GameState.track[0][nextSegment] == 2) {
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                    - GameState.columnWidth * column - t,
                                    GameState.columnY + GameState.trackShiftY + GameState.stepHeight + GameState.lineWidth,
                                    GameState.columnY + GameState.trackShiftY + GameState.lineWidth);
                        }
                    }
                } else {
                    if (GameState.track[0][segment] != 4 && GameState.track[0][segment] != 15) {
                        GameState.columnY = (short) (GameState.baseY + GameState.offsetY - GameState.stepHeight * GameState.waveLevel);
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawLine(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                                    + GameState.scrollX,
                                    GameState.columnY + GameState.trackShiftY + t,
                                    GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                                            + GameState.scrollX + GameState.columnWidth,
                                    GameState.columnY + GameState.trackShiftY + t);
                        }
                    } else {
                        if (column == 1 && GameState.crashed != 1 && GameState.track[0][segment] != 15) {
                            if (GameState.track[1][(segment + 1) % PATTERN_SIZE] == 0) {
                                expectedMove = 2;
                            }
                            if (GameState.track[1][(segment + 1) % PATTERN_SIZE] < 0) {
                                if (GameState.track[0][(segment + PATTERN_SIZE - 1) % PATTERN_SIZE] != 2
                                        && (GameState.track[0][(segment + 1) % PATTERN_SIZE] == 2
                                                || GameState.track[0][(segment + 1) % PATTERN_SIZE] == 0)) {
                                    expectedMove = 2;
                                } else {
                                    expectedMove = 1;
                                }
                            }
                            if (GameState.track[1][(segment + 1) % PATTERN_SIZE] > 0) {
                                expectedMove = 3;
                            }
                            // the planned move does not match the segment ahead
                            if (GameState.immune == 0 && GameState.autoPlay == 0
                                    && GameState.tileColumn[(GameState.tileOffset + column) % HISTORY_SIZE] != expectedMove) {
                                GameState.crashed = 1;
                                GameState.crashTimer = 0;
                                GameState.crashFrame = 0;
                                Controls.vibrate(0, 100);
                                if (GameState.specialActive != 0) {
                                    GameState.spriteIndex = GameState.normalSprite;
                                    GameState.specialActive = 0;
                                    GameState.boostVisible = false;
                                }
                                MainCanvas.platform.startEffect(2);
                                renderer.playEffect(20, false);
                            } else if (GameState.soundPending == 1) {
                                MainCanvas.platform.startEffect(1);
                                GameState.soundPending = 0;
                            }
                        }
                        GameState.columnY = (short) (GameState.baseY + GameState.offsetY - GameState.stepHeight * GameState.waveLevel);
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                    - GameState.columnWidth * column + GameState.scrollX - t,
                                    GameState.columnY + GameState.trackShiftY,
                                    GameState.columnY + GameState.trackShiftY + 2 * (GameState.lineWidth + 1));
                            GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                    - GameState.columnWidth * column + GameState.scrollX + GameState.columnWidth - t,
                                    GameState.columnY + GameState.trackShiftY,
                                    GameState.columnY + GameState.trackShiftY + 2 * (GameState.lineWidth + 1));
                        }
                    }
                    if (GameState.track[0][segment] == 5) {
                        GameState.drawSprite(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                                + GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY - 1, MainCanvas.effectSprites[GameState.spriteIndex], 0);
                    } else if (GameState.track[0][segment] == 6) {
                        GameState.drawSprite(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                                + GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY - 1, MainCanvas.effectSprites[GameState.spriteIndex], 1);
                    } else if (GameState.track[0][segment] >= 10) {
                        drawObject(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                                + GameState.scrollX,
                                GameState.columnY + GameState.trackShiftY - 1, GameState.track[0][segment], column);
                    }
                    drawRunner(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                            + GameState.scrollX, GameState.columnY + GameState.trackShiftY, column);
                    drawPickups(GameState.screenWidth - GameState.columnWidth - GameState.columnWidth * column
                            + GameState.scrollX, GameState.columnY + GameState.trackShiftY, column, segment);
                    if (GameState.track[1][nextSegment] < 0) {
                        int steps = GameState.track[1][nextSegment] * -1;
                        if (GameState.track[0][nextSegment] == 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= GameState.lineWidth; t++) {
                                GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                        - GameState.columnWidth * column + GameState.scrollX - t,
                                        GameState.columnY + GameState.trackShiftY,
                                        GameState.columnY + GameState.trackShiftY + steps * GameState.stepHeight);
                            }
                        }
                    } else if (GameState.track[1][nextSegment] > 0) {
                        int steps = GameState.track[1][nextSegment];
                        if (GameState.track[0][nextSegment] == 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            if (GameState.track[0][nextSegment] == 1) {
                                for (int t = 0; t <= GameState.lineWidth; t++) {
                                    GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                            - GameState.columnWidth * column + GameState.scrollX - t,
                                            GameState.columnY + GameState.trackShiftY + GameState.lineWidth,
                                            GameState.columnY + GameState.trackShiftY - steps * GameState.stepHeight);
                                }
                            } else {
                                for (int t = 0; t <= GameState.lineWidth; t++) {
                                    GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                            - GameState.columnWidth * column + GameState.scrollX - t,
                                            GameState.columnY + GameState.trackShiftY + GameState.lineWidth,
                                            GameState.columnY + GameState.trackShiftY - steps * GameState.stepHeight
                                                    + GameState.lineWidth);
                                }
                            }
                        }
                    } else if (GameState.track[0][nextSegment] == 2) {
                        for (int t = 0; t <= GameState.lineWidth; t++) {
                            GameState.drawVerticalLine(GameState.screenWidth - GameState.columnWidth
                                    - GameState.columnWidth * column + GameState.scrollX - t,
                                    GameState.columnY + GameState.trackShiftY + GameState.lineWidth,
                                    GameState.columnY + GameState.trackShiftY - GameState.stepHeight + GameState.lineWidth);
                        }
                    }
                }
            }
        }
    }

    // Draws the map object of type tile at (x, y) and applies its effect when the player reaches it
    private void drawObject(int x, int y, int tile,
                            int column) {
        // tiles from 100 up are collectible items, tile % 100 is the item slot
        if (GameState.gameMode == 0 && tile >= 100 && column == 1
                && GameState.itemSlots[tile % 100] == 1) {
            // The slot is cleared just below, so each item is collected once. Item 9 also starts
            // powerTimer, which makes drawPickups show spFrames[6].
            GameState.collectedItem = (byte) (tile % 100);
            if (GameState.collectedItem == 9) {
                GameState.powerTimer = 100;
            }
            GameState.itemSlots[tile % 100] = 0;
            // Opens the item popup that drawState shows as menuState 4, starting at page 0.
            GameState.menuState = 4;
            renderer.loadTutorialText(true);
            GameState.ready = 1;
            GameState.popupPage = 0;
            GameState.popupOpen = 1;
        }
        // Tiles from 100 up match no case, so they draw nothing here.
        switch (tile) {
            case 81: // finish line
                if (GameState.gameMode == 0) {
                    if (GameState.side == 0) {
                        // On side 0 the goal is reached when the marker is within the last two
                        // columns at the right edge. On side 1 it must be within one column either
                        // side of the left edge. A running special is cancelled at that moment.
                        if (x <= GameState.screenWidth
                                && x >= GameState.screenWidth
                                - (GameState.columnWidth * 2)) {
                            GameState.reachedGoal = 1;
                            if (GameState.specialActive != 0) {
                                GameState.specialActive = 0;
                                GameState.boostTimer = 0;
                                GameState.boostLevel = 0;
                                GameState.boostStopped = 1;
                            }
                        }
                    } else if (x <= GameState.columnWidth
                            && x >= -GameState.columnWidth) {
                        GameState.reachedGoal = 1;
                        if (GameState.specialActive != 0) {
                            GameState.specialActive = 0;
                            GameState.boostTimer = 0;
                            GameState.boostLevel = 0;
                            GameState.boostStopped = 1;
                        }
                    }
                }
                break;

            case 80: // turn-around marker
                GameState.drawSprite(x, y - GameState.columnWidth * 2,
                        MainCanvas.effectSprites[GameState.spriteIndex], 8);
                // The second half is mirrored on the left half of the screen, and shifted one
                // column on side 1.
                if (x <= GameState.screenWidth / 2) {
                    GameState.setMirror(1);
                } else {
                    GameState.setMirror(0);
                }
                GameState.drawSprite(x + GameState.columnWidth * GameState.side,
                        y - GameState.columnWidth * 2,
                        MainCanvas.effectSprites[GameState.spriteIndex], 9);
                GameState.setMirror(0);

                // A marker in columns 3 to 6 that is still on screen starts the turn. turnTarget
                // is the marker's own index in the pattern; updatePlayer jumps there after
                // turning.
                if (GameState.side == 0) {
                    if (column > 2 && column < 7 && x < GameState.screenWidth) {
                        GameState.turning = 1;
                        GameState.turnTarget = (short) ((GameState.trackIndex
                                + column) % PATTERN_SIZE);
                    }
                } else if (column > 2 && column < 7 && x > 0) {
                    GameState.turning = 1;
                    GameState.turnTarget = (short) ((GameState.trackIndex + column) % PATTERN_SIZE);
                }
                break;

            case 10:
                // Obstacles act only when they reach column 1 while busy is clear and no special
                // is running. They can also interrupt an attackState 2 action under the extra test
                // shown. Each one starts the attackState 1 animation with its own attackType: tile
                // 10 gives 1, 11 and 12 give 2, 13 and 18 give 0, and 15 gives 3.
                if ((GameState.busy == 0) && (GameState.specialActive == 0)
                        && (column == 1)
                        && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.actionType != 3))) {
                    GameState.attackState = 1;
                    GameState.attackStep = 0;
                    GameState.attackType = 1;
                    Controls.vibrate(0, 120);
                    MainCanvas.platform.startEffect(2);
                    renderer.playEffect(20, false);
                }
                GameState.drawSprite(x, y, MainCanvas.itemSprites[GameState.spriteIndex], 0);
                break;
            case 11:
                if ((GameState.busy == 0) && (GameState.specialActive == 0)
                        && (column == 1)
                        && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.level != 2))) {
                    renderer.playEffect(4, false);
                    GameState.attackState = 1;
                    GameState.attackStep = 0;
                    GameState.attackType = 2;
                    Controls.vibrate(0, 120);
                    MainCanvas.platform.startEffect(2);
                }
                // Tile 11 is two pieces tall and tile 12 three, stacked one columnWidth apart.
                GameState.drawSprite(x, y - GameState.columnWidth,
                        MainCanvas.itemSprites[GameState.spriteIndex], 0);
                GameState.drawSprite(x, y,
                        MainCanvas.itemSprites[GameState.spriteIndex], 1);
                break;

            case 12:
                if ((GameState.busy == 0) && (GameState.specialActive == 0)
                        && (column == 1)
                        && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.level != 3))) {
                    renderer.playEffect(4, false);
                    GameState.attackState = 1;
                    GameState.attackStep = 0;
                    GameState.attackType = 2;
                    Controls.vibrate(0, 120);
                    MainCanvas.platform.startEffect(2);
                }
                GameState.drawSprite(x, y - (GameState.columnWidth * 2),
                        MainCanvas.itemSprites[GameState.spriteIndex], 0);
                GameState.drawSprite(x, y - GameState.columnWidth,
                        MainCanvas.itemSprites[GameState.spriteIndex], 1);
                GameState.drawSprite(x, y,
                        MainCanvas.itemSprites[GameState.spriteIndex], 1);
                break;

            case 13:
                if ((GameState.busy == 0) && (GameState.specialActive == 0)
                        && (column == 1)
                        && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.actionType != 3))) {
                    GameState.attackState = 1;
                    GameState.attackStep = 0;
                    GameState.attackType = 0;
                    Controls.vibrate(0, 120);
                    MainCanvas.platform.startEffect(2);
                    renderer.playEffect(20, false);
                }
                GameState.drawSprite(x, y,
                        MainCanvas.itemSprites[GameState.spriteIndex], 2);
                break;

            case 14:
                // From column 3 on, tile 14 bobs 2 pixels every 3 ticks. In columns 0 to 2 it is
                // drawn two columns higher.
                if (column > 2) {
                    GameState.drawSprite(x, y
                                    - (GameState.tickCount / 3 % 2) * 2,
                            MainCanvas.itemSprites[GameState.spriteIndex], 3);
                } else {
                    GameState.drawSprite(x, y - (GameState.columnWidth * 2),
                            MainCanvas.itemSprites[GameState.spriteIndex], 3);
                }
                break;

            case 15:
                if (GameState.side == 0) {
                    if ((GameState.busy == 0)
                            && (GameState.specialActive == 0)
                            && (column == 1)
                            && ((GameState.attackState == 0) || (GameState.attackState == 2 && GameState.actionType != 3))) {
                        renderer.playEffect(4, false);
                        GameState.attackState = 1;
                        GameState.attackStep = 0;
                        GameState.attackType = 3;
                        Controls.vibrate(0, 120);
                        MainCanvas.platform.startEffect(2);
                    }
                    // Tile 15 shows frames 11 and 12 while the player is on it, and frame 10
                    // otherwise. In mode 3 the test uses slideX near the centre gap instead of the
                    // column.
                    if ((column == 1 && GameState.attackState != 2)
                            || ((GameState.gameMode == 3)
                            && (GameState.slideX > (GameState.screenWidth / 2 - GameState.gapHalfWidth))
                            && (GameState.slideX < (GameState.screenWidth / 2 + GameState.gapHalfWidth * 3)))) {
                        GameState.playerFrame = 0;
                        GameState.drawSprite(x, y,
                                MainCanvas.itemSprites[GameState.spriteIndex], 11);

                        GameState.drawSprite(x, y + GameState.columnWidth,
                                MainCanvas.itemSprites[GameState.spriteIndex], 12);
                    } else {
                        GameState.drawSprite(x, y + GameState.columnWidth,
                                MainCanvas.itemSprites[GameState.spriteIndex], 10);
                    }
                } else {
                    if (column == 1
                            && GameState.attackState == 0) {
                        renderer.playEffect(4, false);
                        GameState.attackState = 1;
                        GameState.attackStep = 0;
                        GameState.attackType = 3;
                        Controls.vibrate(0, 120);
                        MainCanvas.platform.startEffect(2);
                    }
                    if (((GameState.gameMode == 1 || GameState.gameMode == 0) && column == 1)
                            || ((GameState.gameMode == 3)
                            && (GameState.slideX < GameState.screenWidth / 2 + GameState.gapHalfWidth)
                            && (GameState.slideX > GameState.screenWidth / 2
                            - GameState.gapHalfWidth * 3))) {
                        GameState.playerFrame = 0;
                        GameState.drawSprite(x, y,
                                MainCanvas.itemSprites[GameState.spriteIndex], 11);

                        GameState.drawSprite(x, y + GameState.columnWidth,
                                MainCanvas.itemSprites[GameState.spriteIndex], 12);
                    } else {
                        GameState.drawSprite(x, y + GameState.columnWidth,
                                MainCanvas.itemSprites[GameState.spriteIndex], 10);
                    }
                }
                break;

            case 18:
                if (GameState.side == 0) {
                    if ((GameState.busy == 0) && (GameState.specialActive == 0)
                            && (column == 1)
                            && ((GameState.attackState == 0) || (GameState.attackState == 2) && GameState.level < 3)) {
                        renderer.playEffect(4, false);
                        GameState.attackState = 1;
                        GameState.attackStep = 0;
                        GameState.attackType = 0;
                        Controls.vibrate(0, 120);
                        MainCanvas.platform.startEffect(2);
                    }
                    // Tile 18 flips every tick. While mirrored, each part shifts columnWidth - 1
                    // to the right so the flipped image covers the same cell. The middle part
                    // flips opposite to the other two.
                    GameState.setMirror(GameState.tickCount % 2);
                    GameState.drawSprite(x
                                    + (GameState.columnWidth - 1)
                                    * ((GameState.tickCount) % 2),
                            y - (GameState.columnWidth * 2)
                                    + 3 * ((GameState.tickCount) % 2),
                            MainCanvas.itemSprites[GameState.spriteIndex], 8);
                    GameState.setMirror((GameState.tickCount + 1) % 2);
                    GameState.drawSprite(x
                                    + (GameState.columnWidth - 1)
                                    * ((GameState.tickCount + 1) % 2),
                            y - GameState.columnWidth,
                            MainCanvas.itemSprites[GameState.spriteIndex], 9);
                    GameState.setMirror(GameState.tickCount % 2);
                    GameState.drawSprite(x
                                    + (GameState.columnWidth - 1)
                                    * ((GameState.tickCount) % 2), y,
                            MainCanvas.itemSprites[GameState.spriteIndex], 9);
                    GameState.setMirror(0);
                    GameState.flushDrawing();
                } else {
                    if (column == 1
                            && (GameState.attackState == 0 || (GameState.attackState == 2)
                            && GameState.level < 3)) {
                        renderer.playEffect(4, false);
                        GameState.attackState = 1;
                        GameState.attackStep = 0;
                        GameState.attackType = 0;
                        Controls.vibrate(0, 120);
                        MainCanvas.platform.startEffect(2);
                    }
                    GameState.setMirror(GameState.tickCount % 2);
                    GameState.drawSprite(x
                                    + (GameState.columnWidth - 1)
                                    * ((GameState.tickCount) % 2),
                            y - (GameState.columnWidth * 2)
                                    + 3 * ((GameState.tickCount) % 2),
                            MainCanvas.itemSprites[GameState.spriteIndex], 8);
                    GameState.setMirror((GameState.tickCount + 1) % 2);
                    GameState.drawSprite(x
                                    + (GameState.columnWidth - 1)
                                    * ((GameState.tickCount + 1) % 2), y
                                    - GameState.columnWidth,
                            MainCanvas.itemSprites[GameState.spriteIndex], 9);
                    GameState.setMirror(GameState.tickCount % 2);
                    GameState.drawSprite(x
                                    + (GameState.columnWidth - 1)
                                    * ((GameState.tickCount) % 2), y,
                            MainCanvas.itemSprites[GameState.spriteIndex], 9);
                    GameState.setMirror(0);
                }
                break;

            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
                if (GameState.gameMode == 0) {
                    // In mode 0, tiles 91 to 96 unlock modes 1 to 6.
                    MainCanvas.platform.unlockModeAt(tile - 90);
                    MainCanvas.platform.setSelectionState(1);
                }
                break;

            default:
                break;
        }
    }

    // attackState: 0 = driving, 1 and 2 = attack animations
    private void updatePlayer() {
        if (GameState.side == 0) { // player on the left side of the screen
            if (GameState.attackState == 0) {
                // On the goal, the first ticking frame starts the goal jingle once. The player
                // walks off only after the jingle has finished, or at once when exiting.
                if (GameState.reachedGoal == 1 || GameState.exiting == 1) {
                    if (Controls.getTickState() == 1) {
                        if ((MainCanvas.jingleThread == null)
                                && (!MainCanvas.goalJingleDone)
                                && GameState.exiting == 0) {
                            MainCanvas.jingleThread = new SoundThread(
                                    13, false);
                            MainCanvas.jingleThread.start();
                        } else {
                            if (MainCanvas.goalJingleDone || GameState.exiting == 1) {
                                GameState.moveOffset += GameState.scrollSpeed;
                            }
                        }
                    }
                    GameState.drawSprite(
                            GameState.columnWidth + GameState.moveOffset,
                            GameState.baseY + (GameState.offsetY),
                            MainCanvas.playerSprites[GameState.spriteIndex],
                            GameState.playerFrame);

                    // holdTrack keeps the track still while the player walks off.
                    MainCanvas.platform.holdTrack();
                    // the player has left the screen
                    if (GameState.columnWidth + GameState.moveOffset
                            > GameState.screenWidth) {
                        GameState.moveOffset = 0;
                        if (GameState.reachedGoal == 1) {
                            Controls.playMusic(3, false);

                            MainCanvas.goalJingleDone = false;
                            renderer.loadTutorialText(false);
                            MainCanvas.setStageImages(true);
                            GameState.state = 2;
                            renderer.setFrameDelay(100);
                            GameState.levelDone = 1;
                            GameState.exiting = 0;
                            GameState.combo = 0;
                            GameState.showResults = 1;
                            GameState.redrawAll = 1;
                            Controls.recordScore();
                            // stageTotal is the base score plus the combo and time bonuses, and it
                            // is added to the running totalScore.
                            GameState.stageTotal = (short) (GameState.baseScore + GameState.comboBonus + GameState.timeBonus);
                            GameState.totalScore += GameState.stageTotal;
                            renderer.setFrameDelay(100);

                            GameState.running = false;
                            // Stage 0 returns to menu screen 8 and restores stage from
                            // highestStage. Stages below 24 advance and record the new highest.
                            // Finishing stage 24 marks the game completed and unlocks the ending.
                            if (GameState.stage == 0) {
                                GameState.state = 0;
                                GameState.menuScreen = 8;
                                GameState.stage = GameState.highestStage;
                            } else {
                                if (GameState.stage < 24) {
                                    GameState.stage++;
                                    GameState.highestStage = GameState.stage;
                                } else {
                                    GameState.gameCompleted = 1;
                                    MainCanvas.platform.unlockEnding();
                                }
                            }
                            Controls.saveSettings();
                        }

                        MainCanvas.platform.resetView();

                        GameState.redrawAll = 1;
                    }
                } else {
                    // During a turn the player walks forward at scrollSpeed until the far column
                    // is reached, or until the tile ahead of the walked distance is the turn
                    // marker 80. Then the side flips, trackIndex jumps to turnTarget, and
                    // scrolling restarts from 0.
                    if (GameState.turning == 1) {
                        MainCanvas.platform.holdTrack();
                        if (GameState.spriteIndex > 2) {
                            if (GameState.spriteIndex == 3) {
                                // Sprite set 3 is drawn 7 pixels further left than the other sets
                                // above 2.
                                GameState.moveOffset += GameState.scrollSpeed;
                                GameState.drawSprite(
                                        GameState.columnWidth - 7 + GameState.moveOffset,
                                        GameState.baseY + (GameState.offsetY),
                                        MainCanvas.playerSprites[GameState.spriteIndex],
                                        GameState.playerFrame);
                                if ((GameState.columnWidth - 7 + GameState.moveOffset) >= (GameState.screenWidth - GameState.columnWidth)
                                        || GameState.track[0][((GameState.trackIndex + 1 + (GameState.moveOffset / GameState.columnWidth)) % PATTERN_SIZE)] == 80) {
                                    Controls.onTurn();
                                    GameState.side = (byte) (++GameState.side % 2);
                                    GameState.moveOffset = 0;
                                    GameState.scrollX = 0;
                                    GameState.trackIndex = GameState.turnTarget;
                                    GameState.scrollX = 0;
                                    GameState.turning = 0;
                                }
                            } else {
                                GameState.moveOffset += GameState.scrollSpeed;
                                GameState.drawSprite(
                                        GameState.columnWidth + GameState.moveOffset,
                                        GameState.baseY + (GameState.offsetY),
                                        MainCanvas.playerSprites[GameState.spriteIndex],
                                        GameState.playerFrame);
                                if ((GameState.columnWidth + GameState.moveOffset) >= (GameState.screenWidth - GameState.columnWidth)
                                        || GameState.track[0][((GameState.trackIndex + 1 + (GameState.moveOffset / GameState.columnWidth)) % PATTERN_SIZE)] == 80) {
                                    Controls.onTurn();
                                    GameState.side = (byte) (++GameState.side % 2);
                                    GameState.moveOffset = 0;
                                    GameState.scrollX = 0;
                                    GameState.trackIndex = GameState.turnTarget;
                                    GameState.scrollX = 0;
                                    GameState.turning = 0;
                                }
                            }
                        } else {
                            // Sprite sets 0 to 2 use playerX and ignore offsetY.
                            GameState.moveOffset += GameState.scrollSpeed;
                            GameState.drawSprite(
                                    GameState.playerX + GameState.moveOffset,
                                    GameState.baseY, MainCanvas.playerSprites[GameState.spriteIndex],
                                    GameState.playerFrame);
                            if ((GameState.playerX + GameState.moveOffset) >= (GameState.screenWidth - GameState.columnWidth)
                                    || GameState.track[0][((GameState.trackIndex + 1 + (GameState.moveOffset / GameState.columnWidth)) % PATTERN_SIZE)] == 80) {
                                Controls.onTurn();
                                GameState.side = (byte) (++GameState.side % 2);
                                GameState.moveOffset = 0;
                                GameState.scrollX = 0;
                                GameState.trackIndex = GameState.turnTarget;
                                GameState.scrollX = 0;
                                GameState.turning = 0;
                            }
                        }
                    } else {
                        if (GameState.spriteIndex > 2) {
                            if (GameState.spriteIndex == 3) {
                                GameState.drawSprite(
                                        GameState.columnWidth - 7, GameState.baseY
                                                + (GameState.offsetY),
                                        MainCanvas.playerSprites[GameState.spriteIndex],
                                        GameState.playerFrame);
                            } else {
                                GameState.drawSprite(
                                        GameState.columnWidth, GameState.baseY
                                                + (GameState.offsetY),
                                        MainCanvas.playerSprites[GameState.spriteIndex],
                                        GameState.playerFrame);
                            }

                        } else {
                            GameState.drawSprite(
                                    GameState.playerX, GameState.baseY
                                            + (GameState.offsetY),
                                    MainCanvas.playerSprites[GameState.spriteIndex],
                                    GameState.playerFrame);
                        }
                        // The overlay for sprite set 7 is drawn only while boosting with effects
                        // on, alternating two frames each tick.
                        if (GameState.boostLevel > 0) {
                            if (GameState.spriteIndex == 7) {
                                if (GameState.effectsEnabled == 1) {
                                    GameState.drawImage(
                                            GameState.columnWidth,
                                            GameState.baseY + (GameState.offsetY),
                                            MainCanvas.maxSpriteFrames[GameState.tickCount % 2]);
                                }
                            }
                        }
                    }
                }

                // The walk cycle freezes while paused.
                if (GameState.paused == 0) {
                    GameState.playerFrame = (short) (GameState.tickCount % 8);
                }
            } else if (GameState.attackState == 1) {
                updateRingAttack();
            } else if (GameState.attackState == 2) {
                updateChargeAttack();
            }
        } else { // player on the right side of the screen
            if (GameState.attackState == 0) {
                if (GameState.reachedGoal == 1 || GameState.exiting == 1) {
                    if (Controls.getTickState() == 1) {
                        if ((MainCanvas.jingleThread == null)
                                && (!MainCanvas.goalJingleDone)
                                && GameState.exiting == 0) {
                            MainCanvas.jingleThread = new SoundThread(
                                    13, false);
                            MainCanvas.jingleThread.start();
                        } else {
                            if (MainCanvas.goalJingleDone || GameState.exiting == 1) {
                                GameState.moveOffset += GameState.scrollSpeed;
                            }
                        }
                    }
                    GameState.drawSprite(
                            GameState.screenWidth
                                    - GameState.columnWidth
                                    - GameState.moveOffset,
                            GameState.baseY + (GameState.offsetY),
                            MainCanvas.playerSprites[GameState.spriteIndex],
                            GameState.playerFrame);
                    MainCanvas.platform.holdTrack();
                    // the player has left the screen
                    if (GameState.screenWidth - GameState.columnWidth - GameState.moveOffset < 0) {
                        GameState.moveOffset = 0;
                        if (GameState.reachedGoal == 1) {

                            Controls.playMusic(3, false);
                            MainCanvas.goalJingleDone = false;
                            MainCanvas.setStageImages(true);
                            GameState.state = 2;
                            Controls.recordScore();
                            GameState.levelDone = 1;
                            GameState.exiting = 0;
                            GameState.combo = 0;
                            GameState.showResults = 1;
                            GameState.redrawAll = 1;
                            renderer.setFrameDelay(100);
                            GameState.running = false;
                            GameState.stageTotal = (short) (GameState.baseScore + GameState.comboBonus + GameState.timeBonus);
                            GameState.totalScore += GameState.stageTotal;
                            if (GameState.stage == 0) {
                                GameState.state = 0;
                                GameState.menuScreen = 8;
                                GameState.stage = GameState.highestStage;
                            } else {
                                if (GameState.stage < 24) {
                                    GameState.stage++;
                                    GameState.highestStage = GameState.stage;
                                } else {
                                    GameState.gameCompleted = 1;
                                    MainCanvas.platform.unlockEnding();
                                }
                            }
                            Controls.saveSettings();
                        }
                        MainCanvas.platform.resetView();
                        GameState.redrawAll = 1;
                    }

                } else {
                    if (GameState.turning == 1) {
                        MainCanvas.platform.holdTrack();
                        if (GameState.spriteIndex > 2) {
                            if (GameState.spriteIndex == 3) {
                                GameState.moveOffset += GameState.scrollSpeed;
                                GameState.drawSprite(
                                        GameState.screenWidth - GameState.columnWidth - 7
                                                - GameState.moveOffset,
                                        GameState.baseY + (GameState.offsetY),
                                        MainCanvas.playerSprites[GameState.spriteIndex],
                                        GameState.playerFrame);
                                // The end-of-turn test measures the distance walked with the
                                // left-side formula, so both sides end the turn after the same
                                // distance.
                                if ((GameState.columnWidth - 7 + GameState.moveOffset) >= (GameState.screenWidth - GameState.columnWidth)
                                        || GameState.track[0][((GameState.trackIndex + 1 + (GameState.moveOffset / GameState.columnWidth)) % PATTERN_SIZE)] == 80) {
                                    Controls.onTurn();
                                    GameState.side = (byte) (++GameState.side % 2);
                                    GameState.moveOffset = 0;
                                    GameState.scrollX = 0;
                                    GameState.trackIndex = GameState.turnTarget;
                                    GameState.scrollX = 0;
                                    GameState.turning = 0;
                                }
                            } else {
                                GameState.moveOffset += GameState.scrollSpeed;
                                GameState.drawSprite(
                                        GameState.screenWidth - GameState.columnWidth
                                                - GameState.moveOffset, GameState.baseY
                                                + (GameState.offsetY),
                                        MainCanvas.playerSprites[GameState.spriteIndex],
                                        GameState.playerFrame);
                                if ((GameState.columnWidth + GameState.moveOffset) >= (GameState.screenWidth - GameState.columnWidth)
                                        || GameState.track[0][((GameState.trackIndex + 1 + (GameState.moveOffset / GameState.columnWidth)) % PATTERN_SIZE)] == 80) {
                                    Controls.onTurn();
                                    GameState.side = (byte) (++GameState.side % 2);
                                    GameState.moveOffset = 0;
                                    GameState.scrollX = 0;
                                    GameState.trackIndex = GameState.turnTarget;
                                    GameState.scrollX = 0;
                                    GameState.turning = 0;
                                }
                            }
                        } else {
                            GameState.moveOffset += GameState.scrollSpeed;
                            GameState.drawSprite(
                                    GameState.screenWidth - GameState.playerX
                                            - GameState.moveOffset,
                                    GameState.baseY,
                                    MainCanvas.playerSprites[GameState.spriteIndex],
                                    GameState.playerFrame);
                            if ((GameState.playerX + GameState.moveOffset) >= (GameState.screenWidth - GameState.columnWidth)
                                    || GameState.track[0][((GameState.trackIndex + 1 + (GameState.moveOffset / GameState.columnWidth)) % PATTERN_SIZE)] == 80) {
                                Controls.onTurn();
                                GameState.side = (byte) (++GameState.side % 2);
                                GameState.moveOffset = 0;
                                GameState.scrollX = 0;
                                GameState.trackIndex = GameState.turnTarget;
                                GameState.scrollX = 0;
                                GameState.turning = 0;
                            }
                        }
                    } else {
                        if (GameState.spriteIndex > 2) {
                            if (GameState.spriteIndex == 3) {
                                GameState.drawSprite(
                                        GameState.screenWidth - GameState.columnWidth - 7,
                                        GameState.baseY + (GameState.offsetY),
                                        MainCanvas.playerSprites[GameState.spriteIndex],
                                        GameState.playerFrame);
                            } else {
                                GameState.drawSprite(
                                        GameState.screenWidth - GameState.columnWidth,
                                        GameState.baseY + (GameState.offsetY),
                                        MainCanvas.playerSprites[GameState.spriteIndex],
                                        GameState.playerFrame);
                            }
                        } else {
                            GameState.drawSprite(
                                    GameState.screenWidth - GameState.playerX,
                                    GameState.baseY,
                                    MainCanvas.playerSprites[GameState.spriteIndex],
                                    GameState.playerFrame);
                        }
                        if (GameState.boostLevel > 0) {
                            if (GameState.spriteIndex == 7) {
                                if (GameState.effectsEnabled == 1) {
                                    GameState.drawImage(
                                            GameState.screenWidth - GameState.columnWidth,
                                            GameState.baseY + (GameState.offsetY),
                                            MainCanvas.maxSpriteFrames[GameState.tickCount % 2]);
                                }
                            }
                        }
                    }
                }
                if (GameState.paused == 0) {
                    GameState.playerFrame = (short) (GameState.tickCount % 8);
                }
            } else if (GameState.attackState == 1) {
                updateRingAttack();
            } else if (GameState.attackState == 2) {
                updateChargeAttack();
            }
        }
    }

    /**
     * Length of the tileColumn history ring; every index into it is taken modulo this value.
     */
    private static final int HISTORY_SIZE = 15;
    /**
     * Number of segments in the track pattern; segment indices wrap at this value. The road and
     * race scenes use rings of 30 instead.
     */
    private static final int PATTERN_SIZE = 48;


    private static void updateRingAttack() {
        // Handles 4 sub-attacks based on attackType

        int x = 0;  // player X
        // x is the player's column: slideX in mode 3, otherwise one column in from the edge of the
        // player's side.
        if (GameState.gameMode == 3) {
            x = GameState.slideX;
        } else if (GameState.side == 0) {
            x = GameState.columnWidth;   // P1 lane
        } else if (GameState.side == 1) {
            x = GameState.screenWidth - GameState.columnWidth;  // P2 lane
        }
        // Sprite sets below 2 are raised to set 5 for the attack.
        if (GameState.spriteIndex < 2) GameState.spriteIndex = 5;

        if (GameState.attackType == 0) {
            // Sub-attack 0
            if (GameState.attackStep < 7) {
                // Scrolling runs on every call, but attackStep only advances on ticking frames.
                // The distance covered therefore depends on how many frames each step lasts.
                MainCanvas.platform.scroll(1, GameState.stepHeight / 2);
                if (GameState.gameMode == 3) {
                    if (GameState.side == 0) GameState.slideX += GameState.stepHeight / 2;
                    else GameState.slideX -= GameState.stepHeight / 2;
                }
            }
            if (GameState.attackStep < 2) {
                GameState.drawSprite(x + GameState.attackStep % 2, GameState.baseY + GameState.offsetY,
                        MainCanvas.bulletSprites[GameState.spriteIndex], 4);
            } else if (GameState.attackStep < 5) {
                // Player sprite frames 0-2
                GameState.drawSprite(x, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], GameState.attackStep % 3);
            } else if (GameState.attackStep < 7) {
                // Player sprite frame 3
                GameState.drawSprite(x + GameState.attackStep % 2, GameState.baseY + GameState.offsetY + GameState.attackStep % 2 + 1,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], 3);
            } else if (GameState.attackStep < 12) {
                GameState.drawSprite(x, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], 4);
                // busy holds from step 7 to step 11, so no obstacle starts another attack during
                // these recovery frames.
                GameState.busy = 1;
            }

            if (Controls.getTickState() == 1) GameState.attackStep++;

            // Sub-attack 0 lasts 12 steps.
            if (GameState.attackStep >= 12) {
                GameState.attackState = 0;
                GameState.playerFrame = 0;
                GameState.busy = 0;
                GameState.attackStep = 0;

                // After the attack, modes 0, 1, 2, 3 and 8 lose 10 runSpeed while it is at least
                // 30, so it never drops below 20. For example, 40 becomes 30, 30 becomes 20, and
                // 20 stays.
                if ((GameState.gameMode == 0 || GameState.gameMode == 1 || GameState.gameMode == 8 || GameState.gameMode == 3 || GameState.gameMode == 2) && GameState.runSpeed - 20 >= 10) {
                    GameState.runSpeed -= 10;
                    MainCanvas.platform.setValue(3, GameState.runSpeed);
                }
            }
        } else if (GameState.attackType == 1) {
            // Sub-attack 1
            if (GameState.attackStep < 8) {
                // Sub-attack 1 scrolls forward for 8 steps and lasts 14.
                MainCanvas.platform.scroll(1, GameState.stepHeight / 2);
                if (GameState.gameMode == 3) {
                    if (GameState.side == 0) GameState.slideX += GameState.stepHeight / 2;
                    else GameState.slideX -= GameState.stepHeight / 2;
                }
            }
            if (GameState.attackStep < 4) {
                GameState.drawSprite(x, GameState.baseY + GameState.offsetY,
                        MainCanvas.bulletSprites[GameState.spriteIndex], 5 - GameState.attackStep);
            } else if (GameState.attackStep < 8) {
                GameState.drawSprite(x + GameState.attackStep % 2, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], 3);
            } else if (GameState.attackStep < 14) {
                GameState.drawSprite(x, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], 4);
                GameState.busy = 1;
            }

            if (Controls.getTickState() == 1) GameState.attackStep++;

            if (GameState.attackStep >= 14) {
                GameState.attackState = 0;
                GameState.playerFrame = 0;
                GameState.busy = 0;
                GameState.attackStep = 0;

                if ((GameState.gameMode == 0 || GameState.gameMode == 1 || GameState.gameMode == 8 || GameState.gameMode == 3 || GameState.gameMode == 2) && GameState.runSpeed - 20 >= 10) {
                    GameState.runSpeed -= 10;
                    MainCanvas.platform.setValue(3, GameState.runSpeed);
                }
            }
        } else if (GameState.attackType == 2) {
            // Sub-attack 2: backward
            if (GameState.attackStep < 6) {
                // Sub-attack 2 scrolls the other way, direction 0, and moves slideX back in mode
                // 3.
                MainCanvas.platform.scroll(0, GameState.stepHeight / 2);
                if (GameState.gameMode == 3) {
                    if (GameState.side == 0) GameState.slideX -= GameState.stepHeight / 2;
                    else GameState.slideX += GameState.stepHeight / 2;
                }
            }
            if (GameState.attackStep < 2) {
                GameState.drawSprite(x, GameState.baseY + GameState.offsetY,
                        MainCanvas.bulletSprites[GameState.spriteIndex], 1 - GameState.attackStep % 2);
            } else if (GameState.attackStep < 6) {
                GameState.drawSprite(x + GameState.attackStep % 2, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], GameState.attackStep % 3);
            } else if (GameState.attackStep < 8) {
                GameState.drawSprite(x + GameState.attackStep % 2, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], 3);
            } else if (GameState.attackStep < 12) {
                GameState.drawSprite(x, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], 4);
                GameState.busy = 1;
            }

            if (Controls.getTickState() == 1) GameState.attackStep++;

            if (GameState.attackStep >= 12) {
                GameState.attackState = 0;
                GameState.playerFrame = 0;
                GameState.busy = 0;
                GameState.attackStep = 0;

                if ((GameState.gameMode == 0 || GameState.gameMode == 1 || GameState.gameMode == 8 || GameState.gameMode == 3 || GameState.gameMode == 2) && GameState.runSpeed - 20 >= 10) {
                    GameState.runSpeed -= 10;
                    MainCanvas.platform.setValue(3, GameState.runSpeed);
                }
                // Only sub-attack 2 sets done when it ends.
                GameState.done = 1;
            }
        } else if (GameState.attackType == 3) {
            // Sub-attack 3
            if (GameState.attackStep < 7) {
                MainCanvas.platform.scroll(1, GameState.stepHeight / 2);
                if (GameState.gameMode == 3) {
                    if (GameState.side == 0) GameState.slideX += GameState.stepHeight / 2;
                    else GameState.slideX -= GameState.stepHeight / 2;
                }
            }
            if (GameState.attackStep < 2) {
                // Sub-attack 3 starts one column up and comes down stepHeight per step.
                GameState.drawSprite(x + GameState.attackStep % 2, GameState.baseY + GameState.offsetY - GameState.columnWidth - GameState.stepHeight * GameState.attackStep,
                        MainCanvas.bulletSprites[GameState.spriteIndex], 4);
            } else if (GameState.attackStep < 4) {
                GameState.drawSprite(x + GameState.attackStep % 2, GameState.baseY + GameState.offsetY - GameState.stepHeight,
                        MainCanvas.bulletSprites[GameState.spriteIndex], 5);
            } else if (GameState.attackStep < 8) {
                GameState.drawSprite(x + GameState.attackStep % 2, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], 3);
            } else if (GameState.attackStep < 12) {
                GameState.drawSprite(x, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSpritesAlt[GameState.spriteIndex], 4);
                GameState.busy = 1;
            }

            if (Controls.getTickState() == 1) GameState.attackStep++;

            if (GameState.attackStep >= 12) {
                GameState.attackState = 0;
                GameState.playerFrame = 0;
                GameState.busy = 0;
                GameState.attackStep = 0;

                if ((GameState.gameMode == 0 || GameState.gameMode == 1 || GameState.gameMode == 8 || GameState.gameMode == 3 || GameState.gameMode == 2) && GameState.runSpeed - 20 >= 10) {
                    GameState.runSpeed -= 10;
                    MainCanvas.platform.setValue(3, GameState.runSpeed);
                }
            }
        }
    }

    private static void updateShotAttack() {
        // Bullet (shot) attack: adjustable aim and firing
        int playerX = 0;
        if (GameState.gameMode == 3) {
            playerX = GameState.slideX;
        } else if (GameState.side == 0) {
            playerX = (GameState.gameMode == 5) ? GameState.columnWidth * 2 : GameState.columnWidth;
        } else if (GameState.side == 1) {
            playerX = GameState.screenWidth - GameState.columnWidth;
        }

        if (GameState.actionType == 1) {
            // Aimed bullet mode
            GameState.aimOffset = (short) (Controls.aimHeight());
            // A negative aim height is clamped to 0.
            if (GameState.aimOffset < 0) GameState.aimOffset = 0;

            // Phases: aiming for burstLength steps, holding until twice burstLength, then firing
            // until attackLength.
            if (GameState.shotStep < GameState.burstLength) {
                // Phase 1: aiming
                if (GameState.shotStep < 2) {
                    GameState.drawSprite(playerX, GameState.baseY + GameState.offsetY - GameState.columnWidth + GameState.offsetY - GameState.aimOffset,
                            MainCanvas.enemySprites[GameState.spriteIndex], 1 - GameState.shotStep);
                } else {
                    GameState.drawSprite(playerX, GameState.baseY + GameState.offsetY - GameState.aimOffset,
                            MainCanvas.enemySprites[GameState.spriteIndex], 2 + GameState.shotStep % 2);
                }
            } else if (GameState.shotStep < GameState.burstLength * 2) {
                // Phase 2: ready-to-fire hold
                GameState.drawSprite(playerX, GameState.baseY + GameState.offsetY - GameState.aimOffset,
                        MainCanvas.enemySprites[GameState.spriteIndex], 4);
            } else if (GameState.shotStep <= GameState.attackLength) {
                // Phase 3: firing
                GameState.drawSprite(playerX, GameState.baseY + GameState.offsetY - GameState.aimOffset,
                        MainCanvas.enemySprites[GameState.spriteIndex], 5 + GameState.shotStep % 2);
            }

            MainCanvas.platform.scroll(1, GameState.scrollSpeed);

            if (Controls.getTickState() == 1) {
                GameState.shotStep++;
            }

            // The action ends when shotStep equals attackLength.
            if (GameState.shotStep == GameState.attackLength) {
                GameState.attackState = 0;
                GameState.shotStep = 0;

                // In mode 5 the first completion only sets bonusState to 1 and keeps scrolling;
                // the next completion ends the scroll. Other modes end the scroll unless the
                // column ahead holds a wave.
                if (GameState.gameMode == 5) {
                    if (GameState.bonusState == 1) {
                        MainCanvas.platform.endScroll(1);
                    } else if (GameState.bonusState == 0) {
                        GameState.bonusState = 1;
                    }
                } else if (GameState.waveFlags[(GameState.trackIndex + 1) % 30] != 1) {
                    MainCanvas.platform.endScroll(1);
                }
                // -1 marks that no aim is active.
                GameState.aimOffset = -1;
            }
        } else if (GameState.actionType == 3) {
            // Close-range bullet mode
            if (GameState.shotStep >= GameState.attackLength - 2) {
                // Close-range mode rides one step up until the last two steps.
                GameState.aimOffset = 0;  // at the end
            } else {
                GameState.aimOffset = GameState.stepHeight;
            }

            if (GameState.shotStep < 1) {
                GameState.drawSprite(playerX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY - GameState.aimOffset,
                        MainCanvas.playerSprites[GameState.spriteIndex], GameState.playerFrame);
                GameState.playerFrame = (short) (++GameState.playerFrame % 8);
            } else if (GameState.shotStep < GameState.attackLength - 2) {
                GameState.drawSprite(playerX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY - GameState.aimOffset,
                        MainCanvas.bulletSprites[GameState.spriteIndex], 4);
            } else if (GameState.shotStep >= GameState.attackLength - 2) {
                // Final shot
                if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] > 3) {
                    // Landing on a column whose planned move is above 3 raises the track one step
                    // through offsetX.
                    GameState.drawSprite(playerX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY - GameState.aimOffset,
                            MainCanvas.playerSprites[GameState.spriteIndex], GameState.playerFrame);
                    GameState.playerFrame = (short) (++GameState.playerFrame % 8);
                    GameState.offsetX = GameState.stepHeight;
                } else {
                    GameState.drawSprite(playerX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY - GameState.aimOffset,
                            MainCanvas.enemySprites[GameState.spriteIndex], GameState.shotStep % 2);
                    GameState.offsetX = 0;
                }
            }

            MainCanvas.platform.scroll(1, GameState.scrollSpeed);

            if (Controls.getTickState() == 1) {
                GameState.shotStep++;
            }

            if (GameState.shotStep == GameState.attackLength) {
                GameState.attackState = 0;
                GameState.shotStep = 0;

                if (GameState.gameMode == 5) {
                    if (GameState.bonusState == 1) {
                        MainCanvas.platform.endScroll(1);
                    } else if (GameState.bonusState == 0) {
                        GameState.bonusState = 1;
                    }
                } else if (GameState.waveFlags[(GameState.trackIndex + 1) % 30] != 1) {
                    MainCanvas.platform.endScroll(1);
                }
                GameState.aimOffset = -1;
            }
        }
    }

    private void updateChargeAttack() {
        int baseX = 0;
        if (GameState.gameMode == 3) {
            baseX = GameState.slideX;
        } else if (GameState.side == 0) {
            baseX = GameState.columnWidth;
        } else if (GameState.side == 1) {
            baseX = GameState.screenWidth - GameState.columnWidth;
        }

        if (GameState.actionType == 0) {
            // Quick simple attack
            if (GameState.shotStep < 2 * GameState.level) {
                // Quick attack: for 2 * level steps, offsetX falls by half a column per ticking
                // step, followed by 2 recovery steps. At level 2 it starts at stepHeight +
                // columnWidth and ends at step 6.
                if (Controls.getTickState() == 1) {
                    GameState.offsetX = (short) (GameState.stepHeight + GameState.columnWidth * (GameState.level - 1) - GameState.columnWidth / 2 * GameState.shotStep);
                }
                GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                        MainCanvas.enemySprites[GameState.spriteIndex], 5 + GameState.shotStep % 2);
            } else if (GameState.shotStep < 2 * GameState.level + 2) {
                GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                        MainCanvas.enemySprites[GameState.spriteIndex], GameState.shotStep % 2);
            }

            if (Controls.getTickState() == 1) GameState.shotStep++;
            if (GameState.justPressed == 1) GameState.justPressed = 0;

            // On finish the player advances one column here: trackIndex, the platform track and
            // the tileColumn history all move by one, and pendingX is cleared.
            if (GameState.shotStep == 2 * GameState.level + 2) {
                GameState.attackState = 0;
                GameState.shotStep = 0;
                // Reset input tracking

                GameState.trackIndex = (short) (++GameState.trackIndex % PATTERN_SIZE);

                MainCanvas.platform.shiftTrack(1);

                GameState.tileColumn[GameState.tileOffset] = 0;
                GameState.tileOffset = (short) (++GameState.tileOffset % HISTORY_SIZE);

                MainCanvas.platform.refresh();

                GameState.pendingX = 0;
                return;
            }
        } else if (GameState.actionType == 1) {
            // Advancing charge attack
            if (GameState.level < 3) {
                if (GameState.shotStep < 2) {
                    // Advance forward
                    GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY - GameState.columnWidth + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], 1 - GameState.shotStep);
                    MainCanvas.platform.scroll(1, GameState.stepHeight / 2);
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.stepHeight / 3;
                        else GameState.slideX -= GameState.stepHeight / 3;
                    }
                } else if (GameState.shotStep < 2 + 2 * GameState.level) {
                    // Charging
                    GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], 2 + GameState.shotStep % 2);
                    if (Controls.getTickState() == 1) {
                        GameState.offsetX = (short) (GameState.columnWidth / 2 * (GameState.shotStep - 1));
                    }
                    // level must be at least 1 here for this division.
                    MainCanvas.platform.scroll(1, GameState.stepHeight / (GameState.level * 2));
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.columnWidth / (GameState.level * 2);
                        else GameState.slideX -= GameState.columnWidth / (GameState.level * 2);
                    }
                } else if (GameState.shotStep < 4 + 2 * GameState.level) {
                    GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], 4);
                    if (Controls.getTickState() == 1) {
                        GameState.offsetX = (short) (GameState.columnWidth * GameState.level);
                    }
                    MainCanvas.platform.scroll(1, GameState.stepHeight / (GameState.level * 2));
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.columnWidth / (GameState.level * 2);
                        else GameState.slideX -= GameState.columnWidth / (GameState.level * 2);
                    }

                    // The beat input window opens on the first frame of this phase; with cheat set
                    // it uses beatId 7.
                    if (GameState.shotStep == 2 + 2 * GameState.level) {
                        // Start beat input window

                        if (GameState.cheat == 1)
                            Controls.startBeatWindow(2, 7);
                        else
                            Controls.startBeatWindow(2, GameState.beatId);
                    }
                } else if (GameState.shotStep < 4 + 2 * GameState.level + 2 * GameState.level) {
                    if (GameState.shotStep == 4 + 2 * GameState.level) {
                        // Sound 10 plays on the first frame of the strike phase.
                        renderer.playEffect(10, false);
                    }
                    GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], 5 + GameState.shotStep % 2);
                    // A press on this frame keeps the current offsetX.
                    if (GameState.justPressed == 0) {
                        // Only update if not just pressed
                        GameState.offsetX = (short) (GameState.columnWidth * GameState.level - GameState.columnWidth / 2 * (GameState.shotStep - GameState.level * 2 - 4));
                    }
                    MainCanvas.platform.scroll(1, GameState.stepHeight / (2 * GameState.level));
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.stepHeight / 2;
                        else GameState.slideX -= GameState.stepHeight / 2;
                    }
                } else if (GameState.shotStep < 6 + 2 * GameState.level + 2 * GameState.level) {
                    GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], GameState.shotStep % 2);
                }

                if (Controls.getTickState() == 1) GameState.shotStep++;
                if (GameState.justPressed == 1) GameState.justPressed = 0;

                // Levels 1 and 2 end after 6 + 4 * level steps, 14 for level 2. A speed queued in
                // pendingSpeed is applied at that point.
                if (GameState.shotStep >= 6 + 2 * GameState.level + 2 * GameState.level) {
                    GameState.attackState = 0;
                    GameState.shotStep = 0;

                    MainCanvas.platform.endScroll(1);

                    if (GameState.speedPending == 1) {
                        MainCanvas.platform.setValue(3, GameState.pendingSpeed);
                    }
                    GameState.speedPending = 0;
                    return;
                }
            } else if (GameState.level > 2) {
                // Aerial charge (level 3+)
                if (GameState.shotStep < 3) {
                    if (GameState.shotStep == 2) {
                        GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY - GameState.stepHeight,
                                MainCanvas.enemySprites[GameState.spriteIndex], 0);
                        if (Controls.getTickState() == 1) {
                            GameState.offsetX = (short) (GameState.columnWidth / 3 * (GameState.shotStep - 1));
                        }
                    } else {
                        GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY - GameState.stepHeight / (GameState.shotStep + 1),
                                MainCanvas.enemySprites[GameState.spriteIndex], 1);
                    }
                    MainCanvas.platform.scroll(1, GameState.stepHeight / 3);
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.stepHeight / 3;
                        else GameState.slideX -= GameState.stepHeight / 3;
                    }
                } else if (GameState.shotStep < 3 + 2 * GameState.level) {
                    GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], 2 + GameState.shotStep % 2);
                    if (Controls.getTickState() == 1) {
                        GameState.offsetX = (short) (GameState.columnWidth / 2 * (GameState.shotStep - 1));
                    }
                    MainCanvas.platform.scroll(1, GameState.stepHeight / (GameState.level * 2));
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.stepHeight / (GameState.level * 2);
                        else GameState.slideX -= GameState.stepHeight / (GameState.level * 2);
                    }
                } else if (GameState.shotStep < 5 + 2 * GameState.level) {
                    GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], 4);
                    if (Controls.getTickState() == 1) {
                        GameState.offsetX = (short) (GameState.columnWidth * GameState.level);
                    }
                    MainCanvas.platform.scroll(1, GameState.stepHeight / 2);
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.columnWidth / 2;
                        else GameState.slideX -= GameState.columnWidth / 2;
                    }

                    if (GameState.shotStep == 3 + 2 * GameState.level) {
                        if (GameState.cheat == 1)
                            Controls.startBeatWindow(2, 7);
                        else
                            Controls.startBeatWindow(2, GameState.beatId);
                    }
                } else if (GameState.shotStep < 5 + 2 * GameState.level + 2 * GameState.level) {
                    if (GameState.shotStep == 5 + 2 * GameState.level) {
                        renderer.playEffect(5, false);
                    }
                    GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], 5 + GameState.shotStep % 2);
                    if (Controls.getTickState() == 1) {
                        GameState.offsetX = (short) (GameState.columnWidth * GameState.level - GameState.columnWidth / 2 * (GameState.shotStep - GameState.level * 2 - 4));
                    }
                    MainCanvas.platform.scroll(1, GameState.stepHeight / (2 * GameState.level));
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.stepHeight / (2 * GameState.level);
                        else GameState.slideX -= GameState.stepHeight / (2 * GameState.level);
                    }
                } else if (GameState.shotStep < 7 + 2 * GameState.level + 2 * GameState.level) {
                    // Landing
                    if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] > 3) {
                        GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY - GameState.stepHeight,
                                MainCanvas.enemySprites[GameState.spriteIndex], GameState.shotStep % 2);
                    } else {
                        GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                                MainCanvas.enemySprites[GameState.spriteIndex], GameState.shotStep % 2);
                    }
                    if (GameState.gameMode == 3) {
                        if (GameState.side == 0) GameState.slideX += GameState.stepHeight / 2;
                        else GameState.slideX -= GameState.stepHeight / 2;
                    }
                }

                if (Controls.getTickState() == 1) GameState.shotStep++;
                if (GameState.justPressed == 1) GameState.justPressed = 0;

                // Level 3 and above end after 7 + 4 * level steps, 19 for level 3.
                if (GameState.shotStep >= 7 + 2 * GameState.level + 2 * GameState.level) {
                    // Store the X offset for the next movement
                    if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] > 3) {
                        // If the column ahead has a planned move above 3, the next movement starts
                        // one step up.
                        GameState.pendingX = GameState.stepHeight;
                    }

                    GameState.attackState = 0;
                    GameState.shotStep = 0;
                    MainCanvas.platform.endScroll(1);

                    if (GameState.speedPending == 1) {
                        MainCanvas.platform.setValue(3, GameState.pendingSpeed);
                    }
                    GameState.speedPending = 0;
                    return;
                }
            }
        } else if (GameState.actionType == 2) {
            // Retreat charge attack
            if (GameState.shotStep == 2 + 2 * GameState.level) {
                // At step 2 + 2 * level the retreat advances one column, and rounds counts it
                // unless autoFire is set.
                GameState.trackIndex = (short) (++GameState.trackIndex % PATTERN_SIZE);

                if (GameState.autoFire == 0) GameState.rounds++;

                GameState.tileColumn[GameState.tileOffset] = 0;
                GameState.tileOffset = (short) (++GameState.tileOffset % HISTORY_SIZE);

                MainCanvas.platform.refresh();

                GameState.pendingX = 0;

                MainCanvas.platform.shiftTrack(1);
            }

            if (GameState.shotStep < 2) {
                GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY - GameState.stepHeight,
                        MainCanvas.enemySprites[GameState.spriteIndex], GameState.shotStep);
                MainCanvas.platform.scroll(1, GameState.stepHeight / 2);
            } else if (GameState.shotStep < 2 + 2 * GameState.level) {
                GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                        MainCanvas.enemySprites[GameState.spriteIndex], 2 + GameState.shotStep % 2);
                if (Controls.getTickState() == 1) {
                    GameState.offsetX = (short) (GameState.stepHeight * (GameState.shotStep - 1));
                }
            } else if (GameState.shotStep < 4 + 2 * GameState.level) {
                if (GameState.shotStep == 2 + 2 * GameState.level) {
                    // Start beat input

                    if (GameState.cheat == 1)
                        Controls.startBeatWindow(2, 7);
                    else
                        Controls.startBeatWindow(2, GameState.beatId);
                }
                GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                        MainCanvas.enemySprites[GameState.spriteIndex], 4);
            } else if (GameState.shotStep < 6 + 2 * GameState.level) {
                GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                        MainCanvas.enemySprites[GameState.spriteIndex], 5 + GameState.shotStep % 2);
                MainCanvas.platform.scroll(1, GameState.scrollSpeed / 3);
            } else if (GameState.shotStep < 8 + 2 * GameState.level) {
                GameState.drawSprite(baseX, GameState.baseY + GameState.offsetY,
                        MainCanvas.enemySprites[GameState.spriteIndex], GameState.shotStep % 2);
                MainCanvas.platform.scroll(1, GameState.scrollSpeed / 3);
            }

            if (Controls.getTickState() == 1) GameState.shotStep++;

            // The retreat lasts 8 + 2 * level steps.
            if (GameState.shotStep >= 8 + 2 * GameState.level) {
                MainCanvas.platform.scroll(1, GameState.scrollSpeed / 3);

                // Store the X offset for the next movement
                if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] > 3) {
                    GameState.pendingX = GameState.stepHeight;
                }

                GameState.attackState = 0;
                GameState.shotStep = 0;
                MainCanvas.platform.endScroll(1);
                return;
            }
        } else if (GameState.actionType == 3) {
            // Continuous charge
            MainCanvas.platform.scroll(1, GameState.columnWidth / 3);
            if (GameState.gameMode == 3) {
                if (GameState.side == 0) GameState.slideX += GameState.columnWidth / 3 + 1;
                else GameState.slideX -= GameState.columnWidth / 3 + 1;
            }

            // Continuous charge scrolls a third of a column on every call and keeps offsetX at one
            // column until landing. It ends after 4 + 2 * level steps.
            GameState.offsetX = GameState.columnWidth;

            if (GameState.shotStep < 1) {
                // Start frame
                GameState.drawSprite(baseX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY,
                        MainCanvas.playerSprites[GameState.spriteIndex], GameState.playerFrame);
                GameState.playerFrame = (short) (++GameState.playerFrame % 8);
            } else if (GameState.shotStep < 3 + GameState.level) {
                GameState.drawSprite(baseX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY,
                        MainCanvas.bulletSprites[GameState.spriteIndex], 4);
            } else if (GameState.shotStep < 3 + 2 * GameState.level) {
                GameState.drawSprite(baseX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY,
                        MainCanvas.bulletSprites[GameState.spriteIndex], 4);
            } else if (GameState.shotStep < 5 + 2 * GameState.level) {
                // Landing
                if (GameState.tileColumn[(GameState.tileOffset + 1) % HISTORY_SIZE] > 3) {
                    GameState.drawSprite(baseX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY,
                            MainCanvas.playerSprites[GameState.spriteIndex], GameState.playerFrame);
                    GameState.playerFrame = (short) (++GameState.playerFrame % 8);
                    GameState.offsetX = GameState.stepHeight;
                } else {
                    GameState.drawSprite(baseX + GameState.shotStep % 2, GameState.baseY + GameState.offsetY,
                            MainCanvas.enemySprites[GameState.spriteIndex], GameState.shotStep % 2);
                    GameState.offsetX = 0;
                }
            }

            if (Controls.getTickState() == 1) GameState.shotStep++;
            if (GameState.justPressed == 1) GameState.justPressed = 0;

            if (GameState.shotStep >= 4 + 2 * GameState.level) {
                GameState.attackState = 0;
                GameState.shotStep = 0;

                MainCanvas.platform.endScroll(1);
            }
        }
    }

    private static void drawCursorMarkers()
    {
        if (GameState.trackType == 0)
        {
            if (GameState.shadowOn == 1)
            {
                GameState.drawImage(GameState.originX + 7, GameState.originY + 7, MainCanvas.img14Frames[2]);
                // Unlike drawCloud, these trails stop at the right screen edge instead of running
                // a fixed count.
                for (int k = 0; GameState.screenWidth > GameState.originX + 7 + 36 + 9 * k; k++) {
                    GameState.drawImage(GameState.originX + 7 + 36 + 9 * k, GameState.originY + 7 - 28 - 4 * k, MainCanvas.img14Frames[3]);
                }
            }
            GameState.drawImage(GameState.originX, GameState.originY, MainCanvas.img14Frames[0]);
            for (int k = 0; GameState.screenWidth > GameState.originX + 44 + 30 * k; k++) {
                GameState.drawImage(GameState.originX + 44 + 30 * k, GameState.originY - 64 - 30 * k, MainCanvas.img14Frames[1]);
            }
        }
        else if (GameState.trackType == 1)
        {
            if (GameState.gameMode == 3)
            {
                if (GameState.slideX <= GameState.centerX)
                {
                    // Marker slots step a quarter column right each, and odd slots sit
                    // gapHalfWidth higher, giving a zigzag. For example, columnWidth 20 and
                    // slotIndex 3 give a shift of 15 and a raised marker.
                    int shift = GameState.columnWidth / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.gapHalfWidth;
                    GameState.itemX = (short)(GameState.screenWidth / 2 - GameState.gapHalfWidth - GameState.columnWidth + shift);
                    GameState.itemY = (short)(GameState.baseY - offY);
                }
                else
                {
                    int shift = GameState.columnWidth / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.gapHalfWidth;
                    GameState.itemX = (short)(GameState.screenWidth / 2 + GameState.gapHalfWidth + shift);
                    GameState.itemY = (short)(GameState.baseY - offY);
                }
            }
            else if (GameState.gameMode == 4)
            {
                if (GameState.sideSel == 1)
                {
                    int shift = GameState.columnWidth / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.gapHalfWidth;
                    GameState.itemX = (short)(GameState.leftX + shift);
                    GameState.itemY = (short)(GameState.topY - offY);
                }
                else if (GameState.sideSel == 2)
                {
                    int shift = GameState.columnWidth / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.gapHalfWidth;
                    GameState.itemX = (short)(GameState.rightX + shift);
                    GameState.itemY = (short)(GameState.topY - offY);
                }
            }
            else if (GameState.gameMode != 5 && GameState.gameMode != 2)
            {
                if (GameState.side == 0)
                {
                    int shift = GameState.columnWidth / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.gapHalfWidth;
                    GameState.itemX = (short)(GameState.laneIndex * GameState.columnWidth - GameState.distance + shift);
                    GameState.itemY = (short)(Controls.roadY(GameState.laneIndex * GameState.columnWidth - GameState.distance) - offY);
                }
                else
                {
                    int shift = GameState.columnWidth / 4 * GameState.slotIndex;
                    int offY = GameState.slotIndex % 2 * GameState.gapHalfWidth;
                    GameState.itemX = (short)(GameState.screenWidth - GameState.laneIndex * GameState.columnWidth + GameState.distance - shift);
                    GameState.itemY = (short)(Controls.roadY(GameState.screenWidth - GameState.laneIndex * GameState.columnWidth + GameState.distance) - offY);
                }
            }
            else if (GameState.side == 0)
            {
                int shift = GameState.columnWidth / 4 * GameState.slotIndex;
                int offY = GameState.slotIndex % 2 * GameState.gapHalfWidth;
                GameState.itemX = (short)(GameState.laneIndex * GameState.columnWidth - GameState.distance + shift);
                GameState.itemY = (short)(GameState.baseY + GameState.offsetY - offY);
            }
            else
            {
                int shift = GameState.columnWidth / 4 * GameState.slotIndex;
                int offY = GameState.slotIndex % 2 * GameState.gapHalfWidth;
                GameState.itemX = (short)(GameState.screenWidth - GameState.laneIndex * GameState.columnWidth + GameState.distance - shift);
                GameState.itemY = (short)(GameState.baseY + GameState.offsetY - offY);
            }
            // Markers at x 0 or less are not drawn.
            if (GameState.itemX > 0)
            {
                if (GameState.shadowOn == 1)
                {
                    GameState.drawImage(GameState.itemX, GameState.itemY, MainCanvas.img14Frames[2]);
                    for (int k = 0; GameState.screenWidth > GameState.itemX + 36 + 9 * k; k++) {
                        GameState.drawImage(GameState.itemX + 36 + 9 * k, GameState.itemY - 28 - 4 * k, MainCanvas.img14Frames[3]);
                    }
                }
                GameState.drawImage(GameState.itemX, GameState.itemY, MainCanvas.img14Frames[0]);
                for (int k = 0; GameState.screenWidth > GameState.itemX + 44 + 30 * k; k++) {
                    GameState.drawImage(GameState.itemX + 44 + 30 * k, GameState.itemY - 64 - 30 * k, MainCanvas.img14Frames[1]);
                }
                // While a beat window is open, each frame moves the marker one step and one slot
                // further.
                if (Controls.isBeatWindowOpen() == 1)
                {
                    GameState.distance += GameState.stepHeight;
                    GameState.slotIndex++;
                }
            }
        }
        if (GameState.gameMode == 5)
        {
            GameState.drawImage(GameState.edgeL, GameState.edgeT, MainCanvas.transFrames[0]);
            GameState.drawImage(GameState.edgeR, GameState.edgeT, MainCanvas.transFrames[1]);
            GameState.drawImage(GameState.edgeL, GameState.edgeB, MainCanvas.transFrames[2]);
            GameState.drawImage(GameState.edgeR, GameState.edgeB, MainCanvas.transFrames[3]);
        }
        else if (GameState.gameMode == 1)
        {
            if (GameState.side == 0)
            {
                // In mode 1 the corners follow the road height at edgeL + gapHalfWidth.
                GameState.drawImage(GameState.edgeL, Controls.roadY(GameState.edgeL + GameState.gapHalfWidth) - GameState.gapHalfWidth, MainCanvas.transFrames[0]);
                GameState.drawImage(GameState.edgeR, Controls.roadY(GameState.edgeL + GameState.gapHalfWidth) - GameState.gapHalfWidth, MainCanvas.transFrames[1]);
                GameState.drawImage(GameState.edgeL, Controls.roadY(GameState.edgeL + GameState.gapHalfWidth) + GameState.gapHalfWidth, MainCanvas.transFrames[2]);
                GameState.drawImage(GameState.edgeR, Controls.roadY(GameState.edgeL + GameState.gapHalfWidth) + GameState.gapHalfWidth, MainCanvas.transFrames[3]);
            }
            else
            {
                GameState.drawImage(GameState.screenWidth - GameState.edgeR, Controls.roadY(GameState.screenWidth - GameState.edgeL + GameState.gapHalfWidth) - GameState.gapHalfWidth, MainCanvas.transFrames[0]);
                GameState.drawImage(GameState.screenWidth - GameState.edgeL, Controls.roadY(GameState.screenWidth - GameState.edgeL + GameState.gapHalfWidth) - GameState.gapHalfWidth, MainCanvas.transFrames[1]);
                GameState.drawImage(GameState.screenWidth - GameState.edgeR, Controls.roadY(GameState.screenWidth - GameState.edgeL + GameState.gapHalfWidth) + GameState.gapHalfWidth, MainCanvas.transFrames[2]);
                GameState.drawImage(GameState.screenWidth - GameState.edgeL, Controls.roadY(GameState.screenWidth - GameState.edgeL + GameState.gapHalfWidth) + GameState.gapHalfWidth, MainCanvas.transFrames[3]);
            }
        }
    }
    
    private static void drawHighlightBox(int x, int y, int width, int height, int state, int style)
    {
        // State 1 is yellow and any other state white. The box is given by its corners.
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
        // One popup per menuState.
        switch (GameState.menuState)
        {
            case 0:
                drawPanel(0, GameState.centerX / 2 - 20, GameState.screenHeight / 4 - 10, 140, 70, 6);
                drawSlotInfo();
                break;
            case 1:
                drawButton(10, GameState.centerX, GameState.screenHeight / 2, 100, 130, 10);
                break;
            case 2:
                if (GameState.popupPage == 0)
                {
                    drawButton(10, GameState.centerX, GameState.screenHeight / 2, 160, 100, 10);
                    drawModeGrid();
                    GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                else
                {
                    drawButton(10, GameState.centerX, GameState.screenHeight / 2, 150, 80, 10);
                    GameState.setTextColor(0, 1);
                    drawTitleLabel();
                    GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                break;
            case 3:
                GameState.setTextColor(0, 1);
                drawPanel(0, GameState.centerX / 2 - 2, GameState.screenHeight / 4 - 10, 130, 80, 6);
                if (GameState.popupPage == 0) {
                    drawStatValue();
                }
                break;
            case 4:
                // Items of kind 0 show pages up to and including itemPageCounts, and other kinds
                // one page fewer. After the last page the slot indicator takes over.
                if (((GameState.itemKinds[GameState.collectedItem] == 0) && (GameState.popupPage <= GameState.itemPageCounts[GameState.collectedItem])) || ((GameState.itemKinds[GameState.collectedItem] != 0) && (GameState.popupPage < GameState.itemPageCounts[GameState.collectedItem])))
                {
                    drawPanel(0, GameState.centerX / 2 - 2 - 12, GameState.screenHeight / 4 - 10, 140, 65, 6);
                    drawItemName();
                    GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                else
                {
                    drawSlotIndicator();
                }
                break;
            case 5:
                GameState.setTextColor(0, 1);
                drawButton(10, GameState.centerX, GameState.screenHeight / 2, 170, 50, 8);
                GameState.setFont(0);
                renderer.logic.selectMessage(13, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, GameState.gameMode - 1, renderer.dialogs), 140, 40, null, null);
                // Same precedence: (screenWidth - lineWidths[0]) >> 1 centres the first laid-out
                // line.
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.screenWidth - renderer.dialogs.lineWidths[0] >> 1, GameState.screenHeight / 2 - 15, -1, -1, 0);
                renderer.logic.selectMessage(14, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, GameState.selRowTextIdx, renderer.dialogs), 140, 40, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.screenWidth - renderer.dialogs.lineWidths[0] >> 1, GameState.screenHeight / 2 + 3, -1, -1, 0);
                GameState.blink++;
                if (GameState.ready == 1) {
                    GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                break;
            case 6:
                // The effect plays on the first frame only.
                if (GameState.tick == 0) {
                    renderer.playEffect(3, false);
                }
                GameState.tick++;
                GameState.setTextColor(0, 1);
                GameState.drawImage(GameState.centerX, GameState.screenHeight / 2 + GameState.tick % 2 + 20, MainCanvas.clrMissionImage);
                if (GameState.ready == 1) {
                    GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
                }
                break;
            default:
                break;
        }
    }
    
    private static void drawPanel(int hidden, int x, int y, int width, int height, int style)
    {
        // Only hidden 0 draws. The down arrow sits 6 pixels in from the left, under the bottom
        // edge.
        if (hidden == 0)
        {
            GameState.setColor(16777215);
            GameState.fillRect(x, y, x + width, y + height);
            GameState.setColor(0);
            GameState.drawRect(x, y, x + width, y + height);
            GameState.drawImage(x + 6, y + height, MainCanvas.arrowDnImage);
        }
    }
    
    private void drawSlotIndicator()
    {
        // Kinds 1 to 6 blink the matching box of the six-box grid every 2 calls. Kind 48 blinks a
        // frame around a label. blink advances once per call.
        switch (GameState.itemKinds[GameState.collectedItem])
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
                GameState.drawRect(GameState.centerX - 30, GameState.screenHeight / 2 - 10, GameState.centerX + 30, GameState.screenHeight / 2 + 30);
                GameState.setTextColor(0, 8);
                GameState.drawLabel(GameState.centerX - 2, GameState.screenHeight / 2, "[0]");
                GameState.drawImage(GameState.centerX + 2, GameState.screenHeight / 2, MainCanvas.starImage);
                break;
            default:
                break;
        }
        GameState.blink++;
    }
    
    private void drawItemName()
    {
        int x = GameState.centerX / 2 - 2 - 4;
        int y = GameState.screenHeight / 4;
        GameState.setFont(0);
        // Each item's pages are consecutive messages starting at itemFirstMessages.
        renderer.logic.selectMessage(GameState.itemFirstMessages[GameState.collectedItem] + GameState.popupPage, 1, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(1, 0, renderer.dialogs), 130, (GameState.fontHeight + 2) * 5, null, null);
        GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
    }
    
    private void drawStatValue()
    {
        int x = GameState.centerX / 2 + 3;
        int y = GameState.screenHeight / 4;
        GameState.setTextColor(0, 4);
        // Modes 1 to 6 use message sets 7 to 12, at entry (table value / 100 + popupPage) / 4; a
        // value of 250 on page 2 gives (2 + 2) / 4 = 1. unlockedMode and levelIndex are 1-based.
        switch (GameState.gameMode)
        {
            case 1:
                renderer.logic.selectMessage(7, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 2:
                renderer.logic.selectMessage(8, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 3:
                renderer.logic.selectMessage(9, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 4:
                renderer.logic.selectMessage(10, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 5:
                renderer.logic.selectMessage(11, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 6:
                renderer.logic.selectMessage(12, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.statTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 60, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            default:
                break;
        }
        GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
    }
    
    private void drawSlotInfo()
    {
        int x = GameState.centerX - 62 + 2;
        int y = 3 + GameState.screenHeight / 4 - 5;
        GameState.setTextColor(0, 4);
        // The message set equals unlockedMode, 1 to 6, with the same entry formula over
        // scoreTable.
        switch (GameState.unlockedMode)
        {
            case 1:
                renderer.logic.selectMessage(1, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 2:
                renderer.logic.selectMessage(2, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 3:
                renderer.logic.selectMessage(3, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 4:
                renderer.logic.selectMessage(4, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 5:
                renderer.logic.selectMessage(5, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            case 6:
                renderer.logic.selectMessage(6, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, (GameState.scoreTable[GameState.unlockedMode - 1][GameState.levelIndex - 1] / 100 + GameState.popupPage) / 4, renderer.dialogs), 120, 50, null, null);
                GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x, y, -1, -1, 0);
                break;
            default:
                break;
        }
        GameState.drawImage(3, GameState.screenHeight - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
    }
    
    private void drawTitleLabel()
    {
        short x = GameState.centerX;
        int y = GameState.screenHeight / 2 - 30;
        renderer.logic.selectMessage(3, 3, renderer.dialogs);
        // Entry unlockedMode - 1.
        renderer.dialogs.layout(renderer.logic.getText(3, GameState.unlockedMode - 1, renderer.dialogs), 145, (GameState.fontHeight + 2) * 6, null, null);
        GameState.drawText(GameState.graphics, renderer.dialogs, GameState.talkPage, x - 70, y - 5, -1, -1, 0);
    }
    
    // Highlights the grid buttons that belong to the current screen mode
    private void drawModeGrid()
    {
        // Each mode lights its own pattern of the six boxes.
        switch (GameState.gameMode)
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
        int midY = GameState.screenHeight / 2;
        // 40x35 boxes, 44 pixels apart across and 39 pixels down, centred on the screen.
        drawHighlightBox(GameState.centerX - 40 - 4 - 20, midY - 35 + offsetY, 40, 35, topLeft, 6);
        drawHighlightBox(GameState.centerX - 20, midY - 35 + offsetY, 40, 35, topMid, 6);
        drawHighlightBox(GameState.centerX + 20 + 4, midY - 35 + offsetY, 40, 35, topRight, 6);
        drawHighlightBox(GameState.centerX - 40 - 4 - 20, midY + 4 + offsetY, 40, 35, bottomLeft, 6);
        drawHighlightBox(GameState.centerX - 20, midY + 4 + offsetY, 40, 35, bottomMid, 6);
        drawHighlightBox(GameState.centerX + 20 + 4, midY + 4 + offsetY, 40, 35, bottomRight, 6);
        // The left icon is the right one mirrored.
        GameState.setMirror(1);
        GameState.drawImage(7 + GameState.centerX + 26 - 40 - 4 - 20, 26 + midY - 35 + offsetY, MainCanvas.iconImages[0]);
        GameState.setMirror(0);
        GameState.drawImage(7 + GameState.centerX - 20, 26 + midY - 35 + offsetY, MainCanvas.iconImages[1]);
        GameState.drawImage(7 + GameState.centerX + 20 + 4, 26 + midY - 35 + offsetY, MainCanvas.iconImages[0]);
        GameState.drawImage(7 + GameState.centerX - 40 - 4 - 20, 28 + midY + 4 + offsetY, MainCanvas.iconImages[2]);
        GameState.drawImage(7 + GameState.centerX - 20, 28 + midY + 4 + offsetY, MainCanvas.iconImages[3]);
        GameState.drawImage(7 + GameState.centerX + 20 + 4, 28 + midY + 4 + offsetY, MainCanvas.iconImages[4]);
        for (int k = 0; k < 6; k++) {
            // Box numbers 0 to 5 are 7x8 cells cut from digitImages[0].
            GameState.drawRegion(GameState.screenWidth / 2 - 40 - 4 - 20 + 44 * (k % 3), GameState.screenHeight / 2 - 35 + 39 * (k / 3) + offsetY, MainCanvas.digitImages[0], k * 7, 0, 7, 8);
        }
    }
    
    public final void drawLanguageMenu()
    {
        GameState.clearScreen();
        drawPanel(0);
        GameState.setFont(0);
        renderer.logic.selectMessage(31, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
        GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX - (renderer.dialogs.lineWidths[0] >> 1), 40, -1, -1, 0);
        if (GameState.cursorGrowth < 3) {
            GameState.cursorGrowth++;
        }
        // Six languages, entries 1 to 6, 23 pixels apart. Entry 0 is the title and entry 7 the
        // bottom-left label.
        for (int k = 0; k < 6; k++)
        {
            GameState.setFont(1);
            renderer.logic.selectMessage(31, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 1 + k, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
            GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX - (renderer.dialogs.lineWidths[0] >> 1), 60 + k * 23, -1, -1, 1);
        }
        // The selection bar grows in three steps
        if (GameState.cursorGrowth == 1) {
            // (screenWidth - bar width) >> 1 centres the selection bar, since shift binds looser
            // than minus.
            GameState.drawRegion(GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth() >> 1, 74 + GameState.languageChoice * 23, MainCanvas.menuLineFrames[0], 0, 0, 23, 6);
        } else if (GameState.cursorGrowth == 2) {
            GameState.drawRegion(GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth() >> 1, 74 + GameState.languageChoice * 23, MainCanvas.menuLineFrames[0], 0, 0, 46, 6);
        } else {
            GameState.drawRegion(GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth() >> 1, 74 + GameState.languageChoice * 23, MainCanvas.menuLineFrames[0], 0, 0, 72, 6);
        }
        drawCloud((GameState.screenWidth - MainCanvas.menuLineFrames[0].image.getWidth() >> 1) + 10 + GameState.cursorGrowth * 23, 74 + GameState.languageChoice * 23);
        GameState.setFont(0);
        renderer.logic.selectMessage(31, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 7, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
        GameState.drawText(GameState.graphics, renderer.dialogs, 0, 3, GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
    }
    
    public final void drawConfirmScreen()
    {
        GameState.clearScreen();
        drawPanel(0);
        GameState.setFont(0);
        // Entry 0 is the body. Entry 1 goes at the bottom left and entry 2 right-aligned 3 pixels
        // from the edge.
        renderer.logic.selectMessage(33, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 120, (GameState.fontHeight + 2) * 3, null, null);
        GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.centerX - (renderer.dialogs.lineWidths[0] >> 1), (GameState.screenHeight >> 1) - 15, -1, -1, 0);
        GameState.setFont(0);
        renderer.logic.selectMessage(33, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
        GameState.drawText(GameState.graphics, renderer.dialogs, 0, 3, GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
        GameState.setFont(0);
        renderer.logic.selectMessage(33, 3, renderer.dialogs);
        renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 120, GameState.fontHeight + 2, null, null);
        GameState.drawText(GameState.graphics, renderer.dialogs, 0, GameState.screenWidth - (renderer.dialogs.lineWidths[0] + 3), GameState.screenHeight - (GameState.fontHeight + 2), -1, -1, 0);
    }
}
