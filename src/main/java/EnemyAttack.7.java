public final class EnemyAttack {
    public GameApp game;

    private void paintPlayfield() {
        int expectedMove = 0;

        Stage.setColor(0, 0, 0);
        if (Stage.direction == 0) {
            final int nextIndex = (Stage.trackStart + 1) % 48;
            int nextType = Stage.track[0][nextIndex];
            if (nextType == 1) {
                Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                        + Stage.scrollX / 2 + Stage.stepHeight / 6);
            } else if (nextType == 2) {
                if (Stage.moves[(Stage.moveIndex + 1) % 15] == 3) {
                    if (Stage.scrollX < Stage.stepHeight) {
                        Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                                + Stage.stepHeight - Stage.scrollX / 2 + Stage.stepHeight / 8);
                    } else {
                        Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                                + Stage.scrollX / 2 + Stage.stepHeight / 6);
                    }
                } else {
                    Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                            + Stage.stepHeight - Stage.scrollX / 2 + Stage.stepHeight / 8);
                }
            } else {
                if (Stage.moves[(Stage.moveIndex + 1) % 15] == 3) {
                    Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                            + Stage.scrollX / 2 + Stage.stepHeight / 6);
                } else if (Stage.moves[(Stage.moveIndex + 1) % 15] == 1) {
                    Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                            + Stage.stepHeight - Stage.scrollX / 2 + Stage.stepHeight / 8);
                } else {
                    Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight);
                }
            }
            Stage.trackShiftY += Stage.bounceY;
            if (Stage.bouncing == 0) {
                Stage.bounceY = 0;
            }
            Stage.level = Stage.baseLevel;
            for (int column = 0; column < Stage.visibleColumns; column++) {
                final int segment = (Stage.trackStart + column) % 48;
                final int nextSegment = (segment + 1) % 48;
                if (column > 0) {
                    Stage.level += Stage.track[1][segment];
                }
                if (Stage.track[0][segment] == 1) {
                    Stage.columnY = (short) (Stage.originY + Stage.marginY - Stage.stepHeight * Stage.level);
                    for (int t = 0; t <= Stage.lineWidth; t++) {
                        Stage.drawLine(Stage.columnWidth * column - Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY + t,
                                Stage.columnWidth * column - Stage.scrollX + Stage.columnWidth,
                                Stage.columnY + Stage.trackShiftY + t - Stage.stepHeight);
                    }
                    drawRunner(Stage.columnWidth * column - Stage.scrollX,
                            Stage.columnY + Stage.trackShiftY, column);
                    drawPickups(Stage.columnWidth * column - Stage.scrollX,
                            Stage.columnY + Stage.trackShiftY, column, segment);
                    // vertical step to the next segment
                    if (Stage.track[1][nextSegment] < 0) {
                        int steps = Stage.track[1][nextSegment] * -1;
                        if (Stage.track[0][nextSegment] != 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            if (Stage.track[0][nextSegment] == 2) {
                                for (int t = 0; t <= Stage.lineWidth; t++) {
                                    Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                            + Stage.columnWidth + t,
                                            Stage.columnY + Stage.trackShiftY - Stage.stepHeight,
                                            Stage.columnY + Stage.trackShiftY - Stage.stepHeight
                                                    + steps * Stage.stepHeight + Stage.lineWidth);
                                }
                            } else {
                                for (int t = 0; t <= Stage.lineWidth; t++) {
                                    Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                            + Stage.columnWidth + t,
                                            Stage.columnY + Stage.trackShiftY - Stage.stepHeight,
                                            Stage.columnY + Stage.trackShiftY - Stage.stepHeight
                                                    + steps * Stage.stepHeight);
                                }
                            }
                        }
                    } else if (Stage.track[1][nextSegment] > 0) {
                        int steps = Stage.track[1][nextSegment];
                        if (Stage.track[0][nextSegment] != 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= Stage.lineWidth; t++) {
                                Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                        + Stage.columnWidth + t,
                                        Stage.columnY + Stage.trackShiftY - Stage.stepHeight,
                                        Stage.columnY + Stage.trackShiftY - Stage.stepHeight
                                                - steps * Stage.stepHeight);
                            }
                        }
                    } else if (Stage.track[0][nextSegment] != 2) {
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                    + Stage.columnWidth + t,
                                    Stage.columnY + Stage.trackShiftY - Stage.stepHeight,
                                    Stage.columnY + Stage.trackShiftY);
                        }
                    }
                } else if (Stage.track[0][segment] == 2) {
                    Stage.columnY = (short) (Stage.originY + Stage.marginY
                            - Stage.stepHeight * Stage.level - Stage.stepHeight);
                    for (int t = 0; t <= Stage.lineWidth; t++) {
                        Stage.drawLine(Stage.columnWidth * column - Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY + t,
                                Stage.columnWidth * column - Stage.scrollX + Stage.columnWidth,
                                Stage.columnY + Stage.trackShiftY + t + Stage.stepHeight);
                    }
                    drawRunner(Stage.columnWidth * column - Stage.scrollX,
                            Stage.columnY + Stage.trackShiftY + Stage.stepHeight, column);
                    drawPickups(Stage.columnWidth * column - Stage.scrollX,
                            Stage.columnY + Stage.trackShiftY, column, segment);
                    if (Stage.track[1][nextSegment] < 0) {
                        int steps = Stage.track[1][nextSegment] * -1;
                        if (Stage.track[0][nextSegment] == 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= Stage.lineWidth; t++) {
                                Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                        + Stage.columnWidth + t,
                                        Stage.columnY + Stage.trackShiftY + Stage.stepHeight + Stage.lineWidth,
                                        Stage.columnY + Stage.trackShiftY + Stage.stepHeight
                                                + steps * Stage.stepHeight + Stage.lineWidth);
                            }
                        }
                    } else if (Stage.track[1][nextSegment] > 0) {
                        int steps = Stage.track[1][nextSegment];
                        if (Stage.track[0][nextSegment] == 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= Stage.lineWidth; t++) {
                                Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                        + Stage.columnWidth + t,
                                        Stage.columnY + Stage.trackShiftY + Stage.stepHeight + Stage.lineWidth,
                                        Stage.columnY + Stage.trackShiftY + Stage.stepHeight
                                                - steps * Stage.stepHeight + Stage.lineWidth);
                            }
                        }
                    } else if (Stage.track[0][nextSegment] == 2) {
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                    + Stage.columnWidth + t,
                                    Stage.columnY + Stage.trackShiftY + Stage.stepHeight,
                                    Stage.columnY + Stage.trackShiftY);
                        }
                    }
                } else {
                    if (Stage.track[0][segment] != 4 && Stage.track[0][segment] != 15) {
                        Stage.columnY = (short) (Stage.originY + Stage.marginY - Stage.stepHeight * Stage.level);
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawLine(Stage.columnWidth * column - Stage.scrollX,
                                    Stage.columnY + Stage.trackShiftY + t,
                                    Stage.columnWidth * column - Stage.scrollX + Stage.columnWidth,
                                    Stage.columnY + Stage.trackShiftY + t);
                        }
                    } else {
                        if (column == 1 && Stage.crashed != 1 && Stage.track[0][segment] != 15) {
                            if (Stage.track[1][(segment + 1) % 48] == 0) {
                                expectedMove = 2;
                            }
                            if (Stage.track[1][(segment + 1) % 48] < 0) {
                                if (Stage.track[0][(segment + 48 - 1) % 48] != 2
                                        && (Stage.track[0][(segment + 1) % 48] == 2
                                                || Stage.track[0][(segment + 1) % 48] == 0)) {
                                    expectedMove = 2;
                                } else {
                                    expectedMove = 1;
                                }
                            }
                            if (Stage.track[1][(segment + 1) % 48] > 0) {
                                expectedMove = 3;
                            }
                            // the planned move does not match the segment ahead
                            if (Stage.immune == 0 && Stage.autoPlay == 0
                                    && Stage.moves[(Stage.moveIndex + column) % 15] != expectedMove) {
                                Stage.crashed = 1;
                                Stage.crashTimer = 0;
                                Stage.crashFrame = 0;
                                Effects.trigger(0, 100);
                                if (Stage.boostActive != 0) {
                                    Stage.sprite = Stage.normalSprite;
                                    Stage.boostActive = 0;
                                    Stage.boostVisible = false;
                                }
                                GameApp.sound.play(2);
                                game.setState(20, false);
                            } else if (Stage.soundPending == 1) {
                                GameApp.sound.play(1);
                                Stage.soundPending = 0;
                            }
                        }
                        Stage.columnY = (short) (Stage.originY + Stage.marginY - Stage.stepHeight * Stage.level);
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX + t,
                                    Stage.columnY + Stage.trackShiftY,
                                    Stage.columnY + Stage.trackShiftY + 2 * (Stage.lineWidth + 1));
                            Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                    + Stage.columnWidth + t,
                                    Stage.columnY + Stage.trackShiftY,
                                    Stage.columnY + Stage.trackShiftY + 2 * (Stage.lineWidth + 1));
                        }
                    }
                    if (Stage.track[0][segment] == 5) {
                        Stage.drawSprite(Stage.columnWidth * column - Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY - 1, GameApp.sprites[Stage.sprite], 0);
                    } else if (Stage.track[0][segment] == 6) {
                        Stage.drawSprite(Stage.columnWidth * column - Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY - 1, GameApp.sprites[Stage.sprite], 1);
                    } else if (Stage.track[0][segment] >= 10) {
                        drawTile(Stage.columnWidth * column - Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY - 1, Stage.track[0][segment], column);
                    }
                    drawRunner(Stage.columnWidth * column - Stage.scrollX,
                            Stage.columnY + Stage.trackShiftY, column);
                    drawPickups(Stage.columnWidth * column - Stage.scrollX,
                            Stage.columnY + Stage.trackShiftY, column, segment);
                    if (Stage.track[1][nextSegment] < 0) {
                        int steps = Stage.track[1][nextSegment] * -1;
                        if (Stage.track[0][nextSegment] == 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= Stage.lineWidth; t++) {
                                Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                        + Stage.columnWidth + t,
                                        Stage.columnY + Stage.trackShiftY,
                                        Stage.columnY + Stage.trackShiftY + steps * Stage.stepHeight);
                            }
                        }
                    } else if (Stage.track[1][nextSegment] > 0) {
                        int steps = Stage.track[1][nextSegment];
                        if (Stage.track[0][nextSegment] == 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            if (Stage.track[0][nextSegment] == 1) {
                                for (int t = 0; t <= Stage.lineWidth; t++) {
                                    Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                            + Stage.columnWidth + t,
                                            Stage.columnY + Stage.trackShiftY + Stage.lineWidth,
                                            Stage.columnY + Stage.trackShiftY - steps * Stage.stepHeight);
                                }
                            } else {
                                for (int t = 0; t <= Stage.lineWidth; t++) {
                                    Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                            + Stage.columnWidth + t,
                                            Stage.columnY + Stage.trackShiftY + Stage.lineWidth,
                                            Stage.columnY + Stage.trackShiftY - steps * Stage.stepHeight
                                                    + Stage.lineWidth);
                                }
                            }
                        }
                    } else if (Stage.track[0][nextSegment] == 2) {
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawVerticalLine(Stage.columnWidth * column - Stage.scrollX
                                    + Stage.columnWidth + t,
                                    Stage.columnY + Stage.trackShiftY + Stage.lineWidth,
                                    Stage.columnY + Stage.trackShiftY - Stage.stepHeight + Stage.lineWidth);
                        }
                    }
                }
            }
        } else {
            // paint mirrored, starting at the right edge of the screen
            final int nextIndex = (Stage.trackStart + 1) % 48;
            int nextType = Stage.track[0][nextIndex];
            if (nextType == 1) {
                Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                        + Stage.scrollX / 2 + Stage.stepHeight / 6);
            } else if (nextType == 2) {
                if (Stage.moves[(Stage.moveIndex + 1) % 15] == 3) {
                    if (Stage.scrollX < Stage.stepHeight) {
                        Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                                + Stage.stepHeight - Stage.scrollX / 2 + Stage.stepHeight / 8);
                    } else {
                        Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                                + Stage.scrollX / 2 + Stage.stepHeight / 6);
                    }
                } else {
                    Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                            + Stage.stepHeight - Stage.scrollX / 2 + Stage.stepHeight / 8);
                }
            } else {
                if (Stage.moves[(Stage.moveIndex + 1) % 15] == 3) {
                    Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                            + Stage.scrollX / 2 + Stage.stepHeight / 6);
                } else if (Stage.moves[(Stage.moveIndex + 1) % 15] == 1) {
                    Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight
                            + Stage.stepHeight - Stage.scrollX / 2 + Stage.stepHeight / 8);
                } else {
                    Stage.trackShiftY = (short) ((Stage.baseLevel + Stage.track[1][nextIndex]) * Stage.stepHeight);
                }
            }
            Stage.trackShiftY += Stage.bounceY;
            if (Stage.bouncing == 0) {
                Stage.bounceY = 0;
            }
            Stage.level = Stage.baseLevel;
            for (int column = 0; column < Stage.visibleColumns + 1; column++) {
                final int segment = (Stage.trackStart + column) % 48;
                final int nextSegment = (segment + 1) % 48;
                if (column > 0) {
                    Stage.level += Stage.track[1][segment];
                }
                if (Stage.track[0][segment] == 1) {
                    Stage.columnY = (short) (Stage.originY + Stage.marginY - Stage.stepHeight * Stage.level);
                    for (int t = 0; t <= Stage.lineWidth; t++) {
                        Stage.drawLine(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                                + Stage.scrollX + Stage.columnWidth,
                                Stage.columnY + Stage.trackShiftY + t,
                                Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column + Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY + t - Stage.stepHeight);
                    }
                    drawRunner(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                            + Stage.scrollX + Stage.columnWidth,
                            Stage.columnY + Stage.trackShiftY, column);
                    drawPickups(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                            + Stage.scrollX + Stage.columnWidth,
                            Stage.columnY + Stage.trackShiftY, column, segment);
                    if (Stage.track[1][nextSegment] < 0) {
                        int steps = Stage.track[1][nextSegment] * -1;
                        if (Stage.track[0][nextSegment] == 0 || Stage.track[0][nextSegment] == 1
                                || Stage.track[0][nextSegment] == 4) {
                            steps++;
                        }
                        if (steps > 0) {
                            if (Stage.track[0][nextSegment] == 2) {
                                for (int t = 0; t <= Stage.lineWidth; t++) {
                                    Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                            - Stage.columnWidth * column + Stage.scrollX - t,
                                            Stage.columnY + Stage.trackShiftY - Stage.stepHeight,
                                            Stage.columnY + Stage.trackShiftY - Stage.stepHeight
                                                    + steps * Stage.stepHeight + Stage.lineWidth);
                                }
                            } else {
                                for (int t = 0; t <= Stage.lineWidth; t++) {
                                    Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                            - Stage.columnWidth * column + Stage.scrollX - t,
                                            Stage.columnY + Stage.trackShiftY - Stage.stepHeight,
                                            Stage.columnY + Stage.trackShiftY - Stage.stepHeight
                                                    + steps * Stage.stepHeight);
                                }
                            }
                        }
                    } else if (Stage.track[1][nextSegment] > 0) {
                        int steps = Stage.track[1][nextSegment];
                        if (Stage.track[0][nextSegment] != 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= Stage.lineWidth; t++) {
                                Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                        - Stage.columnWidth * column + Stage.scrollX - t,
                                        Stage.columnY + Stage.trackShiftY - Stage.stepHeight,
                                        Stage.columnY + Stage.trackShiftY - Stage.stepHeight
                                                - steps * Stage.stepHeight);
                            }
                        }
                    } else if (Stage.track[0][nextSegment] != 2) {
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                    - Stage.columnWidth * column + Stage.scrollX - t,
                                    Stage.columnY + Stage.trackShiftY - Stage.stepHeight,
                                    Stage.columnY + Stage.trackShiftY);
                        }
                    }
                } else if (Stage.track[0][segment] == 2) {
                    Stage.columnY = (short) (Stage.originY + Stage.marginY
                            - Stage.stepHeight * Stage.level - Stage.stepHeight);
                    for (int t = 0; t <= Stage.lineWidth; t++) {
                        Stage.drawLine(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                                + Stage.scrollX + Stage.columnWidth,
                                Stage.columnY + Stage.trackShiftY + t,
                                Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column + Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY + t + Stage.stepHeight);
                    }
                    drawRunner(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                            + Stage.scrollX + Stage.columnWidth,
                            Stage.columnY + Stage.trackShiftY, column);
                    drawPickups(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                            + Stage.scrollX + Stage.columnWidth,
                            Stage.columnY + Stage.trackShiftY, column, segment);
                    if (Stage.track[1][nextSegment] < 0) {
                        int steps = Stage.track[1][nextSegment] * -1;
                        if (Stage.track[0][nextSegment] == 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= Stage.lineWidth; t++) {
                                Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth * column
                                        + Stage.scrollX - t - Stage.columnWidth,
                                        Stage.columnY + Stage.trackShiftY + Stage.stepHeight,
                                        Stage.columnY + Stage.trackShiftY + Stage.stepHeight
                                                + steps * Stage.stepHeight);
                            }
                        }
                    } else if (Stage.track[1][nextSegment] > 0) {
                        int steps = Stage.track[1][nextSegment];
                        if (Stage.track[0][nextSegment] == 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= Stage.lineWidth; t++) {
                                Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                        - Stage.columnWidth * column + Stage.scrollX - t,
                                        Stage.columnY + Stage.trackShiftY + Stage.stepHeight + Stage.lineWidth,
                                        Stage.columnY + Stage.trackShiftY + Stage.stepHeight
                                                - steps * Stage.stepHeight + Stage.lineWidth);
                            }
                        }
                    } else if (Stage.track[0][nextSegment] == 2) {
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                    - Stage.columnWidth * column - t,
                                    Stage.columnY + Stage.trackShiftY + Stage.stepHeight + Stage.lineWidth,
                                    Stage.columnY + Stage.trackShiftY + Stage.lineWidth);
                        }
                    }
                } else {
                    if (Stage.track[0][segment] != 4 && Stage.track[0][segment] != 15) {
                        Stage.columnY = (short) (Stage.originY + Stage.marginY - Stage.stepHeight * Stage.level);
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawLine(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                                    + Stage.scrollX,
                                    Stage.columnY + Stage.trackShiftY + t,
                                    Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                                            + Stage.scrollX + Stage.columnWidth,
                                    Stage.columnY + Stage.trackShiftY + t);
                        }
                    } else {
                        if (column == 1 && Stage.crashed != 1 && Stage.track[0][segment] != 15) {
                            if (Stage.track[1][(segment + 1) % 48] == 0) {
                                expectedMove = 2;
                            }
                            if (Stage.track[1][(segment + 1) % 48] < 0) {
                                if (Stage.track[0][(segment + 48 - 1) % 48] != 2
                                        && (Stage.track[0][(segment + 1) % 48] == 2
                                                || Stage.track[0][(segment + 1) % 48] == 0)) {
                                    expectedMove = 2;
                                } else {
                                    expectedMove = 1;
                                }
                            }
                            if (Stage.track[1][(segment + 1) % 48] > 0) {
                                expectedMove = 3;
                            }
                            // the planned move does not match the segment ahead
                            if (Stage.immune == 0 && Stage.autoPlay == 0
                                    && Stage.moves[(Stage.moveIndex + column) % 15] != expectedMove) {
                                Stage.crashed = 1;
                                Stage.crashTimer = 0;
                                Stage.crashFrame = 0;
                                Effects.trigger(0, 100);
                                if (Stage.boostActive != 0) {
                                    Stage.sprite = Stage.normalSprite;
                                    Stage.boostActive = 0;
                                    Stage.boostVisible = false;
                                }
                                GameApp.sound.play(2);
                                game.setState(20, false);
                            } else if (Stage.soundPending == 1) {
                                GameApp.sound.play(1);
                                Stage.soundPending = 0;
                            }
                        }
                        Stage.columnY = (short) (Stage.originY + Stage.marginY - Stage.stepHeight * Stage.level);
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                    - Stage.columnWidth * column + Stage.scrollX - t,
                                    Stage.columnY + Stage.trackShiftY,
                                    Stage.columnY + Stage.trackShiftY + 2 * (Stage.lineWidth + 1));
                            Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                    - Stage.columnWidth * column + Stage.scrollX + Stage.columnWidth - t,
                                    Stage.columnY + Stage.trackShiftY,
                                    Stage.columnY + Stage.trackShiftY + 2 * (Stage.lineWidth + 1));
                        }
                    }
                    if (Stage.track[0][segment] == 5) {
                        Stage.drawSprite(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                                + Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY - 1, GameApp.sprites[Stage.sprite], 0);
                    } else if (Stage.track[0][segment] == 6) {
                        Stage.drawSprite(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                                + Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY - 1, GameApp.sprites[Stage.sprite], 1);
                    } else if (Stage.track[0][segment] >= 10) {
                        drawTile(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                                + Stage.scrollX,
                                Stage.columnY + Stage.trackShiftY - 1, Stage.track[0][segment], column);
                    }
                    drawRunner(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                            + Stage.scrollX, Stage.columnY + Stage.trackShiftY, column);
                    drawPickups(Stage.screenWidth - Stage.columnWidth - Stage.columnWidth * column
                            + Stage.scrollX, Stage.columnY + Stage.trackShiftY, column, segment);
                    if (Stage.track[1][nextSegment] < 0) {
                        int steps = Stage.track[1][nextSegment] * -1;
                        if (Stage.track[0][nextSegment] == 2) {
                            steps--;
                        }
                        if (steps > 0) {
                            for (int t = 0; t <= Stage.lineWidth; t++) {
                                Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                        - Stage.columnWidth * column + Stage.scrollX - t,
                                        Stage.columnY + Stage.trackShiftY,
                                        Stage.columnY + Stage.trackShiftY + steps * Stage.stepHeight);
                            }
                        }
                    } else if (Stage.track[1][nextSegment] > 0) {
                        int steps = Stage.track[1][nextSegment];
                        if (Stage.track[0][nextSegment] == 2) {
                            steps++;
                        }
                        if (steps > 0) {
                            if (Stage.track[0][nextSegment] == 1) {
                                for (int t = 0; t <= Stage.lineWidth; t++) {
                                    Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                            - Stage.columnWidth * column + Stage.scrollX - t,
                                            Stage.columnY + Stage.trackShiftY + Stage.lineWidth,
                                            Stage.columnY + Stage.trackShiftY - steps * Stage.stepHeight);
                                }
                            } else {
                                for (int t = 0; t <= Stage.lineWidth; t++) {
                                    Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                            - Stage.columnWidth * column + Stage.scrollX - t,
                                            Stage.columnY + Stage.trackShiftY + Stage.lineWidth,
                                            Stage.columnY + Stage.trackShiftY - steps * Stage.stepHeight
                                                    + Stage.lineWidth);
                                }
                            }
                        }
                    } else if (Stage.track[0][nextSegment] == 2) {
                        for (int t = 0; t <= Stage.lineWidth; t++) {
                            Stage.drawVerticalLine(Stage.screenWidth - Stage.columnWidth
                                    - Stage.columnWidth * column + Stage.scrollX - t,
                                    Stage.columnY + Stage.trackShiftY + Stage.lineWidth,
                                    Stage.columnY + Stage.trackShiftY - Stage.stepHeight + Stage.lineWidth);
                        }
                    }
                }
            }
        }
    }

}
