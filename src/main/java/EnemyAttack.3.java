public final class EnemyAttack {
    public MainCanvas renderer;

    /**
     * Draws the menu screen that belongs to the current state.
     */
    private void drawScreen() {
        short level = 0;
        short score = 0;

        Tools.beginFrame();

        if (Tools.state == 1) {
            // <editor-fold defaultstate="collapsed" desc="Dialog effect">
            if (Tools.dialogTimer < 10) {
                drawPanel(52 - Tools.dialogTimer * 5);
            } else {

                drawPanel(0);
                drawIconRow(0);

            }

            if (Tools.dialogTimer > 9) {

                if (Tools.roarCount < 3) {
                    Tools.roarCount++;
                }

                for (int i = 0; i < 6; i++) {
                    Tools.scrollY = 0;

                    Tools.setFont(1);
                    renderer.logic.loadSection(20, 3, renderer.dialogs);
                    renderer.dialogs.layout(renderer.logic.getText(3, i, renderer.dialogs), 180, Tools.fontHeight + 2, null, null);
                    Tools.drawText(Tools.font, renderer.dialogs, 0, (Tools.CANVAS_WIDTH - 180) >> 1, 16 + 28 * Tools.menuLayout[i + 1][1], -1, 1, 1);
                }

                // the cursor grows over the first three frames
                if (Tools.roarCount == 1) {
                    Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 1][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 24, 6);
                } else if (Tools.roarCount == 2) {
                    Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 1][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 48, 6);
                } else {
                    Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 1][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 73, 6);
                }

                drawCloud(((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1) + 13 + Tools.roarCount * 25, 16 + 28 * Tools.menuLayout[Tools.selection + 1][1] + 20);

            }
            // </editor-fold>

            Tools.drawImage(3, Tools.CANVAS_HEIGHT - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
        }

        else if (Tools.state == 2) {
            if (Tools.roarCount < 3) {
                Tools.roarCount++;
            }

            drawPanel(0);
            drawIconRow(0);

            Tools.setFont(1);
            renderer.logic.loadSection(20, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 180, Tools.fontHeight + 2, null, null);
            Tools.drawText(Tools.font, renderer.dialogs, 0, 5, 25, -1, -1, 1);

            for (int i = 0; i < 2; i++) {
                renderer.logic.loadSection(21, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, i, renderer.dialogs), 180, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, (Tools.CANVAS_WIDTH - 180) >> 1, 14 + 28 * Tools.menuLayout[i + 2][1], -1, 1, 1);
            }

            if (Tools.roarCount == 1) {
                Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 2][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 24, 6);
            } else if (Tools.roarCount == 2) {
                Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 2][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 48, 6);
            } else {
                Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 2][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 73, 6);
            }

            drawCloud(((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1) + 15 + Tools.roarCount * 25, 16 + 28 * Tools.menuLayout[Tools.selection + 2][1] + 20);

            Tools.drawImage(3, Tools.CANVAS_HEIGHT - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
            Tools.drawImage((Tools.CANVAS_WIDTH - (MainCanvas.menuImages[1].getWidth() + 3)), Tools.CANVAS_HEIGHT - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
        }

        else if (Tools.state == 8) {
            if (Tools.roarCount < 3) {
                Tools.roarCount++;
            }

            drawPanel(0);
            drawIconRow(0);

            Tools.setFont(1);
            renderer.logic.loadSection(21, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 170, Tools.fontHeight + 2, null, null);
            Tools.drawText(Tools.font, renderer.dialogs, 0, 5, 25, -1, -1, 1);

            for (int i = 0; i < 3; i++) {
                renderer.logic.loadSection(22, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, i, renderer.dialogs), 160, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, (Tools.CANVAS_WIDTH - 160) >> 1, 16 + 28 * Tools.menuLayout[i + 2][1], -1, 1, 1);
            }

            if (Tools.roarCount == 1) {
                Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 2][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 24, 6);
            } else if (Tools.roarCount == 2) {
                Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 2][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 48, 6);
            } else {
                Tools.drawRegion((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1, 14 + 28 * Tools.menuLayout[Tools.selection + 2][1] + 20, MainCanvas.cursorSprites[0], 0, 0, 73, 6);
            }

            drawCloud(((Tools.CANVAS_WIDTH - MainCanvas.cursorSprites[0].image.getWidth()) >> 1) + 10 + Tools.roarCount * 25, 16 + 28 * Tools.menuLayout[Tools.selection + 2][1] + 20);

            Tools.drawImage(3, Tools.CANVAS_HEIGHT - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
            Tools.drawImage((Tools.CANVAS_WIDTH - (MainCanvas.menuImages[1].getWidth() + 3)), Tools.CANVAS_HEIGHT - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
        }

        else if (Tools.state == 16) {
            drawPanel(0);
            drawIconRow(0);

            Tools.setFont(1);
            renderer.logic.loadSection(22, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 160, Tools.fontHeight + 2, null, null);
            Tools.drawText(Tools.font, renderer.dialogs, 0, 5, 25, -1, -1, 1);

            Tools.setFont(0);
            renderer.logic.loadSection(30, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 160, (Tools.fontHeight + 2) * 5, null, null);
            Tools.drawText(Tools.font, renderer.dialogs, 0, (Tools.CANVAS_WIDTH - 160) >> 1, (Tools.CANVAS_HEIGHT / 2) - 33 + 16, -1, 1, 0);

            Tools.drawImage((Tools.CANVAS_WIDTH - (MainCanvas.menuImages[1].getWidth() + 3)), Tools.CANVAS_HEIGHT - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);

        }

        // <editor-fold defaultstate="collapsed" desc="STAGE SELECT MENU">
        else if (Tools.state == 9) {

            drawPanel(0);

            Tools.setFont(1);
            renderer.logic.loadSection(21, 3, renderer.dialogs);
            renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 150, Tools.fontHeight + 2, null, null);
            Tools.drawText(Tools.font, renderer.dialogs, 0, 5, 15, -1, -1, 1);

            Tools.setColor(0, 0, 0);

            for (int m = 0; m < 6; m++) {
                if (Tools.selection == m) {
                    drawHighlightBox(2 + (m % 3) * 58, 36 + (m / 3) * 47, 56, 45, 1, 8);
                } else {
                    drawHighlightBox(2 + (m % 3) * 58, 36 + (m / 3) * 47, 56, 45, 0, 8);
                }

                if (Tools.unlocked[m] == 0) {
                    Tools.drawImage(30 + (m % 3) * 58, 58 + (m / 3) * 47, MainCanvas.lockFrames[1]);
                }
            }


            if (Tools.unlocked[0] == 1) {
                Tools.drawImage(30, 48, MainCanvas.pointImage);
                Tools.drawImage(18, 50, MainCanvas.transFrames[0]);
                Tools.drawImage(42, 50, MainCanvas.transFrames[1]);
                Tools.drawImage(18, 74, MainCanvas.transFrames[2]);
                Tools.drawImage(42, 74, MainCanvas.transFrames[3]);

            }

            if (Tools.unlocked[5] == 1) {
                Tools.drawImage(129, 125, MainCanvas.bg80Frames[3]);
                Tools.drawImage(141, 107, MainCanvas.bg80Frames[3]);
            }
            if (Tools.unlocked[2] == 1) {
                Tools.drawImage(113, 38, MainCanvas.uturnImage);
            }
            if (Tools.unlocked[4] == 1) {
                Tools.drawImage(73, 115, MainCanvas.spFrames[2 + (Tools.dialogTimer / 4) % 2]);
                Tools.drawImage(88, 115, MainCanvas.spFrames[2 + (Tools.dialogTimer / 4) % 2]);
                Tools.drawImage(103, 115, MainCanvas.spFrames[2 + (Tools.dialogTimer / 4) % 2]);

            }
            if (Tools.unlocked[1] == 1) {
                Tools.drawImage(78, 70, MainCanvas.bg80Frames[4]);
            }
            if (Tools.unlocked[3] == 1) {
                Tools.fillRect(17, 112, 46, 121);
                Tools.drawImage(11, 112, MainCanvas.rollerImage);
                Tools.drawImage(40, 112, MainCanvas.rollerImage);
            }

            drawHighlightBox(2, 130, 172, 57, 0, 8);

            Tools.setColor(0xBF, 0xBF, 0xBF);
            Tools.drawHLine(2, Tools.CANVAS_WIDTH - 2, 130 + 14);
            Tools.drawHLine(2, Tools.CANVAS_WIDTH - 2, 130 + 40);


            if (Tools.unlocked[Tools.selection] == 0) {
                Tools.drawImage(Tools.centerX, 159, MainCanvas.lockFrames[0]);

            } else if (Tools.unlocked[Tools.selection] == 1) {
                Tools.drawImage(7, 160, MainCanvas.infoImage);
                Tools.drawImage(125, (Tools.CANVAS_HEIGHT - 36) - 12 + MainCanvas.comboFrames[1].yOffset, MainCanvas.comboFrames[1]);

                Tools.setFont(0);
                renderer.logic.loadSection(13, 5, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(5, Tools.selection, renderer.dialogs), 170, 70, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, (Tools.CANVAS_WIDTH - renderer.dialogs.lineWidths[0]) >> 1, 133, -1, -1, 0);

                switch (Tools.selection + 1) {
                    case 1: {

                        score = Tools.stage1Score;
                        level = Tools.stage1Level;


                        break;
                    }
                    case 2: {
                        score = Tools.stage2Score;
                        level = Tools.stage2Level;

                        break;
                    }
                    case 3: {
                        score = Tools.stage3Score;
                        level = Tools.stage3Level;

                        break;
                    }
                    case 4: {
                        score = Tools.stage4Score;
                        level = Tools.stage4Level;


                        break;
                    }
                    case 5: {
                        score = Tools.stage5Score;
                        level = Tools.stage5Level;

                        break;
                    }
                    case 6: {
                        score = Tools.stage6Score;
                        level = Tools.stage6Level;

                        break;
                    }
                    default:
                        break;


                }

                //ship level
                if (Tools.controlMode != 5 && Tools.controlMode != 6 && Tools.controlMode != 4) {
                    drawNumber(level, 137, 147, 2);
                } else {
                    drawNumber(level, 141, 147, 2);
                }



                //score
                drawNumber(score, (Tools.displayWidth - 50), Tools.displayHeight - 21 - 8 - 12, 4);

            }
            Tools.drawImage(3, Tools.CANVAS_HEIGHT - MainCanvas.menuImages[0].getHeight(), MainCanvas.menuImages[0]);
            Tools.drawImage((Tools.CANVAS_WIDTH - (MainCanvas.menuImages[1].getWidth() + 3)), Tools.CANVAS_HEIGHT - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
            Tools.setFont(0);
            Tools.drawString("<<", (Tools.CANVAS_WIDTH >> 1) - 30, Tools.CANVAS_HEIGHT - 13, 0);
            Tools.drawString(">>", (Tools.CANVAS_WIDTH >> 1) + 20, Tools.CANVAS_HEIGHT - 13, 0);

        } // </editor-fold>

        else if (Tools.state == 14) {
            drawWaitScreen();
        }

        else {
            if (Tools.roarCount < 3) {
                Tools.roarCount++;
            }

            drawPanel(0);
            drawIconRow(0);

            if (Tools.state == 4) {
                Tools.setMenuMode(0, 1);

                Tools.setFont(1);
                renderer.logic.loadSection(20, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, 2, 24, -1, -1, 1);

                // vertical text offset of each help page
                int[] textOffsets = {-30, 34, 34, 2, 2, -30, -30, -30, -30, -30, -30};

                if (Tools.selection != 0 && Tools.selection != 1 && Tools.selection != 2 && Tools.selection != 3 && Tools.selection != 4 && Tools.selection != 5) {
                    if (Tools.selection == 6) {
                        Tools.setColor(0, 0, 0);
                        for (int i = 0; i < 6; i++) {
                            drawHighlightBox(28 + 40 * (i % 3), 38 + 39 * (i / 3), 35, 35, 0, 8);
                        }
                        Tools.drawImage(45, 47, MainCanvas.pointImage);
                        Tools.drawImage(35, 48, MainCanvas.transFrames[0]);
                        Tools.drawImage(55, 48, MainCanvas.transFrames[1]);
                        Tools.drawImage(35, 68, MainCanvas.transFrames[2]);
                        Tools.drawImage(55, 68, MainCanvas.transFrames[3]);
                        Tools.drawImage(110, 110, MainCanvas.bg80Frames[3]);
                        Tools.drawImage(122, 100, MainCanvas.bg80Frames[3]);
                        Tools.drawImage(92, 35, MainCanvas.uturnImage);
                        Tools.drawImage(79, 110, MainCanvas.spFrames[2 + Tools.dialogTimer / 4 % 2]);
                        Tools.drawImage(94, 110, MainCanvas.spFrames[2 + Tools.dialogTimer / 4 % 2]);
                        Tools.drawImage(78, 70, MainCanvas.bg80Frames[4]);
                        Tools.fillRect(37, 95, 52, 104);
                        Tools.drawImage(32, 95, MainCanvas.rollerImage);
                        Tools.drawImage(47, 95, MainCanvas.rollerImage);
                        drawHighlightBox(2, 116, 172, 91, 0, 8);
                        Tools.setFont(0);
                        renderer.logic.loadSection(36, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 170, (Tools.fontHeight + 2) * 9, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, 5, Tools.CANVAS_HEIGHT / 2 + textOffsets[Tools.selection] + 39, -1, -1, 0);
                    } else if (Tools.selection == 7) {
                        Tools.setColor(0, 0, 0);
                        for (int i = 0; i < 3; i++) {
                            drawHighlightBox(8, 44 + 46 * (i % 3), 35, 35, 0, 8);
                        }
                        Tools.setFont(0);
                        renderer.logic.loadSection(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 0, renderer.dialogs), 120, 40, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - renderer.dialogs.lineWidths[0]) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 - 60, -1, -1, 0);
                        drawNumber(6, (Tools.CANVAS_WIDTH >> 1) - 10, Tools.CANVAS_HEIGHT / 2 - 43, 4);
                        Tools.setFont(0);
                        renderer.logic.loadSection(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - 110) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 - 40, -1, 1, 0);
                        Tools.drawImage(26, 53, MainCanvas.pointImage);
                        Tools.drawImage(15, 53, MainCanvas.transFrames[0]);
                        Tools.drawImage(35, 53, MainCanvas.transFrames[1]);
                        Tools.drawImage(15, 73, MainCanvas.transFrames[2]);
                        Tools.drawImage(35, 73, MainCanvas.transFrames[3]);
                        Tools.setFont(0);
                        renderer.logic.loadSection(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 1, renderer.dialogs), 120, 40, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - renderer.dialogs.lineWidths[0]) >> 1) + 25, Tools.CANVAS_HEIGHT / 2 - 10, -1, -1, 0);
                        drawNumber(8, (Tools.CANVAS_WIDTH >> 1) - 10, Tools.CANVAS_HEIGHT / 2 + 7, 4);
                        Tools.setFont(0);
                        renderer.logic.loadSection(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - 110) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 + 10, -1, 1, 0);
                        Tools.drawImage(18, 120, MainCanvas.bg80Frames[4]);
                        Tools.setFont(0);
                        renderer.logic.loadSection(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 2, renderer.dialogs), 140, 40, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - renderer.dialogs.lineWidths[0]) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 + 35, -1, -1, 0);
                        drawNumber(10, (Tools.CANVAS_WIDTH >> 1) - 10, Tools.CANVAS_HEIGHT / 2 + 52, 4);
                        Tools.setFont(0);
                        renderer.logic.loadSection(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - 110) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 + 55, -1, 1, 0);
                        Tools.drawImage(-5, 130, MainCanvas.uturnImage);
                    } else if (Tools.selection == 8) {
                        Tools.setColor(0, 0, 0);
                        for (int i = 0; i < 3; i++) {
                            drawHighlightBox(8, 44 + 46 * (i % 3), 35, 35, 0, 8);
                        }
                        Tools.setFont(0);
                        renderer.logic.loadSection(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 3, renderer.dialogs), 120, 40, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - renderer.dialogs.lineWidths[0]) >> 1) + 25, Tools.CANVAS_HEIGHT / 2 - 60, -1, -1, 0);
                        drawNumber(12, (Tools.CANVAS_WIDTH >> 1) - 10, Tools.CANVAS_HEIGHT / 2 - 43, 4);
                        Tools.setFont(0);
                        renderer.logic.loadSection(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - 110) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 - 40, -1, 1, 0);
                        Tools.fillRect(19, 59, 34, 68);
                        Tools.drawImage(12, 59, MainCanvas.rollerImage);
                        Tools.drawImage(29, 59, MainCanvas.rollerImage);
                        Tools.setFont(0);
                        renderer.logic.loadSection(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 4, renderer.dialogs), 140, 40, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - renderer.dialogs.lineWidths[0]) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 - 10, -1, -1, 0);
                        drawNumber(13, (Tools.CANVAS_WIDTH >> 1) - 10, Tools.CANVAS_HEIGHT / 2 + 2, 4);
                        Tools.setFont(0);
                        renderer.logic.loadSection(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - 110) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 + 5, -1, 1, 0);
                        Tools.drawImage(24, 112, MainCanvas.spFrames[2 + Tools.dialogTimer / 4 % 2]);
                        Tools.drawImage(33, 112, MainCanvas.spFrames[2 + Tools.dialogTimer / 4 % 2]);
                        Tools.setFont(0);
                        renderer.logic.loadSection(13, 5, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(5, 5, renderer.dialogs), 110, 40, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - renderer.dialogs.lineWidths[0]) >> 1) + 30, Tools.CANVAS_HEIGHT / 2 + 35, -1, -1, 0);
                        drawNumber(14, (Tools.CANVAS_WIDTH >> 1) - 10, Tools.CANVAS_HEIGHT / 2 + 52, 4);
                        Tools.setFont(0);
                        renderer.logic.loadSection(38, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - 110) >> 1) + 20, Tools.CANVAS_HEIGHT / 2 + 55, -1, 1, 0);
                        Tools.drawImage(8, 166, MainCanvas.bg80Frames[3]);
                        Tools.drawImage(20, 156, MainCanvas.bg80Frames[3]);
                    } else if (Tools.selection == 9 || Tools.selection == 10) {
                        Tools.setFont(0);
                        renderer.logic.loadSection(4 + Tools.selection - 3, 3, renderer.dialogs);
                        renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 170, (Tools.fontHeight + 2) * 8, null, null);
                        Tools.drawText(Tools.font, renderer.dialogs, 0, (Tools.CANVAS_WIDTH - 170) >> 1, Tools.CANVAS_HEIGHT / 2 + textOffsets[Tools.selection], -1, 1, 0);
                    }
                } else {
                    Tools.setFont(0);
                    renderer.logic.loadSection(4 + Tools.selection, 3, renderer.dialogs);
                    renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 170, (Tools.fontHeight + 2) * 8, null, null);
                    Tools.drawText(Tools.font, renderer.dialogs, 0, (Tools.CANVAS_WIDTH - 170) >> 1, Tools.CANVAS_HEIGHT / 2 + textOffsets[Tools.selection], -1, 1, 0);
                }

                if (Tools.selection == 0) {
                    Tools.drawLabel(Tools.centerX, Tools.CANVAS_HEIGHT - 13, "           >>");
                } else if (Tools.selection == 10) {
                    Tools.drawLabel(Tools.centerX, Tools.CANVAS_HEIGHT - 13, "<<           ");
                } else {
                    Tools.drawLabel(Tools.centerX, Tools.CANVAS_HEIGHT - 13, "<<         >>");
                }

                if (Tools.selection == 1) {
                    drawControlKeys(1, 1, 1, 0, 0, 0, -13);
                } else if (Tools.selection == 2) {
                    drawControlKeys(0, 0, 0, 1, 1, 1, -13);
                } else if (Tools.selection == 3) {
                    // reveal the bar bit by bit
                    Tools.setClip(Tools.CANVAS_WIDTH / 2 - 47, Tools.CANVAS_HEIGHT / 2 - 34, Tools.CANVAS_WIDTH / 2 - 47 + 10 * (Tools.frameCount % 11), Tools.CANVAS_HEIGHT / 2 - 34 + 8);
                    Tools.drawImage(Tools.CANVAS_WIDTH / 2 - 47, Tools.CANVAS_HEIGHT / 2 - 34, MainCanvas.barImages[1]);
                    Tools.resetClip();
                    Tools.drawImage(Tools.CANVAS_WIDTH / 2 - 47, Tools.CANVAS_HEIGHT / 2 - 34, MainCanvas.barImages[0]);
                } else if (Tools.selection == 4) {
                    Tools.drawImage(Tools.CANVAS_WIDTH / 2 - 47, Tools.CANVAS_HEIGHT / 2 - 34, MainCanvas.barImages[1]);
                    Tools.drawImage(Tools.CANVAS_WIDTH / 2 - 47, Tools.CANVAS_HEIGHT / 2 - 34, MainCanvas.barImages[0]);
                    if (Tools.frameCount / 6 % 2 == 1) {
                        Tools.drawImage(Tools.CANVAS_WIDTH / 2 - 48, Tools.CANVAS_HEIGHT / 2 - 34, MainCanvas.flashImage);
                    }
                } else if (Tools.selection == 5) {
                    Tools.drawImage(Tools.CANVAS_WIDTH / 2 - 50, Tools.CANVAS_HEIGHT / 2 + 30, MainCanvas.spFrames[2 + Tools.spFrameIndex]);
                    Tools.drawImage(Tools.CANVAS_WIDTH / 2 - 50, Tools.CANVAS_HEIGHT / 2 + 55, MainCanvas.itemFrames[1]);
                    renderer.logic.loadSection(19, 3, renderer.dialogs);
                    renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 160, Tools.fontHeight + 2, null, null);
                    Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.centerX - 35, Tools.CANVAS_HEIGHT / 2 + 20, -1, -1, 0);
                    renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 160, Tools.fontHeight + 2, null, null);
                    Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.centerX - 35, Tools.CANVAS_HEIGHT / 2 + 45, -1, -1, 0);
                }

                Tools.drawImage((Tools.CANVAS_WIDTH - (MainCanvas.menuImages[1].getWidth() + 3)), Tools.CANVAS_HEIGHT - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
            }

            else if (Tools.state == 3) {
                for (int i = 0; i < 3; i++) {
                    renderer.logic.loadSection(25, 3, renderer.dialogs);
                    renderer.dialogs.layout(renderer.logic.getText(3, i, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                    Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.centerX - 65, 85 + 30 * i, -1, -1, 0);
                }

                Tools.setFont(0);
                renderer.logic.loadSection(12, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 3 + Tools.soundSetting, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.centerX + 16 + (34 - renderer.dialogs.lineWidths[0]) / 2, 85, -1, -1, 0);

                Tools.setFont(1);
                renderer.logic.loadSection(20, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 150, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, 5, 25, -1, -1, 1);

                Tools.setFont(0);
                renderer.logic.loadSection(32, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, Tools.vibrationSetting, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.centerX + 16 + (34 - renderer.dialogs.lineWidths[0]) / 2, 115, -1, -1, 0);

                // volume bar
                Tools.setColor(0, 100, 150);
                Tools.fillRect(Tools.centerX + 23 - 6, 145, Tools.centerX + 23 + 10 * (Tools.volumeLevel + 1) - 6, 151);
                Tools.setColor(0, 0, 0);
                for (int i = 0; i < 3; i++) {
                    Tools.drawRect(Tools.centerX + 23 + 10 * i - 6, 145, Tools.centerX + 23 + 10 * (i + 1) - 6, 151);
                }

                if (Tools.roarCount == 1) {
                    Tools.drawRegion(Tools.centerX - 70 - 10 + 5, 48 + 30 * Tools.selection + 26 - 10 + 30, MainCanvas.cursorSprites[0], 0, 0, 24, 6);
                } else if (Tools.roarCount == 2) {
                    Tools.drawRegion(Tools.centerX - 70 - 10 + 5, 48 + 30 * Tools.selection + 26 - 10 + 30, MainCanvas.cursorSprites[0], 0, 0, 48, 6);
                } else {
                    Tools.drawRegion(Tools.centerX - 70 - 10 + 5, 48 + 30 * Tools.selection + 26 - 10 + 30, MainCanvas.cursorSprites[0], 0, 0, 73, 6);
                }

                drawCloud(Tools.centerX + 63, 40 + 30 * Tools.selection + 26 - 10 + 30);

                Tools.drawImage((Tools.CANVAS_WIDTH - (MainCanvas.menuImages[1].getWidth() + 3)), Tools.CANVAS_HEIGHT - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
                Tools.drawString("<<", Tools.centerX + 3, 85 + Tools.selection * 30, 0);
                Tools.drawString(">>", Tools.centerX + 50, 85 + Tools.selection * 30, 0);
            }

            else if (Tools.state == 5) {
                Tools.setFont(1);
                renderer.logic.loadSection(20, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 3, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, 2, 25, -1, -1, 1);

                Tools.setFont(0);
                renderer.logic.loadSection(35, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.centerX - 60, Tools.CANVAS_HEIGHT / 2 - 40 - 20, -1, -1, 1);
                renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.centerX - 10, Tools.CANVAS_HEIGHT / 2 - 40 - 20, -1, -1, 1);

                // rank and score of each entry
                for (int i = 0; i < 5; i++) {
                    drawNumber(i + 1, Tools.centerX - 40, Tools.CANVAS_HEIGHT / 2 - 40 + i * 15, 4);
                    drawNumber(Tools.highScores[i], Tools.centerX + 40, Tools.CANVAS_HEIGHT / 2 - 40 + i * 15, 4);
                }

                Tools.drawImage((Tools.CANVAS_WIDTH - (MainCanvas.menuImages[1].getWidth() + 3)), Tools.CANVAS_HEIGHT - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
            }

            else if (Tools.state == 6) {
                Tools.setFont(1);
                renderer.logic.loadSection(20, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 4, renderer.dialogs), 110, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, 2, 25, -1, -1, 1);

                // scrolling text
                Tools.scrollY += 2;
                Tools.setFont(0);
                renderer.logic.loadSection(1, 4, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(4, 0, renderer.dialogs), 160, Tools.CANVAS_HEIGHT - 60, null, Tools.textBuffer);
                for (int line = 0; line < renderer.dialogs.lineCount; line++) {
                    int lineY;
                    if ((lineY = 40 + Tools.CANVAS_HEIGHT - 60 + 4 + line * (Tools.fontHeight + 2) - Tools.scrollY) >= 50 && lineY < 40 + Tools.CANVAS_HEIGHT - 60 - 4) {
                        Tools.drawString(renderer.dialogs.lines[line], (Tools.CANVAS_WIDTH - renderer.dialogs.lineWidths[line]) >> 1, lineY, 0);
                    }
                }
                if (Tools.scrollY > 650) {
                    Tools.scrollY = 0;
                }

                Tools.drawImage((Tools.CANVAS_WIDTH - (MainCanvas.menuImages[1].getWidth() + 3)), Tools.CANVAS_HEIGHT - MainCanvas.menuImages[1].getHeight(), MainCanvas.menuImages[1]);
            }

            else if (Tools.state == 15) {
                Tools.setFont(0);
                renderer.logic.loadSection(13, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 160, (Tools.fontHeight + 2) * 9, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, (Tools.CANVAS_WIDTH - 160) >> 1, Tools.CANVAS_HEIGHT / 2 - 36, -1, 1, 0);

                Tools.setFont(0);
                renderer.logic.loadSection(13, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 120, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, 3, Tools.CANVAS_HEIGHT - (Tools.fontHeight + 2), -1, -1, 0);

                Tools.setFont(0);
                renderer.logic.loadSection(13, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 120, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.CANVAS_WIDTH - (renderer.dialogs.lineWidths[0] + 3), Tools.CANVAS_HEIGHT - (Tools.fontHeight + 2), -1, -1, 0);
            }

            else if (Tools.state == 7) {
                Tools.setFont(0);
                renderer.logic.loadSection(14, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 0, renderer.dialogs), 140, (Tools.fontHeight + 2) * 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, ((Tools.CANVAS_WIDTH - 110) >> 1) - 10, Tools.CANVAS_HEIGHT / 2 - 20, -1, 1, 0);

                Tools.setFont(0);
                renderer.logic.loadSection(33, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 1, renderer.dialogs), 120, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, 3, Tools.CANVAS_HEIGHT - (Tools.fontHeight + 2), -1, -1, 0);

                Tools.setFont(0);
                renderer.logic.loadSection(33, 3, renderer.dialogs);
                renderer.dialogs.layout(renderer.logic.getText(3, 2, renderer.dialogs), 120, Tools.fontHeight + 2, null, null);
                Tools.drawText(Tools.font, renderer.dialogs, 0, Tools.CANVAS_WIDTH - (renderer.dialogs.lineWidths[0] + 3), Tools.CANVAS_HEIGHT - (Tools.fontHeight + 2), -1, -1, 0);
            }
        }
    }
}
